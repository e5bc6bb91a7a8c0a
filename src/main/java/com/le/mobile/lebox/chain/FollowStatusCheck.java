/*
 * Cancels follows of albums marked as ended, as one InitChain step run on a background thread.
 * With following turned off, it records itself done and advances at once. Otherwise the thread
 * walks a copy of AccountManager2's follow list and sends a cancelFollow request for each album
 * whose isEnd is "1", without waiting for replies. It then records itself done and advances the
 * chain from that thread, so this step never makes the chain restart.
 */
package com.le.mobile.lebox.chain;

import com.le.mobile.lebox.http.lebox.bean.FollowAlbumBean;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 追剧信息连锁，检测追剧状态连锁
 *
 */
public class FollowStatusCheck extends InitStep {

    private static final String TAG = FollowStatusCheck.class.getSimpleName();

    @Override
    public void execute(final InitChain chain) {
        LogUtils.debug(TAG, "-------------Check 追剧信息------------");

        if (!AccountManager2.getInstance().isFollowEnabled()) {
            InitRecorder.getInstance().markDone(FollowStatusCheck.class);
            onResult(chain, true);
            return;
        }

        Thread follow = new Thread() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "-----isFollowEmpty=" + AccountManager2.getInstance()
                        .isFollowEmpty());

                // With an empty follow list there is nothing to check; the step still reports.
                if (!AccountManager2.getInstance().isFollowEmpty()) {
                    List<FollowAlbumBean> mFollowList = AccountManager2.getInstance()
                            .getFollowList();

                    if (mFollowList != null && mFollowList.size() > 0) {
                        // The loop walks a new copy from a second getFollowList call rather than
                        // the shared list, so changes to the shared list during the loop cannot
                        // break the iteration.
                        List<FollowAlbumBean> mCopyList = new ArrayList<>();
                        mCopyList.addAll(AccountManager2.getInstance().getFollowList());

                        for (FollowAlbumBean followAlbumBean : mCopyList) {
                            String ended = followAlbumBean.getIsEnd();
                            LogUtils.debug(TAG, "--check----follow--pid="
                                    + followAlbumBean.getPid() + "--name="
                                    + followAlbumBean.getAlbumName()
                                    + "--isEnd=" + ended);
                            // Only the exact string "1" counts as ended; null or any other value
                            // keeps the follow.
                            if ("1".equals(ended)) {
                                ApiClient.getInstance().cancelFollow(null,
                                        followAlbumBean.getPid());
                            }
                        }
                    }

                }
                InitRecorder.getInstance().markDone(FollowStatusCheck.class);
                FollowStatusCheck.this.onResult(chain, true);

                // Runs after the chain has advanced; for a Thread built without a Runnable, run
                // does nothing.
                super.run();
            }
        };
        // start() executes the body on a new thread, so execute may return before the chain
        // advances.
        follow.start();
    }
}
