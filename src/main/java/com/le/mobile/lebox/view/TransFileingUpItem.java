/*
 * Renders one row of an active upload, in the same pattern as the active download row: name, type
 * icon, size text, progress bar, optional speed, and a status label with an icon. bindItem reads
 * edit mode and select-all from the batch-delete activity and membership from the shared set of
 * UploadBean, so both must be set first. Each bind resets the row's visibility, progress and
 * enabled state before applying the bean's transfer state.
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
import com.le.mobile.lebox.http.lebox.bean.UploadBean;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.utils.ToastUtil;

import java.util.Set;

/**
 * 传输进行中的上传模块了
 */
public class TransFileingUpItem extends RelativeLayout {
    private final static String TAG = TransFileingUpItem.class.getSimpleName();
    Context context;
    /**
     * item
     */
    ImageView checkBox, imageView, statusImage;
    TextView nameView, progressView, statusView, speedView;
    ProgressBar progressBar;
    View.OnClickListener clickListener;
    /**
     * 多选删除的类
     */
    private BaseBatchDelActivity batchDelActivity;
    /**
     * Filled by the host; bindItem only tests membership, which relies on UploadBean's equals and
     * hashCode.
     */
    private Set<UploadBean> deleteSet;


    public TransFileingUpItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (ImageView) findViewById(R.id.my_transfer_up_loading_item_checkbox);
        imageView = (ImageView) findViewById(R.id.my_transfer_up_loading_item_image);
        statusImage = (ImageView) findViewById(R.id.my_transfer_up_loading_item_status_img);
        statusView = (TextView) findViewById(R.id.my_transfer_up_loading_item_status_text);
        nameView = (TextView) findViewById(R.id.my_transfer_up_loading_item_name);
        progressView = (TextView) findViewById(R.id.my_transfer_up_loading_item_progress);
        speedView = (TextView) findViewById(R.id.my_transfer_up_loading_item_speed);
        progressBar = (ProgressBar) findViewById(R.id.my_transfer_up_loading_progressbar);
    }

    public void setBaseBatchDelActivity(BaseBatchDelActivity batchDelActivity) {
        this.batchDelActivity = batchDelActivity;
    }

    public void setDownloadDeleteSet(Set<UploadBean> set) {
        deleteSet = set;
    }

    public void bindItem(UploadBean uploadBean) {
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }

        //编辑状态
        int checkVisiable = batchDelActivity.isInEditMode() ? View.VISIBLE : View.INVISIBLE;
        // INVISIBLE keeps the check box's space, so toggling edit mode does not shift the row. A
        // bean shows as checked when select-all is on or when it is in the delete set.
        checkBox.setVisibility(checkVisiable);
        //全选 编辑模式
        if (batchDelActivity.isAllSelected() || deleteSet.contains(uploadBean)) {
            checkBox.setImageResource(R.mipmap.pic_look_check_pressed);
        } else {
            checkBox.setImageResource(R.mipmap.pic_look_check_normal);
        }
        nameView.setText(uploadBean.getLocalFileName());
        imageView.setImageResource(FileTypes.getFileIcon(uploadBean.getLocalFileName()));
        // Integer percent of bytes sent, e.g. 250 of 1000 gives 25; totals of 0 or less hide the
        // size text and leave the bar at 0.
        int progress = 0;
        if (uploadBean.getTotalSize() > 0) {
            progress = new Long(uploadBean.getTransferSize() * 100 / uploadBean.getTotalSize()).intValue();// 进度大小
            //大小进度不能同时显示
            long totalSize = uploadBean.getTotalSize();
            // Below 1% only the total is shown, since integer division rounds e.g. 9 of 1000 bytes
            // down to 0; from 1% on the text shows sent/total.
            if (0 == progress) {
                progressView.setText(ToastUtil.formatFileSize(totalSize, 1));
            } else {
                String total = ToastUtil.formatFileSize(uploadBean.getTransferSize(), 1) + "/" + ToastUtil.formatFileSize(totalSize, 1);
                progressView.setText(total);
            }
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
        progressBar.setProgress(progress);

        // Reset on every bind so that a speed or an enabled bar from an earlier bind of this view
        // does not carry over.
        speedView.setVisibility(View.GONE);
        //默认进度不可点
        progressBar.setEnabled(false);

        // 上传状态，0/1/2/3：等待/上传中/暂停中/上传失败
        int stateInt = uploadBean.getTransferState();
        // Only waiting and uploading enable the bar again, and uploading also shows a non-empty
        // speed string.
        if (0 == stateInt) {
            progressBar.setEnabled(true);
            setStatus(R.string.lebox_download_state_waiting, R.mipmap.ic_look_waiting);
        } else if (1 == stateInt) {// 上传中
            progressBar.setEnabled(true);// 可点
            if (!TextUtils.isEmpty(uploadBean.getTransferSpeed())) {
                speedView.setVisibility(View.VISIBLE);
                speedView.setText(uploadBean.getTransferSpeed());
            }
            setStatus(R.string.lebox_up_state_loading, R.mipmap.ic_look_upload);
        } else if (2 == stateInt) {
            // Paused and failed share the suspended icon and differ only in text, with state 3
            // using its own upload-failure text. Values outside 0 to 3 leave the status image and
            // text unchanged.
            setStatus(R.string.lebox_download_state_pause, R.mipmap.ic_look_suspended);
        } else if (3 == stateInt) {
            setStatus(R.string.lebox_up_state_fail, R.mipmap.ic_look_suspended);
        }
    }

    /**
     * Keeps the icon and the text updated together for every state it is called with.
     */
    private void setStatus(int resTextId, int resImgId) {
        statusImage.setImageResource(resImgId);
        statusView.setText(resTextId);
    }

    public ImageView getCheckBox() {
        return checkBox;
    }
}
