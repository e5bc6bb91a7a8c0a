/*
 * Shows one SMB file as a grid cell: a thumbnail loaded through the image loader for category 1
 * files, otherwise the file-type icon, plus a large selection checkbox. The host supplies the
 * loader, the edit-mode source and the shared delete list before bindItem runs, and the views come
 * from onFinishInflate.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.FileTypes;
import com.le.mobile.lebox.media.MediaUris;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.utils.imagecache.ImageLoader;

import java.util.List;

import jcifs.smb.SmbFile;

/**
 * 描述:盒子文件网格中的一格，图片显示缩略图，其他文件显示类型图标
 */
public class StorageGridViewItem extends RelativeLayout {

    private ImageView image;
    private ImageView checkBox;
    private ImageLoader imageLoader;
    private BaseBatchDelActivity batchDelActivity;
    /**
     * Shared with the host; membership is tested with contains, so it follows SmbFile equals.
     */
    private List<SmbFile> deleteSet;

    public StorageGridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeleteSetVideo(List<SmbFile> files) {
        this.deleteSet = files;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setBatchDel(BaseBatchDelActivity activity) {
        this.batchDelActivity = activity;
    }

    public ImageView getCheckBox() {
        return checkBox;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (ImageView) findViewById(R.id.storage_grid_image);
        checkBox = (ImageView) findViewById(R.id.storage_grid_check);
    }

    /**
     * Call setBatchDel and setDeleteSetVideo first; the checkbox shows only in edit mode.
     */
    public void bindItem(Context context, SmbFile file) {
        // Unlike the list row, folders are not excluded here: the checkbox follows edit mode
        // alone.
        checkBox.setVisibility(batchDelActivity.isInEditMode() ? VISIBLE : GONE);
        checkBox.setImageResource(deleteSet.contains(file) ? R.mipmap.pic_look_check_big_pressed
                : R.mipmap.pic_look_check_big_normal);
        // With no loader set, even category 1 files fall through to the icon branch.
        if (FileTypes.getFileCategory(file.getName()) == 1 && imageLoader != null) {
            // The loader is keyed by a URI built from the file's UNC path.
            imageLoader.displayImage(MediaUris.fromPath(file.getUncPath()), image);
        } else {
            // A recycled cell may still be loading the thumbnail of its earlier picture.
            if (imageLoader != null) {
                imageLoader.cancelDisplayTask(image);
            }
            image.setImageResource(FileTypes.getFileIcon(file.getName()));
        }
    }
}
