/*
 * Feeds a sticky-header grid of local videos. Each cell shows a frame Glide loads from the video's
 * MediaStore URI, plus a checkbox. Cells are grouped under headers by each bean's section, and the
 * header text comes from its update date. The checkbox state comes from a position-keyed map
 * shared with the caller and is reapplied on every bind, so a reused cell shows the state of its
 * new position. A separate selection map starts with every position false and is exposed live for
 * callers to update.
 */
package com.le.mobile.lebox.ui.local;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.LocalVideoBean;
import com.le.mobile.lebox.ui.storage.MyImageView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalVideoAdapter extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {
    private List<LocalVideoBean> items;
    private LayoutInflater inflater;
    private ItemHolder holder;
    private Context context;
    private GridView gridView;
    private Point measuredSize = new Point(0, 0);
    private boolean selectable = false;
    private boolean showCheckBox = true;
    /**
     * The caller's map replaces this default in the constructor; keys are adapter positions.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> selectionMap;//初始化选择。
    private int gridItemSize;

    public LocalVideoAdapter(Context context, List<LocalVideoBean> items,
                             GridView gridView, Map<Integer, Boolean> checkedStates, int gridItemSize) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.gridView = gridView;
        this.checkedStates = checkedStates;
        this.gridItemSize = gridItemSize;
        selectionMap = new HashMap<Integer, Boolean>();//初始化选中图片。
        initSelection();
    }

    /**
     * Puts false for every index from 0 up to items.size()-1. Items added to the list later get no
     * entry here.
     */
    private void initSelection() {
        for (int i = 0; i < items.size(); i++) {
            getSelectionMap().put(i, false);
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are only stable while the list is unchanged.
        return position;
    }

    public static class ItemHolder {
        public MyImageView image;
        public CheckBox checkBox;

    }

    public static class HeaderHolder {
        public TextView title;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is sized and given a measure listener once; reused cells fetch their holder
        // from the tag.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.album_grid_item3, null);
            holder.image = (MyImageView) convertView.findViewById(R.id.item3);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.loc_check);
            convertView.setTag(holder);
            ViewGroup.LayoutParams lparam = holder.image.getLayoutParams();
            // With a gridItemSize of 1000, the image is 250 wide and 166 high, because integer
            // division truncates 166.67.
            lparam.width = gridItemSize / 4;
            lparam.height = gridItemSize / 6;
            holder.image.setLayoutParams(lparam);
            holder.image.setOnMeasureListener(new MyImageView.OnMeasureListener() {

                @Override
                public void onSizeMeasured(int width, int height) {
                    // The Point is shared by all cells, so it keeps only the most recent
                    // measurement.
                    measuredSize.set(width, height);
                }
            });
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // 显示或隐藏checkbox
        if (showCheckBox) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // 恢复checkbox选中状态
        holder.checkBox.setChecked(checkedStates.get(position) == null ? false
                : checkedStates.get(position));

        // The video's id is appended to the external video content URI, for example id 7 gives
        // .../video/media/7.
        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(items.get(position).getId()));
        String uriStr = uri.toString();
        // Requests a 520 by 520 image cropped to the cell's centre, with one drawable used both as
        // placeholder and on error.
        Glide.with(context).load(uriStr).override(520, 520).centerCrop().skipMemoryCache(false).placeholder(R.mipmap.poster_defualt_pic).error(R.mipmap.poster_defualt_pic).crossFade().into(holder.image);

        return convertView;
    }


    @Override
    public long getHeaderId(int position) {
        // Items with equal section values are placed under the same header.
        return items.get(position).getSection();

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        System.out.println(" getHeaderView position===" + position);
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.gridview_header, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        // The title is read from the item at this position, so all items in one section are
        // expected to share the date text.
        holder.title.setText(items.get(position).getDateUpdate());
        return convertView;
    }

    /**
     * The same map instance the adapter holds is handed out, so callers mutate it in place.
     */
    public HashMap<Integer, Boolean> getSelectionMap() {
        return selectionMap;
    }

}
