/*
 * Shows one titled group of SMB files as a non-scrolling grid with a group check box, and handles
 * taps on the grid cells. onFinishInflate builds the inner StorageGridAdapter, so setPicSmbFile
 * may only be called after inflation. The host supplies the image loader, the batch-delete
 * activity and the selection callback before any cell is tapped. In edit mode a tap toggles the
 * file in the adapter's selection list, updates the cell and group check boxes, and reports the
 * title plus the selection list to the callback. Outside edit mode a tap opens the file through
 * MediaLauncher and falls back to a system ACTION_VIEW intent.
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
import com.le.mobile.lebox.MediaLauncher;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.http.lebox.FileTypes;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.utils.imagecache.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jcifs.smb.SmbFile;

public class StorageListViewItem extends RelativeLayout {
    private final static String TAG = StorageListViewItem.class.getSimpleName();

    /**
     * Every view this item creates and every launch from a tapped cell use this context, not the
     * one passed to the constructor.
     */
    private final Context context = AppContext.getApplication();

    private TextView dateView;
    private NoScrollGridView gridView;

    private StorageGridAdapter gridAdapter;

    /**
     * 图片智能异步加载
     */
    private ImageLoader imageLoader;

    private View.OnClickListener checkClickListener;

    private ImageView checkBox;

    /**
     * 多选删除的类
     */
    private BaseBatchDelActivity batchDelActivity;

    private LinearLayout datesLayout;

    /**
     * Kept in step with the adapter's items by setPicSmbFile; the picture viewer gets this list
     * and the tapped file's index in it.
     */
    private ArrayList<SmbFile> picSmbFiles = new ArrayList<SmbFile>();

    private DelWrapActivity.BatchDelCallback delWrapFragment;

    private String itemTitle;// 标题
    public StorageListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the files into both lists rather than keeping the caller's list, so later changes to
     * the argument do not reach the grid until this is called again. The adapter's selection list
     * is left as it is.
     */
    public void setPicSmbFile(ArrayList<SmbFile> files) {
        picSmbFiles.clear();
        picSmbFiles.addAll(files);
        gridAdapter.items.clear();
        gridAdapter.items.addAll(files);
        gridAdapter.notifyDataSetChanged();
    }

    public void setCheckClickListener(View.OnClickListener l) {
        this.checkClickListener = l;
    }

    public void setBatchDel(BaseBatchDelActivity activity) {
        this.batchDelActivity = activity;
    }

    public BaseBatchDelActivity getBatchDel() {
        return batchDelActivity;
    }

    public ImageView getCheckBox() {
        return checkBox;
    }

    public void setFragment(DelWrapActivity.BatchDelCallback pictureFragment) {
        delWrapFragment = pictureFragment;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        datesLayout = (LinearLayout) findViewById(R.id.storage_dates);
        checkBox = (ImageView) findViewById(R.id.storage_check);

        gridView = (NoScrollGridView) findViewById(R.id.storage_gridView);
        dateView = (TextView) findViewById(R.id.storage_date);
        // The adapter exists only from here on; setPicSmbFile and setSelectAll dereference it and
        // fail if they are called before inflation finishes.
        gridAdapter = new StorageGridAdapter(context);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * 全选
     */
    public void setSelectAll(boolean isAllSelected) {
        gridAdapter.selectAll(isAllSelected);
    }

    public void setItemTitle(String title) {
        this.itemTitle = title;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    /**
     * @param imageLoader 设置图片智能异步加载
     */
    public void setImageLoad(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Holds the grid's files and the subset chosen for deletion. The selection list is handed to
     * every cell view by reference, so each cell reads the current selection when it binds.
     */
    class StorageGridAdapter extends BaseAdapter {
        private final List<SmbFile> items = new ArrayList<SmbFile>();
        private final List<SmbFile> selectedItems = new ArrayList<SmbFile>();

        private final Context context;
        private final LayoutInflater inflater;


        /**
         * 全选或全不选
         */
        public void selectAll(boolean isSelsectAll) {
            // Selecting all copies every current item into the selection, e.g. three files give a
            // selection of size three; deselecting leaves it empty. Either way the grid is redrawn
            // so the cells repaint their check boxes.
            selectedItems.clear();
            if (isSelsectAll) {
                for (int i = 0; i < getCount(); i++) {
                    final SmbFile item = (SmbFile) getItem(i);
                    selectedItems.add(item);
                }
            }
            notifyDataSetChanged();
        }


        public StorageGridAdapter(final Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids come from the SmbFile hash code, so equal files report equal ids.
            return items.get(i).hashCode();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled cell is reused as it is; only a null convertView inflates a new one. The
            // layout's root must be a StorageGridViewItem for the cast below to succeed.
            View root = view;
            if (view == null) {
                root = inflater.inflate(R.layout.lebox_layout_storage_griditem, null);
            }
            final SmbFile item = items.get(i);

            final StorageGridViewItem takeMoviesGridViewItem = (StorageGridViewItem) root;
            final SmbFile smbFile = items.get(i);
            takeMoviesGridViewItem.setDeleteSetVideo(selectedItems);
            takeMoviesGridViewItem.setImageLoader(imageLoader);
            takeMoviesGridViewItem.setBatchDel(getBatchDel());
            takeMoviesGridViewItem.bindItem(context, smbFile);

            // A new listener is set on every bind, so it always captures the file and position
            // this cell currently shows.
            takeMoviesGridViewItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (batchDelActivity.isInEditMode()) {
                        // contains and remove rely on SmbFile equality, so a file is counted at
                        // most once however often it is tapped.
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                            takeMoviesGridViewItem.getCheckBox().setImageResource(
                                    R.mipmap.pic_look_check_big_pressed);
                            // The group check box turns pressed only when this tap makes the
                            // selection as large as the item list, e.g. the third tap in a grid of
                            // three.
                            if (selectedItems.size() == items.size()) {
                                getCheckBox().setImageResource(R.mipmap.pic_look_check_small_pressed);
                            }
                        } else {
                            selectedItems.remove(item);
                            takeMoviesGridViewItem.getCheckBox().setImageResource(
                                    R.mipmap.pic_look_check_big_normal);
                            // Any deselection clears the group check box and the activity's
                            // select-all flag, because the group can no longer be fully selected.
                            getCheckBox().setImageResource(R.mipmap.pic_look_check_small_normal);
                            getBatchDel().setAllSelected(false);
                        }
                        // The callback receives the group title under "itemTitle" and the live
                        // selection list itself, not a copy, under "itemCont".
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("itemTitle", getItemTitle());
                        map.put("itemCont", selectedItems);
                        delWrapFragment.onSelectionChanged(map);
                    } else {
                        //点单独文件跳转
                        int fileCategory = FileTypes.getFileCategory(item.getName());
                        boolean opened;
                        // Category 1 files go to the picture viewer with the whole file list and
                        // the tapped file's index; every other category is opened by the launcher
                        // from the file and its grid position.
                        if (fileCategory == 1) {
                            opened = MediaLauncher.getInstance().showPictures(context, picSmbFiles, item.getName(), picSmbFiles.indexOf(item));
                        } else {
                            opened = MediaLauncher.getInstance().openSmbFile(context, item, i);
                        }
                        // 未能打开时交给系统处理
                        if (!opened) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (2 == fileCategory) {
                                intent.setDataAndType(Uri.parse(ApiClient.buildFileUrl(item.getUncPath())), "video/*");
                            } else {
                                intent.setData(Uri.parse(ApiClient.buildFileUrl(item.getUncPath())));
                            }
                            // Starting an activity from a context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK, and the context used here comes from
                            // AppContext rather than from the hosting screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            });
            return root;
        }
    }
}
