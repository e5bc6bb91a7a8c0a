/*
 * Shows the upload queue as one tab inside the parent TransferTaskFragment and lets the user
 * pause, resume and batch-delete uploads. Data always comes from
 * UploadManager.getInstance().loadUploads(): refreshList(), the pause/start buttons, row clicks
 * and the registered ProgressObserver2 all reload that list into UploadAdapter and then redraw the
 * empty tip and the operation bar. The observer is added in onResume() and removed in
 * onDestroyView(). Selection lives in the adapter's checkedItems set, which the row views, the
 * parent's batch activity and deleteSelected() all share. Emptiness is pushed up to the host
 * activity through EmptyStateListener after deletes and finished uploads.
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
import com.le.mobile.lebox.http.lebox.bean.UploadBean;
import com.le.mobile.lebox.smb.lebox.download.ProgressObserver2;
import com.le.mobile.lebox.smb.lebox.download.UploadManager;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.ui.video_cache.BaseVideoCacheFragment;
import com.le.mobile.lebox.ui.video_cache.EmptyStateListener;
import com.le.mobile.lebox.utils.DialogUtils;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.view.TransFileingUpItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransferFileUpFragment extends BaseVideoCacheFragment implements DelWrapActivity.BatchDelCallback{
    private static final String logTag = TransferFileUpFragment.class
            .getSimpleName();
    private View rootView;
    private LinearLayout operationBar;
    private Button pauseAllButton;
    private Button startAllButton;
    private LinearLayout nullTipLayout;
    private ListView listView;
    private TextView emptyText;
    /**
     * Created in initViews(), so every method that touches it without a null check assumes
     * onCreateView() has already run.
     */
    private UploadAdapter adapter;
    private TransferTaskFragment taskFragment;
    /**
     * The activity of the parent fragment, told whether the upload list is empty after a delete or
     * a finished upload so it can update its own empty state.
     */
    private EmptyStateListener hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        LogUtils.debug(logTag, " TransferFileUpFragment onCreateView");
        // Inflated with a null parent; the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_lebox_transfer_file_template, null);
        initViews();
        return rootView;
    }

    @Override
    public void enterEditMode() {
    }

    @Override
    public void hideSelectionViews() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.debug(logTag, "setUserVisibleHint isVisibleToUser : " + isVisibleToUser);
    }

    private void initViews(){
        // Assumes getParentFragment() returns a TransferTaskFragment; any other value makes this
        // cast throw ClassCastException.
        taskFragment = (TransferTaskFragment) getParentFragment();
        // The host activity must implement EmptyStateListener, or this cast throws
        // ClassCastException.
        hostActivity = (EmptyStateListener)taskFragment.getActivity();
        operationBar =(LinearLayout)rootView.findViewById(R.id.operation_bar);
        pauseAllButton = (Button)rootView.findViewById(R.id.btn_pause_all);
        startAllButton = (Button)rootView.findViewById(R.id.btn_start_all);
        nullTipLayout = (LinearLayout)rootView.findViewById(R.id.linearlayout_null_tip_download);
        emptyText = (TextView)rootView.findViewById(R.id.download_null_tv_id);
        emptyText.setText(R.string.upload_null_text);
        listView = (ListView)rootView.findViewById(R.id.listv_unfinish);
        adapter = new UploadAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // Listeners are set here, after onCreateView() has filled the button fields through
        // initViews().
        pauseAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseAll();
            }
        });
        startAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAll();
            }
        });
    }

    /**
     * Full reload path: replace the rows, pick which of pause-all or start-all is enabled, leave
     * edit mode in the batch activity if there is one, then show the list or the empty tip.
     */
    private void refreshList() {
        adapter.setItems(UploadManager.getInstance().loadUploads());
        updateOperationButtons();
        if (taskFragment.getBatchActivity() != null) {
            taskFragment.getBatchActivity().exitEditing();
        }
        updateEmptyView();
    }

    @Override
    public void showSelectionViews() {
        // Edit mode hides the pause-all and start-all bar so it cannot be used while rows are
        // being selected.
        if (operationBar != null){
            operationBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditingCancelled() {
        // The bar returns only when there are rows; an empty list keeps it hidden, matching
        // updateEmptyView().
        if (operationBar != null && !adapter.isEmpty()){
            operationBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until the adapter exists. An empty adapter shows the tip and hides both the
     * list and the bar.
     */
    public void updateEmptyView() {
        if (adapter != null) {
            if (adapter.isEmpty()) {
                nullTipLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                operationBar.setVisibility(View.GONE);
            } else {
                nullTipLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // With rows present, the bar is shown only outside edit mode, so a reload during
                // selection does not bring it back under the selection views.
                if (taskFragment.getBatchActivity() == null || !taskFragment.getBatchActivity().isInEditMode()) {
                    operationBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void selectAll() {
        if (adapter != null){
            adapter.setAllChecked(true);
        }

    }

    /**
     * Reports empty when the adapter does not exist yet, for example before onCreateView().
     */
    @Override
    public boolean isListEmpty() {
        boolean isEmpty = true;
        if (adapter != null){
            boolean isHas = adapter.getCount() > 0;
            LogUtils.debug(logTag, "isAdapterEmpty isHas : " + isHas);
            isEmpty = isHas ? false : true;
        }
        return isEmpty;
    }

    @Override
    public void clearSelection() {
        if(adapter != null){
            adapter.setAllChecked(false);
        }
    }

    @Override
    public int getSelectedCount() {
        return adapter.getCheckedCount();
    }

    @Override
    public void deleteSelected() {
        // This is the adapter's own checkedItems set, not a copy, so its contents are copied into
        // a list before anything is deleted.
        final Set<UploadBean> selected = adapter.getCheckedItems();
        if (selected.size() > 0) {
            String str;
            // One item uses the single-file message; more items format their count into the plural
            // message, e.g. 3 selected gives that text with 3 filled in.
            if (selected.size() == 1) {
                str = getActivity().getResources().getString(
                        R.string.lebox_delete_single_file_text);
            } else {
                str = String.format(
                        getActivity().getResources().getString(
                                R.string.lebox_delete_file_text), selected.size());
            }
            // The first listener, bound to the confirm action, performs the delete; the second
            // only closes the dialog.
            DialogUtils.showBottomDialogWithText(taskFragment.getActivity(), 10, 16, str,
                    getResources().getString(R.string.cancel).toString(),
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The loading indicator is shown before the delete and hidden only
                            // after the list and the host's empty state are updated.
                            showLoading();
                            List<UploadBean> uploads=new ArrayList<UploadBean>();
                            uploads.addAll(selected);
                            // When the selection holds exactly the stored uploads, everything
                            // is cleared in one call.
                            if (new HashSet<UploadBean>(uploads).equals(new HashSet<UploadBean>(UploadManager.getInstance().loadUploads()))){
                                UploadManager.getInstance().clearAll();
                            }else{
                                UploadManager.getInstance().deleteUploads(uploads);
                            }
                            // Reloads the rows and leaves edit mode, then tells the host whether
                            // anything is left.
                            refreshList();
                            hostActivity.setEmpty(adapter.isEmpty());
                            hideLoading();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which){
                            dialog.dismiss();
                        }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onDestroyView(). The list is reloaded because changes made
        // while no observer was registered were not seen.
        registerUploadListener();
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
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the observer added in onResume() so UploadManager stops calling back into a
        // fragment whose views are gone.
        unregisterUploadListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called by UploadManager with a state code; each handled case reloads the rows from the
     * manager instead of patching single items.
     */
    private ProgressObserver2 uploadListener = new ProgressObserver2() {

        @Override
        public void onProgress(int state) {
            switch (state) {
                // Per the log text, a change only reloads the rows and the empty view.
                case 2:
                    LogUtils.debug(logTag, "upload_change");
                    adapter.setItems(UploadManager.getInstance()
                            .loadUploads());
                    updateEmptyView();
                    break;
                // Per the log text, a finish also informs the host, since a finished upload can
                // leave the list empty.
                case 1:
                    LogUtils.debug(logTag, "upload_finish");
                    adapter.setItems(UploadManager.getInstance()
                            .loadUploads());
                    updateEmptyView();
                    hostActivity.setEmpty(adapter.isEmpty());
                    break;
                // Per the log text, a failure reloads the rows but leaves the empty view and the
                // host untouched.
                case 3:
                    LogUtils.debug(logTag, "upload_fail");
                    adapter.setItems(UploadManager.getInstance()
                            .loadUploads());
                    break;
                default:
                    break;
            }
        }

    };


    private void registerUploadListener() {
        UploadManager.getInstance().addObserver(uploadListener);
    }

    private void unregisterUploadListener() {
        UploadManager.getInstance().removeObserver(uploadListener);
    }

    private void updateOperationButtons(){
        // Batch state 0 (no row in state 0 or 1) enables only start-all; states 1 and 3 enable
        // only pause-all.
        if (adapter.getBatchState() == 0){
            setButtonStatus(pauseAllButton, false);
            setButtonStatus(startAllButton, true);
        }else{
            setButtonStatus(pauseAllButton, true);
            setButtonStatus(startAllButton, false);
        }
    }

    private void setButtonStatus(Button button, boolean canClick){
        LogUtils.debug(logTag, " setButtonStatus canClick : " + canClick);
        // Enabled and clickable are always set together so a disabled button also ignores taps.
        if (canClick){
            button.setEnabled(true);
            button.setClickable(true);
        }else{
            button.setEnabled(false);
            button.setClickable(false);
        }
    }

    public void pauseAll() {
        // The rows are reloaded after pausing so the new transfer states drive the button choice.
        UploadManager.getInstance().pauseAll();
        adapter.setItems(UploadManager.getInstance().loadUploads());
        updateOperationButtons();
    }

    public void startAll() {
        List<UploadBean> beans = UploadManager.getInstance().loadUploads();
        // Every stored upload is passed to resumeUpload(), whatever its current transfer state.
        for (int i = 0; i < beans.size(); i++) {
            UploadBean bean = beans.get(i);
            UploadManager.getInstance().resumeUpload(bean);
        }

        adapter.setItems(UploadManager.getInstance().loadUploads());
        updateOperationButtons();
    }

    @Override
    public void onRefreshData() {
        if (adapter != null) {
            refreshList();
        }
    }

    @Override
    public void onSelectionChanged(Map<String, Object> params) {
    }

    @Override
    public void downloadSelected() {
    }

    /**
     * 上传中列表的adapter
     */
    public class UploadAdapter extends BaseAdapter {
        private final Context context;
        private final LayoutInflater inflater;
        /**
         * Rows shown by the list, replaced wholesale by setItems().
         */
        private final List<UploadBean> items = new ArrayList<UploadBean>();
        /**
         * Selected uploads for batch delete. Row views get this same set, and deleteSelected()
         * reads it.
         */
        private final Set<UploadBean> checkedItems = new HashSet<UploadBean>();

        public UploadAdapter(Context context){
            this.context=context;
            inflater=LayoutInflater.from(this.context);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // The id is the bean's hashCode(), read through the outer adapter field, which refers
            // to this same adapter once initViews() has run.
            return adapter.getItem(position).hashCode();
        }

        /**
         * A null or empty list simply leaves no rows. checkedItems is not changed here.
         */
        public void setItems(List<UploadBean> newItems) {
            items.clear();
            if (newItems != null && newItems.size() != 0) {
                items.addAll(newItems);
            }
            LogUtils.debug(logTag, "---MyDownloadingAdapter--mDownloadingList=" + items);
            notifyDataSetChanged();
        }

        /**
         * Returns 3 for no rows, 1 when every row is in transfer state 0 or 1, 0 when none is, and
         * 3 for a mix. Example: states [0, 5] give checked=1, unchecked=1, so the outer test
         * passes, the inner test fails and 3 is returned; states [5, 7] give checked=0,
         * unchecked=2, so state becomes 0.
         */
        public int getBatchState() {
            int checkedCount = 0;
            int uncheckCount = 0;
            int state = 3;
            if(items.size() == 0){
                return 3;
            }
            for (UploadBean dur : items) {
                if (dur.getTransferState() == 0 || 1 == dur.getTransferState()){
                    checkedCount++;
                }else{
                    uncheckCount++;
                }
            }
            if (checkedCount != 0 || uncheckCount <= 0){
                if (checkedCount > 0 && uncheckCount == 0){
                    state = 1;
                }
            }else{
                state = 0;
            }
            return state;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View view, ViewGroup container) {
            View itemView;
            // Reuses a recycled row if the ListView passes one; any row view must be a
            // TransFileingUpItem for the cast below.
            if (view == null) {
                itemView= inflater.inflate(R.layout.fragment_lebox_transferup_item, null);
            } else {
                itemView=view;
            }
            final TransFileingUpItem upItem = (TransFileingUpItem) itemView;
            // Each row gets the parent's batch activity and the shared checked set, so it can draw
            // its checkbox from the current selection.
            upItem.setBaseBatchDelActivity(taskFragment.batchDelActivity);
            upItem.setDownloadDeleteSet(checkedItems);
            final UploadBean bean = items.get(position);
            upItem.bindItem(bean);
            upItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap toggles the row in checkedItems and swaps the checkbox
                    // image; outside edit mode it goes to removeItem().
                    if (taskFragment.getBatchActivity().isInEditMode()) {
                        if (!checkedItems.contains(bean)) {
                            checkedItems.add(bean);
                            upItem.getCheckBox().setImageResource(
                                    R.mipmap.pic_look_check_pressed);
                        } else {
                            checkedItems.remove(bean);
                            upItem.getCheckBox().setImageResource(
                                    R.mipmap.pic_look_check_normal);
                        }
                        // Reports the new count and whether every row is now selected, e.g. 4
                        // checked of 4 rows passes true.
                        taskFragment.getBatchActivity().updateSelection(checkedItems.size(), checkedItems.size() == getCount());
                    } else{
                        removeItem(bean);
                    }
                }
            });
            return itemView;
        }

        public void removeItem(UploadBean item) {
            int state = item.getTransferState();
            // items that are not in state 0 or 1 are resumed on click
            if (state != 0 && 1 != state) {
                UploadManager.getInstance().resumeUpload(item);
            }
            // Always reloads and refreshes the buttons, even when no resume was requested.
            adapter.setItems(UploadManager.getInstance().loadUploads());
            updateOperationButtons();
        }

        public void setAllChecked(boolean newCheckState) {
            // Clearing first means false leaves nothing selected and true selects exactly the
            // current rows.
            checkedItems.clear();
            if (newCheckState) {
                final int count = getCount();
                for (int i = 0; i < count; i++) {
                    final UploadBean bean = (UploadBean) getItem(i);
                    checkedItems.add(bean);
                }
            }
            // Redraws the rows so each checkbox reflects the updated set.
            notifyDataSetChanged();
        }
        public int getCheckedCount() {
            return checkedItems.size();
        }
        /**
         * Returns the live set, so changes made by the caller change the adapter's selection.
         */
        public Set<UploadBean> getCheckedItems() {
            return checkedItems;
        }
    }
}
