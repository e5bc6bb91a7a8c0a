/*
 * Supplies the local video and image lists; both activities read them through a MediaStoreSource
 * in loadData.
 */
package com.le.mobile.lebox.ui.local;

import com.le.mobile.lebox.http.lebox.bean.LocalImageBean;
import com.le.mobile.lebox.http.lebox.bean.LocalVideoBean;

import java.util.List;

/**
 * 
 * 
 * @Title: MediaSource.java
 * @Package com.le.mobile.lebox.ui.local
 * @Description: 加载图片和视频的接口
 *
 */
public interface MediaSource {
    public List<LocalVideoBean> getVideos();

    public List<LocalImageBean> getImages();
}
