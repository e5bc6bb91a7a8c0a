/*
 * Fills its list from DownloadManager.loadDownloadList and rebuilds it through refreshItems
 * whenever the manager reports a change, a row is tapped or a bulk button is used. The observer is
 * registered from onResume until onDestroyView; refreshList also asks the batch activity to leave
 * edit mode. Selection lives in the adapter's checkedItems set, shared with every row; the
 * BatchDelCallback methods fill or clear it, and deleteSelected asks for confirmation before
 * removing those tasks through the manager. Four of the callbacks have empty bodies.
 */
package com.le.mobile.lebox.ui.storage;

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
import com.le.mobile.lebox.http.lebox.bean.DownloadBean;
import com.le.mobile.lebox.smb.lebox.download.DownloadManager;
import com.le.mobile.lebox.smb.lebox.download.ProgressObserver;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.ui.video_cache.BaseVideoCacheFragment;
import com.le.mobile.lebox.ui.video_cache.EmptyStateListener;
import com.le.mobile.lebox.utils.DialogUtils;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.view.TransFileingDownItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Downloading tab of the transfer pager, the download twin of TransferFileUpFragment: it lists the
 * box files DownloadManager is fetching, pauses or resumes one on a tap, all with the two buttons,
 * and deletes the selected ones.
 */
