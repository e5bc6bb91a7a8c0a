/*
 * Shows the finished download tasks of one album in a list that supports batch deletion and
 * playback; the album is the one whose id matches the hosting activity's refreshSelection(). On
 * each resume or show, the fragment fetches all tasks from ApiClient, groups them with
 * ApiClient.parseAlbums, keeps the matching album and hands its tasks to the inner adapter. While
 * the fragment is visible, a heartbeat observer repeats that fetch. Local play records from
 * MediaRecordDao are loaded at the same time, and the adapter matches them to rows by video name
 * to show a percentage. When a fetch or delete yields no tasks or no matching album, the hosting
 * activity is finished.
 */
package com.le.mobile.lebox.ui.video_cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.heartbeat.HeartbeatObserver;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.player.MediaRecordDao;
import com.le.mobile.lebox.player.PlayItem;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.ui.album.DownloadVideoAlbumPageActivity;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.ui.download.DownloadAlbum;
import com.le.mobile.lebox.utils.DialogUtils;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.le.mobile.lebox.view.DownloadFinishItem;
import com.letv.mobile.http.utils.NetworkUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadFinishFragment extends BaseVideoCacheFragment implements DelWrapActivity.BatchDelCallback {
    private final static String TAG6 = DownloadFinishFragment.class.getSimpleName();

    /**
     * Inflated once in initViews and handed back from onCreateView.
     */
    private View rootView;

    private FinishListAdapter adapter;

    /**
     * Set in initViews; asked for edit-mode state, selection updates and exitEditing after every
     * fetch or delete.
     */
    public BaseBatchDelActivity batchDelActivity;

    /**
     * Hosting activity; its refreshSelection() supplies the album id that every fetch filters on.
     */
    public MyDownloadSubActivity downloadActivity;

    private ListView listView;
    private RelativeLayout footView;
    private LinearLayout nullTipLayout;
    /**
     * Hosting activity cast to the listener; onCreateView throws ClassCastException if the
     * activity does not implement it.
     */
    private EmptyStateListener callback;
    private MediaRecordDao localDao;
    /**
     * Reloaded from the database on every resume or show; getView scans it for each row.
     */
    private List<PlayItem> localItems;

    /**
     * Video names of the pending deletion, filled by deleteSelected or setAllSelected; their local
     * records are removed only after the server delete returns a list.
     */
    private List<PlayItem> deleteItems = new ArrayList<PlayItem>();
    /**
     * Per-row scratch value written by getView before binding each item.
     */
    private String currentPercent = " ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class runs first; the listener cast and view setup below come after it.
        super.onCreateView(inflater, container, savedInstanceState);
        callback = (EmptyStateListener) getActivity();
        initViews();
        return rootView;
    }


    private void loadLocalItems() {
        localDao = new MediaRecordDao(getActivity());
        localItems = localDao.getAllRecords();
    }

    private void initViews() {
        batchDelActivity = getBatchActivity();
        downloadActivity = (MyDownloadSubActivity) getActivity();

        // Inflated without a parent, because the framework attaches the returned root itself.
        rootView = getBatchActivity().getLayoutInflater().inflate(
                R.layout.fragment_lebox_download_video_list, null);
        listView = (ListView) rootView.findViewById(R.id.listv);

        // The adapter starts empty and is filled only when loadDownloadTasks gets a matching
        // album.
        adapter = new FinishListAdapter(context);
        listView.setAdapter(adapter);
        footView = (RelativeLayout) rootView.findViewById(R.id.foot);

        nullTipLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_null_tip_download);

        // Logged-in accounts see the footer; others do not.
        updateFootVisibility();

        // The footer opens the album page for the current selection when the network is available,
        // and otherwise shows a network-error toast.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG6, ">> mCurrentAid >> "+ downloadActivity.refreshSelection() );
                if (NetworkUtil.isNetAvailable()) {
                    DownloadVideoAlbumPageActivity.start(downloadActivity,
                            downloadActivity.refreshSelection(), 1, 2);
                } else {
                    ToastUtil.showToast(R.string.net_error);
                }

            }
        });
    }

    /**
     * A true argument ends the screen by finishing the host activity instead of showing an empty
     * state; false shows the list and tells the listener it is not empty.
     */
    private void showListOrExit(boolean isExit) {
        if (isExit) {
            downloadActivity.finish();
        } else {
            nullTipLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            callback.setEmpty(false);
        }

    }

    @Override
    public void enterEditMode() {

    }

    @Override
    public void hideSelectionViews() {

    }

    /**
     * The footer is hidden while selecting; onEditingCancelled restores it according to login
     * state.
     */
    @Override
    public void showSelectionViews() {
        footView.setVisibility(View.GONE);
    }

    @Override
    public void onEditingCancelled() {
        updateFootVisibility();
    }

    @Override
    public void deleteSelected() {
        // This is the adapter's live selection set, not a copy.
        Set<TaskVideoBean> delete = adapter.getSelectedTasks();
        // With nothing selected, no dialog is shown and nothing is sent.
        if (delete.size() > 0) {
            final List<String> ids = new ArrayList<String>();
            // deleteItems is rebuilt from the same selection as ids, so local records and server
            // ids stay in step.
            deleteItems.clear();
            {
                for (TaskVideoBean item : delete) {
                    deleteItems.add(new PlayItem(item.getVideoName()));
                    ids.add(item.getVid());
                }
            }
            final String message;
            // One id gets the singular text; for example, three selected fill the plural format
            // with 3.
            if (ids.size() == 1) {
                message = downloadActivity.getResources().getString(R.string.lebox_delete_single_video_text);
            } else {
                message = String.format(downloadActivity.getResources().getString(R.string.lebox_delete_video_text), ids.size());
            }
            // Bottom dialog: the first listener confirms and deletes, the second only dismisses.
            DialogUtils.showBottomDialogWithText(downloadActivity,
                    10,
                    16,
                    message,
                    getContext().getString(R.string.cancel).toString(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface holder, int which) {
                            holder.dismiss();

                            // The loading indicator stays up until the server callback runs.
                            showLoading();
                            ApiClient.getInstance().deleteTasks(ids, new ApiClient.TaskCallback<List<TaskVideoBean>>() {

                                @Override
                                public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                                    hideLoading();
                                    // A null result counts as failure: the host activity is
                                    // finished and a delete-failed toast is shown.
                                    if (object == null) {
                                        LogUtils.debug(TAG6, "--onDoBatchDelete-code=" + code + "-msg=" + msg + "-errorCode=" + errorCode + "-object=" + object);

                                        showListOrExit(true);

                                        ToastUtil.showToast(R.string.toast_msg_delete_fail);
                                    } else {

                                        // Local play records are removed by video name only once
                                        // the server has answered with a list.
                                        for(PlayItem item : deleteItems){
                                            String nameD = item.getName();
                                            Log.e("taskDel", nameD  + "==mDao==" + localDao );
                                            localDao.deleteRecord(nameD);
                                        }

                                        // The remaining tasks are regrouped; if none of the albums
                                        // carries the selected id (for example, its last video was
                                        // deleted), the screen exits.
                                        List<DownloadAlbum> albumList = ApiClient.parseAlbums(object);
                                        LogUtils.debug(TAG6, "--onDoBatchDelete---albumList" + albumList);

                                        DownloadAlbum downloadAlbum = null;

                                        if (albumList == null) {
                                            showListOrExit(true);
                                        } else {
                                            // 遍历影集
                                            for (DownloadAlbum album : albumList) {
                                                // The loop does not break, so if several albums
                                                // share the id, the last one wins.
                                                if (album.albumId == downloadActivity.refreshSelection()) {
                                                    downloadAlbum = album;
                                                }
                                            }

                                            if (downloadAlbum == null) {
                                                showListOrExit(true);
                                            } else {
                                                adapter.setTasks(downloadAlbum
                                                        .getTasks());
                                            }
                                        }

                                    }
                                    // Edit mode is left after every delete result, success or
                                    // failure.
                                    batchDelActivity.exitEditing();
                                }
                            }, "1");
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void selectAll() {
        // The adapter is null until initViews runs, so the call is skipped before onCreateView.
        if (adapter != null) {
            adapter.setAllSelected(true);
        }
    }

    @Override
    public boolean isListEmpty() {
        // The list reports empty until the adapter exists.
        boolean isEmpty = true;
        if (adapter != null) {
            boolean isHas = adapter.getCount() > 0;
            LogUtils.debug(TAG6, "isAdapterEmpty isHas : " + isHas);
            isEmpty = !isHas;
        }
        return isEmpty;
    }

    @Override
    public void clearSelection() {
        if (adapter != null) {
            adapter.setAllSelected(false);
        }
    }

    @Override
    public int getSelectedCount() {
        // Has no null check, so it requires onCreateView to have run.
        return adapter.getSelectedCount();
    }

    @Override
    public void onRefreshData() {
        // Refreshes by fetching from the server again.
        loadDownloadTasks();
    }

    @Override
    public void onSelectionChanged(Map<String, Object> params) {

    }

    @Override
    public void downloadSelected() {

    }

    public void updateFootVisibility() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            footView.setVisibility(View.VISIBLE);
        } else {
            footView.setVisibility(View.GONE);
        }
    }

    /**
     * When hidden, heartbeats stop; when shown, it repeats the onResume refresh so data and the
     * footer are current.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            unregisterHeartbeat();
        } else {
            loadDownloadTasks();
            loadLocalItems();
            registerHeartbeat();
            updateFootVisibility();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Heartbeats are only observed between onResume and onPause, or while the fragment is
        // shown.
        unregisterHeartbeat();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDownloadTasks();
        loadLocalItems();
        registerHeartbeat();
        updateFootVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void registerHeartbeat() {
        HeartbeatManager.getInstance().addObserver(heartbeatListener);
    }

    private void unregisterHeartbeat() {
        HeartbeatManager.getInstance().removeObserver(heartbeatListener);
    }

    /**
     * Type 0 triggers a refetch and type 1 updates the host's select-all text; types 4 and 6 are
     * only logged, and the rest are ignored.
     */
    HeartbeatObserver heartbeatListener = new HeartbeatObserver() {
        @Override
        public void onHeartbeat(int typeCode) {
            switch (typeCode) {
                case 0:
                    LogUtils.debug(TAG6, "----已完成任务变更回调");
                    loadDownloadTasks();
                    break;
                case 1:
                    downloadActivity.updateSelectAllText();
                    break;
                case 4:
                    LogUtils.debug(TAG6, "----网络状态已经改变");
                    break;
                case 6:
                    LogUtils.debug(TAG6, "----P2P 链接发生改变");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches all tasks and keeps the album matching refreshSelection(); a null, empty or
     * unmatched result finishes the host activity.
     */
    private void loadDownloadTasks() {
        showLoading();
        ApiClient.getInstance().fetchTasks(new ApiClient.TaskCallback<List<TaskVideoBean>>() {
            @Override
            public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                if (object == null) {
                    showListOrExit(true);
                    LogUtils.debug(TAG6, "--initData-code=" + code + "-msg=" + msg + "-errorCode=" + errorCode + "-object=" + object);
                    ToastUtil.showToast(R.string.toast_msg_get_album_fail);
                } else {

                    List<DownloadAlbum> albumList = ApiClient.parseAlbums(object);
                    LogUtils.debug(TAG6, "--initData---albumList" + albumList);

                    DownloadAlbum downloadAlbum = null;

                    // 遍历影集
                    if (albumList != null && albumList.size() > 0) {
                        for (DownloadAlbum album : albumList) {
                            // The loop does not break, so the last album with the selected id
                            // wins.
                            if (album.albumId == downloadActivity.refreshSelection()) {
                                downloadAlbum = album;
                            }
                        }
                    }

                    if (downloadAlbum != null) {
                        adapter.setTasks(downloadAlbum.getTasks());
                    } else {
                        showListOrExit(true);
                    }
                }
                // Edit mode is left after every fetch, including heartbeat-triggered ones.
                batchDelActivity.exitEditing();
                hideLoading();
            }
        });
    }

    /**
     * Holds its own copy of the album's tasks and a selection set shared with each row view.
     */
    public class FinishListAdapter extends BaseAdapter {

        private final List<TaskVideoBean> downloadTasks = new ArrayList<TaskVideoBean>();

        /**
         * Selection relies on TaskVideoBean equals/hashCode; getView passes the set to each row
         * through setDeleteSetVideo.
         */
        private final Set<TaskVideoBean> selectedTasks = new HashSet<TaskVideoBean>();

        private final List<String> taskNames = new ArrayList<String>();

        private final Context context;

        private final LayoutInflater inflater;

        public FinishListAdapter(Context ctx) {
            this.context = ctx;
            this.inflater = LayoutInflater.from(this.context);
        }

        public Set<TaskVideoBean> getSelectedTasks() {
            return selectedTasks;
        }

        public int getSelectedCount() {
            return selectedTasks.size();
        }

        /**
         * Clears both the selection and deleteItems; with true, it adds every current task to
         * both, then redraws so the checkboxes follow.
         */
        public void setAllSelected(boolean selected) {

            // 先清空，然后全选
            selectedTasks.clear();
            deleteItems.clear();
            if (selected) {
                for (int i = 0; i < getCount(); i++) {
                    TaskVideoBean task = (TaskVideoBean) getItem(i);
                    deleteItems.add(new PlayItem(task.getVideoName()));
                    selectedTasks.add(task);
                }
            }

            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return downloadTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return downloadTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the task's hashCode, not its position.
            return downloadTasks.get(position).hashCode();
        }

        /**
         * Copies the tasks element by element, so later changes to the caller's list do not reach
         * the adapter. A null or empty list only clears the backing list without notifying or
         * calling showListOrExit.
         */
        public void setTasks(List<TaskVideoBean> tasks) {

            if (tasks == null || tasks.size() == 0) {
                downloadTasks.clear();
            } else {
                downloadTasks.clear();
                for (TaskVideoBean oneTask : tasks) {
                    downloadTasks.add(oneTask);
                }

                LogUtils.debug(TAG6, "---MyDownloadFinishSubListAdapter--mDownloadTaskList=" + downloadTasks);

                notifyDataSetChanged();
                // This branch always has at least one task, so it passes false: the list is shown
                // and reported as non-empty.
                showListOrExit(downloadTasks.size() == 0);
            }

        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reset for each row, so a row without a local record shows "0:00" rather than the
            // previous row's value.
            currentPercent = "0:00";
            DownloadFinishItem item;
            if (convertView == null) {
                convertView = inflater
                        .inflate(
                                R.layout.fragment_lebox_download_finish_item_new,
                                parent, false);
            }
            // The cast requires the inflated layout's root to be a DownloadFinishItem.
            item = (DownloadFinishItem) convertView;

            final TaskVideoBean task = downloadTasks.get(position);
            final String videoName = task.getVideoName();

            // Linear scan over the local records; if several names match, the last match sets the
            // value.
            for (int i = 0; i < localItems.size(); i++) {
                String name = localItems.get(i).getName();
                Log.e("DownloadFinishItem", videoName + "==========" + name);
                if (videoName.equals(name)) {
                    long downloaded = localItems.get(i).getProgress();
                    long total = localItems.get(i).getTotalSize();
                    NumberFormat percentFormat =
                            NumberFormat.getPercentInstance();
                    percentFormat.setMinimumFractionDigits(2);
                    // Example: progress 30 of total 120 gives 0.25, which formats as 25.00% with
                    // the minimum of two fraction digits (the symbol depends on the locale).
                    float f = (float) downloaded / (float) total;
                    Log.e("FinishItemDDD", percentFormat.format(f));
                    currentPercent = percentFormat.format(f);
                }
            }
            // The row gets the activity and the shared selection set before binding, so it can
            // draw its checked state.
            item.setBatchDel(batchDelActivity);
            item.setDeleteSetVideo(selectedTasks);
            item.bindVideo(task, currentPercent);

            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press enters edit mode and selects this row only outside edit mode
                    // and when logged in; returning true consumes it, so no click follows.
                    if (!batchDelActivity.isInEditMode() && AccountManager2.getInstance().isLoggedIn()) {
                        batchDelActivity.enterEditMode();
                        if (!selectedTasks.contains(task)) {
                            selectedTasks.add(task);
                            item.getCheckBox().setImageResource(R.mipmap.pic_look_check_pressed);

                            // Reports the count and whether everything is selected; for example, 1
                            // of 1 gives (1, true).
                            batchDelActivity.updateSelection(selectedTasks.size(), selectedTasks.size() == getCount());
                        }
                        return true;
                    }
                    return false;
                }
            });

            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In edit mode a tap toggles selection; otherwise it launches the player
                    // through an implicit action with the file path, name and vid.
                    if (batchDelActivity.isInEditMode()) {
                        if (!selectedTasks.contains(task)) {
                            selectedTasks.add(task);
                            item.getCheckBox().setImageResource(R.mipmap.pic_look_check_pressed);
                        } else {
                            selectedTasks.remove(task);
                            item.getCheckBox().setImageResource(R.mipmap.pic_look_check_normal);
                        }

                        batchDelActivity.updateSelection(selectedTasks.size(), selectedTasks.size() == getCount());
                    } else {
                        Intent intent = new Intent("android.intent.action.le.PlayerActivity");
                        Uri uri = Uri.parse(task.getLeboxVideoFilePath("0"));
                        Log.e("DownloadFinishItem", "uri = " + uri.toString());
                        intent.putExtra("toPlayer", uri.toString());
                        intent.putExtra("videoName", task.getVideoName());
                        intent.putExtra("videoVid", task.getVid());

                        // NEW_TASK lets startActivity work even when context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

}
