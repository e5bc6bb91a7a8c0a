/*
 * Hosts two fragments in one container: a storage browser and a transfer-task list. They share a
 * nav bar whose title and add, edit and transfer buttons change with whichever fragment is
 * showing. Batch-edit calls from the base activity go to the fragment chosen by
 * getCurrentBatchDelFragment. switchFragment swaps the fragments and updates the bar, asking the
 * SMB service for access rights asynchronously before offering uploads. The back key first leaves
 * edit mode, then returns from the transfer list, and otherwise goes back inside the storage
 * browser.
 */
package com.le.mobile.lebox.ui.storage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.http.lebox.bean.SmbBean;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.smb.lebox.LeboxPaths;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.ui.video_cache.BaseVideoCacheFragment;
import com.le.mobile.lebox.ui.video_cache.EmptyStateListener;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.wifi.ConnectionMonitor;

import java.util.Map;

public class StorageAllMainActivity extends BaseBatchDelActivity implements View.OnClickListener, EmptyStateListener {

    private static final String TAG = StorageAllMainActivity.class.getSimpleName();

    private RelativeLayout storageTopView;
    private StorageFragment allFragment;
    private TransferTaskFragment transferFragment;
    private RelativeLayout mainLayout;

    private ImageView navAddView;
    private ImageView navEditView;
    private ImageView navTransferView;
    private TextView titleView;
    private TextView transferNumView;
    private LinearLayout navRight;
    private RelativeLayout navTopView;
    private LinearLayout navLeft;
    private FrameLayout transferLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lebox_storage_main);
        if (Build.VERSION.SDK_INT >= 16){
        // On API 16 and later, thread violations (disk reads, disk writes, network) are only
        // logged. The VM policy kills the process on any leaked SQLite object.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());
        }
        initViews();
        initNavAndFragments();
    }

    /**
     * Binds the navigation views, adds both fragments and opens on the
     * storage view. It must run after initViews().
     */
    private void initNavAndFragments() {
        mainLayout = (RelativeLayout) findViewById(R.id.lebox_storage_main_ll);
        storageTopView = (RelativeLayout) findViewById(R.id.lebox_storage_top);
        navRight = (LinearLayout) findViewById(R.id.common_nav_right_ll);
        navTopView = (RelativeLayout) findViewById(R.id.common_nav_top_view);
        navLeft = (LinearLayout) findViewById(R.id.common_nav_left);
        titleView = (TextView) findViewById(R.id.common_nav_title);
        titleView.setText(getResources().getString(R.string.lebox_storage_local_all_text));


        navAddView = (ImageView) findViewById(R.id.common_nav_right_add);
        navEditView = (ImageView) findViewById(R.id.common_nav_right_edit);
        navTransferView = (ImageView) findViewById(R.id.common_nav_right_transfer);
        transferLayout = (FrameLayout) findViewById(R.id.common_nav_right_transfer_layout);
        transferNumView = (TextView) findViewById(R.id.common_nav_right_transfer_num);

        navLeft.setOnClickListener(this);
        navAddView.setOnClickListener(this);
        navEditView.setOnClickListener(this);
        transferLayout.setOnClickListener(this);

        // Looking fragments up by tag first means that, after recreation, the fragment manager's
        // restored instances are reused rather than duplicated.
        allFragment = (StorageFragment) getSupportFragmentManager().findFragmentByTag("storageAllFragment");
        transferFragment = (TransferTaskFragment) getSupportFragmentManager().findFragmentByTag("tranferTaskFragment");

        if (allFragment == null) {
            allFragment = new StorageFragment();
            addFragment(allFragment, "storageAllFragment");
        }
        if (transferFragment == null) {
            transferFragment = new TransferTaskFragment();
            addFragment(transferFragment, "tranferTaskFragment");
        }
        // This hides the storage fragment. switchFragment then hides the transfer fragment and
        // shows the storage one, so the screen opens on the storage browser with its nav bar
        // configured.
        getSupportFragmentManager().beginTransaction().hide(allFragment).commit();

        switchFragment(transferFragment, allFragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // A missing extra reads as 0 and leaves the current fragment in place; only 1 switches to
        // the transfer list. The setIntent call above makes getIntent return this new intent.
        int toJump = getIntent().getIntExtra("toJump", 0);
        if(toJump == 1){
            switchFragment(allFragment, transferFragment);
        }
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        // Reloads the visible fragment's data when the activity comes back from being stopped:
        // posted, so that a new intent (delivered after onRestart and onStart on Android 9 and
        // later) has switched to the transfer list first.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    private void refreshData() {
        if (getCurrentBatchDelFragment() != null) {
            getCurrentBatchDelFragment().onRefreshData();
        }
    }

    /**
     * Both fragments share one container, and each also goes onto the back stack under its own
     * tag. commit is asynchronous, so the fragment is added only when the pending transaction
     * runs.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.lebox_storage_main, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    @Override
    public void enterEditMode() {
        // This only hides the top bar and starts the base class's editing state. Unlike the batch
        // calls below, it does not forward to the current fragment.
        navTopView.setVisibility(View.GONE);
        startEditing();
    }

    @Override
    public void hideSelectionViews() {
        navTopView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEditingCancelled() {
        if (getCurrentBatchDelFragment() != null) {
            getCurrentBatchDelFragment().onEditingCancelled();
        }
    }

    @Override
    public void deleteSelected() {
        if(getCurrentBatchDelFragment() != null) {
            getCurrentBatchDelFragment().deleteSelected();
        }
    }

    private DelWrapActivity.BatchDelCallback getCurrentBatchDelFragment() {
        // Uses the storage fragment whenever it reports isVisible(), otherwise the transfer
        // fragment. Returns null if that fragment does not implement BatchDelCallback, and every
        // caller checks for null.
        BaseVideoCacheFragment fragment = allFragment.isVisible() ? allFragment : transferFragment;
        LogUtils.debug(TAG, "getCurrentBatchDelFragment :  fragment : " + fragment);
        // isVisible() stays false until the storage fragment is added, attached and shown. While
        // its transaction is pending, the transfer fragment is chosen.
        return fragment instanceof DelWrapActivity.BatchDelCallback ? (DelWrapActivity.BatchDelCallback) fragment : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Editing ends on every resume, so coming back from another screen never lands in edit
        // mode.
        exitEditing();
    }



    @Override
    public void selectAll() {
        if(getCurrentBatchDelFragment() != null) {
            getCurrentBatchDelFragment().selectAll();
        }
    }

    @Override
    public void showSelectionViews() {
        if(getCurrentBatchDelFragment() != null) {
            getCurrentBatchDelFragment().showSelectionViews();
        }
    }

    @Override
    public boolean isListEmpty() {
        // With no callback fragment the list counts as empty; getSelectedCount below likewise
        // returns 0.
        return getCurrentBatchDelFragment() != null ? getCurrentBatchDelFragment().isListEmpty() : true;
    }

    @Override
    public void clearSelection() {
        if(getCurrentBatchDelFragment() != null) {
            getCurrentBatchDelFragment().clearSelection();
        }
    }

    @Override
    public int getSelectedCount() {
        return getCurrentBatchDelFragment() != null ? getCurrentBatchDelFragment().getSelectedCount() : 0;
    }

    /**
     * Nothing happens here. Reloading goes through refreshData, which forwards onRefreshData to
     * the current fragment.
     */
    @Override
    public void onRefreshData() {
    }

    @Override
    public void onSelectionChanged(Map<String, Object> params) {

    }

    @Override
    public void downloadSelected() {
        if(getCurrentBatchDelFragment() != null) {
            getCurrentBatchDelFragment().downloadSelected();
        }
    }

    public void refreshSelection() {
        // Shows the transfer list, then sets the shared StorageState.enabled flag.
        switchFragment(allFragment, transferFragment);
        StorageState.enabled = true;
    }

    public void switchFragment(Fragment from, Fragment to) {
        // The hide and show take effect when the transaction runs, but the nav bar below changes
        // immediately.
        getSupportFragmentManager().beginTransaction().hide(from).show(to).commit();

        if(to instanceof TransferTaskFragment) {
            // For the transfer list: mode 1, and the transfer button, its count and the add button
            // are hidden. The storage title comes back through onBackPressed.
            setMode(1);
            transferLayout.setVisibility(View.GONE);
            transferNumView.setVisibility(View.GONE);
            navAddView.setVisibility(View.GONE);
            titleView.setText(R.string.lebox_tranfer_title_text);
        } else{

            // Without a connection or a login, the whole right-hand group is hidden. Otherwise the
            // callback decides: errorCode "0" with right "rw" means writable, and any other
            // errorCode counts as not writable.
            if (ConnectionMonitor.getInstance().isConnected() && AccountManager2.getInstance().isLoggedIn()) {
                ApiClient.getInstance().requestSmbInfo(new ApiClient.TaskCallback<SmbBean>() {
                    @Override
                    public void onResult(int resultType, String reason, String errorCode, SmbBean result) {
                        if ("0".equals(errorCode)) {
                            updateRightNav(result.getRight().equals("rw"));
                        } else {
                            updateRightNav(false);
                        }
                    }
                });
            } else {
                navRight.setVisibility(View.GONE);
            }
        }
    }

    private void updateRightNav(boolean writable) {
        // The add button and mode 3 appear when the share is writable or the account has
        // permission; otherwise mode 2 with no add button. For example, right "r" and no
        // permission gives mode 2 and a hidden add button.
        navRight.setVisibility(View.VISIBLE);
        if (writable || AccountManager2.getInstance().hasPermission()) {
            navAddView.setVisibility(View.VISIBLE);
            setMode(3);
        } else {
            navAddView.setVisibility(View.GONE);
            setMode(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_nav_left:
                onBackPressed();
                break;
            case R.id.common_nav_right_add:
                // The upload target is the SMB base URL followed by the storage fragment's current
                // path string.
                ActivityLauncher.openLocalAll(this, LeboxPaths.getSmbBaseUrl() + allFragment.getPathString());
                break;
            case R.id.common_nav_right_edit:
                enterEditMode();
                break;
            case R.id.common_nav_right_transfer_layout:
                switchFragment(allFragment, transferFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The order matters. Edit mode is left first. Next, if the storage fragment is hidden
        // (transfer list showing), the transfer button and storage title are restored and the
        // fragments are swapped back. Only otherwise does the storage fragment's goBack handle the
        // key.
        if (isInEditMode()) {
            exitEditing();
        } else  if(allFragment.isHidden()) {
            transferLayout.setVisibility(View.VISIBLE);
            titleView.setText(R.string.lebox_storage_local_all_text);
            switchFragment(transferFragment, allFragment);
        } else {
            allFragment.goBack();
        }
    }

    public void setTitleText(String fileName) {
        // Replaces the title with any text. switchFragment and onBackPressed overwrite it on their
        // next call.
        this.titleView.setText(fileName);
    }

    @Override
    public void setEmpty(boolean isEmpty) {
        // An empty list gives the edit button a disabled icon and makes it unclickable, so tapping
        // it cannot start editing.
        if (isEmpty) {
            navEditView.setImageResource(R.mipmap.ic_look_navigationbar_editor_disable);
            navEditView.setClickable(false);
        } else {
            navEditView.setImageResource(R.mipmap.ic_look_navigationbar_editor);
            navEditView.setClickable(true);
        }
    }

}
