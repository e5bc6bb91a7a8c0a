/*
 * Renders one row of an active download: name, type icon, size text, progress bar, optional speed,
 * and a status label with an icon. bindItem sets every one of these parts on each call, so nothing
 * from an earlier bean carries over. The batch-delete activity and delete set must be set before
 * bindItem, since both are read there.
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
import com.le.mobile.lebox.http.lebox.FileTypes;
import com.le.mobile.lebox.http.lebox.bean.DownloadBean;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.utils.ToastUtil;

import java.util.Set;

/**
 * 传输进行中的下载模块
 */
public class TransFileingDownItem extends RelativeLayout {
    private final static String TAG = TransFileingDownItem.class.getSimpleName();
    Context context;
    /**
     * item
     */
    ImageView checkBox, imageView, statusImage;
    TextView nameView, progressView, speedView, statusView;
    ProgressBar progressBar;
    /**
     * Set by code in the same package; bindItem attaches it only when it is non-null.
     */
    View.OnClickListener clickListener;
    /**
     * 多选删除的类
     */
    private BaseBatchDelActivity batchDelActivity;
    private Set<DownloadBean> deleteSet;

    public TransFileingDownItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (ImageView) findViewById(R.id.my_transfer_down_loading_item_checkbox);
        imageView = (ImageView) findViewById(R.id.my_transfer_down_loading_item_image);
        statusImage = (ImageView) findViewById(R.id.my_transfer_down_loading_item_status_img);
        statusView = (TextView) findViewById(R.id.my_transfer_down_loading_item_status_text);
        nameView = (TextView) findViewById(R.id.my_transfer_down_loading_item_name);
        progressView = (TextView) findViewById(R.id.my_transfer_down_loading_item_progress);
        speedView = (TextView) findViewById(R.id.my_transfer_down_loading_item_speed);
        progressBar = (ProgressBar) findViewById(R.id.my_transfer_down_loading_progressbar);
    }

    public void setBaseBatchDelActivity(BaseBatchDelActivity batchDelActivity) {
        this.batchDelActivity = batchDelActivity;
    }

    public void setDownloadDeleteSet(Set<DownloadBean> set) {
        deleteSet = set;
    }

    public void bindItem(DownloadBean downloadBean) {
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }

        //编辑状态
        int checkVisiable = batchDelActivity.isInEditMode() ? View.VISIBLE : View.INVISIBLE;
        // Outside edit mode the check box is INVISIBLE, so it keeps its space and toggling edit
        // mode does not shift the row. It shows as checked when select-all is on or when the bean
        // is in the delete set.
        checkBox.setVisibility(checkVisiable);
        //全选 编辑模式
        if (batchDelActivity.isAllSelected() || deleteSet.contains(downloadBean)) {
            checkBox.setImageResource(R.mipmap.pic_look_check_pressed);
        } else {
            checkBox.setImageResource(R.mipmap.pic_look_check_normal);
        }
        nameView.setText(downloadBean.getLocalFileName());
        imageView.setImageResource(FileTypes.getFileIcon(downloadBean.getLocalFileName()));
        // The percent is integer division of transferred bytes times 100 by the total, e.g. 300 of
        // 1000 gives 30, while under 1%, e.g. 5 of 1000, gives 0. A total of 0 or less hides the
        // size text and leaves the bar at 0.
        int progress = 0;
        if (downloadBean.getTotalSize() > 0) {
            progress = new Long(downloadBean.getTransferSize() * 100 / downloadBean.getTotalSize()).intValue();// 进度大小
            //大小进度不能同时显示
            long totalSize = downloadBean.getTotalSize();
            // At 0% only the total size is shown; from 1% on the text reads transferred/total,
            // both formatted by ToastUtil.formatFileSize.
            if (0 == progress) {
                progressView.setText(ToastUtil.formatFileSize(totalSize, 1));
            } else {
                String total = ToastUtil.formatFileSize(downloadBean.getTransferSize(), 1) + "/" + ToastUtil.formatFileSize(totalSize, 1);
                progressView.setText(total);
            }
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
        progressBar.setProgress(progress);

        // The speed is hidden and the bar disabled on every bind. Only the waiting and downloading
        // states below enable the bar again, and only downloading with a non-empty speed string
        // shows the speed.
        speedView.setVisibility(View.GONE);
        //默认进度不可点
        progressBar.setEnabled(false);

        // 下载状态，0/1/2：等待/下载中/暂停中，其余为下载失败
        int stateInt = downloadBean.getTransferState();
        if (0 == stateInt) {
            progressBar.setEnabled(true);
            setStatus(R.string.lebox_download_state_waiting, R.mipmap.ic_look_waiting);
        } else if (1 == stateInt) {
            progressBar.setEnabled(true);
            if (!TextUtils.isEmpty(downloadBean.getTransferSpeed())) {
                speedView.setVisibility(View.VISIBLE);
                speedView.setText(downloadBean.getTransferSpeed());
            }
            setStatus(R.string.lebox_down_state_loading, R.mipmap.ic_look_download);
        } else if (2 == stateInt) {
            // Paused and failed rows share the suspended icon and differ only in their text; both
            // leave the bar disabled.
            setStatus(R.string.lebox_download_state_pause, R.mipmap.ic_look_suspended);
        } else {
            setStatus(R.string.lebox_download_state_fail, R.mipmap.ic_look_suspended);
        }
    }

    /**
     * Used by every state, so the icon and the text always change together.
     */
    private void setStatus(int resTextId, int resImgId) {
        statusImage.setImageResource(resImgId);
        statusView.setText(resTextId);
    }

    public ImageView getCheckBox() {
        return checkBox;
    }
}