public class DownloadingTaskFragment extends BaseVideoCacheFragment implements DelWrapActivity.BatchDelCallback {
    private static final String logTag = DownloadingTaskFragment.class.getSimpleName();
    private View rootView;
    private LinearLayout operationBar;
    private Button pauseAllButton;
    private Button startAllButton;
    private LinearLayout nullTipLayout;
    private ListView listView;
    private DownloadingAdapter adapter;
    /**
     * The parent fragment; it has to be a TransferTaskFragment whose activity implements
     * EmptyStateListener, or the casts in onCreateView throw ClassCastException.
     */
    private TransferTaskFragment taskFragment;
    private EmptyStateListener hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_lebox_transfer_file_template, null);
        taskFragment = (TransferTaskFragment) getParentFragment();
        hostActivity = (EmptyStateListener) taskFragment.getActivity();
        operationBar = (LinearLayout) rootView.findViewById(R.id.operation_bar);
        pauseAllButton = (Button) rootView.findViewById(R.id.btn_pause_all);
        startAllButton = (Button) rootView.findViewById(R.id.btn_start_all);
        nullTipLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_null_tip_download);
        ((TextView) rootView.findViewById(R.id.download_null_tv_id)).setText(R.string.download_null_text);
        listView = (ListView) rootView.findViewById(R.id.listv_unfinish);
        adapter = new DownloadingAdapter(context);
        listView.setAdapter(adapter);
        pauseAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only states 0 and 1 are paused, the same rule a row tap uses; tasks in other
                // states keep their state.
                for (DownloadBean bean : DownloadManager.getInstance().loadDownloadList()) {
                    if (bean.getTransferState() == 0 || bean.getTransferState() == 1) {
                        DownloadManager.getInstance().pauseTask(bean);
                    }
                }
                // Redraws the rows and swaps which bulk button is enabled from the new pending
                // count.
                refreshItems();
            }
        });
        startAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike pause-all there is no state check: every task in the list goes to
                // resumeTask.
                for (DownloadBean bean : DownloadManager.getInstance().loadDownloadList()) {
                    DownloadManager.getInstance().resumeTask(bean);
                }
                refreshItems();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume; refreshList then brings in changes made while the tab was
        // away and leaves edit mode.
        DownloadManager.getInstance().addObserver(downloadListener);
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DownloadManager.getInstance().removeObserver(downloadListener);
    }

    /**
     * Codes 1 finished, 2 progress or added, 3 failed: each reloads the rows.
     */
    private ProgressObserver downloadListener = new ProgressObserver() {
        @Override
        public void onProgress(int state) {
            LogUtils.debug(logTag, "download state " + state);
            refreshItems();
            // Only a finished download (code 1) updates the host's empty flag; the other codes
            // only redraw.
            if (state == 1) {
                hostActivity.setEmpty(adapter.isEmpty());
            }
        }
    };

    private void refreshItems() {
        adapter.setItems(DownloadManager.getInstance().loadDownloadList());
        // Pause-all only while some task is queued or running, start-all only while none is.
        boolean active = DownloadManager.getInstance().getPendingTasks().size() > 0;
        pauseAllButton.setEnabled(active);
        startAllButton.setEnabled(!active);
        // Empty list: only the null tip shows; otherwise the bar and the list show and the tip
        // hides.
        operationBar.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        nullTipLayout.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void refreshList() {
        refreshItems();
        // With no batch activity on the parent, only the rows are refreshed.
        if (taskFragment.getBatchActivity() != null) {
            taskFragment.getBatchActivity().exitEditing();
        }
    }

    @Override
    public void hideSelectionViews() {
    }

    @Override
    public void enterEditMode() {
    }

    @Override
    public void showSelectionViews() {
        // The null check lets this run before onCreateView has built the bar.
        if (operationBar != null) {
            operationBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditingCancelled() {
        if (adapter != null) {
            // The bar comes back only when there are tasks to act on.
            operationBar.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void selectAll() {
        // Checks the rows held at this moment; rows added by a later reload start unchecked.
        adapter.setAllChecked(true);
    }

    @Override
    public void clearSelection() {
        if (adapter != null) {
            adapter.setAllChecked(false);
        }
    }

    @Override
    public boolean isListEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public int getSelectedCount() {
        // The outer class reads the inner adapter's private set directly.
        return adapter.checkedItems.size();
    }

    @Override
    public void deleteSelected() {
        final Set<DownloadBean> selected = adapter.checkedItems;
        // With nothing selected no dialog appears and nothing is deleted.
        if (selected.size() > 0) {
            // One task takes the singular text; more take the plural format with the count filled
            // in, e.g. 3.
            String text = selected.size() == 1 ? getResources().getString(R.string.lebox_delete_single_file_text)
                    : String.format(getResources().getString(R.string.lebox_delete_file_text), selected.size());
            DialogUtils.showBottomDialogWithText(taskFragment.getActivity(), 10, 16, text,
                    getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            List<DownloadBean> tasks = new ArrayList<>(selected);
                            // Compared as sets, by DownloadBean's equals and hashCode and
                            // regardless of order; when every listed task is selected, e.g. 4 of
                            // 4, clearAllTasks runs instead of deleteTasks.
                            if (new HashSet<DownloadBean>(tasks).equals(new HashSet<DownloadBean>(DownloadManager.getInstance().loadDownloadList()))) {
                                DownloadManager.getInstance().clearAllTasks();
                            } else {
                                DownloadManager.getInstance().deleteTasks(tasks);
                            }
                            refreshList();
                            // The host is told at once whether the tab is now empty.
                            hostActivity.setEmpty(adapter.isEmpty());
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
    public void downloadSelected() {
    }

    @Override
    public void onRefreshData() {
        refreshList();
    }

    @Override
    public void onSelectionChanged(Map<String, Object> params) {
    }

    /**
     * Rows of the download list; the selection survives reloads because the rows are the manager's
     * own beans.
     */
    private class DownloadingAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<DownloadBean> items = new ArrayList<>();
        /**
         * Handed to each row through setDownloadDeleteSet, so the rows and the tap handler read
         * and change one selection.
         */
        private final Set<DownloadBean> checkedItems = new HashSet<>();

        DownloadingAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setItems(List<DownloadBean> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        void setAllChecked(boolean checked) {
            checkedItems.clear();
            if (checked) {
                checkedItems.addAll(items);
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
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup container) {
            // A recycled row is reused as it is; each bind resets its batch activity, the shared
            // set, the bean and the click listener.
            final TransFileingDownItem item = (TransFileingDownItem) (view != null ? view
                    : inflater.inflate(R.layout.fragment_lebox_transferdown_item, null));
            final DownloadBean bean = items.get(position);
            item.setBaseBatchDelActivity(taskFragment.batchDelActivity);
            item.setDownloadDeleteSet(checkedItems);
            item.bindItem(bean);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap toggles the bean: remove returns false when it was not
                    // selected, and it is then added.
                    if (taskFragment.getBatchActivity().isInEditMode()) {
                        if (!checkedItems.remove(bean)) {
                            checkedItems.add(bean);
                        }
                        // Only the tapped row's check icon changes; no full notifyDataSetChanged
                        // is needed.
                        item.getCheckBox().setImageResource(checkedItems.contains(bean)
                                ? R.mipmap.pic_look_check_pressed : R.mipmap.pic_look_check_normal);
                        // Reports the count and whether every row is checked, e.g. 3 of 3 rows
                        // gives (3, true).
                        taskFragment.getBatchActivity().updateSelection(checkedItems.size(), checkedItems.size() == getCount());
                    } else {
                        // A queued or running task is paused, a paused or failed one resumed.
                        if (bean.getTransferState() == 0 || bean.getTransferState() == 1) {
                            DownloadManager.getInstance().pauseTask(bean);
                        } else {
                            DownloadManager.getInstance().resumeTask(bean);
                        }
                        // Re-reads the list so the row shows its new state and the bulk buttons
                        // follow.
                        refreshItems();
                    }
                }
            });
            return item;
        }
    }
}
