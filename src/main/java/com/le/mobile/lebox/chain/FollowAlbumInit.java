/*
 * Loads the followed-album list through ApiClient as one step of an InitChain and reports the
 * outcome back to that chain. With following turned off in AccountManager2, the step records
 * itself done in InitRecorder and advances at once without sending a request. In the callback,
 * code 0 records the step and advances; any other code restarts the chain, which runs this same
 * step again while the connection is up.
 */
package com.le.mobile.lebox.chain;

import com.le.mobile.lebox.http.lebox.bean.FollowAlbumBean;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.utils.LogUtils;

import java.util.List;

/**
 * 初始化追剧信息连锁
 *
 */
public class FollowAlbumInit extends InitStep {

    private static final String TAG = FollowAlbumInit.class.getSimpleName();

    @Override
    public void execute(final InitChain chain) {
        LogUtils.debug(TAG, "-------------初始化追剧信息------------");

        if (!AccountManager2.getInstance().isFollowEnabled()) {
            InitRecorder.getInstance().markDone(FollowAlbumInit.class);
            onResult(chain, true);
            return;
        }
        ApiClient.getInstance().loadFollowAlbums(
                new ApiClient.TaskCallback<List<FollowAlbumBean>>() {
                    @Override
                    public void onResult(int code, String msg,
                                  String errorCode, List<FollowAlbumBean> object) {
                        LogUtils.debug(TAG, "---init-FollowAlbum---code="
                                + code
                                + "-msg="
                                + msg
                                + "-errorCode="
                                + errorCode
                                + "-object==" + object);
                        // Only the code decides success; the returned list is logged but not
                        // inspected.
                        if (code == 0) {
                            InitRecorder.getInstance().markDone(FollowAlbumInit.class);
                            FollowAlbumInit.this.onResult(chain, true);
                        } else {
                            FollowAlbumInit.this.onResult(chain, false);
                        }
                    }
                }, null, "1", "1", "0", "0", "1");

    }
}
