/*
 * Runs the video cache screen: a nav bar above one container that holds a VideoCacheFragment and a
 * TransferVideoFragment, with only one of them shown at a time. The transfer button switches to
 * the transfer list, and back or the left nav button returns to the cache list or finishes the
 * activity. Batch-delete calls inherited from BaseBatchDelActivity go to whichever fragment is
 * visible, through getCurrentBatchFragment, and do nothing when that yields null. onResume and
 * onPause tune the HeartbeatManager interval. Fragments report empty lists through setEmpty, which
 * enables or disables the edit button.
 */
package com.le.mobile.lebox.ui.video_cache;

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
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.wifi.ConnectionMonitor;

import java.util.Map;

public class VideoCacheMainActivity extends BaseBatchDelActivity implements View.OnClickListener, EmptyStateListener {

    private static final String TAG = VideoCacheMainActivity.class.getSimpleName();
    /**
     * Read from the "count" extra, 0 when absent, and used only by updateEditState to decide
     * whether the transfer button stays usable.
     */
    private int count = 0;

    private FrameLayout transferLayout;

    private VideoCacheFragment cacheFragment;

    private RelativeLayout contentLayout;

    private RelativeLayout topView;

    private LinearLayout leftView;
    private TextView titleView;
    private LinearLayout rightLayout;
    private ImageView addView;
    private ImageView editView;
    private ImageView transferView;
    private TextView transferNumView;
    private TransferVideoFragment transferFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lebox_video_cache_main);

        count = getIntent().getIntExtra("count", 0);

        initViews();
        setMode(1);

        // Binds the nav views, sets the listeners and adds both fragments.
        // It must run before onResume touches rightLayout and transferNumView.
        initNavAndFragments();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Runs only when returning from a stopped state, not on first launch, and asks the visible
        // fragment to reload.
        refreshBatchFragment();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each call creates and adds the pair of fragments unless they were restored, and onCreate is
     * its only caller.
     */
    private void initNavAndFragments() {
        contentLayout = (RelativeLayout) findViewById(R.id.lebox_video_cache_ll);
        topView = (RelativeLayout) findViewById(R.id.common_nav_top_view);
        rightLayout = (LinearLayout) findViewById(R.id.common_nav_right_ll);
        leftView = (LinearLayout) findViewById(R.id.common_nav_left);
        titleView = (TextView) findViewById(R.id.common_nav_title);
        titleView.setText(getResources().getString(R.string.lebox_video_cache_text));
        addView = (ImageView) findViewById(R.id.common_nav_right_add);
        editView = (ImageView) findViewById(R.id.common_nav_right_edit);
        transferView = (ImageView) findViewById(R.id.common_nav_right_transfer);
        transferLayout = (FrameLayout) findViewById(R.id.common_nav_right_transfer_layout);
        transferNumView = (TextView) findViewById(R.id.common_nav_right_transfer_num);

        leftView.setOnClickListener(this);
        addView.setOnClickListener(this);
        editView.setOnClickListener(this);
        transferLayout.setOnClickListener(this);

        // After recreation the FragmentManager restores fragments under these tags, so they are
        // reused instead of added twice; the tags must match the ones passed to addFragment below.
        cacheFragment = (VideoCacheFragment) getSupportFragmentManager().findFragmentByTag("videoCasheFragment");
        transferFragment = (TransferVideoFragment) getSupportFragmentManager().findFragmentByTag("tranferVideoFragment");

        if (cacheFragment == null) {
            cacheFragment = new VideoCacheFragment();
            addFragment(cacheFragment, "videoCasheFragment");
        }
        if (transferFragment == null) {
            transferFragment = new TransferVideoFragment();
            addFragment(transferFragment, "tranferVideoFragment");
        }

        // Ends by showing cacheFragment, the state onBackPressed restores with the cache title.
        getSupportFragmentManager().beginTransaction().hide(transferFragment).hide(cacheFragment).show(cacheFragment).commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshSelection updates the nav bar buttons and badge, and exitEditing makes sure the
        // screen never resumes in edit mode.
        refreshSelection();
        exitEditing();

        // The shorter 3 * 1000 interval is set only when all three hold: a non-empty download
        // list, a logged-in account and a Wi-Fi connection.
        if(AccountManager2.getInstance().getDownloadList().size() > 0 && AccountManager2.getInstance().isLoggedIn() &&
                ConnectionMonitor.getInstance().isWifiConnected()){
            HeartbeatManager.getInstance().setInterval(3 * 1000);
        }
    }

    public void refreshSelection() {
        // The right-side buttons need an enabled and logged-in account. The badge caps its text,
        // so 150 downloads show "99+", 5 show "5" and 0 hides the badge.
        if (AccountManager2.getInstance().isEnabled() && AccountManager2.getInstance().isLoggedIn()) {
            rightLayout.setVisibility(View.VISIBLE);
            if (AccountManager2.getInstance().getDownloadList().size() > 0) {
                transferNumView.setVisibility(View.VISIBLE);
                transferNumView.setText(AccountManager2.getInstance().getDownloadList().size() > 99 ? "99+" : "" + AccountManager2.getInstance().getDownloadList().size());
            }else{
                transferNumView.setVisibility(View.GONE);
            }
        } else {
            rightLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void enterEditMode() {
        // Edit mode hides the whole top bar, and hideSelectionViews makes it visible again.
        topView.setVisibility(View.GONE);

        startEditing();
    }

    @Override
    public void hideSelectionViews() {
        topView.setVisibility(View.VISIBLE);
    }

    @Override
    public void selectAll() {
        // Each forwarding method calls getCurrentBatchFragment again, so it acts on whichever
        // fragment is visible at that moment.
        if (getCurrentBatchFragment() != null) {
            getCurrentBatchFragment().selectAll();
        }
    }

    @Override
    public void clearSelection() {
        if (getCurrentBatchFragment() != null) {
            getCurrentBatchFragment().clearSelection();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When logged out, the interval set on resume stays in place after pausing.
        if(AccountManager2.getInstance().isLoggedIn()){
            HeartbeatManager.getInstance().setInterval(7 * 1000);
        }
    }

    /**
     * Callers pass the fragment being left first and the one being moved to second. A second
     * fragment not yet added is added to lebox_video_cache_main in the same transaction.
     */
    public void switchFragment(Fragment visibleFragment, Fragment hideFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The first argument is always hidden and the second is shown, or added to the container
        // if it is not yet attached.
        if (!hideFragment.isAdded()) {
            ft.hide(visibleFragment).add(R.id.lebox_video_cache_main, hideFragment).commit();
        } else {
            ft.hide(visibleFragment).show(hideFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_nav_left:
                onBackPressed();
                break;
            case R.id.common_nav_right_edit:
                enterEditMode();
                break;
            case R.id.common_nav_right_transfer_layout:
                // The transfer button stays hidden while the transfer list is shown, and
                // onBackPressed makes it visible again.
                transferLayout.setVisibility(View.GONE);

                titleView.setText(R.string.lebox_video_cache_title_text);
                switchFragment(cacheFragment,transferFragment);
                // The commit is applied right away so that isVisible in getCurrentBatchFragment
                // already sees cacheFragment as hidden. Without it, the edit state below would
                // still be worked out from the cache list.
                getSupportFragmentManager().executePendingTransactions();
                // Edit is disabled when isListEmpty is true, and that includes the case
                // where no BatchDelCallback fragment is current.
                if(isListEmpty()){
                    editView.setImageResource(R.mipmap.ic_look_navigationbar_editor_disable);
                    editView.setClickable(false);
                }else{
                    editView.setImageResource(R.mipmap.ic_look_navigationbar_editor);
                    editView.setClickable(true);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onEditingCancelled() {
        if (getCurrentBatchFragment() != null) {
            getCurrentBatchFragment().onEditingCancelled();
        }
    }

    private void refreshBatchFragment() {
        if (getCurrentBatchFragment() != null) {
            getCurrentBatchFragment().onRefreshData();
        }
    }

    @Override
    public void onRefreshData() {
        refreshBatchFragment();
    }

    @Override
    public void deleteSelected() {
        if (getCurrentBatchFragment() != null) {
            getCurrentBatchFragment().deleteSelected();
        }
    }

    /**
     * Picks the fragment from visibility alone, so after a switch committed but not yet applied it
     * can still return the previous fragment.
     */
    private DelWrapActivity.BatchDelCallback getCurrentBatchFragment() {
        // cacheFragment is used when it is visible, otherwise transferFragment. A
        // non-BatchDelCallback result becomes null.
        BaseVideoCacheFragment fragment = cacheFragment.isVisible() ? cacheFragment : transferFragment;
        LogUtils.debug(TAG, "getCurrentBatchDelFragment :  fragment : " + fragment);
        return fragment instanceof DelWrapActivity.BatchDelCallback ? (DelWrapActivity.BatchDelCallback) fragment : null;
    }

    @Override
    public boolean isListEmpty() {

        // With no callback fragment the list counts as empty, which makes onClick disable editing.
        return getCurrentBatchFragment() != null ? getCurrentBatchFragment().isListEmpty() : true;
    }

    @Override
    public void downloadSelected() {

    }

    /**
     * When disabled, edit is greyed out, and the transfer button follows count: 0 greys it and
     * blocks clicks, while 3 keeps it active. When enabled, both buttons become active whatever
     * count is.
     */
    public void updateEditState(boolean disabled){
        if(disabled){
            editView.setImageResource(R.mipmap.ic_look_navigationbar_editor_disable);
            editView.setClickable(false);
            if(count == 0){
                transferView.setImageResource(R.mipmap.ic_look_navigationbar_download_disable);
                transferLayout.setClickable(false);
            }else{
                transferView.setImageResource(R.mipmap.ic_look_navigationbar_download);
                transferLayout.setClickable(true);
            }
        }else{
            editView.setImageResource(R.mipmap.ic_look_navigationbar_editor);
            editView.setClickable(true);
            transferView.setImageResource(R.mipmap.ic_look_navigationbar_download);
            transferLayout.setClickable(true);
        }
    }

    @Override
    public void onSelectionChanged(Map<String, Object> data) {

    }

    @Override
    public int getSelectedCount() {

        // Returns 0 selected items when there is no callback fragment.
        return getCurrentBatchFragment() != null ? getCurrentBatchFragment().getSelectedCount() : 0;
    }

    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both fragments share lebox_video_cache_main and are added to the back stack under their
        // tags. The back key does not pop those entries, because onBackPressed is overridden
        // without calling super.
        transaction.add(R.id.lebox_video_cache_main, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void showSelectionViews() {
        if (getCurrentBatchFragment() != null) {
            getCurrentBatchFragment().showSelectionViews();
        }
    }

    @Override
    public void onBackPressed() {
        // Inside edit mode, back leaves edit mode and then forwards deleteSelected. Outside it,
        // back switches fragments or finishes.
        if (isInEditMode()) {
            exitEditing();
            deleteSelected();
        } else {

            // When cacheFragment is hidden, back returns to the cache list and restores
            // the transfer button and title. Otherwise the activity finishes.
            if (cacheFragment.isHidden()) {
                transferLayout.setVisibility(View.VISIBLE);

                titleView.setText(R.string.lebox_video_cache_text);
                // transferFragment is passed first, so it is hidden and cacheFragment is shown
                // again.
                switchFragment(transferFragment, cacheFragment);
            }else{
                finish();
            }
        }
    }

    @Override
    public void setEmpty(boolean empty) {
        // Called by the fragments through EmptyStateListener. Unlike updateEditState, it changes
        // only the edit button and leaves the transfer button as it is.
        if (empty) {
            editView.setImageResource(R.mipmap.ic_look_navigationbar_editor_disable);
            editView.setClickable(false);
        } else {
            editView.setImageResource(R.mipmap.ic_look_navigationbar_editor);
            editView.setClickable(true);
        }
    }

}
