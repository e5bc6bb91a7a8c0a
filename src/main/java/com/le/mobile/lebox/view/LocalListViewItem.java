/*
 * Renders one titled group of local media as a checkbox header over a full-height grid, and turns
 * taps on the grid's tiles into selection, picking or viewing. The inner adapter binds each object
 * to a LocalGridViewItem and hands every tile the same selectedItems list, so the tiles and the
 * group checkbox read one selection state. In edit mode a tap toggles the item and reports the
 * group title with the selection to the UploadListener; in image-pick mode it returns the item's
 * path; otherwise it opens a viewer. setBatchUpload and setActivity must be called before tiles
 * are tapped.
 */
package com.le.mobile.lebox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.LocalBaseModel;
import com.le.mobile.lebox.http.lebox.bean.LocalImageBean;
import com.le.mobile.lebox.http.lebox.bean.LocalVideoBean;
import com.le.mobile.lebox.ui.UploadWrapActivity.UploadListener;
import com.le.mobile.lebox.ui.download.BaseBatchUploadActivity;
import com.le.mobile.lebox.ui.local.LocalImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalListViewItem extends RelativeLayout {
    private static final String TAG = LocalListViewItem.class.getSimpleName();
    /**
     * Application context, used for the adapter's inflater rather than the context the view was
     * built with.
     */
    private final Context context = AppContext.getApplication();
    private TextView dateText;
    private NoScrollGridView gridView;
    private View.OnClickListener checkClickListener;
    private LinearLayout datesLayout;
    private ImageView checkBox;
    private GridItemAdapter adapter;
    private String itemTitle;
    private UploadListener activity;
    private BaseBatchUploadActivity batchUpload;
    private LocalImageActivity imageActivity;
    /**
     * When true and not in edit mode, a tap hands the item's path to the listener cast to
     * LocalImageActivity instead of opening a viewer.
     */
    private boolean imageMode = false;

    public LocalListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置点击事件
     *
     * @param onClickListener
     */
    public void setCheckClickListener(View.OnClickListener onClickListener) {
        checkClickListener = onClickListener;
    }

    /**
     * 设置批量上传界面
     *
     * @param uploads
     */
    public void setBatchUpload(BaseBatchUploadActivity uploads) {
        this.batchUpload = uploads;
    }

    public BaseBatchUploadActivity getBatchUpload() {
        return batchUpload;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        datesLayout = (LinearLayout) findViewById(R.id.local_dates);
        checkBox = (ImageView) findViewById(R.id.local_check);
        gridView = (NoScrollGridView) findViewById(R.id.local_gridView);
        dateText = (TextView) findViewById(R.id.local_date);
        // The adapter exists only after inflation, so setItems and setSelectAll need an instance
        // built from a layout.
        adapter = new GridItemAdapter(context);
        gridView.setAdapter(adapter);
    }

    class GridItemAdapter extends BaseAdapter {

        private final List<Object> items = new ArrayList<>();
        private final Context context;
        private final LayoutInflater inflater;
        /**
         * Shared with every tile of this group through setUpLoadSet and reported to the listener
         * as is; it is cleared and refilled in place, never replaced.
         */
        private final List<Object> selectedItems = new ArrayList<>();

        public GridItemAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        /**
         * Rebuilds the selection from the current items, or leaves it empty, then redraws every
         * tile so their checkboxes follow.
         */
        public void selectAll(boolean selected) {
            selectedItems.clear();
            if (selected) {
                for (int i = 0; i < getCount(); i++) {
                    Object object = getItem(i);
                    selectedItems.add(object);
                }
            }

            notifyDataSetChanged();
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
            return items.get(position).hashCode();
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled views are reused; the row layout's root must be a LocalGridViewItem for the
            // cast below.
            if (convertView == null) {
                view = inflater.inflate(R.layout.lebox_layout_local_griditem, null);
            } else {
                view = convertView;
            }
            final LocalGridViewItem gridItem = (LocalGridViewItem) view;
            final Object item = items.get(position);
            gridItem.setUpLoadSet(selectedItems);
            gridItem.setBatchUpLoad(getBatchUpload());
            gridItem.bind(item);

            // A new listener is set on every bind and captures this position's item and tile, so a
            // recycled tile acts on its current item.
            gridItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (batchUpload.isInEditMode()) {
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                            gridItem.getCheckBox().setImageResource(R.mipmap.pic_look_check_big_pressed);
                            // The group checkbox turns on when the last item is added: with 3
                            // items, the third selection brings the size to 3 and it matches.
                            if (selectedItems.size() == items.size()) {
                                getCheckBox().setImageResource(R.mipmap.pic_look_check_small_pressed);
                            }
                        } else {
                            selectedItems.remove(item);
                            gridItem.getCheckBox().setImageResource(R.mipmap.pic_look_check_big_normal);
                            // Removing any item turns the group checkbox off and clears the
                            // activity's select-all flag, so rebound tiles stop showing as checked
                            // through that flag alone.
                            getCheckBox().setImageResource(R.mipmap.pic_look_check_small_normal);
                            getBatchUpload().setAllSelected(false);
                        }
                        // The map holds the live list, not a copy, so the listener also sees later
                        // toggles in this group.
                        Map<String, Object> map = new HashMap<>();
                        map.put("itemTitle", getItemTitle());
                        map.put("itemCont", selectedItems);

                        activity.onResult(map);
                    } else if (imageMode) {
                        imageActivity = (LocalImageActivity) activity;
                        // Assumes the item is a LocalBaseModel and the listener is a
                        // LocalImageActivity; either cast throws otherwise.
                        imageActivity.finishWithPath(((LocalBaseModel) item).getPath());
                    } else {
                        LocalGridViewItem localGridViewItem = (LocalGridViewItem) v;
                        Object taskBean = localGridViewItem.getTaskBean();
                        if (taskBean instanceof LocalVideoBean) {
                            LocalVideoBean localVideoBean = (LocalVideoBean) taskBean;
                            Intent intentVideo = new Intent(Intent.ACTION_VIEW);
                            // The video path, like the image path below, is wrapped as a file URI.
                            intentVideo.setDataAndType(Uri.fromFile(new File(localVideoBean.getPath())), "video/mp4");
                            intentVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            batchUpload.startActivity(intentVideo);
                        } else if (taskBean instanceof LocalImageBean) {
                            LocalImageBean localImageBean = (LocalImageBean) taskBean;
                            Intent intentImage = new Intent(Intent.ACTION_VIEW);
                            intentImage.setDataAndType(Uri.fromFile(new File(localImageBean.getPath())), "image/*");
                            intentImage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            batchUpload.startActivity(intentImage);
                        }
                    }

                }
            });
            return view;
        }
    }

    /**
     * Fills the group's grid; the elements are copied, so later changes to the caller's list do not
     * reach this group.
     */
    public void setItems(List<?> list) {
        // Clearing before adding means the grid shows exactly the given list; the selection list
        // is left as it was.
        adapter.items.clear();
        adapter.items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setSelectAll(boolean selectAll) {
        adapter.selectAll(selectAll);
    }


    public void setItemTitle(String title) {
        this.itemTitle = title;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public ImageView getCheckBox() {
        return checkBox;
    }

    public void setActivity(UploadListener activity) {
        this.activity = activity;
    }

}
