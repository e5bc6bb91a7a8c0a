/*
 * Shows SMB pictures in a swipeable pager, with a header giving the current file name and its
 * place as "n/total". The setters must be called before onCreateView, which builds a
 * PictureAdapter over the same list object. Each page loads its picture through ImageLoader, using
 * a URI made from the file's UNC path, and shows the load progress on a round progress bar. When
 * the requested position is not inside the list, an empty-state image replaces the pager.
 */
package com.le.mobile.lebox.smb.lebox.pic;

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

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.media.MediaUris;
import com.le.mobile.lebox.utils.imagecache.DisplayOptions;
import com.le.mobile.lebox.utils.imagecache.ImageLoader;
import com.le.mobile.lebox.view.HackyViewPager;
import com.le.mobile.lebox.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;

import uk.co.senab.photoview.PhotoView;

public class PictureFragment extends Fragment {
    HackyViewPager pager;
    private String fileName;
    private PictureAdapter adapter;
    private TextView nameView;
    private TextView positionView;
    private List<SmbFile> pictures = new ArrayList<SmbFile>();
    /**
     * Index of the picture to show first. With an empty list even 0 fails the check in
     * onCreateView, so the empty-state image is shown.
     */
    private int position = 0;
    private ImageView emptyImage;
    private LinearLayout backButton;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPictures(List<SmbFile> pictures) {
        this.pictures = pictures;
    }

    public void setPosition(int index) {
        position = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_viewpager, viewGroup, false);
        backButton = (LinearLayout) view.findViewById(R.id.pic_back);
        emptyImage = (ImageView) view.findViewById(R.id.bug_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        pager = (HackyViewPager) view.findViewById(R.id.imagePager);
        nameView = (TextView) view.findViewById(R.id.fileName);
        positionView = (TextView) view.findViewById(R.id.position);
        adapter = new PictureAdapter(getActivity(), pictures);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(pageListener);
        // The header starts with the passed name and is replaced by the SmbFile's own name once
        // onPageSelected runs.
        nameView.setText(fileName);
        if (position < pictures.size()) {
            emptyImage.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            // jump to the requested picture once the pager is laid out
            pager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes this run only once; returning true lets
                    // the frame draw.
                    pager.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The pager already starts at item 0, where no page change fires, so
                    // onPageSelected is called by hand to fill the header for any start position.
                    if (position != 0) {
                        pager.setCurrentItem(position, false);
                    }
                    pageListener.onPageSelected(position);
                    return true;
                }
            });
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        }

        return view;
    }

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The bounds check keeps a stale position from indexing past the list.
            if (position < pictures.size()) {
                nameView.setText(pictures.get(position).getName());
                // Shown 1-based: position 2 in a list of 5 reads "3/5".
                positionView.setText(position + 1 + "/" + pictures.size());
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * Static, so it holds no reference to the fragment. It keeps only an inflater and the shared
     * list.
     */
    private static class PictureAdapter extends PagerAdapter {

        private List<SmbFile> pictures = new ArrayList<SmbFile>();
        private LayoutInflater inflater;

        PictureAdapter(Context context, List<SmbFile> pictures) {
            inflater = LayoutInflater.from(context);
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.layout_viewpager_pic_item, container, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            final ImageView failImage = (ImageView) imageLayout.findViewById(R.id.fail_img);
            final RoundProgressBar spinner = (RoundProgressBar) imageLayout.findViewById(R.id.loading);
            // The bar runs from 0 to 100 to match the percent computed in onProgressUpdate.
            spinner.setProgress(0);
            imageView.setVisibility(View.VISIBLE);
            spinner.setMax(100);
            final PhotoView photoView = imageView;
            ImageLoader.getInstance().displayImage(MediaUris.fromPath(pictures.get(position).getUncPath()), imageView,
                    DisplayOptions.getDefault(), new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            spinner.setVisibility(View.GONE);
                            failImage.setVisibility(View.VISIBLE);
                            photoView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                        }

                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Percent of bytes loaded: 30,000 of 120,000 gives 25.
                            spinner.setProgress(current * 100 / total);
                        }
                    });
            // The inflated page root is both added to the container and returned as the page key;
            // destroyItem and isViewFromObject rely on this.
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No adapter state is saved, and restoreState ignores whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
