/*
 * Feeds a sticky-header grid of storage items, binding each cell to a thumbnail fetched through
 * the shared image loader and a check box, and grouping items under headers by their type value.
 * The hosting fragment passes its own check map into the constructor and keeps changing it.
 * getView reads that map on every bind, so check boxes follow the fragment's selection after
 * notifyDataSetChanged. setEditMode shows or hides the check boxes and forces a rebind. A second
 * map, returned by getSelectedMap, is pre-filled with false for every position, so callers can
 * unbox its values without null checks.
 */
package com.le.mobile.lebox.ui.storage;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.utils.imagecache.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private List<StorageItem> items;
    private LayoutInflater inflater;
    /**
     * Last width and height reported by a thumbnail's measure callback; every cell writes into
     * this same point.
     */
    private Point measuredSize = new Point(0, 0);

    private boolean checkable = false;
    private boolean editMode = false;

    /**
     * Replaced in the constructor by the caller's map, so fragment and adapter share one instance;
     * a missing key means unchecked.
     */
    private Map<Integer, Boolean> checkedMap = new HashMap<>();

    private Context context;
    private GridView gridView;
    private ImageLoader imageLoader;
    /**
     * Reused across getView calls; it only refers to the holder of the cell currently being bound.
     */
    private ItemHolder holder;
    private HashMap<Integer, Boolean> selectedMap;
    /**
     * Holds the screen width passed in, not one column's width; getView derives cell sizes from
     * it.
     */
    private int columnWidth;

    public AlbumGridAdapter(Context context, List<StorageItem> items,
                            GridView gridView, Map<Integer, Boolean> checkedMap, int screenWidth) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.gridView = gridView;
        this.checkedMap = checkedMap;
        columnWidth = screenWidth;
        selectedMap = new HashMap<Integer, Boolean>();
        // Must run after items is assigned, because it sizes the selection map from the list.
        initSelection();
        imageLoader = ImageLoader.getInstance(3, ImageLoader.QueueType.LIFO);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds the visible cells so getView applies the new check box visibility.
        notifyDataSetChanged();
    }

    private void initSelection() {
        for (int i = 0; i < items.size(); i++) {
            // Example: three items give {0=false, 1=false, 2=false}; keys are list positions.
            getSelectedMap().put(i, false);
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
        // The position doubles as the id, so ids only identify an item while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        System.out.println(" position===" + position);
        // New cells are inflated and sized once; recycled cells keep their holder in the view tag
        // and skip this setup.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.album_grid_item3, null);
            holder.thumbView = (MyImageView) convertView.findViewById(R.id.item3);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.loc_check);
            convertView.setTag(holder);
            ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
            // Example: a 1080-pixel-wide screen gives a 270 by 180 thumbnail, a 3:2 box.
            params.width = columnWidth / 4;
            params.height = columnWidth / 6;
            holder.thumbView.setLayoutParams(params);
            holder.thumbView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
                @Override
                public void onSizeMeasured(int width, int height) {
                    measuredSize.set(width, height);
                }
            });
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The null case matters because the fragment removes unchecked positions rather than
        // storing false, and unboxing null would throw.
        Boolean isChecked = checkedMap.get(position);
        holder.checkBox.setChecked(isChecked == null ? false : checkedMap.get(position));

        // The default poster goes in first so a recycled cell does not keep the previous item's
        // thumbnail while the new one loads.
        holder.thumbView.setImageResource(R.mipmap.poster_defualt_pic);
        String v_1_w_h = ApiClient.getThumbnailPath(items.get(position).getName());
        System.out.println("path ===" + v_1_w_h);
        imageLoader.loadImage(v_1_w_h, holder.thumbView, true);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent items with equal type values share one header, so the header changes wherever
        // the type changes between neighbours.
        return items.get(position).getType();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.gridview_header, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        StorageItem storageItem = items.get(position);
        // The title comes from the path of the item at this position, not from the type value that
        // does the grouping.
        holder.titleView.setText(storageItem.getPath());
        return convertView;
    }

    /**
     * Returns the live map, not a copy; the fragment writes check states straight into it.
     */
    public HashMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public static class HeaderHolder {
        public TextView titleView;
    }

    public static class ItemHolder {
        public MyImageView thumbView;
        public CheckBox checkBox;
    }
}
