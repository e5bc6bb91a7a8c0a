/*
 * Shows image files from the storage share in a sticky-header grid and lets the host batch
 * activity select, delete or download them. Listing runs off the main thread: reloadData, or a
 * confirmed delete, starts a thread that calls sendListMessage, which queries SmbFileHelper and
 * posts the list to handler. handleLoadResult then resets the selection and installs a fresh
 * GridAdapter that shares checkedMap. Selection lives in checkedMap and checkedCount; item clicks,
 * selectAll and clearSelection update it, and refreshSelection reports it to the batch activity.
 * The upload observer is registered while the fragment is shown and removed when it is hidden or
 * its view is destroyed, and upload events of type 1 trigger a reload.
 */
package com.le.mobile.lebox.ui.storage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.MediaLauncher;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.smb.lebox.SmbFileHelper;
import com.le.mobile.lebox.smb.lebox.download.DownloadManager;
import com.le.mobile.lebox.smb.lebox.download.ProgressObserver2;
import com.le.mobile.lebox.smb.lebox.download.UploadManager;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.ui.video_cache.BaseVideoCacheFragment;
import com.le.mobile.lebox.ui.video_cache.EmptyStateListener;
import com.le.mobile.lebox.utils.DialogUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureFragment extends BaseVideoCacheFragment implements AdapterView.OnItemClickListener, DelWrapActivity.BatchDelCallback {

    private static final String TAG3 = PictureFragment.class.getSimpleName();
    public StoragePictureMainActivity activity;
    public BaseBatchDelActivity batchActivity;
    private View rootView;
    /**
     * Created anew by each non-empty load and null until the first one.
     */
    GridAdapter adapter;
    private EmptyStateListener host;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    /**
     * Positions in checkedMap index into this list; each load replaces it.
     */
    ArrayList<StorageItem> items;

    /**
     * Starts true, becomes false once every item is checked, and returns to true when one is
     * unchecked.
     */
    private boolean allChecked = true;
    private boolean editMode = false;

    /**
     * The same instance is handed to each adapter; a present key means selected, since
     * deleteSelected and downloadSelected only test containsKey.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    /**
     * Updated by hand alongside checkedMap rather than derived from its size.
     */
    private int checkedCount;

    private int screenWidth;
    private StickyGridHeadersGridView gridView;

    // 1: list reloaded after deleting, 2: list reloaded, 3: download tasks queued
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the looper of the thread that builds the
            // fragment, so these branches run there, not on the worker threads that post to it.
            switch (msg.what) {
                case 1:
                    handleLoadResult(msg);
                    // Edit mode ends only after the reload, so the batch UI closes once the list
                    // shows the deletion.
                    getBatchActivity().exitEditing();
                    break;
                case 2:
                    handleLoadResult(msg);
                    break;
                case 3:
                    // The download message carries no list, so only edit mode and the spinner are
                    // reset.
                    getBatchActivity().exitEditing();
                    hideLoading();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void handleLoadResult(Message msg) {
        // Old positions would point at other items in the new list, so the selection is dropped
        // before the list is swapped.
        checkedMap.clear();
        checkedCount = 0;
        allChecked = true;
        // A null or empty result shows the empty state and leaves the grid's previous adapter in
        // place, hidden.
        items = (ArrayList<StorageItem>) msg.getData().getSerializable(
                "list");
        if (items != null && items.size() > 0) {
            setEmptyViewVisible(false);
            adapter = new GridAdapter(activity, items, gridView, checkedMap, screenWidth);
            gridView.setAdapter(adapter);
        } else {
            setEmptyViewVisible(true);
        }

        // Runs on both branches so the spinner from reloadData or the delete stops either way.
        hideLoading();
    }

    /*
     * 照片
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                            Bundle savedInstanceState) {
        // The view returned by super is discarded; initViews inflates the layout that is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        return rootView;
    }

    private void initViews() {
        // These casts need a host that is a StoragePictureMainActivity and also implements
        // EmptyStateListener; any other host throws ClassCastException.
        activity = (StoragePictureMainActivity) getActivity();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Full display width in pixels, handed to each adapter for sizing cells.
        screenWidth = metrics.widthPixels;
        host = (EmptyStateListener) getActivity();
        batchActivity = getBatchActivity();
        // Inflated with a null parent, so no container applies the root element's layout
        // attributes.
        rootView = getBatchActivity().getLayoutInflater().inflate(R.layout.fragment_lebox_storage2, null);
        gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.asset_grid);
        gridView.setOnItemClickListener(this);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_null_tip);
        emptyText = (TextView) rootView.findViewById(R.id.download_null_tv_id);
        emptyText.setText("您没有上传图片");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown, the observer is registered before the reload starts, so an
        // upload that finishes during the load triggers another reload.
        if (hidden) {
            unregisterListener();
        } else {
            registerListener();
            reloadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removed here so upload events stop starting reloads once the views are gone.
        unregisterListener();
        super.onDestroyView();
    }

    private void registerListener() {
        UploadManager.getInstance().addObserver(mediaListener);
    }

    private void unregisterListener() {
        UploadManager.getInstance().removeObserver(mediaListener);
    }

    ProgressObserver2 mediaListener = new ProgressObserver2() {
        @Override
        public void onProgress(int eventType) {
            // Only event type 1 reloads; other event types are ignored.
            switch (eventType) {
                case 1:
                    reloadData();
                    break;
            }
        }
    };

    private void reloadData() {
        // The spinner is hidden again when message 2 reaches handleLoadResult.
        showLoading();

        // The listing in sendListMessage runs off the main thread; its result reaches the views
        // only through the handler.
        new Thread() {
            public void run() {
                super.run();
                sendListMessage(2);
            }

            ;
        }.start();
    }

    private void sendListMessage(int what) {
        // Blocks the calling thread; each call queries again rather than reusing items.
        List<StorageItem> data = SmbFileHelper.groupByDate(SmbFileHelper.TYPE_IMAGE);
        Message msg = new Message();
        msg.what = what;
        Bundle bundle = new Bundle();
        // Stored under the key "list", which handleLoadResult reads back.
        bundle.putSerializable("list", (Serializable) data);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void setEmptyViewVisible(boolean empty) {
        // The host activity is told as well, so it can react to an empty list.
        host.setEmpty(empty);
        if (empty) {
            emptyLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (editMode) {
            // Relies on the clicked cell carrying a GridAdapter.ItemHolder as its tag.
            GridAdapter.ItemHolder holder = (GridAdapter.ItemHolder) view.getTag();
            holder.checkBox.toggle();    // 反选
            // The adapter's check-state map is updated together with checkedMap, so clearSelection
            // sees the same state.
            adapter.getCheckStates().put(position, holder.checkBox.isChecked());
            if (holder.checkBox.isChecked()) {
                checkedCount++;
                gridView.setItemChecked(position, true);
                // Unchecking removes the key instead of storing false, because downloads and
                // deletes treat any present key as selected.
                checkedMap.put(position, true);

                // Example: with 5 items, checking the fifth makes checkedCount 5 and sets
                // allChecked to false.
                if (checkedCount == items.size()) {
                    allChecked = false;
                }
            } else {
                checkedCount--;
                gridView.setItemChecked(position, false);
                checkedMap.remove(position);

                if (checkedCount < items.size()) {
                    allChecked = true;
                }
            }
            refreshSelection();
        } else {
            // Outside edit mode a tap hands the whole list and the tapped index to the launcher.
            MediaLauncher.getInstance().playPictures(context, items, position);
        }
    }

    @Override
    public void showSelectionViews() {
        // Edit mode starts from an empty selection, even if positions were checked before.
        checkedCount = 0;
        editMode = true;
        checkedMap.clear();
        if (adapter != null) {
            adapter.setSelectMode(true);
        }
    }

    @Override
    public void onEditingCancelled() {
        // checkedMap and checkedCount are left unchanged; showSelectionViews clears them next
        // time.
        editMode = false;
        if (adapter != null) {
            adapter.setSelectMode(false);
        }
    }

    @Override
    public void hideSelectionViews() {

    }

    @Override
    public void enterEditMode() {

    }

    @Override
    public void deleteSelected() {
        // Scans every position for a key in checkedMap, so the selected items keep grid order.
        final List<StorageItem> selected = new ArrayList<StorageItem>();

        for (int i = 0; i < items.size(); i++) {
            if (checkedMap.containsKey(i)) {
                selected.add(items.get(i));
            }
        }

        // With nothing checked, no dialog is shown and nothing happens.
        if ((selected.size() > 0)) {
            if (selected != null && selected.size() > 0) {
                String hint;
                // One item uses the singular text; more use a format string filled with the count,
                // e.g. 3.
                if (selected.size() == 1) {
                    hint = activity.getResources().getString(R.string.lebox_delete_single_image_text);
                } else {
                    hint = String.format(activity.getResources().getString(R.string.lebox_delete_image_text), selected.size());
                }

                // The first listener confirms and deletes; the second only closes the dialog.
                DialogUtils.showBottomDialogWithText(batchActivity, 10,
                        16, hint, getResources().getString(R.string.cancel).toString(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The spinner shown here is hidden when message 1 arrives after
                                // the reload.
                                showLoading();
                                new Thread() {
                                    public void run() {
                                        super.run();
                                        // A failing delete ends the loop, leaves later items in
                                        // place and drops the error; the list is reloaded either
                                        // way, so the grid shows what remains.
                                        try {
                                            for (final StorageItem storageItem : selected) {
                                                storageItem.getSmbFile().delete();
                                            }
                                        } catch (Exception e) {
                                        }
                                        // Message 1 reloads the list and then exits edit mode.
                                        sendListMessage(1);
                                    }
                                }.start();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    @Override
    public void downloadSelected() {
        // The selection is read on the background thread. refreshSelection runs right away,
        // before the tasks are queued.
        showLoading();
        new Thread() {
            public void run() {
                super.run();
                // Builds the selection the same way deleteSelected does.
                List<StorageItem> selected = new ArrayList<StorageItem>();
                for (int i = 0; i < items.size(); i++) {
                    if (checkedMap.containsKey(i)) {
                        selected.add(items.get(i));
                    }
                }

                // With nothing selected no message is posted, so neither the spinner nor edit mode
                // is reset here.
                if (selected.size() > 0) {
                    // Message 3 is posted only after the tasks are queued; it exits edit mode and
                    // hides the spinner.
                    DownloadManager.getInstance().addStorageDownloadTasks(selected);
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }

        }.start();

        ((StoragePictureMainActivity) getActivity()).refreshSelection();
    }

    @Override
    public void selectAll() {
        // Each position is marked in the adapter's map, the grid and checkedMap; the count then
        // equals the list size, e.g. 8 items give 8.
        for (int i = 0; i < items.size(); i++) {
            adapter.getCheckStates().put(i, true);
            gridView.setItemChecked(i, true);
            checkedMap.put(i, true);
        }
        allChecked = false;
        checkedCount = items.size();
        refreshSelection();
    }

    @Override
    public boolean isListEmpty() {
        // Returns false whatever items holds.
        return false;
    }

    @Override
    public void clearSelection() {
        // Nothing is selectable before a non-empty list has loaded.
        if (adapter == null) {
            return;
        }
        // Only positions the adapter marks checked change; each one lowers checkedCount, and
        // checkedMap is emptied as soon as any checked position is found.
        for (int i = 0; i < items.size(); i++) {
            if (adapter.getCheckStates().get(i)) {
                adapter.getCheckStates().put(i, false);
                gridView.setItemChecked(i, false);
                checkedMap.put(i, false);
                checkedCount--;
                checkedMap.clear();
            }
        }
        allChecked = true;
        refreshSelection();
    }

    private void refreshSelection() {
        adapter.notifyDataSetChanged();
        // The second argument says whether every item is selected, e.g. 4 of 4 gives true.
        batchActivity.updateSelection(getSelectedCount(), getSelectedCount() == items.size());
    }

    @Override
    public int getSelectedCount() {
        // Returns the hand-kept counter, not checkedMap.size().
        return checkedCount;
    }

    @Override
    public void onRefreshData() {
        // Starts the same background reload as showing the fragment.
        reloadData();
    }

    @Override
    public void onSelectionChanged(Map<String, Object> dataMap) {

    }
}
