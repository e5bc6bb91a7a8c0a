/*
 * Base list adapter that groups its items into pages of pageSize and reports the page count as the
 * row count; subclasses supply the views.
 */
package com.le.mobile.lebox.ui.album;

import android.content.Context;
import android.widget.BaseAdapter;

import com.letv.mobile.letvhttplib.utils.BaseTypeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedListAdapter<T> extends BaseAdapter {
    protected Context                   context;
    protected List<T>                   items    = new ArrayList<T>();
    protected int                       pageSize = 1;

    public PagedListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then refreshes attached views.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        if (BaseTypeUtils.isListEmpty(items) || pageSize == 0) {
            return 0;
        }
        return calculatePageCount(items, pageSize);
    }

    /**
     * Integer ceiling division: 10 items at page size 3 give (10+2)/3 = 4 pages.
     */
    protected int calculatePageCount(List<?> list, int pgSize) {
        return (list.size() + pgSize - 1) / pgSize;
    }

    @Override
    public T getItem(int position) {
        // A position maps to an item only when each page holds one item; otherwise null is
        // returned.
        if (pageSize == 1) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
