/*
 * Browses local files one folder at a time and lets the user pick files to upload. PathNavigator
 * tracks the current folder and lists its entries. Tapping a folder pushes a segment and reloads
 * LocalAdapter, while back pops a segment or closes the screen. LocalAdapter holds the shown
 * entries plus a selection list that is handed to every row and reported to the base class through
 * updateSelection. uploadSelected copies the selection, enqueues it on a worker thread, then the
 * handler opens the storage screen and finishes this one.
 */
package com.le.mobile.lebox.ui.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.LocalBaseModel;
import com.le.mobile.lebox.smb.lebox.download.UploadManager;
import com.le.mobile.lebox.ui.download.BaseBatchUploadActivity;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.view.LocalAllItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地所有文件
 *
 */
public class LocalAllActivity extends BaseBatchUploadActivity implements View.OnClickListener, FileListListener {
    private static final String TAG = LocalAllActivity.class.getSimpleName();

    private TextView titleView;
    private ListView listView;
    private RelativeLayout topLayout;
    private LinearLayout emptyTipLayout;
    private ImageView editButton;
    private ImageView addButton;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private RelativeLayout navTopView;
    private ImageView transferButton;

    private HorizontalScrollView pathScrollView;
    private PathNavigator pathNavigator;
    private LinearLayout pathLayout;
    private LocalAdapter adapter;

    private BaseBatchUploadActivity activity;
    /**
     * Read from the "path" intent extra and used only as the second argument of enqueueFiles.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lebox_local_all);
        initViews();
        initLocalViews();
    }

    /**
     * Runs after the base class's initViews in onCreate. It creates adapter and pathNavigator,
     * which later clicks, back presses and onResume rely on.
     */
    private void initLocalViews() {
        activity = this;
        path = getIntent().getStringExtra("path");
        pathLayout = (LinearLayout) findViewById(R.id.currpath_ll);
        pathScrollView = (HorizontalScrollView) findViewById(R.id.horscroll_view);

        emptyTipLayout = (LinearLayout) findViewById(R.id.linearlayout_null_tip_local);
        topLayout = (RelativeLayout) findViewById(R.id.lebox_storage_top);
        rightLayout = (LinearLayout) findViewById(R.id.common_nav_right_ll);
        navTopView = (RelativeLayout) findViewById(R.id.common_nav_top_view);
        leftLayout = (LinearLayout) findViewById(R.id.common_nav_left);
        titleView = (TextView)findViewById(R.id.common_nav_title);
        titleView.setText(getResources().getString(R.string.lebox_storage_local_all_text));
        addButton = (ImageView) findViewById(R.id.common_nav_right_add);
        editButton = (ImageView) findViewById(R.id.common_nav_right_edit);
        listView = (ListView) findViewById(R.id.lebox_local_all_list);
        transferButton = (ImageView)findViewById(R.id.common_nav_right_transfer);
        // The transfer button is hidden, and only the left nav area and the edit button get click
        // listeners.
        transferButton.setVisibility(View.GONE);

        leftLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);

