/*
 * XListView is a ListView that adds pull-to-refresh through an XListViewHeader and load-more
 * through an XListViewFooter. onTouchEvent turns vertical drags at the top of the list into header
 * height and drags at the bottom into footer bottom margin, and damps each drag by dividing it by
 * 1.8. Releasing past a threshold calls RefreshListener.onRefresh or onLoadMore. A Scroller then
 * animates the header or footer back in computeScroll, and scrollMode selects which one. The
 * refreshing and loadingMore flags block repeated callbacks until the caller calls stopRefresh,
 * stopLoadMore or refreshComplete. The list registers itself as its own scroll listener and
 * forwards every scroll event to the listener set by the caller.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.le.mobile.lebox.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-to-refresh header and a load-more footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 marks that no gesture is in progress. onTouchEvent sets it on the first event it sees and
	 * resets it on release or cancel.
	 */
	private float lastTouchY = -1; // save event y
	/**
	 * Set by resetHeaderHeight or resetFooterHeight so that computeScroll knows which view
	 * receives the Scroller's current Y.
	 */
	private int scrollMode; // 0: scrolling the header back, 1: scrolling the footer back

	private boolean pullRefreshEnable = true; // pull to refresh enabled

	private XListViewHeader headerView;
	private RelativeLayout headerContent;
	private TextView headerTime;
	/**
	 * This is the threshold that arms a refresh. It stays 0 until the header content has been laid
	 * out for the first time.
	 */
	private int headerContentHeight; // header content height

	private boolean refreshing = false; // are currently refreshing or not
	private XListViewFooter footerView;
	private RelativeLayout footerContent;
	private boolean pullLoadEnable;
	private boolean enableDragLoadMore = true;// enable or disable pull openLoad
												// more

	private int totalItemCount;

	/**
	 * While true, startLoadMore returns early and footer drags no longer change the footer state.
	 */
	private boolean loadingMore;

	private OnScrollListener scrollListener;

	private RefreshListener refreshListener;

	private Scroller scroller; // used for
										// scroll back
	private boolean footerAdded = false;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// init every thing to initial value
		scroller = new Scroller(context, new DecelerateInterpolator());
		// super is called directly, because the overridden setOnScrollListener only stores the
		// caller's listener. This keeps the list as the real listener, so totalItemCount stays up
		// to date.
		super.setOnScrollListener(this);

		// XListViewHeader
		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView
				.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// The header is not selectable and is added at construction, so it comes before every
		// item. Its visible height starts at 0.
		addHeaderView(headerView, null, false);

		// XListViewFooter
		footerView = new XListViewFooter(context);
		footerContent = (RelativeLayout) footerView
				.findViewById(R.id.xlistview_footer_content);

		// record the header content height once it has been laid out
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The content height is read once, after the first layout, and the
						// listener then removes itself so that later layouts do not overwrite the
						// value.
						headerContentHeight = headerContent.getHeight();
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
		
		// The refresh and load flags are still false at this point, so this call only puts the
		// current time in the header.
		refreshComplete();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, however many times an adapter is set, and it goes in
		// before super.setAdapter so that the list wraps the adapter with footer support.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull refresh
	 * 
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!pullRefreshEnable) {
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * enable or disable pull openLoad more
	 * 
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!pullLoadEnable) {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		} else {
			// Enabling resets loadingMore and puts the footer in the normal state. A tap on the
			// footer then starts a load just like a drag does.
			loadingMore = false;
			footerContent.setVisibility(View.VISIBLE);
			footerView.setState(XListViewFooter.STATE_NORMAL);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * enable or disable loading more by dragging the footer
	 */
	public void setEnableDragLoadMore(boolean enable) {
		enableDragLoadMore = enable;
	}

	/**
	 * stopRefresh refreshing
	 */
	public void stopRefresh() {
		// The header springs back only if a refresh was running. Otherwise the call does nothing.
		if (refreshing) {
			refreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * stop refresh and load more, update the refresh time.
	 */
	public void refreshComplete() {
		stopRefresh();
		stopLoadMore();
		// The time is formatted as yyyy-MM-dd HH:mm in the default locale, for example 2000-01-01
		// 09:05.
		setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/**
	 * stop loading more
	 */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * set last refresh time
	 * 
	 * @param time
	 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/**
	 * Dispatch information to the scrollistener.
	 */
	private void dispatchScrollChanged() {
		// Only a listener that implements OnListViewScrollListener receives header drag and
		// spring-back updates. A plain OnScrollListener gets only the standard callbacks.
		if (scrollListener instanceof OnListViewScrollListener) {
			OnListViewScrollListener onListViewScrollListener = (OnListViewScrollListener) scrollListener;
			onListViewScrollListener.onListViewScroll(this);
		}
	}

	public int getHeaderHeight() {
		return headerView.getVisiableHeight();
	}

	/**
	 * The damped delta is added to the current height. The header shows the ready state above
	 * headerContentHeight and the normal state at or below it, and a running refresh keeps its
	 * refreshing state.
	 */
	private void updateHeaderHeight(float delta) {
		headerView.setVisiableHeight((int) delta
				+ headerView.getVisiableHeight());

		if (pullRefreshEnable && !refreshing) {
			if (headerView.getVisiableHeight() > headerContentHeight) {
				headerView.setState(XListViewHeader.STATE_READY);
			} else {
				headerView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Selecting position 0 keeps the list pinned to the top while the header grows, so the
		// drag enlarges the header instead of scrolling the items.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = headerView.getVisiableHeight();
		// refreshing while the header is not fully shown: leave it as it is.
		if (refreshing && height <= headerContentHeight) {
			// While a refresh runs and the header is not taller than its content, it is left as it
			// is instead of being collapsed.
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (refreshing && height > headerContentHeight) {
			finalHeight = headerContentHeight;
		}

		// The header springs back to 0, or to headerContentHeight while refreshing, over 400 ms.
		// For example, with a height of 150, a content height of 100 and a refresh running, the
		// scroll goes from 150 with dy -50.
		scrollMode = 0;
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// Drags here are damped upward moves. For example, a drag of 108 px up gives -(-108)/1.8 =
		// 60, which is above 50, so the footer shows the ready state.
		int height = footerView.getBottomMargin() + (int) delta;
		if (pullLoadEnable && !loadingMore) {
			if (height > 50) {
				footerView.setState(XListViewFooter.STATE_READY);
			} else {
				footerView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		footerView.setBottomMargin(height);
		// Selecting the last position keeps the list at the bottom while the footer margin grows.
		// totalItemCount comes from onScroll and includes the header and footer.
		setSelection(totalItemCount - 1);
	}

	private void resetFooterHeight() {
		int bottomMargin = footerView.getBottomMargin();
		// A margin that is already 0 needs no animation. Otherwise the margin scrolls to 0 over
		// 400 ms.
		if (bottomMargin > 0) {
			scrollMode = 1;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	private void startLoadMore() {
		// This guard ensures that repeated taps or drags call onLoadMore only once until
		// stopLoadMore clears the flag.
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		footerView.setState(XListViewFooter.STATE_LOADING);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (lastTouchY == -1) {
			lastTouchY = event.getRawY();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is measured against the previous event, so each MOVE adds only the
			// movement since the last one. For example, a finger that moves 90 px down adds 50 px
			// of header.
			final float deltaY = event.getRawY() - lastTouchY;
			lastTouchY = event.getRawY();
			// drag down
			if (getFirstVisiblePosition() == 0
					&& (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				if (pullRefreshEnable ) {
					// The header takes the drag only when the first row is visible and the header
					// is already open or the finger moves down. An open header therefore also
					// collapses when the finger moves up.
					updateHeaderHeight(deltaY / 1.8f);
					dispatchScrollChanged();
				}
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				if (pullLoadEnable && enableDragLoadMore) {
					// The footer takes the drag only when the last row is visible and the footer
					// is already stretched or the finger moves up, and both load flags must allow
					// it.
					updateFooterHeight(-deltaY / 1.8f);
				}
			}
			break;
		default:
			// UP, CANCEL and every other non-DOWN, non-MOVE action end the gesture. The header or
			// footer then decides whether to trigger its action and springs back.
			lastTouchY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header was released taller than its content and
				// no refresh is already running. The header then switches to the refreshing state
				// before onRefresh is called.
				if (pullRefreshEnable && !refreshing
						&& headerView.getVisiableHeight() > headerContentHeight) {
					refreshing = true;
					headerView.setState(XListViewHeader.STATE_REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}

				// This runs on every release at the top, whether or not a refresh started. It
				// collapses the header, or settles it at the content height if a refresh started.
				resetHeaderHeight();

			} else if (getLastVisiblePosition() == totalItemCount - 1) {

				if (pullLoadEnable && enableDragLoadMore ) {
					// The release threshold of 50 matches the ready threshold in
					// updateFooterHeight.
					if( footerView.getBottomMargin()>50){
						startLoadMore();
					}
				}

				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current Y to the header height or the footer margin
		// according to scrollMode. postInvalidate asks for another frame until the Scroller
		// finishes.
		if (scroller.computeScrollOffset()) {
			if (scrollMode == 0) {
				headerView.setVisiableHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			dispatchScrollChanged();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only the caller's listener is stored here, and the list itself stays registered with the
		// framework.
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// send to user's listener
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The count is cached for the bottom checks in onTouchEvent and updateFooterHeight before
		// the event is forwarded.
		this.totalItemCount = totalItemCount;
		// send to user's listener
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setXListViewListener(RefreshListener l) {
		refreshListener = l;
	}

	public interface RefreshListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public interface OnListViewScrollListener extends
			android.widget.AbsListView.OnScrollListener {
		/**
		 * Called while the header is dragged or the header/footer scrolls back.
		 * 
		 * @param view
		 *            the list view
		 */
		public void onListViewScroll(View view);
	}

}
