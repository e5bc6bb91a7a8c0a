/*
 * Lists the box's unfinished cache tasks with start-all, pause-all and open buttons, and supports
 * selecting and deleting tasks in a batch. Each ApiClient callback (load, per-task start or pause,
 * start-all, pause-all, delete) passes the returned list to the adapter's setTasks and then
 * recomputes the two buttons through updateButtons; load, delete and heartbeat type 1 also refresh
 * the empty state. A heartbeat observer reloads or refreshes the list while the page is shown and
 * is removed on hide and in onDestroyView. The inner DownloadingAdapter owns the task list and the
 * selection set, which every row shares. The view fields and the adapter stay null until
 * onCreateView has run initView.
 */
package com.le.mobile.lebox.ui.video_cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.heartbeat.HeartbeatObserver;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.utils.DialogUtils;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.le.mobile.lebox.view.DownloadingItem;
import com.le.mobile.lebox.wifi.ConnectionMonitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 缓存任务列表界面
 */
public class TransferVideoFragment extends BaseVideoCacheFragment implements View.OnClickListener,DelWrapActivity.BatchDelCallback{
    private static final String TAG = TransferVideoFragment.class.getSimpleName();

    private LinearLayout nullTipLayout;
    private ListView listView;
    /**
     * Set in onCreateView from getBatchActivity(); refreshEmptyState reads it to keep the
     * operation bar hidden while in edit mode, so it must be non-null before a non-empty list is
     * shown.
     */
    public BaseBatchDelActivity batchDelActivity;
    private LinearLayout operationBar;
    /**
     * The hosting activity, cast in onCreateView, so that activity must implement
     * EmptyStateListener or the cast throws; it is told whether the list is empty.
     */
    private EmptyStateListener host;
    private DownloadingAdapter adapter;
    private Button startAllButton;
    private Button pauseAllButton;
    private Button openButton;
    private TextView nullTipText;
    int counter = 0;
    private View rootView;

