/*
 * Same two-fragment screen as the storage activity, but for pictures: a picture fragment and the
 * transfer list share one container and one nav bar. Batch-edit calls are forwarded, along with
 * enterEditMode and hideSelectionViews, to the fragment that getCurrentBatchDelFragment picks.
 * switchFragment swaps the fragments and asks the SMB service whether uploads may be offered. Back
 * leaves edit mode, then returns from the transfer list, and otherwise sets the heartbeat status
 * and finishes.
 */
package com.le.mobile.lebox.ui.storage;

import android.content.Intent;
import android.os.Bundle;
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
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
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

public class StoragePictureMainActivity extends BaseBatchDelActivity implements View.OnClickListener, EmptyStateListener {

    private static final String TAG = StorageVideoMainActivity.class.getSimpleName();

    private RelativeLayout storageTopView;
    private PictureFragment pictureFragment;
    private TransferTaskFragment transferFragment;
    private LinearLayout mainLayout;

    private ImageView navAddView;
    private ImageView navEditView;
    private ImageView navTransferView;
    private TextView titleView;
    private TextView transferNumView;

    private LinearLayout navRight;
    private RelativeLayout navTopView;
    private FrameLayout transferLayout;
    private LinearLayout navLeft;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lebox_storage_main);
        initViews();
        initNavAndFragments();
    }

    /**
     * Binds the navigation views, adds both fragments and opens on the
     * picture view. It must run after initViews().
     */
    private void initNavAndFragments() {
        storageTopView = (RelativeLayout) findViewById(R.id.lebox_storage_top);
        mainLayout = (LinearLayout) findViewById(R.id.lebox_storage_main);
        navRight = (LinearLayout) findViewById(R.id.common_nav_right_ll);
        navTopView = (RelativeLayout) findViewById(R.id.common_nav_top_view);
        navLeft = (LinearLayout) findViewById(R.id.common_nav_left);
        titleView = (TextView) findViewById(R.id.common_nav_title);
        titleView.setText(getResources().getString(R.string.lebox_storage_image_text));

        navAddView = (ImageView) findViewById(R.id.common_nav_right_add);
        navEditView = (ImageView) findViewById(R.id.common_nav_right_edit);
        navTransferView = (ImageView) findViewById(R.id.common_nav_right_transfer);
        transferLayout = (FrameLayout) findViewById(R.id.common_nav_right_transfer_layout);
        transferNumView = (TextView) findViewById(R.id.common_nav_right_transfer_num);

        navLeft.setOnClickListener(this);
        navAddView.setOnClickListener(this);
        navEditView.setOnClickListener(this);
        transferLayout.setOnClickListener(this);

        // Reuses fragments restored by tag after recreation, so a second copy is never added.
        pictureFragment = (PictureFragment) getSupportFragmentManager().findFragmentByTag("storagePictureFragment2");
        transferFragment = (TransferTaskFragment) getSupportFragmentManager().findFragmentByTag("tranferTaskFragment");

        if (pictureFragment == null) {
            pictureFragment = new PictureFragment();
            addFragment(pictureFragment, "storagePictureFragment2");
        }
        if (transferFragment == null) {
            transferFragment = new TransferTaskFragment();
            addFragment(transferFragment, "tranferTaskFragment");
        }
        // The picture fragment is hidden first, then switchFragment hides the transfer list and
        // shows pictures. The screen therefore opens on pictures with its nav bar set.
        getSupportFragmentManager().beginTransaction().hide(pictureFragment).commit();

        switchFragment(transferFragment, pictureFragment);
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        // Unlike the storage activity, the reload runs at once, against whichever fragment is
        // visible at this moment.
        refreshData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Only an extra of 1 switches to the transfer list. A missing extra reads as 0 and changes
        // nothing.
        int toJump = getIntent().getIntExtra("toJump", 0);
        if(toJump == 1){
            switchFragment(pictureFragment, transferFragment);
        }
    }

    private void refreshData() {
        if (getCurrentBatchDelFragment() != null) {
            getCurrentBatchDelFragment().onRefreshData();
        }
    }

    /**
     * Adds to the shared container and pushes a back-stack entry named by the tag. The commit runs
     * asynchronously.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.lebox_storage_main, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    @Override
    public void enterEditMode() {
        // Hides the top bar, starts the base editing state, and also tells the current fragment to
        // enter edit mode.
        navTopView.setVisibility(View.GONE);
        startEditing();
        if (getCurrentBatchDelFragment() != null) {
            getCurrentBatchDelFragment().enterEditMode();
        }
    }

    @Override
    public void hideSelectionViews() {
        // Restores the top bar and lets the current fragment hide its own selection views.
        navTopView.setVisibility(View.VISIBLE);
        if (getCurrentBatchDelFragment() != null) {
            getCurrentBatchDelFragment().hideSelectionViews();
        }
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
        // Uses the picture fragment whenever it reports isVisible(), otherwise the transfer
        // fragment. Returns null if that fragment does not implement BatchDelCallback, and every
        // caller checks for null.
        BaseVideoCacheFragment fragment = pictureFragment.isVisible() ? pictureFragment : transferFragment;
        LogUtils.debug(TAG, "getCurrentBatchDelFragment :  fragment : " + fragment);
        // isVisible() is false until the picture fragment is added, attached and shown. Before
        // that, the transfer fragment is chosen.
        return fragment instanceof DelWrapActivity.BatchDelCallback ? (DelWrapActivity.BatchDelCallback) fragment : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume leaves edit mode, so returning to this screen always shows the normal nav
        // bar.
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
        // No callback fragment means an empty list here and a selection count of 0 below.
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
     * Deliberately empty; refreshData forwards the reload to the visible fragment.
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
        // Switches to the transfer list and sets the shared StorageState.enabled flag.
        switchFragment(pictureFragment, transferFragment);
        StorageState.enabled = true;
    }

    public void switchFragment(Fragment from, Fragment to) {
        // commitAllowingStateLoss does not throw if this runs after the state has been saved, but
        // the change may then be lost on restore.
        getSupportFragmentManager().beginTransaction().hide(from).show(to).commitAllowingStateLoss();

        if(to instanceof TransferTaskFragment) {
            // For the transfer list: mode 1, and the transfer button, add button and count are
            // hidden. onBackPressed restores the picture title.
            setMode(1);
            transferLayout.setVisibility(View.GONE);
            navAddView.setVisibility(View.GONE);
            transferNumView.setVisibility(View.GONE);
            titleView.setText(R.string.lebox_tranfer_title_text);
        } else{

            // Offline or logged out hides the right group. Otherwise the asynchronous SMB info
            // callback chooses: errorCode "0" uses whether right equals "rw", and any other code
            // counts as read-only.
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
        // Writable or permitted shows the add button with mode 3. For example, right "rw" gives
        // mode 3, while right "r" without permission gives mode 2 with the add button hidden.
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
                // The upload target is the SMB base URL plus a fixed picture folder name.
                ActivityLauncher.openLocalImage(this, LeboxPaths.getSmbBaseUrl() + "图片/");
                break;
            case R.id.common_nav_right_edit:
                enterEditMode();
                break;
            case R.id.common_nav_right_transfer_layout:
                switchFragment(pictureFragment, transferFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Editing is cancelled first. If the transfer list is showing, the transfer button and
        // picture title return. Only from the picture view does back set heartbeat status 0 and
        // close the activity.
        if (isInEditMode()) {
            exitEditing();
        } else  if(pictureFragment.isHidden()) {
            transferLayout.setVisibility(View.VISIBLE);
            titleView.setText(R.string.lebox_storage_image_text);
            switchFragment(transferFragment, pictureFragment);
        } else {
            HeartbeatManager.getInstance().setStatus(0);
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void setEmpty(boolean isEmpty) {
        // With nothing listed, the edit button shows its disabled icon and ignores taps.
        if (isEmpty) {
            navEditView.setImageResource(R.mipmap.ic_look_navigationbar_editor_disable);
            navEditView.setClickable(false);
        } else {
            navEditView.setImageResource(R.mipmap.ic_look_navigationbar_editor);
            navEditView.setClickable(true);
        }
    }

}
