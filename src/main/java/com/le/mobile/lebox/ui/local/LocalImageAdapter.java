/*
 * Feeds a sticky-header grid of local images. Each cell shows a MediaStore image loaded by Glide,
 * plus a checkbox. Cells are grouped under headers by each bean's section, and the header text
 * comes from the bean's update date. The checkbox state is read from a position-keyed map the
 * caller passes in, and it is restored on every bind, so a recycled cell never keeps a previous
 * position's tick. A second position-keyed map is filled with false for every item at construction
 * and handed out live through getSelectionMap.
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
import com.le.mobile.lebox.http.lebox.bean.LocalImageBean;
import com.le.mobile.lebox.ui.storage.MyImageView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalImageAdapter extends BaseAdapter  implements
        StickyGridHeadersSimpleAdapter {
    private List<LocalImageBean> items;
    private LayoutInflater inflater;
    private ItemHolder holder;
    private Context context;
    private GridView gridView;
    private Point measuredSize = new Point(0, 0);
    private boolean selectable = false;
    private boolean showCheckBox = true;
    /**
     * Keyed by adapter position. The constructor replaces this default with the caller's map, so
     * changes the caller makes show up on the next bind.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> selectionMap;//初始化选择。
    private int gridItemSize;

    public LocalImageAdapter(Context context, List<LocalImageBean> items,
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
     * Marks positions 0 to items.size()-1 as unselected. The map is sized once here and gains no
     * entries if the list grows later.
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    public static class ItemHolder {
        public MyImageView image;
        public CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated cell gets its size and measure listener; a recycled cell reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.album_grid_item3, null);
            holder.image = (MyImageView) convertView.findViewById(R.id.item3);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.loc_check);
            convertView.setTag(holder);
            ViewGroup.LayoutParams lparam = holder.image.getLayoutParams();
            // Integer division: a gridItemSize of 1080 gives a 270 by 180 image, and any remainder
            // is dropped.
            lparam.width = gridItemSize / 4;
            lparam.height = gridItemSize / 6;
            holder.image.setLayoutParams(lparam);
            holder.image.setOnMeasureListener(new MyImageView.OnMeasureListener() {

                @Override
                public void onSizeMeasured(int width, int height) {
                    // Every cell writes into the same Point, so it holds the size of whichever
                    // cell was measured last.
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

        // The bean id is appended to the external images content URI, so id 42 becomes
        // .../images/media/42, which Glide then loads.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(items.get(position).getId()));
        String uriStr = uri.toString();
        // Decodes at 520 by 520 and centre-crops to fill the cell. The same drawable stands in
        // while loading and when loading fails.
        Glide.with(context).load(uriStr).override(520, 520).centerCrop().skipMemoryCache(false).placeholder(R.mipmap.poster_defualt_pic).error(R.mipmap.poster_defualt_pic).crossFade().into(holder.image);

        return convertView;
    }


    @Override
    public long getHeaderId(int position) {
        // Positions that return the same section value share one header.
        return items.get(position).getSection();
    }

    public static class HeaderHolder {
        public TextView title;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.gridview_header, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        // The header text is taken from the item at the given position, so every item of a section
        // should carry the same date.
        holder.title.setText(items.get(position).getDateUpdate());

        return convertView;
    }

    /**
     * Returns the live map rather than a copy, so writes by callers change the adapter's state
     * directly.
     */
    public HashMap<Integer, Boolean> getSelectionMap() {
        return selectionMap;
    }

}