        adapter = new LocalAdapter(this);
        listView.setAdapter(adapter);
        pathNavigator = new PathNavigator(LocalAllActivity.this, pathLayout);
    }

    @Override
    public void onFilesLoaded(ArrayList<LocalBaseModel> files) {
        adapter.setData(files);
    }

    /**
     * Hides the top nav bar and enters edit mode; hideSelectionViews is what makes the bar visible
     * again.
     */
    public void refreshButtons() {
            navTopView.setVisibility(View.GONE);
            startEditing();
    }

    @Override
    public void hideSelectionViews() {
        navTopView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSelectionViews() {

    }

    @Override
    public void refreshList() {

    }

    @Override
    public void uploadSelected() {
        // The selection is copied on the UI thread, so later taps or select-all changes cannot
        // alter the list the worker thread enqueues.
        final List<LocalBaseModel> files = new ArrayList<LocalBaseModel>(adapter.getSelectedItems());
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Passes a copy of the selection taken before the thread started.
                UploadManager.getInstance().enqueueFiles(files, path);
                // The message is empty and only signals completion. Because handler was created on
                // the UI thread, handleMessage runs there, which is what allows startActivity.
                Message message = new Message();
                handler.sendMessage(message);
            }
        }.start();
    }

    @Override
    public void selectAll() {
        if (adapter != null)
            adapter.setSelectAll(true);
    }
    @Override
    public void clearSelection() {
        if (adapter != null)
            adapter.setSelectAll(false);
    }


    /**
     * Each resume first calls exitEditing and then refreshButtons, which hides the nav bar and
     * starts editing again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        exitEditing();
        refreshButtons();
    }

    @Override
    public boolean isListEmpty() {
        boolean isHas = false;
        if (null != adapter) {
            if (adapter.getCount() > 0) {
                isHas = true;
            } else {
                isHas = false;
            }
            LogUtils.debug(TAG, "isAdapterEmpty isHas : " + isHas);
        }
        return !isHas;
    }

    @Override
    public int getSelectedCount() {
        return adapter.getSelectedCount();
    }

    /**
     * The item list and the selectedItems list are separate. Rows receive selectedItems itself
     * (not a copy) through setUploadSetFile, and the click handlers mutate that same list.
     */
    public class LocalAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final List<LocalBaseModel> items = new ArrayList<LocalBaseModel>();
        private final Context context;
        private final List<LocalBaseModel> selectedItems = new ArrayList<LocalBaseModel>();

        public LocalAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public List<LocalBaseModel> getSelectedItems() {
            return selectedItems;
        }

        public int getSelectedCount() {
            return selectedItems.size();
        }

        /**
         * Always clears first. When select is true, it re-adds every item whose type is not 0. For
         * example, 5 items with 2 of type 0 yields 3 selected, which equals getSelectableCount, so
         * the selection counts as complete.
         */
        public void setSelectAll(boolean select) {
            selectedItems.clear();
            if (select) {
                for (int i = 0; i < getCount(); i++) {
                    LocalBaseModel item = (LocalBaseModel)getItem(i);
                    if (item.getType() == 0)
                        continue;
                    selectedItems.add(item);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Uses the same type-0 exclusion as setSelectAll, so the "all selected" checks compare
         * against the same number.
         */
        public int getSelectableCount() {
            int result = 0;
            for (int i = 0; i < getCount(); i++) {
                LocalBaseModel item = (LocalBaseModel)getItem(i);
                if (item.getType() == 0)
                    continue;
                result++;
            }
            return result;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).hashCode();
        }

        /**
         * Null or empty input clears the items and shows the empty tip, which also hides the list
         * view. Non-empty input copies the models in, runs refreshSelection while in edit mode,
         * and then notifies the list.
         */
        public void setData(ArrayList<LocalBaseModel> items) {
            if (items == null || items.size() == 0) {
                this.items.clear();
                showEmptyTip(true);
            } else {
                showEmptyTip(false);
                this.items.clear();
                for (LocalBaseModel model : items) {
                    this.items.add(model);
                }
                if (isInEditMode()) {
                    refreshSelection();
                }
                notifyDataSetChanged();
            }
        }
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lebox_layout_local_all_item, parent, false);
            }

            // The cast requires the item layout's root view to be a LocalAllItem.
            final LocalAllItem item = (LocalAllItem) convertView;
            final LocalBaseModel model = items.get(position);
            // Each row is given the activity for batch-upload callbacks and the live selection
            // list before it binds its model.
            item.setBatchUpload(LocalAllActivity.this);
            item.setUploadSetFile(selectedItems);
            item.bindModel(model);

            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //文件夹不可长按编辑
                    if(item.getFileIsDir() || isInEditMode()) {
                        return false;
                    }
                    // Adding only when absent keeps selectedItems free of duplicates.
                    // updateSelection receives the count and whether it equals the selectable
                    // count; for example, 2 selected out of 2 selectable reports the selection as
                    // full.
                    if (!selectedItems.contains(model)) {
                        selectedItems.add(model);
                        item.getCheckBox().setImageResource(R.mipmap.pic_look_check_pressed);
                        updateSelection(selectedItems.size(), selectedItems.size() == getSelectableCount());
                    }
                    return true;
                }
            });

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = item.getFileName();
                    // Folders are entered in either mode: the segment is pushed and the new
                    // folder's entries replace the current list.
                    if (item.getFileIsDir()) {
                        pathNavigator.addSegment(name);
                        setData(pathNavigator.listEntries());
                    } else {
                        //编辑状态勾选框变化
                        if (isInEditMode()) {
                            // In edit mode a tap toggles membership and swaps the checkbox image
                            // to match, then reports the new count exactly as a long press does.
                            if (!selectedItems.contains(model)) {
                                selectedItems.add(model);
                                item.getCheckBox().setImageResource(R.mipmap.pic_look_check_pressed);
                            } else {
                                selectedItems.remove(model);
                                item.getCheckBox().setImageResource(R.mipmap.pic_look_check_normal);
                            }
                            updateSelection(selectedItems.size(), selectedItems.size() == getSelectableCount());
                        } else {
                            // Outside edit mode the file is opened with an external viewer. Type 1
                            // is given an image MIME type and type 2 a video type; any other type
                            // gets no data. The file path is the current path plus the name joined
                            // directly, so it resolves correctly only when getCurrentPath ends
                            // with a separator.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (model.getType() == 1) {
                                intent.setDataAndType(Uri.fromFile(new File(pathNavigator.getCurrentPath() + name)), "image/*");
                            } else if (model.getType() == 2) {
                                intent.setDataAndType(Uri.fromFile(new File(pathNavigator.getCurrentPath() + name)), "video/*");
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Exactly one of the empty tip and the list view is visible at any time.
     */
    private void showEmptyTip(boolean isShow) {
        if (isShow) {
            emptyTipLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyTipLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Opens the storage screen by action string with toJump set to 1, then finishes so
            // back does not return to this screen.
            Intent i = new Intent("android.intent.action.le.StorageAllMainActivity");
            i.putExtra("toJump", 1);
            startActivity(i);
            LocalAllActivity.this.finish();
        }
    };
    @Override
    public void onResult(Map<String, Object> map) {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_nav_left:
                onBackPressed();
                break;
            case R.id.common_nav_right_edit:
                refreshButtons();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // size is the segment count minus one. With 3 segments, index 2 is removed; with 1
        // segment, size is 0 and the screen finishes. A null current path also finishes.
        String currentPath = pathNavigator.getCurrentPath();
        if (currentPath != null) {
            int size = pathNavigator.getSegments().size() - 1;
            if (size > 0) {
                pathNavigator.removeSegment(size);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

}
