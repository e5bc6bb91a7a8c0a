/*
 * Renders one row of a local file browser used for batch upload: a type icon, the name, either a
 * folder's entry count or a file's formatted size, and a checkbox. The selection list and the
 * batch-upload activity must be supplied before bindModel, which reads the activity's edit-mode
 * and select-all flags and the list to decide whether the checkbox shows and which image it uses.
 * getFileIsDir, getFileName and getCheckBox expose what the last bind computed.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.FileTypes;
import com.le.mobile.lebox.http.lebox.bean.LocalBaseModel;
import com.le.mobile.lebox.ui.download.BaseBatchUploadActivity;
import com.le.mobile.lebox.utils.imagecache.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 描述:本地文件夹下文件和文件内的文件
 */
public class LocalAllItem extends RelativeLayout {

    private static final String TAG = LocalAllItem.class.getSimpleName();
    private final Context context;
    private ImageView checkBox;
    private TextView fileSize, fileNameText;
    private String fileName;
    private ImageView fileImage;
    /**
     * Set by each bindModel call; false until the first bind.
     */
    private boolean fileIsDir;
    private BaseBatchUploadActivity batchUploadActivity;
    /**
     * Selected models; bindModel tests membership with contains, so equality of LocalBaseModel
     * decides whether a row shows as checked.
     */
    private List<LocalBaseModel> uploadSet;

    public LocalAllItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setUploadSetFile(List<LocalBaseModel> uploadSets) {
        this.uploadSet = uploadSets;
    }

    public void setBatchUpload(BaseBatchUploadActivity uploadActivity) {
        this.batchUploadActivity = uploadActivity;
    }

    public ImageView getCheckBox() {
        return checkBox;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * 是否是文件夹
     *
     * @return
     */
    public boolean getFileIsDir() {
        return fileIsDir;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up once after inflation, so bindModel only works on an instance
        // built from the row layout.
        checkBox = (ImageView) findViewById(R.id.local_all_item_checkbox);
        fileSize = (TextView) findViewById(R.id.local_all_file_size);
        fileNameText = (TextView) findViewById(R.id.local_all_file_name);
        fileImage = (ImageView) findViewById(R.id.local_all_file_image);
    }

    public void bindModel(LocalBaseModel localBaseModel) {
        // An existing path is checked on disk. Otherwise a name with no dot counts as a folder:
        // "movies" is a folder and "a.mp4" is a file.
        File localFile = new File(localBaseModel.getPath());
        fileIsDir = localFile.exists() ? localFile.isDirectory() : localBaseModel.getName().indexOf(".") == -1;
        // Folders never get a visible checkbox; files show one only while the activity is in edit
        // mode.
        checkBox.setVisibility((batchUploadActivity.isInEditMode()) && (!fileIsDir) ? VISIBLE : GONE);
        if (batchUploadActivity.isAllSelected() || uploadSet.contains(localBaseModel)) {
            checkBox.setImageResource(R.mipmap.pic_look_check_pressed);
        } else {
            checkBox.setImageResource(R.mipmap.pic_look_check_normal);
        }
        fileName = localBaseModel.getName();
        ImageLoader.getInstance().displayImage("drawable://" + FileTypes.getFileIcon(fileName), fileImage);
        fileNameText.setText(fileName);
        File file = new File(localBaseModel.getPath());
        if (fileIsDir && file.exists()) {
            // listFiles returns null when the path cannot be listed, which is shown as zero
            // entries; a folder holding 3 entries shows "3项".
            if (file.listFiles() != null) {
                fileSize.setText(file.listFiles().length + "项");
            } else {
                fileSize.setText("0项");
            }
        } else if (fileIsDir && !file.exists()) {
            fileSize.setText("0项");
        } else {
            fileSize.setText(formatSize(localBaseModel.getTotalSize()));
        }
    }

    /**
     * Picks the first unit the size falls below: 500 gives "500 B", and 1536 gives 1536 / 1024 =
     * 1.5, printed as "1.50 K" by the two-decimal pattern. Each division is done in double, and
     * 1024 cubed still fits in an int.
     */
    private String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (size < 1024) {
            return String.valueOf(size) + " B";
        } else if (size < 1024 * 1024) {
            return decimalFormat.format(size * 1.0 / 1024) + " K";
        } else if (size < 1024 * 1024 * 1024) {
            return decimalFormat.format(size * 1.0 / (1024 * 1024)) + " M";
        } else {
            return decimalFormat.format(size * 1.0 / (1024 * 1024 * 1024)) + " G";
        }
    }
}
