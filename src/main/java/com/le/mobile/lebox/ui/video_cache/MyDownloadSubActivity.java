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
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.utils.LogUtils;

import java.util.Map;

/**
 * My download sub activity.
 */
public class MyDownloadSubActivity extends BaseBatchDelActivity implements View.OnClickListener, EmptyStateListener {
    private static final String TAG = MyDownloadSubActivity.class.getSimpleName();

    /**
     * album id that download videos belongs to.
     */
    private long albumId = 0;
    private String albumName;

    /**
     * The entrance of activity.
     */
    private int from;

    /**
     * Left view.
     */
    private LinearLayout leftView;

    /**
     * Title view.
     */
    private TextView titleView;

    /**
     * Right view.
     */
    private LinearLayout rightLayout;
    private TextView transferNumView;
    private ImageView editView;
    private ImageView transferView;
    private FrameLayout transferLayout;

    private RelativeLayout topView;

    private DownloadFinishFragment downloadFragment;
    private TransferVideoFragment transferFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lebox_download_sub);

        // initNavAndFragments sets the title from albumName, so readIntentExtras has to run before
        // it.
        initViews();
        setMode(1);

        readIntentExtras();
        initNavAndFragments();
    }

    /**
     * Returns the album id read from the intent, which is 0 when the "albumId" extra was absent.
     */
    public long refreshSelection() {

        return albumId;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads whichever fragment getCurrentBatchFragment picks, and does nothing when that
        // fragment is not a BatchDelCallback.
        refreshBatchFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The badge is re-read on every resume, and any edit mode left over from before is closed.
        updateSelectAllText();
        exitEditing();
    }

    /**
     * Update content of top view.
     */
    public void updateSelectAllText() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            rightLayout.setVisibility(View.VISIBLE);
            if (AccountManager2.getInstance().getDownloadList().size() > 0) {
                transferNumView.setVisibility(View.VISIBLE);
                transferNumView.setText(AccountManager2.getInstance().getDownloadList().size() > 99 ? "99+" : "" + AccountManager2.getInstance().getDownloadList().size());
            } else {
                transferNumView.setVisibility(View.GONE);
            }
        } else {
            rightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Read parameters from intent.
     */
    private void readIntentExtras() {
        // Missing extras fall back to 0 for albumId and from, and to null for albumName, which
        // leaves the title blank.
        albumId = getIntent().getLongExtra("albumId", 0);
        albumName = getIntent().getStringExtra("albumName");
        from = getIntent().getIntExtra("from", 0);
    }

    /**
     * Add fragment to activity.
     *
     * @param fragment
     *            fragment to be added.
     * @param tag
     *            tag that identifies the fragment.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.lebox_download_sub_main, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    private void initNavAndFragments() {
        topView = (RelativeLayout) findViewById(R.id.common_nav_top_view);
        rightLayout = (LinearLayout) findViewById(R.id.common_nav_right_ll);
        leftView = (LinearLayout) findViewById(R.id.common_nav_left);
        titleView = (TextView) findViewById(R.id.common_nav_title);
        titleView.setText(albumName);

        editView = (ImageView) findViewById(R.id.common_nav_right_edit);
        transferView = (ImageView) findViewById(R.id.common_nav_right_transfer);
        transferView.setImageResource(R.mipmap.ic_look_navigationbar_download);
        transferNumView = (TextView) findViewById(R.id.common_nav_right_transfer_num);
        transferLayout = (FrameLayout) findViewById(R.id.common_nav_right_transfer_layout);

        leftView.setOnClickListener(this);
        editView.setOnClickListener(this);
        transferLayout.setOnClickListener(this);

        downloadFragment = (DownloadFinishFragment) getSupportFragmentManager().findFragmentByTag("downloadVideoListFragment");
        transferFragment = (TransferVideoFragment) getSupportFragmentManager().findFragmentByTag("tranferVideoFragment");

        if (downloadFragment == null) {
            downloadFragment = new DownloadFinishFragment();
            addFragment(downloadFragment, "downloadVideoListFragment");
        }
        if (transferFragment == null) {
            transferFragment = new TransferVideoFragment();
            addFragment(transferFragment, "tranferVideoFragment");
        }

        // This transaction hides both fragments and then shows downloadFragment. That is
        // the state onBackPressed restores, with the album title and the transfer button visible.
        getSupportFragmentManager().beginTransaction().hide(transferFragment).hide(downloadFragment).show(downloadFragment).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_nav_left:
                onBackPressed();
                break;
            case R.id.common_nav_right_edit:
                enterEditMode();
                break;
            case R.id.common_nav_right_transfer_layout:
                // Moving to the transfer list hides the transfer button and swaps the title, and
                // onBackPressed reverses both.
                transferLayout.setVisibility(View.GONE);

                titleView.setText(R.string.lebox_tranfer_title_text);
                switchFragment(downloadFragment, transferFragment);
                break;
        }
    }

    /**
     * Despite the parameter names, callers pass the fragment being left first and the one being
     * moved to second. If that second fragment is not added yet, it is added to the container
     * in the same transaction.
     */
    public void switchFragment(Fragment visibleFragment, Fragment hideFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!hideFragment.isAdded()) {
            ft.hide(visibleFragment).add(R.id.lebox_download_sub_main, hideFragment).commit();
        } else {
            ft.hide(visibleFragment).show(hideFragment).commit();
        }
    }


    @Override
    public void enterEditMode() {
        // Edit mode hides the whole top bar, and in this class only exitEditMode shows it again.
        topView.setVisibility(View.GONE);

        startEditing();
    }

    @Override
    public void hideSelectionViews() {
        topView.setVisibility(View.VISIBLE);
    }

    @Override
    public void selectAll() {
        if (getCurrentBatchFragment() != null) {
            getCurrentBatchFragment().selectAll();
        }
    }

    @Override
    public void deleteSelected() {
        if (getCurrentBatchFragment() != null) {
            getCurrentBatchFragment().deleteSelected();
        }
    }

    @Override
    public void onEditingCancelled() {
        if (getCurrentBatchFragment() != null) {
            getCurrentBatchFragment().onEditingCancelled();
        }
    }

    @Override
    public void clearSelection() {
        if (getCurrentBatchFragment() != null) {
            getCurrentBatchFragment().clearSelection();
        }
    }

    @Override
    public boolean isListEmpty() {
        // With no BatchDelCallback fragment current, this reports true, and getBatchSelectedCount
        // reports 0.
        return getCurrentBatchFragment() != null ? getCurrentBatchFragment().isListEmpty() : true;
    }

    @Override
    public void onBackPressed() {
        // Inside edit mode, back leaves edit mode and then forwards deleteSelected. Only outside
        // edit mode does it switch fragments or finish.
        if (isInEditMode()) {
            exitEditing();
            deleteSelected();
        } else {

            // When downloadFragment is hidden, back returns to the album list and
            // restores the button and title. Otherwise the activity finishes.
            if (downloadFragment.isHidden()) {
                transferLayout.setVisibility(View.VISIBLE);

                titleView.setText(albumName);
                switchFragment(transferFragment, downloadFragment);
            } else {
                this.finish();
            }
        }
    }

    @Override
    public void showSelectionViews() {
        if (getCurrentBatchFragment() != null) {
            getCurrentBatchFragment().showSelectionViews();
        }
    }

    @Override
    public void onRefreshData() {
        refreshBatchFragment();
    }


    private DelWrapActivity.BatchDelCallback getCurrentBatchFragment() {
        // downloadFragment is used when it is visible, otherwise transferFragment. Null
        // comes back when the chosen one is not a BatchDelCallback, and every caller checks for
        // that.
        BaseVideoCacheFragment fragment = downloadFragment.isVisible() ? downloadFragment : transferFragment;
        LogUtils.debug(TAG, "getCurrentBatchDelFragment :  fragment : " + fragment);
        return fragment instanceof DelWrapActivity.BatchDelCallback ? (DelWrapActivity.BatchDelCallback) fragment : null;
    }


    private void refreshBatchFragment() {
        if (getCurrentBatchFragment() != null) {
            getCurrentBatchFragment().onRefreshData();
        }
    }

    @Override
    public int getSelectedCount() {
        return getCurrentBatchFragment() != null ? getCurrentBatchFragment().getSelectedCount() : 0;
    }

    @Override
    public void downloadSelected() {

    }

    @Override
    public void onSelectionChanged(Map<String, Object> data) {

    }

    @Override
    public void setEmpty(boolean empty) {
        // Empty content greys out the edit icon and stops it taking clicks.
        if (empty) {
            editView.setImageResource(R.mipmap.ic_look_navigationbar_editor_disable);
            editView.setClickable(false);
        } else {
            editView.setImageResource(R.mipmap.ic_look_navigationbar_editor);
            editView.setClickable(true);
        }
    }

}
