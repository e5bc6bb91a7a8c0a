package com.le.mobile.lebox.view.banner;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Binds the items of a Banner. The list is kept by reference: after changing it, call
 * Banner.refresh().
 */
public abstract class BannerAdapter<T> {
    private final List<T> items;

    public BannerAdapter(List<T> items) {
        this.items = items;
    }

    int getCount() {
        return items == null ? 0 : items.size();
    }

    T getItem(int position) {
        return items.get(position);
    }

    protected abstract void bindTitle(TextView title, T item);

    public abstract void bindImage(ImageView image, T item);
}
