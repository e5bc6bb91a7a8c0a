/*
 * Renders one row for a finished download: the file's name and type icon, plus a check box that is
 * shown only in batch-delete edit mode. bindItem reads the edit and select-all state from the
 * batch-delete activity and membership from the shared delete set, so both setters must be called
 * before binding.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.FileTypes;
import com.le.mobile.lebox.http.lebox.bean.DownloadBean;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;

import java.util.Set;

/**
 * 传输完成下载模块
 *
 */
public class TransFiledDownItem extends RelativeLayout {
    private final static String TAG = TransFiledDownItem.class.getSimpleName();
    Context context;
    /**
     * item
     */
    ImageView checkBox, imageView;
    TextView nameView;
    /**
     * Set by code in the same package; bindItem attaches it only when it is non-null and never
     * removes one attached earlier.
     */
    View.OnClickListener clickListener;
    /**
     * 多选删除的类
     */
    private BaseBatchDelActivity batchDelActivity;
    private Set<DownloadBean> downloadDeleteSet;

    public TransFiledDownItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (ImageView) findViewById(R.id.my_transfer_down_loaded_item_checkbox);
        imageView = (ImageView) findViewById(R.id.my_transfer_down_loaded_item_image);
        checkBox = (ImageView) findViewById(R.id.my_transfer_down_loaded_item_checkbox);
        nameView = (TextView) findViewById(R.id.my_transfer_down_loaded_item_name);
    }

    public void setBaseBatchDelActivity(BaseBatchDelActivity delActivity) {
        this.batchDelActivity = delActivity;
    }

    public void setDownloadDeleteSet(Set<DownloadBean> set) {
        downloadDeleteSet = set;
    }

    public void bindItem(DownloadBean downloadBean) {
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }

        //编辑状态
        int checkVisiable = batchDelActivity.isInEditMode() ? View.VISIBLE : View.GONE;
        // Outside edit mode the check box is GONE and takes no space in the row. It shows as
        // checked when select-all is on or when the bean is in the delete set, a test that relies
        // on DownloadBean's equals and hashCode.
        checkBox.setVisibility(checkVisiable);
        //全选 编辑模式
        if (batchDelActivity.isAllSelected() || downloadDeleteSet.contains(downloadBean)) {
            checkBox.setImageResource(R.mipmap.pic_look_check_pressed);
        } else {
            checkBox.setImageResource(R.mipmap.pic_look_check_normal);
        }
        nameView.setText(downloadBean.getLocalFileName());
        // The icon is chosen from the local file name alone.
        imageView.setImageResource(FileTypes.getFileIcon(downloadBean.getLocalFileName()));


    }

    public ImageView getCheckBox() {
        return checkBox;
    }
}
