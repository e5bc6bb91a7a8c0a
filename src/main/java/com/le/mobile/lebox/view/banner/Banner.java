/*
 * Cycles through an adapter's items in a ViewPager, with a caption strip laid over its bottom
 * edge. One internal PagerAdapter forwards the count, images and clicks to the BannerAdapter.
 * refresh rebuilds the pages and re-syncs the caption, and the page listener updates the caption
 * on every swipe or automatic turn. The automatic turn is a self-reposting Runnable that runs only
 * between attach and detach.
 */
package com.le.mobile.lebox.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Paged banner: one image per item with its title along the bottom. It moves on to the next page
 * every few seconds while shown; a tap reports the item's position.
 */
public class Banner extends FrameLayout {
    /**
     * Milliseconds between automatic page turns.
     */
    private static final long TURN_DELAY = 4000;

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager pager;
    private final TextView title;
    private BannerAdapter adapter;
    private OnBannerItemClickListener itemClickListener;

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Zero with no adapter, so the pager stays empty until setBannerAdapter is called.
            return adapter == null ? 0 : adapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adapter.bindImage(image, adapter.getItem(position));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // position is fixed when the page is built; because every refresh rebuilds
                        // the pages, it stays aligned with the list.
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every refresh, since the items behind them may have changed.
            return POSITION_NONE;
        }
    };

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = pagerAdapter.getCount();
            // Wraps to the first page: with three items, page 2 moves to (2 + 1) % 3 = 0. With
            // zero or one item nothing moves.
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            }
            // Reposts itself whatever the count, so the cycle keeps ticking until
            // onDetachedFromWindow removes it and picks up items added later.
            postDelayed(this, TURN_DELAY);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x66000000);
        title.setSingleLine(true);
        // 8 dp in pixels: at density 2.0 that gives 16 px left and right and 8 px top and bottom.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad / 2, pad, pad / 2);
        // Added after the pager, so it is drawn on top of the pages.
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    public void setBannerAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Shows the adapter's items again after its list changed. */
    public void refresh() {
        pagerAdapter.notifyDataSetChanged();
        int count = pagerAdapter.getCount();
        // When the list shrinks below the current page, this jumps to the first page without
        // animation; with an empty list, 0 >= 0 also triggers the reset.
        if (pager.getCurrentItem() >= count) {
            pager.setCurrentItem(0, false);
        }
        showTitle(pager.getCurrentItem());
    }

    @SuppressWarnings("unchecked")
    private void showTitle(int position) {
        // Guards against positions past the end, and hides the strip when there is no adapter or
        // no item.
        if (adapter != null && position < adapter.getCount()) {
            adapter.bindTitle(title, adapter.getItem(position));
            title.setVisibility(VISIBLE);
        } else {
            title.setText("");
            title.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first stops repeated attaches from stacking several timers.
        removeCallbacks(turnPage);
        postDelayed(turnPage, TURN_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