    /**
     * Holds no state of its own: every branch acts on the adapter or the views, so it may only be
     * registered after initView.
     */
    HeartbeatObserver heartbeatListener = new HeartbeatObserver() {
        @Override
        public void onHeartbeat(int heartbeatType) {
            // Type 1 reloads the whole list, type 2 re-reads progress, type 4 reacts to network
            // changes and type 6 only logs; any other type is ignored.
            switch (heartbeatType) {
                case 1:
                    // Unlike loadData, this reload shows no loading state and does not leave edit
                    // mode, and any non-zero code empties the list instead of keeping it.
                    ApiClient.getInstance().loadTasks(new ApiClient.TaskCallback<List<TaskVideoBean>>() {
                        @Override
                        public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                            if (code == 0) {
                                adapter.setTasks(object);
                            } else {
                                adapter.setTasks((List<TaskVideoBean>) null);
                            }
                            updateButtons();
                            refreshEmptyState();
                            // Any non-null host that is not a MyDownloadSubActivity is cast to
                            // VideoCacheMainActivity, so the fragment may only be hosted by one of
                            // these two types.
                            if (getActivity() instanceof MyDownloadSubActivity
                                    ) {
                                MyDownloadSubActivity downloadSubActivity = (MyDownloadSubActivity) getActivity();
                                downloadSubActivity.updateSelectAllText();
                            } else if (getActivity() != null) {
                                ((VideoCacheMainActivity) getActivity()).refreshSelection();
                            }
                        }
                    });
                    break;
                case 6:
                    LogUtils.debug(TAG, "----P2P 链接发生改变");
                    break;
                case 2:
                    LogUtils.debug(TAG, "----下载进度变更回调");
                    // Progress updates come from AccountManager2's unfinished tasks without a request;
                    // null or empty there clears the adapter.
                    adapter.setTasks(AccountManager2.getInstance().getDownloadList());
                    break;
                case 4:
                    LogUtils.debug(TAG, "--未完成pager--网络状态已经改变");
                    // Only losing Wi-Fi shows something, a toast; while Wi-Fi is connected this
                    // branch makes no visible change.
                    if (ConnectionMonitor.getInstance().isWifiConnected()) {
                        if (ConnectionMonitor.getInstance().isLocalNetwork()) {
                        }
                    } else {
                        ToastUtil.show(R.string.wifi_disable);
                    }
                    break;
            }
        }
    };

    private void initView() {
        // The layout is inflated with no parent through the batch activity's inflater, and
        // rootView is then returned from onCreateView as the fragment's view.
        rootView = getBatchActivity().getLayoutInflater().inflate(R.layout.fragment_lebox_transfer_video_template, null);
        nullTipLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_null_tip_download);
        listView = (ListView) rootView.findViewById(R.id.listv_unfinish);
        // The adapter's context comes from the context field of BaseVideoCacheFragment.
        adapter = new DownloadingAdapter(this.context);
        listView.setAdapter(adapter);
        nullTipText = (TextView) rootView.findViewById(R.id.download_null_tv_id);
        operationBar = (LinearLayout) rootView.findViewById(R.id.operation_bar);
        pauseAllButton = (Button) rootView.findViewById(R.id.btn_pause_all);
        startAllButton = (Button) rootView.findViewById(R.id.btn_start_all);
        openButton = (Button) rootView.findViewById(R.id.btn_levideo_open_id);
        nullTipText.setText(R.string.tip_download__null_sub_msg);
        pauseAllButton.setOnClickListener(this);
        startAllButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        LogUtils.debug(TAG, " TransferVideoFragment onCreateView");
        // Both fields are assigned before initView, because its view and button setup and later
        // refreshEmptyState calls rely on them.
        host = (EmptyStateListener) getActivity();
        batchDelActivity = getBatchActivity();
        initView();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The observer is added only while visible and removed on hide, so heartbeats never touch
        // the list of a hidden page. Each show reloads the list.
        if (hidden) {
            unregisterHeartbeat();
        } else {
            registerHeartbeat();
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.debug(TAG, "setUserVisibleHint isVisibleToUser : " + isVisibleToUser);
    }

    /**
     * A null result keeps the previous rows, whereas the heartbeat reload clears them; either way
     * the buttons, edit mode, empty state and loading indicator are all updated, so the spinner is
     * always hidden once a result arrives.
     */
    private void loadData() {
        showLoading();
        ApiClient.getInstance().loadTasks(new ApiClient.TaskCallback<List<TaskVideoBean>>() {
            @Override
            public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                if (object != null) {
                    LogUtils.debug(TAG, "--initData---VideoList" + object);
                    adapter.setTasks(object);
                } else {
                    LogUtils.debug(TAG, "--initData-code=" + code + "-msg=" + msg + "-errorCode=" + errorCode + "-object=" + object);
                }
                updateButtons();
                // The null check lets a result that arrives while no batch activity is available
                // skip leaving edit mode without throwing.
                if (getBatchActivity() != null) getBatchActivity().exitEditing();
                refreshEmptyState();
                hideLoading();
            }
        });
    }

    /**
     * Only an all-paused list (state 0) enables start-all; states 1 and 3 enable pause-all. For
     * example, tasks with statuses "0" and "2" give one started and one other, so state 3:
     * pause-all on, start-all off. An empty list also gives 3.
     */
    private void updateButtons() {
        if (adapter.getDownloadState() == 0) {
            setButtonStatus(pauseAllButton, false);
            setButtonStatus(startAllButton, true);
        } else {
            setButtonStatus(pauseAllButton, true);
            setButtonStatus(startAllButton, false);
        }
    }

    /**
     * The result is the same as button.setEnabled(canClick), with a log line added.
     */
    private void setButtonStatus(Button button, boolean canClick) {
        LogUtils.debug(TAG, " setButtonStatus canClick : " + canClick);
        if (canClick) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }

    @Override
    public void showSelectionViews() {
        // The operation bar is hidden while rows are being selected, and onEditingCancelled brings
        // it back.
        operationBar.setVisibility(View.GONE);
    }

    @Override
    public void onEditingCancelled() {
        operationBar.setVisibility(View.VISIBLE);
    }

    /**
     * Three cases: with no adapter only the host is told the page is empty and no view is touched;
     * an empty list shows the tip and hides the list and bar; otherwise the list is shown and the
     * bar too, unless edit mode is on.
     */
    public void refreshEmptyState() {
        if (adapter == null) {
            host.setEmpty(true);
        } else if (adapter.isEmpty()) {
            host.setEmpty(true);
            nullTipLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            operationBar.setVisibility(View.GONE);
        } else {
            host.setEmpty(false);
            nullTipLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (!batchDelActivity.isInEditMode()) {
                operationBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_all:
                startAll();
                break;
            case R.id.btn_pause_all:
                pauseAll();
                break;
            case R.id.btn_levideo_open_id:
                // Opens the client video screen with an empty string argument.
                ActivityLauncher.openClientVideo(getActivity(), "");
                break;
        }

    }

    /**
     * 全选
     */
    @Override
    public void selectAll() {
        if (adapter != null) {
            adapter.selectAll(true);
        }
    }

    /**
     * @return true为空，false不是空的
     */
    @Override
    public boolean isListEmpty() {
        // Returns true both when there is no adapter and when it has zero rows.
        boolean isHas = false;
        if (adapter != null) {
            isHas = adapter.getCount() > 0;
            LogUtils.debug(TAG, "isAdapterEmpty isHas : " + isHas);
        }
        return !isHas;
    }

    /**
     * 反全选
     */
    @Override
    public void clearSelection() {
        if (adapter != null) {
            adapter.selectAll(false);
        }
    }

    @Override
    public int getSelectedCount() {
        // Unlike selectAll and clearSelection there is no null check here, so this needs
        // onCreateView to have run.
        return adapter.getSelectedCount();
    }

    /**
     * 批量删除
     */
    @Override
    public void deleteSelected() {
        // With nothing selected no dialog is shown. Otherwise the vids of the selected tasks are
        // collected, a singular or counted message is chosen, and only the dialog's confirm button
        // sends the delete request.
        Set<TaskVideoBean> selectedTasks = adapter.getSelectedTasks();
        if (selectedTasks.size() > 0) {
            final List<String> vids = new ArrayList<>();
            for (TaskVideoBean bean : selectedTasks) {
                vids.add(bean.getVid());
            }
            String msg;
            if (vids.size() == 1) {
                msg = getActivity().getResources().getString(R.string.lebox_delete_single_task_text);
            } else {
                // With three selected tasks, the count 3 is formatted into the plural message.
                msg = String.format(getActivity().getResources().getString(R.string.lebox_delete_task_text), vids.size());
            }
            DialogUtils.showBottomDialogWithText(batchDelActivity, 10, 16, msg, getResources().getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showLoading();
                    // On the result the loading state is cleared first, the list is replaced only
                    // when one is returned, and edit mode always ends; here getBatchActivity() is
                    // called without the null check that loadData uses.
                    ApiClient.getInstance().deleteTasks(vids, new ApiClient.TaskCallback<List<TaskVideoBean>>() {
                        @Override
                        public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                            hideLoading();
                            if (object != null) {
                                LogUtils.debug(TAG, "--onDoBatchDelete---VideoList" + object);
                                adapter.setTasks(object);
                            } else {
                                LogUtils.debug(TAG, "--onDoBatchDelete-code=" + code + "-msg=" + msg + "-errorCode=" + errorCode + "-object=" + object);
                            }
                            updateButtons();
                            getBatchActivity().exitEditing();
                            refreshEmptyState();
                        }
                    }, "2");
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Keeps its own copy of the task list. The selection set is handed to every row through
     * setDownloadDeleteSet, so rows and the fragment read and change the same set.
     */
    public class DownloadingAdapter extends BaseAdapter {
        private final Context context;
        private final LayoutInflater inflater;

        private final List<TaskVideoBean> tasks = new ArrayList<>();
        private final Set<TaskVideoBean> selectedTasks = new HashSet<>();
        /**
         * A reused buffer: each getAllVids call clears and refills it, so a list returned earlier
         * changes on the next call.
         */
        private final List<String> selectedVids = new ArrayList<>();

        public DownloadingAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);

        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int i) {
            return tasks.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the task's hashCode, looked up through the fragment's adapter field, which
            // is this same adapter once initView has run.
            return TransferVideoFragment.this.adapter.getItem(i).hashCode();
        }

        /**
         * The incoming list is copied into the adapter's own list, so the caller's list is not
         * kept. A null or empty argument clears all rows. The selection set is left as it is.
         */
        public void setTasks(List<TaskVideoBean> tasks) {
            this.tasks.clear();
            if (tasks != null && tasks.size() != 0) {
                this.tasks.addAll(tasks);
            }
            LogUtils.debug(TAG, "---MyDownloadingAdapter--mDownloadingList=" + this.tasks);
            DownloadingAdapter.this.notifyDataSetChanged();
        }

        /**
         * 获取所有的vid
         */
        public List<String> getAllVids() {
            // Returns the shared selectedVids buffer, refilled with every row's vid in list order;
            // an empty list gives an empty buffer.
            selectedVids.clear();
            if (tasks.size() == 0) {
                return selectedVids;
            } else {
                for (TaskVideoBean task : tasks) {
                    selectedVids.add(task.getVid());
                }
                return selectedVids;
            }
        }

        /**
         * 获取下载的状态，0为全部暂停，1为全部开始，3为两者都有或列表为空
         */
        public int getDownloadState() {
            // Status "0" or "1" counts as started and any other value, null included, as other.
            // Three started tasks give 1; two tasks with status "3" give 0; a mix gives 3.
            if (tasks.size() == 0) {
                return 3;
            } else {
                int otherCount = 0;
                int startCount = 0;
                int statusState = 0;
                for (TaskVideoBean video : tasks) {
                    if ("0".equals(video.getStatus()) || "1".equals(video.getStatus())) {
                        startCount++;
                    } else {
                        otherCount++;
                    }
                }
                if (startCount == 0 && otherCount > 0) {
                    statusState = 0;
                } else if (startCount > 0 && otherCount == 0) {
                    statusState = 1;
                } else {
                    statusState = 3;
                }
                return statusState;
            }
        }

        /**
         * Rows are recycled, so the layout root must be a DownloadingItem for the cast to work.
         * Each bind passes the shared selection set and creates new listeners that hold the task
         * at this position.
         */
        @Override
        @SuppressLint("InflateParams")
        public View getView(int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = inflater.inflate(R.layout.fragment_lebox_download_loading_item, null);
            }
            final DownloadingItem item = (DownloadingItem) view;

            item.setBaseBatchDelActivity(batchDelActivity);
            item.setDownloadDeleteSet(selectedTasks);

            final TaskVideoBean task = tasks.get(i);
            item.bindVideo(task);
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Outside edit mode a long press enters edit mode and selects this row; with 5
                    // rows that reports updateSelection(1, false). In edit mode it returns false,
                    // which leaves the press unconsumed.
                    if (!getBatchActivity().isInEditMode()) {//进入编辑模式
                        getBatchActivity().enterEditMode();
                        if (!selectedTasks.contains(task)) {
                            selectedTasks.add(task);
                            item.getCheckBox().setImageResource(R.mipmap.pic_look_check_pressed);
                            getBatchActivity().updateSelection(selectedTasks.size(), selectedTasks.size() == getCount());
                        }
                        return true;
                    }
                    return false;
                }
            });

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a click adds or removes the row and reports the new count and
                    // whether every row is selected; otherwise it starts or pauses the task.
                    if (getBatchActivity().isInEditMode()) {
                        if (selectedTasks.contains(task)) {
                            selectedTasks.remove(task);
                            item.getCheckBox().setImageResource(R.mipmap.pic_look_check_normal);
                        } else {
                            selectedTasks.add(task);
                            item.getCheckBox().setImageResource(R.mipmap.pic_look_check_pressed);
                        }
                        getBatchActivity().updateSelection(selectedTasks.size(), selectedTasks.size() == getCount());
                    } else {
                        toggleStatus(task);//切换视频的状态
                    }
                }
            });
            return view;
        }

        /**
         * 切换视频的状态
         */
        public void toggleStatus(TaskVideoBean task) {
            // Status "0" or "1" sends a pause and any other status sends a start. The returned
            // list replaces the rows only when it is non-null, while the buttons are updated
            // either way; the empty state is not refreshed here.
            String status = task.getStatus();
            if ("0".equals(status) || "1".equals(status)) {//暂停
                ApiClient.getInstance().pauseTask(task.getVid(), new ApiClient.TaskCallback<List<TaskVideoBean>>() {
                    @Override
                    public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                        if (object != null) {
                            LogUtils.debug(TAG, "--statusReverse---VideoList" + object);
                            adapter.setTasks(object);
                        } else {
                            LogUtils.debug(TAG, "--statusReverse-code=" + code + "-msg=" + msg + "-errorCode=" + errorCode + "-object=" + object);
                        }
                        updateButtons();
                    }
                });
            } else {//开始
                ApiClient.getInstance().startTask(task.getVid(), new ApiClient.TaskCallback<List<TaskVideoBean>>() {
                    @Override
                    public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                        if (object != null) {
                            LogUtils.debug(TAG, "--statusReverse---VideoList" + object);
                            adapter.setTasks(object);
                        } else {
                            LogUtils.debug(TAG, "--statusReverse-code=" + code + "-msg=" + msg + "-errorCode=" + errorCode + "-object=" + object);
                        }
                        updateButtons();
                    }
                });
            }
        }

        /**
         * 全选或取消全选
         */
        public void selectAll(boolean isSelectALl) {
            // The set is cleared first, so false leaves nothing selected. notifyDataSetChanged
            // rebinds the rows so they draw from the updated set; updateSelection is not called
            // here.
            selectedTasks.clear();
            if (isSelectALl) {
                for (int i = 0; i < getCount(); i++) {
                    TaskVideoBean item = (TaskVideoBean) getItem(i);
                    selectedTasks.add(item);
                }
            }
            DownloadingAdapter.this.notifyDataSetChanged();
        }

        /**
         * 获取已经选择的数目
         */
        public int getSelectedCount() {
            return selectedTasks.size();
        }

        /**
         * 获取已经选择的任务集合
         */
        public Set<TaskVideoBean> getSelectedTasks() {
            // Returns the live set rather than a copy, so changes to it also change what the rows
            // show.
            return selectedTasks;
        }
    }

    /**
     * Sends every row's vid whatever its state, then handles the result like the per-task
     * callbacks: it replaces the rows only when a list is returned and always updates the buttons.
     */
    public void pauseAll() {
        List<String> vids = adapter.getAllVids();
        ApiClient.getInstance().pauseTasks(vids, new ApiClient.TaskCallback<List<TaskVideoBean>>() {
            @Override
            public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                if (object != null) {
                    LogUtils.debug(TAG, "--onclick-pause_all---VideoList" + object);
                    adapter.setTasks(object);
                } else {
                    LogUtils.debug(TAG, "--statusReverse-code=" + code + "-msg=" + msg + "-errorCode=" + errorCode + "-object=" + object);
                }
                updateButtons();
            }
        });
    }

    /**
     * Same as pauseAll, but it asks for all tasks to be started.
     */
    public void startAll() {
        List<String> vids = adapter.getAllVids();
        ApiClient.getInstance().startTasks(vids, new ApiClient.TaskCallback<List<TaskVideoBean>>() {
            @Override
            public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                if (object != null) {
                    LogUtils.debug(TAG, "--onclick-start_all--VideoList" + object);
                    adapter.setTasks(object);
                } else {
                    LogUtils.debug(TAG, "--statusReverse-code=" + code + "-msg=" + msg + "-errorCode=" + errorCode + "-object=" + object);
                }
                updateButtons();
            }
        });

    }

    @Override
    public void onSelectionChanged(Map<String, Object> params) {

    }

    @Override
    public void enterEditMode() {

    }

    @Override
    public void hideSelectionViews() {

    }

    @Override
    public void downloadSelected() {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The observer is removed before the views go, because heartbeat callbacks write to the
        // adapter and the views.
        unregisterHeartbeat();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefreshData() {
        // An external refresh takes the same path as showing the page: loading state, reload, exit
        // edit mode.
        loadData();
    }



    /**
     * 注销心跳监听
     */
    private void unregisterHeartbeat() {
        HeartbeatManager.getInstance().removeObserver(heartbeatListener);
    }

    /**
     * 注册心跳Observer
     */
    private void registerHeartbeat() {
        // Paired with unregisterHeartbeat through onHiddenChanged; onDestroyView also removes the
        // observer.
        HeartbeatManager.getInstance().addObserver(heartbeatListener);
    }
}
