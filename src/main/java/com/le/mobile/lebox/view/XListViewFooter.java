/*
 * XListViewFooter is the footer view that XListView uses. It inflates lebox_xlistview_footer into
 * itself, and XListView drives it in two ways: setState switches between a hint text and a
 * progress bar, and the content's bottom margin is used as the drag distance that XListView
 * stretches and animates.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;

/**
 * Footer of XListView, showing the load-more hint or a progress bar.
 * 
 */
public class XListViewFooter extends LinearLayout {
	/**
	 * The state values are compared by value in setState. Any value other than READY or LOADING is
	 * shown as the normal state.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private Context context;

	private View contentView;
	private View progressBar;
	private TextView hintText;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Both views are hidden first, so that exactly one of them shows afterwards. READY and NORMAL
	 * show different hint strings, and LOADING shows only the progress bar.
	 */
	public void setState(int state) {
		hintText.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintText.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * Negative heights are ignored, so the margin never drops below 0 during a drag up or a
	 * spring-back.
	 */
	public void setBottomMargin(int height) {
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	/**
	 * The bottom margin is read from the content's layout params, and this is the value XListView
	 * treats as the footer's stretch.
	 */
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * inflate the footer layout and find its child views
	 * */
	private void initView(Context context) {
		this.context = context;
		// The layout is inflated without a parent, so full width and wrap-content height are set
		// explicitly after adding it.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this.context)
				.inflate(R.layout.lebox_xlistview_footer, null);
		addView(layout);
		layout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		contentView =  layout
				.findViewById(R.id.xlistview_footer_content);
		progressBar =  layout
				.findViewById(R.id.xlistview_footer_progressbar);
		hintText = (TextView) layout
				.findViewById(R.id.xlistview_footer_hint_textview);
	}

}
