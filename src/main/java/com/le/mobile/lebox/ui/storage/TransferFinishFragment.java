/*
 * Shows the finished downloads held by the DownloadManager singleton inside a parent
 * TransferTaskFragment. Tapping a row opens the file, and in batch edit mode it selects rows for
 * deletion instead. onStart registers a ProgressObserver and loads the finished list into the
 * inner adapter, and each progress callback of 1 reloads it. The adapter's selection set is shared
 * by reference with every row view and is read by the batch-delete callbacks. getSelectedCount and
 * deleteSelected assume onCreateView has already built the adapter.
 */
package com.le.mobile.lebox.ui.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.DownloadBean;
import com.le.mobile.lebox.http.lebox.FileTypes;
import com.le.mobile.lebox.smb.lebox.download.DownloadManager;
import com.le.mobile.lebox.smb.lebox.download.ProgressObserver;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.ui.video_cache.BaseVideoCacheFragment;
import com.le.mobile.lebox.ui.video_cache.EmptyStateListener;
import com.le.mobile.lebox.utils.DialogUtils;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.view.TransFiledDownItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransferFinishFragment extends BaseVideoCacheFragment implements DelWrapActivity.BatchDelCallback {
    private static final String TAG5 = TransferFinishFragment.class.getSimpleName();
    private TransferTaskFragment host;
    private View rootView;

    private LinearLayout emptyTipLayout;
    private TextView emptyTipText;
    private ListView listView;
    private DownloadedAdapter adapter;
    private EmptyStateListener controller;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.debug(TAG5, " TransferFileDownFinishFragment onCreateView");
        rootView = inflater.inflate(R.layout.fragment_lebox_transfer_filefinish_template, null);
        initViews();
        return rootView;
    }


    /**
     * Wires the parent fragment, the activity that hears about emptiness, the empty-tip views and
     * the list. It uses the context field of the base fragment when building the adapter.
     */
    private void initViews() {
        // The parent must be a TransferTaskFragment, otherwise this cast throws.
        host = (TransferTaskFragment) getParentFragment();
        // The host's activity must implement EmptyStateListener or this cast throws. After a
        // deletion, controller is told whether the list became empty.
        controller = (EmptyStateListener) host.getActivity();
        emptyTipLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_null_tip_download);
        // 空提示控件配置
        emptyTipText = (TextView) rootView.findViewById(R.id.download_null_tv_id);
        emptyTipText.setText(R.string.download_finish_null_text);
        listView = (ListView) rootView.findViewById(R.id.listv_finish);
        adapter = new DownloadedAdapter(context);
        listView.setAdapter(adapter);
    }

    /**
     * Keeps its own copy of the finished beans plus a selection set keyed by DownloadBean
     * equality, so selection survives view recycling.
     */
    public class DownloadedAdapter extends BaseAdapter {

        private final Context context;
        private final LayoutInflater inflater;
        /**
         * Passed by reference to each row through setDownloadDeleteSet. Rows, the click handler
         * and the fragment's batch methods all read and change this one set.
         */
        private final Set<DownloadBean> selectedSet = new HashSet<>();
        private final List<DownloadBean> downloadedList = new ArrayList<>();


        public DownloadedAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return downloadedList.size();
        }

        @Override
        public Object getItem(int position) {
            return downloadedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Derives the id from the bean's hashCode through the fragment's adapter field, which
            // is this same instance once initViews has run.
            return adapter.getItem(position).hashCode();
        }

        /**
         * Replaces the contents rather than the list reference. A null or empty argument leaves
         * the list empty, and selectedSet is left as is.
         */
        public void setData(List<DownloadBean> downloadList) {
            downloadedList.clear();
            if (downloadList != null && downloadList.size() != 0) {
                downloadedList.addAll(downloadList);
            }
            LogUtils.debug(TAG5, "---MyDownloadedAdapter--mDownloadedList=" + downloadedList);
            notifyDataSetChanged();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as is. The layout root must be a TransFiledDownItem for the
            // cast below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_lebox_transferfinish_item, null);
            }

            final TransFiledDownItem item = (TransFiledDownItem) convertView;

            // Every bind rewires the row, including on recycled views, so the batch activity, the
            // shared set, the bean and the click listener all match this position. The listener
            // captures the bean for this position only.
            item.setBaseBatchDelActivity(host.batchDelActivity);
            item.setDownloadDeleteSet(selectedSet);
            final DownloadBean downloadBean = downloadedList.get(position);
            item.bindItem(downloadBean);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap toggles the bean's membership and swaps the checkbox
                    // image. It then reports the count and whether everything is selected. For
                    // example, picking the third of three rows gives updateSelection(3, true).
                    if (host.getBatchActivity().isInEditMode()) {
                        if (!selectedSet.contains(downloadBean)) {
                            selectedSet.add(downloadBean);
                            item.getCheckBox().setImageResource(R.mipmap.pic_look_check_pressed);
                        } else {
                            selectedSet.remove(downloadBean);
                            item.getCheckBox().setImageResource(R.mipmap.pic_look_check_normal);
                        }
                        host.getBatchActivity().updateSelection(selectedSet.size(), selectedSet.size() == getCount());
                    } else {
                        openFile(downloadBean);
                    }

                }
            });

            return convertView;
        }

        /*
         *打开文件
         */
        private void openFile(DownloadBean downloadBean) {
            // The path is plain concatenation, so localPath must end with a separator. For
            // example, "/sdcard/dl/" + "a.mp4" gives "/sdcard/dl/a.mp4".
            String filePath = downloadBean.getLocalPath() + downloadBean.getLocalFileName();
            LogUtils.debug(TAG5, "filePath= " + filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type comes only from the file name's extension lookup in FileTypes.
            String mimeType = FileTypes.getMimeType(downloadBean.getLocalFileName());
            // An unknown type ("") shows a toast. An empty path opens nothing and shows no message.
            if (!mimeType.isEmpty()) {
                if (!filePath.isEmpty()) {
                    intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(getActivity(), "文件格式不可知，无法打开", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Passing true rebuilds the set from every current item, and false just empties it.
         * notifyDataSetChanged makes each visible row bind again against the updated set.
         */
        private void selectAll(boolean select) {
            selectedSet.clear();
            if (select) {
                for (int i = 0; i < getCount(); i++) {
                    DownloadBean uploadedBean = (DownloadBean) getItem(i);
                    selectedSet.add(uploadedBean);
                }
            }
            notifyDataSetChanged();
        }

        public int getSelectedSize() {
            return selectedSet.size();
        }

        public Set<DownloadBean> getSelectedSet() {
            return selectedSet;
        }
    }

    // 下载状态监听器
    ProgressObserver downloadListener = new ProgressObserver() {
        @Override
        public void onProgress(int progress) {
            // Only the value 1 is acted on. It reloads the finished list and switches the empty
            // tip. Every other value is ignored.
            switch (progress) {

                case 1:
                    LogUtils.debug(TAG5, "Downloaded_finish");
                    adapter.setData(DownloadManager.getInstance().getFinishedList());
                    updateEmptyView();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Reloads the data and the empty state, then leaves edit mode when a batch activity exists.
     * That way a reload never keeps the old edit state showing.
     */
    private void refreshList() {
        adapter.setData(DownloadManager.getInstance().getFinishedList());
        updateEmptyView();
        if (host.getBatchActivity() != null) host.getBatchActivity().exitEditing();
    }

    /**
     * This callback and the other empty overrides below do nothing in this fragment.
     */
    @Override
    public void onRefreshData() {

    }

    @Override
    public void hideSelectionViews() {

    }

    @Override
    public void enterEditMode() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.debug(TAG5, "setUserVisibleHint isVisibleToUser : " + isVisibleToUser);
    }

    @Override
    public void onSelectionChanged(Map<String, Object> params) {

    }

    @Override
    public void downloadSelected() {

    }

    @Override
    public void showSelectionViews() {
    }

    @Override
    public void onEditingCancelled() {
    }

    @Override
    public void selectAll() {
        if (adapter != null) {
            adapter.selectAll(true);
        }
    }

    @Override
    public boolean isListEmpty() {
        // Reports empty when the adapter has not been created yet, so callers that run before
        // onCreateView see an empty list.
        boolean isEmpty = true;
        if (adapter != null) {
            boolean isHas = adapter.getCount() > 0;
            LogUtils.debug(TAG5, "isAdapterEmpty isHas : " + isHas);
            isEmpty = !isHas;
        }
        return isEmpty;
    }

    @Override
    public void clearSelection() {
        if (adapter != null) {
            adapter.selectAll(false);
        }
    }

    @Override
    public int getSelectedCount() {
        // Unlike selectAll and clearSelection, there is no null check here, so the view must
        // already exist.
        return adapter.getSelectedSize();
    }

    @Override
    public void deleteSelected() {
        // This is the adapter's live set, not a copy, so later selection changes would show
        // through it.
        final Set<DownloadBean> selected = adapter.getSelectedSet();
        if (selected.size() > 0) {
            // One selected item uses the single-file text. Otherwise the count is formatted into
            // the plural text, for example 4 items gives that string with 4 in it.
            String info = selected.size() == 1 ? getActivity().getResources().getString(R.string.lebox_delete_single_file_text) :
                    String.format(getActivity().getResources().getString(R.string.lebox_delete_file_text), selected.size());
            DialogUtils.showBottomDialogWithText(host.getActivity(),
                    10, 16, info,
                    getResources().getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showLoading();
                            // Snapshots the live selection into a list, because the manager's
                            // delete takes a List and the set may change during the reload.
                            List<DownloadBean> selectList = new ArrayList<>();
                            selectList.addAll(selected);
                            // Deleting every finished task goes through clearFinishedTasks()
                            // instead of a per-item delete, when the selection holds exactly the
                            // finished list.
                            if (new HashSet<DownloadBean>(selectList).equals(new HashSet<DownloadBean>(DownloadManager.getInstance().getFinishedList()))) {
                                DownloadManager.getInstance().clearFinishedTasks();
                            } else {
                                DownloadManager.getInstance().deleteFinishedTasks(selectList);
                            }
                            // The list is reloaded after the manager call so the rows reflect the
                            // deletion. Then edit mode is left and the activity is told whether
                            // anything remains. The loading indicator wraps this work, which all
                            // runs on the dialog's click callback.
                            refreshList();
                            controller.setEmpty(adapter.isEmpty());
                            hideLoading();
                        }

                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    }
            );
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The observer is added on every start but removed only in onDestroy, so it stays attached
        // while the fragment is stopped. refreshList then loads the current finished list at once.
        registerDownloadListener();
        refreshList();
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
    public void onDestroy() {
        super.onDestroy();
        unregisterDownloadListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void registerDownloadListener() {
        DownloadManager.getInstance().addObserver(downloadListener);
    }


    private void unregisterDownloadListener() {
        DownloadManager.getInstance().removeObserver(downloadListener);
    }

    /**
     * Shows the tip or the list, never both. It does nothing before initViews has created the
     * adapter.
     */
    public void updateEmptyView() {
        if (adapter != null) {
            if (adapter.isEmpty()) {
                emptyTipLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyTipLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }
}
