/*
 * Shows one entry of an SMB folder listing as a row: type icon, name, and a size or entry count,
 * with a selection checkbox for batch deletion. The host sets the edit-mode source and the shared
 * selection list, then calls bindFile for each entry. The child views are looked up once in
 * onFinishInflate, so the inflated layout must contain all four ids.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.FileTypes;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;

import java.text.DecimalFormat;
import java.util.List;

import jcifs.smb.SmbFile;

/**
 * 描述:盒子文件夹下的一个文件或文件夹
 */
public class StorageAllItem extends RelativeLayout {

    private ImageView checkBox;
    private ImageView fileImage;
    private TextView fileNameText;
    private TextView fileSize;
    private BaseBatchDelActivity batchDelActivity;
    /**
     * Shared with the host; bindFile tests membership with contains, so a file counts as selected
     * by SmbFile equals rather than by identity.
     */
    private List<SmbFile> delSet;

    public StorageAllItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBatchDel(BaseBatchDelActivity activity) {
        this.batchDelActivity = activity;
    }

    public void setDelSetFile(List<SmbFile> files) {
        this.delSet = files;
    }

    public ImageView getCheckBox() {
        return checkBox;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (ImageView) findViewById(R.id.storage_all_item_checkbox);
        fileImage = (ImageView) findViewById(R.id.storage_all_file_image);
        fileNameText = (TextView) findViewById(R.id.storage_all_file_name);
        fileSize = (TextView) findViewById(R.id.storage_all_file_size);
    }

    /**
     * Call setBatchDel and setDelSetFile first. Folders show their entry count, files their size.
     */
    public void bindFile(SmbFile file) {
        String name = file.getName();
        // SMB directory names end in a slash, which is stripped for display and icon lookup, so
        // "Movies/" shows as "Movies".
        boolean isDir = name.endsWith("/");
        if (isDir) {
            name = name.substring(0, name.length() - 1);
        }
        // Checkbox only for files, and only in edit mode.
        checkBox.setVisibility(batchDelActivity.isInEditMode() && !isDir ? VISIBLE : GONE);
        // The check image is set even while the box is hidden, so it is already right if the row
        // is shown in edit mode later.
        checkBox.setImageResource(delSet.contains(file) ? R.mipmap.pic_look_check_pressed
                : R.mipmap.pic_look_check_normal);
        fileImage.setImageResource(isDir ? R.mipmap.ic_look_file_folder : FileTypes.getFileIcon(name));
        fileNameText.setText(name);
        try {
            // Both branches query the share; if listing or reading the length throws, the row
            // falls back to "0项" or formatSize(0), which is "0 B".
            fileSize.setText(isDir ? file.list().length + "项" : formatSize(file.length()));
        } catch (Exception e) {
            fileSize.setText(isDir ? "0项" : formatSize(0));
        }
    }

    /**
     * Binary units with two decimals: 512 shows "512 B", 1536 shows "1.50 K".
     */
    private String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return decimalFormat.format(size / 1024.0) + " K";
        } else if (size < 1024 * 1024 * 1024) {
            return decimalFormat.format(size / (1024.0 * 1024)) + " M";
        }
        return decimalFormat.format(size / (1024.0 * 1024 * 1024)) + " G";
    }
}
