/*
 * Shows one media tile in a grid of local photos and videos: a thumbnail from the system media
 * store, a title, a video marker and a selection checkbox. bind stores the object and fills the
 * tile according to whether it is a video or an image; any other object is stored but leaves the
 * tile as it was. The upload activity and the selection list must be set before bind, since both
 * are read there.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.LocalImageBean;
import com.le.mobile.lebox.http.lebox.bean.LocalVideoBean;
import com.le.mobile.lebox.ui.download.BaseBatchUploadActivity;
import com.le.mobile.lebox.utils.ToastUtil;
import com.le.mobile.lebox.utils.imagecache.DisplayOptions;
import com.le.mobile.lebox.utils.imagecache.ImageLoader;

import java.util.List;

public class LocalGridViewItem extends FrameLayout {
    private static final String TAG = LocalGridViewItem.class.getSimpleName();
    private ImageView checkBox, imageView, videoTip;
    private TextView titleText;
    private List<Object> uploadSet;
    private BaseBatchUploadActivity batchUploadActivity;
    /**
     * Last object passed to bind, read back by the click handling so the action matches what the
     * tile currently shows.
     */
    private Object taskBean;


    public LocalGridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpLoadSet(List<Object> uploadSet) {
        this.uploadSet = uploadSet;
    }

    public void setBatchUpLoad(BaseBatchUploadActivity uploadActivity) {
        this.batchUploadActivity = uploadActivity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (ImageView) findViewById(R.id.grid_checkbox);
        titleText = (TextView) findViewById(R.id.grid_tv);
        imageView = (ImageView) findViewById(R.id.grid_img);
        videoTip = (ImageView) findViewById(R.id.grid_video_tip);
    }

    public ImageView getCheckBox() {
        return checkBox;
    }

    public Object getTaskBean() {
        return taskBean;
    }

    public void bind(Object o) {
        this.taskBean = o;
        if (o instanceof LocalVideoBean) {
            LocalVideoBean localVideoBean = (LocalVideoBean) o;
            videoTip.setVisibility(VISIBLE);
            checkBox.setVisibility(batchUploadActivity.isInEditMode() ? VISIBLE : GONE);
            // The duration is divided by 1000, treating it as milliseconds; 95000 becomes 95,
            // which is passed on as text for formatting.
            long time = localVideoBean.getDuration() / 1000;
            titleText.setText(ToastUtil.formatDuration(time + ""));
            // The thumbnail is requested by content URI, the media store's video collection URI
            // with the row id appended, with a placeholder drawable and a 3dp value converted to
            // pixels as display options.
            ImageLoader.getInstance().displayImage(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(localVideoBean.getId())).toString(), imageView, DisplayOptions.createOptions(batchUploadActivity.getResources().getDrawable(R.mipmap.poster_defualt_pic), ToastUtil.dipToPx(3.0F)));
            // The activity's select-all flag overrides the list, so a tile shows as checked even
            // when its object has not been added to the list.
            if (batchUploadActivity.isAllSelected() || uploadSet.contains(localVideoBean)) {
                checkBox.setImageResource(R.mipmap.pic_look_check_big_pressed);
            } else {
                checkBox.setImageResource(R.mipmap.pic_look_check_big_normal);
            }
        } else if (o instanceof LocalImageBean) {
            LocalImageBean localImageBean = (LocalImageBean) o;
            titleText.setText(localImageBean.getName());
            // Images hide the play marker, which matters because a reused tile may last have shown
            // a video.
            videoTip.setVisibility(GONE);
            checkBox.setVisibility(batchUploadActivity.isInEditMode() ? VISIBLE : GONE);
            ImageLoader.getInstance().displayImage(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(localImageBean.getId())).toString(), imageView, DisplayOptions.createOptions(batchUploadActivity.getResources().getDrawable(R.mipmap.poster_defualt_pic), ToastUtil.dipToPx(3.0F)));
            if (batchUploadActivity.isAllSelected() || uploadSet.contains(localImageBean)) {
                checkBox.setImageResource(R.mipmap.pic_look_check_big_pressed);
            } else {
                checkBox.setImageResource(R.mipmap.pic_look_check_big_normal);
            }
        }
    }
}
