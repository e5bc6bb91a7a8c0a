/*
 * Renders one row of the in-progress downloads list from a TaskVideoBean: poster, name, a size or
 * progress line, a progress bar, the speed, and a status icon and label chosen from the status
 * code. The host must call setBaseBatchDelActivity and setDownloadDeleteSet before bindVideo,
 * which reads both for edit mode and selection. Child views are found in onFinishInflate, so
 * binding works only after inflation.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.le.mobile.lebox.utils.imagecache.DisplayOptions;
import com.le.mobile.lebox.utils.imagecache.ImageLoader;

import java.util.Set;

public class DownloadingItem extends RelativeLayout {

    private static final String TAG = DownloadingItem.class.getSimpleName();

    ImageView statusImage;

    TextView statusText;

    ImageView checkBox;

    ImageView image;

    TextView nameText;

    TextView progressText;

    TextView speedText;

    ProgressBar progressBar;

    Context context;

    private BaseBatchDelActivity batchDelActivity;

    /**
     * Shared selection set owned by the host; bindVideo shows the checkbox pressed for videos it
     * contains.
     */
    private Set<TaskVideoBean> downloadDeleteSet;

    public DownloadingItem(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        statusImage = (ImageView) findViewById(R.id.my_download_loading_item_status_img);
        statusText = (TextView) findViewById(R.id.my_download_loading_item_status_text);
        checkBox = (ImageView) findViewById(R.id.my_download_loading_item_checkbox);
        image = (ImageView) findViewById(R.id.my_download_loading_item_image);
        nameText = (TextView) findViewById(R.id.my_download_loading_item_name);
        progressText = (TextView) findViewById(R.id.my_download_loading_item_progress);
        speedText = (TextView) findViewById(R.id.my_download_loading_item_speed);
        progressBar = (ProgressBar) findViewById(R.id.my_download_loading_progressbar);
    }

    public void setBaseBatchDelActivity(BaseBatchDelActivity batchDelActivity) {
        this.batchDelActivity = batchDelActivity;
    }

    public void setDownloadDeleteSet(Set<TaskVideoBean> downloadDeleteSet) {
        this.downloadDeleteSet = downloadDeleteSet;
    }

    /**
     * Attached to the whole row at the start of each bindVideo, only when non-null.
     */
    View.OnClickListener onItemClickListener;

    public void bindVideo(TaskVideoBean video) {

        if (onItemClickListener != null) {
            setOnClickListener(onItemClickListener);
        }

        // INVISIBLE rather than GONE keeps the checkbox's space, so the row content does not shift
        // when edit mode toggles.
        checkBox.setVisibility(batchDelActivity.isInEditMode()?VISIBLE:INVISIBLE);
        if (batchDelActivity.isAllSelected() || downloadDeleteSet.contains(video)) {
            checkBox.setImageResource(R.mipmap.pic_look_check_pressed);
        } else {
            checkBox.setImageResource(R.mipmap.pic_look_check_normal);
        }

        nameText.setText(video.getVideoName());
        image.setImageResource(R.mipmap.poster_defualt_pic);
        String imageUrl = video.getLeboxVideoFilePath("1");
        LogUtils.debug(TAG, "--video picture url :" + imageUrl + "--pr=" + video.getPr());

        ImageLoader.getInstance().displayImage(imageUrl, image,
                DisplayOptions.createOptions(batchDelActivity.getResources().getDrawable(R.mipmap.poster_defualt_pic), ToastUtil.dipToPx(3.0F)));

        // percent stays 0, leaving the bar empty, when the total size is missing, unparsable or
        // zero; the size line is hidden in that case.
        int percent = 0;
        if (ToastUtil.parseLong(video.getTotalSize(), 0) > 0) {
            // The bar takes the pr field as given rather than computing progress divided by total.
            percent = ToastUtil.parseInt(video.getPr(), 0);
            long progress = ToastUtil.parseLong(video.getProgress(), 0);
            long totalSize = ToastUtil.parseLong(video.getTotalSize(), 0);

            // With nothing downloaded yet, only the total is shown; otherwise the text is the
            // formatted progress, a slash, then the formatted total.
            if (progress == 0) {
                progressText.setText(ToastUtil.formatSize(totalSize, 1));
            } else {
                progressText.setText(ToastUtil.formatSize(progress, 1)
                        + "/"
                        + ToastUtil.formatSize(totalSize, 1));
            }

            progressText.setVisibility(View.VISIBLE);
        } else {
            progressText.setVisibility(GONE);
        }

        progressBar.setProgress(percent);
        // Speed starts hidden and the bar disabled; only the status branches below turn them back
        // on.
        speedText.setVisibility(View.INVISIBLE);
        progressBar.setEnabled(false);

        String state = video.getStatus();
        // 状态:0:等待中，1：下载中，3暂停，8等待下载，5网络失败，其它:失败
        if ("0".equals(state)) {// 等待中
            progressBar.setEnabled(true);
            setStatus(R.string.lebox_download_state_waiting,
                    R.mipmap.ic_look_waiting);
        } else if ("1".equals(state)) {// 下载中
            progressBar.setEnabled(true);
            // Speed text appears only in state "1" and only when the speed string is non-empty.
            if (!TextUtils.isEmpty(video.getSpeed())) {
                speedText.setVisibility(View.VISIBLE);
                speedText.setText(ToastUtil.formatSpeed(video
                        .getSpeed()));
            }

            setStatus(R.string.lebox_download_state_loading,
                    R.mipmap.ic_look_download);
        } else if ("3".equals(state)) {// 暂停中
            setStatus(R.string.lebox_download_state_pause,
                    R.mipmap.ic_look_suspended);
        } else if ("8".equals(state)) {// 等待下载
            setStatus(R.string.lebox_download_state_waiting,
                    R.mipmap.ic_look_waiting);
        } else if ("5".equals(state)) {
            setStatus(R.string.lebox_download_state_fail_net,
                    R.mipmap.ic_look_waiting);
        } else {
            setStatus(R.string.lebox_download_state_fail,
                    R.mipmap.ic_look_suspended);
        }
    }

    /**
     * The second argument is set as the status image resource.
     */
    private void setStatus(int stringResId, int colorResId) {
        statusImage.setImageResource(colorResId);
        statusText.setText(stringResId);
    }

    public ImageView getCheckBox() {
        return checkBox;
    }
}
