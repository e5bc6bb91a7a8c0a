/*
 * Shows a swipeable gallery of storage pictures that opens at a chosen index. The caller sets the
 * items, the starting index and the file name before the view is created, because onCreateView
 * reads them only once, when it builds the PicPagerAdapter. Each page loads its picture through
 * the app's ImageLoader, with a round progress bar and a failure image. The page listener keeps
 * the file-name and "n/total" labels in step with the pager. When the starting index is outside
 * the list, the pager is hidden and a placeholder image is shown instead.
 */
package com.le.mobile.lebox.ui.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.utils.imagecache.DisplayOptions;
import com.le.mobile.lebox.utils.imagecache.ImageLoader;
import com.le.mobile.lebox.view.HackyViewPager;
import com.le.mobile.lebox.view.RoundProgressBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PicViewerFragment extends Fragment {

    /**
     * The title shows this only until the first page-selected call replaces it, or for good when
     * the starting index is out of range.
     */
    public void setFileName(String name) {
        this.fileName = name;
    }

    private String fileName;

    private TextView fileNameView;

    private TextView positionView;

    private ImageView bugImage;


    private List<StorageItem> items = new ArrayList<StorageItem>();

    private int currentIndex = 0;

    private PicPagerAdapter adapter;

    private LinearLayout backLayout;

    /**
     * Must be called before onCreateView; the same list object is handed to the pager adapter.
     */
    public void setItems(List<StorageItem> items) {
        this.items = items;
    }

    /**
     * Read once, in onCreateView. An index at or beyond the list size shows the placeholder image
     * instead of the pager.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    HackyViewPager pager;

    /**
     * Only onPageSelected does any work; the scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions past the end of the list leave both labels unchanged.
            if (position < items.size()) {
                fileNameView.setText(items.get(position).getUrl());
                // The counter is one-based: position 2 of 5 items shows "3/5".
                positionView.setText((position + 1) + "/" + items.size());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bd) {
        View v = inflater.inflate(R.layout.fragment_pic_viewpager, container, false);
        backLayout = (LinearLayout) v.findViewById(R.id.pic_back);
        bugImage=(ImageView)v.findViewById(R.id.bug_img);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control finishes the whole hosting activity, not only this fragment.
                getActivity().finish();
            }
        });
        pager = (HackyViewPager) v.findViewById(R.id.imagePager);
        fileNameView = (TextView) v.findViewById(R.id.fileName);
        positionView = (TextView) v.findViewById(R.id.position);
        adapter = new PicPagerAdapter(getActivity(), items);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(pageListener);
        fileNameView.setText(fileName);
        if (currentIndex < items.size()) {
            bugImage.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            // The jump waits for the first pre-draw, when the pager has been laid out with its
            // adapter. The listener removes itself first, so the jump runs only once.
            pager.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            pager.getViewTreeObserver().removeOnPreDrawListener(this);
                            // The pager already starts at item 0, so no jump is made for index 0;
                            // false turns off the scroll animation.
                            if (currentIndex != 0)
                                pager.setCurrentItem(currentIndex,false);
                            // Called by hand so that the labels are filled even for index 0, where
                            // no page change happens.
                            pageListener.onPageSelected(currentIndex);
                            return true;
                        }
                    });
        } else {
            bugImage.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Static, so it holds no reference to the fragment. It builds one view per page and keeps no
     * state across restores.
     */
    private static class PicPagerAdapter extends PagerAdapter {
        private List<StorageItem> items = new ArrayList<StorageItem>();

        private LayoutInflater inflater;

        PicPagerAdapter(Context context, List<StorageItem> images) {
            inflater = LayoutInflater.from(context);
            items = images;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view that instantiateItem returned, so removing it takes that
            // page out of the container.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Each page gets a fresh layout; pages are not recycled but are inflated and removed
            // as the pager moves.
            View imageLayout = inflater.inflate(R.layout.layout_viewpager_pic_item, view, false);
            final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            final ImageView failText = (ImageView) imageLayout.findViewById(R.id.fail_img);
            final RoundProgressBar spinner = (RoundProgressBar) imageLayout.findViewById(R.id.loading);
            // The bar counts from 0 to 100, in percent.
            spinner.setProgress(0);
            imageView.setVisibility(View.VISIBLE);
            spinner.setMax(100);
            // The URL is built from the item's name, whereas GridAdapter uses the UNC path. The
            // listener shows the spinner at the start and hides it at the end; on failure it swaps
            // the photo for the failure image.
            ImageLoader.getInstance().displayImage(ApiClient.getFileUrl(items.get(position).getName()), imageView, DisplayOptions.getDefault(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String uri, View target) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String uri, View target, FailReason reason) {
                    spinner.setVisibility(View.GONE);
                    failText.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String uri, View target, Bitmap bitmap) {
                    spinner.setVisibility(View.GONE);

                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String uri, View target, int current, int total) {
                    // Gives an integer percentage: 512 of 2048 bytes is 25. Multiplying before
                    // dividing keeps partial progress from rounding down to 0.
                    int value = current * 100 / total;
                    spinner.setProgress(value);

                }
            });
            view.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the page view itself as the key object.
            return view.equals(object);
        }

        /**
         * Nothing is restored, and saveState returns null, so the adapter carries no state across
         * a restore.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
