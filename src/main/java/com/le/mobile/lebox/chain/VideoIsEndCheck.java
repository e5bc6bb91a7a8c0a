/*
 * Works out on a background thread whether each downloaded album has ended, and writes an ended
 * flag into a video's tag when the album info says ended but the tag does not. The step is gated
 * on the follow setting, not the video one. ApiClient groups AccountManager2's task videos into
 * albums, and for each album a single video is passed to getIsEndLocal, which may send an
 * updateVideoTag request without waiting for its reply. The step never reports false: once the
 * loop ends it records itself done and advances the chain from the worker thread.
 */
package com.le.mobile.lebox.chain;

import android.text.TextUtils;

import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.ui.download.DownloadAlbum;
import com.le.mobile.lebox.utils.LogUtils;

import java.util.List;

/**
 * 视屏信息连锁，视频isEnd属性检测连锁
 *
 */
public class VideoIsEndCheck extends InitStep {

    private static final String TAG = VideoIsEndCheck.class.getSimpleName();

    @Override
    public void execute(final InitChain chain) {
        LogUtils.debug(TAG, "-------------Check视频isEnd属性------------");
        if (!AccountManager2.getInstance().isFollowEnabled()) {
            InitRecorder.getInstance().markDone(VideoIsEndCheck.class);
            onResult(chain, true);
            return;
        }

        Thread video = new Thread() {
            @Override
            public void run() {
                List<DownloadAlbum> mAlbumList = ApiClient
                        .groupByAlbum(AccountManager2.getInstance().getTaskList());

                if (mAlbumList != null && mAlbumList.size() > 0) {
                    for (DownloadAlbum albumBean : mAlbumList) {
                        String isEnd = "";
                        String albumType = albumBean.albumType;
                        LogUtils.debug(TAG, "------albumTitle"
                                + albumBean.albumTitle + "--albumType=" + albumType);

                        List<TaskVideoBean> taskVideoBeanList = albumBean
                                .getVideos();
                        // With three local videos, type "2" checks the one at index 2.
                        if (!TextUtils.isEmpty(albumType)
                                && "2".equals(albumType)) {
                            //albumType 为 2 时检测本地最后一个视频的isEnd状态
                            isEnd = getIsEndLocal(taskVideoBeanList
                                    .get(taskVideoBeanList.size() - 1));
                        } else {
                            // Every type other than "2", including null or empty, checks the first
                            // video at index 0.
                            isEnd = getIsEndLocal(taskVideoBeanList
                                    .get(0));
                        }

                        if (!"1".equals(isEnd)) {
                        }
                    }
                }

                // Reached whatever the albums held, so this step never makes the chain restart.
                InitRecorder.getInstance().markDone(VideoIsEndCheck.class);
                VideoIsEndCheck.this.onResult(chain, true);

                super.run();
            }

            /**
             * 根据 tag 与 info 中的 isEnd 得出是否完结；info 已完结而 tag 未完结时更新 tag
             */
            private String getIsEndLocal(TaskVideoBean taskVideo) {
                String isEnd = "";
                String isEndFromTag = taskVideo.getTagIsEnd();
                String isEndFromInfo = taskVideo.getInfoAlbumIsEnd();
                LogUtils.debug(TAG, "--getIsEndLocal----isEndFromTag="
                        + isEndFromTag + "--isEndFromInfo=" + isEndFromInfo);

                // Both flags empty gives "", while one flag set but neither equal to "1" gives
                // "0".
                if (TextUtils.isEmpty(isEndFromTag)
                        && TextUtils.isEmpty(isEndFromInfo)) {
                    return isEnd;
                }

                // The update sends the info's video and album names, an ended flag of "1" and the
                // tag's current watch flag; its callback ignores the result.
                if ("1".equals(isEndFromInfo) && !"1".equals(isEndFromTag)) {
                    ApiClient.getInstance().updateVideoTag(taskVideo.getVid(), taskVideo.getInfoVideoName(), "",
                            taskVideo.getInfoAlbumName(), "", "1", taskVideo.getTagIsWatch(), new ApiClient.TaskCallback<Object>() {

                                @Override
                                public void onResult(int code, String msg, String errorCode, Object object) {
                                }
                            });
                }

                // Either source saying "1" gives "1": tag "1" with info "0" gives "1", and tag "0"
                // with info "" gives "0".
                return ("1".equals(isEndFromInfo) || "1".equals(isEndFromTag)) ? "1" : "0";
            }
        };
        video.start();
    }

}
