/*
 * Renders one row of the finished-downloads list, either as a single downloaded video through
 * bindVideo or as a downloaded album entry through bindAlbum, and mirrors the host activity's
 * batch-delete state in its checkbox. Before any bind call, the host must pass in its
 * BaseBatchDelActivity and the shared selection sets through the setters, because both bind
 * methods read them directly. For single videos, bindAlbum builds a playback-progress subtitle
 * from stored play records. Outside edit mode it also checks the account's follow list to style
 * the follow button. Each bind sets the row height and the album badge's visibility itself, so a
 * view bound as one kind and then as the other does not keep the earlier values.
 */
package com.le.mobile.lebox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.http.lebox.bean.FollowAlbumBean;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.player.MediaRecordDao;
import com.le.mobile.lebox.player.PlayItem;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.ui.download.DownloadAlbum;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.le.mobile.lebox.utils.imagecache.DisplayOptions;
import com.le.mobile.lebox.utils.imagecache.ImageLoader;

import java.text.NumberFormat;
import java.util.List;
import java.util.Set;

public class DownloadFinishItem extends RelativeLayout {

    private static final String TAG = DownloadFinishItem.class.getSimpleName();
    private ImageView checkBox;
    private ImageView image;
    private ImageView albumImage;
    private TextView nameText;
    private TextView subtitleText;
    private TextView sizeText;
    private Button followButton;
    private RelativeLayout itemLayout;
    private View imageFrame;
    private View line;
    /**
     * Selection set owned by the host activity. bindVideo shows the checkbox pressed when the
     * video is in it, so the set must be supplied before binding or contains throws
     * NullPointerException.
     */
    private Set<TaskVideoBean> deleteVideoSet;
    /**
     * Same role for album rows in bindAlbum, with the same must-set-first rule.
     */
    private Set<DownloadAlbum> deleteAlbumSet;
    /**
     * Queried on every bind for edit mode and select-all state, and its resources supply the
     * placeholder poster, so it must be set before any bind.
     */
    private BaseBatchDelActivity batchDelActivity;
    /**
     * updateFollowButton attaches this to the follow button only when it is non-null; when it is
     * null, the button keeps whatever listener it already had.
     */
    private View.OnClickListener followClickListener;
    private Context context;
    /**
     * Application-wide context used for string lookups, while context holds the inflating context
     * used for colours.
     */
    private final Context appContext = AppContext.getApplication();

    /**
     * Applied to the whole row at the end of each bind, so setMyOnClickListener must be called
     * before binding for it to take effect.
     */
    View.OnClickListener onItemClickListener;

    public DownloadFinishItem(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
    }

    public void setDeleteSetVideo(Set<TaskVideoBean> deleteVideoSet) {
        this.deleteVideoSet = deleteVideoSet;
    }

    public void setDeleteAlbumSet(Set<DownloadAlbum> deleteAlbumSet) {
        this.deleteAlbumSet = deleteAlbumSet;
    }

    public void setBatchDel(BaseBatchDelActivity batchDelActivity) {
        this.batchDelActivity = batchDelActivity;
    }

    public void setFollowClickListener(View.OnClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    public ImageView getCheckBox() {
        return checkBox;
    }

    @Override
    protected void onFinishInflate() {
        // Child views are looked up only here, after inflation completes; calling a bind method
        // before this would dereference null views.
        super.onFinishInflate();

        itemLayout = (RelativeLayout) findViewById(R.id.my_download_finish_item);
        checkBox = (ImageView) findViewById(R.id.my_download_finish_item_checkbox);
        image = (ImageView) findViewById(R.id.my_download_finish_item_image);
        nameText = (TextView) findViewById(R.id.my_download_finish_item_name);
        subtitleText = (TextView) findViewById(R.id.my_download_finish_item_subtitle);
        sizeText = (TextView) findViewById(R.id.my_download_finish_item_size);
        imageFrame = findViewById(R.id.my_download_finish_item_image_frame);
        followButton = (Button) findViewById(R.id.btn_follow);
        line = findViewById(R.id.my_download_finish_item_line);
        albumImage = (ImageView) findViewById(R.id.my_download_finish_item_alum_image);
    }

    public void bindVideo(TaskVideoBean video, String percent) {
        Log.e("bindView===", percent);
        // Edit mode shows the checkbox; otherwise it is GONE and takes no space in the row.
        checkBox.setVisibility(batchDelActivity.isInEditMode() ? VISIBLE : GONE);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)itemLayout.getLayoutParams();
        // Single-video rows are 94dp tall while album rows in bindAlbum are 100dp, so the height
        // is reset on every bind.
        params1.height = ToastUtil.dipToPx(94.0F);
        itemLayout.setLayoutParams(params1);
        albumImage.setVisibility(View.GONE);
        // Select-all overrides individual choice: while isAllSelected is true, every row shows the
        // pressed image whatever the set holds.
        if (batchDelActivity.isAllSelected() || deleteVideoSet.contains(video)) {
            checkBox.setImageResource(R.mipmap.pic_look_check_pressed);
        } else {
            checkBox.setImageResource(R.mipmap.pic_look_check_normal);
        }

        ImageLoader.getInstance()
                .displayImage(video.getLeboxVideoFilePath("1"), image,
                        DisplayOptions.createOptions(
                                batchDelActivity.getResources().getDrawable(R.mipmap.poster_defualt_pic),
                                ToastUtil.dipToPx(3.0F)));

        nameText.setText(video.getVideoName());
        // percent is the caller's progress text. Exactly "0:00" gets the red final1 tip, anything
        // starting with "100", such as "100%", gets final3, and any other value is appended to
        // final2, so "42%" shows the final2 text followed by 42%.
        if (percent.equals("0:00")) {
            subtitleText.setTextColor(getResources().getColor(
                    R.color.letv_color_ffef534e));
            subtitleText.setText(R.string.tip_download_item_final1);
        } else if (percent.startsWith("100")) {
            subtitleText.setTextColor(getResources().getColor(
                    R.color.letv_color_99000000));
            subtitleText.setText(getResources().getString(
                    R.string.tip_download_item_final3));
        } else {
            subtitleText.setTextColor(getResources().getColor(
                    R.color.letv_color_99000000));
            subtitleText.setText(getResources().getString(
                    R.string.tip_download_item_final2) + percent);
        }

        ApiClient.getInstance();
        // The total size arrives as a string and is parsed with 0 passed as the fallback argument
        // before ToastUtil.formatSize renders it.
        sizeText.setText(ToastUtil.formatSize(
                ToastUtil.parseLong(video.getTotalSize(), 0), 1));

        if (onItemClickListener != null) {
            setOnClickListener(onItemClickListener);
        }

        // 单个节目不显示追剧按钮
        followButton.setVisibility(GONE);
    }

    public void setMyOnClickListener(OnClickListener l) {
        onItemClickListener = l;
    }

    /**
     * Shows the follow button only for a positive pid, a logged-in account and an album that is
     * not local-only; otherwise it hides the button. A null or empty follow list, or a list with
     * no entry whose pid string equals pid, leads to setFollowButtonState(true); a matching entry
     * leads to setFollowButtonState(false). Example: pid 1024 matches an entry whose getPid is
     * "1024" but not one with "01024", since the comparison is on the decimal string.
     */
    private void updateFollowButton(Long pid, DownloadAlbum downloadAlbum) {
        LogUtils.debug(TAG, "---showFollowButton----pid=" + pid);
        // pid is unboxed here; bindAlbum passes Long.valueOf of a primitive, so it is never null
        // on that path.
        if (pid > 0 && AccountManager2.getInstance().isLogin()
                && !downloadAlbum.isLocalOnly()) {
            List<FollowAlbumBean> followList = AccountManager2.getInstance()
                    .getFollowList();
            if (followList == null || followList.size() == 0) {
                setFollowButtonState(true);
                LogUtils.debug(TAG, "---showFollowButton-size null---mFollowClickListener="
                        + followClickListener);
                if (this.followClickListener != null) {
                    followButton.setOnClickListener(this.followClickListener);
                }
                return;
            }

            final String pidString = pid.toString();
            // Returns on the first match, so duplicate entries in the list make no difference.
            for (FollowAlbumBean album : followList) {
                if (pidString.equals(album.getPid())) {
                    // 显示已追
                    setFollowButtonState(false);
                    if (this.followClickListener != null) {
                        followButton.setOnClickListener(this.followClickListener);
                    }
                    return;
                }
            }

            // 显示追剧
            setFollowButtonState(true);
            LogUtils.debug(TAG, "---showFollowButton----mFollowClickListener="
                    + followClickListener);
            if (this.followClickListener != null) {
                followButton.setOnClickListener(this.followClickListener);
            }
        } else {
            // 不显示追剧按钮
            followButton.setVisibility(View.GONE);
        }
    }

    public void bindAlbum(DownloadAlbum downloadAlbum) {
        // Same selection rule as bindVideo, checked against the album set.
        if (batchDelActivity.isAllSelected() || deleteAlbumSet.contains(downloadAlbum)) {
            checkBox.setImageResource(R.mipmap.pic_look_check_pressed);
        } else {
            checkBox.setImageResource(R.mipmap.pic_look_check_normal);
        }
        sizeText.setText(ToastUtil.formatSize(downloadAlbum.totalSize, 1));
        // 判断为专辑视频还是单个视频
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
        // A positive albumId marks a real album: a 100dp row, the album badge, a subtitle with the
        // video count and the album cover. Zero or negative falls back to showing the single video
        // the entry wraps.
        if (downloadAlbum.albumId > 0) {
            params.height = ToastUtil.dipToPx(100.0F);
            albumImage.setVisibility(View.VISIBLE);
            itemLayout.setLayoutParams(params);
            subtitleText.setVisibility(View.VISIBLE);

            subtitleText.setTextColor( getResources().getColor(R.color.letv_color_99000000));
            line.setVisibility(View.VISIBLE);
            // The lebox_download_finish_totoal format string receives videoCount as its only
            // argument.
            subtitleText.setText(String.format(
                    appContext.getResources().getString(
                            R.string.lebox_download_finish_totoal),
                    downloadAlbum.videoCount));
            nameText.setText(downloadAlbum.albumName);

            ImageLoader.getInstance().displayImage(downloadAlbum.coverUrl, image,
                    DisplayOptions
                            .createOptions(batchDelActivity.getResources().getDrawable(
                                    R.mipmap.poster_defualt_pic), ToastUtil.dipToPx(3.0F)));
        } else {
            params.height = ToastUtil.dipToPx(94.0F);
            itemLayout.setLayoutParams(params);
            nameText.setText(downloadAlbum.getVideoName());

            ImageLoader.getInstance().displayImage(
                    downloadAlbum.getVideoImagePath(), image,
                    DisplayOptions
                            .createOptions(batchDelActivity.getResources().getDrawable(
                                    R.mipmap.poster_defualt_pic), ToastUtil.dipToPx(3.0F)));
            albumImage.setVisibility(View.GONE);

            // 根据播放记录显示播放进度
            NumberFormat NT = NumberFormat.getPercentInstance();
            NT.setMinimumFractionDigits(2);
            String percent = "";
            String videoName = downloadAlbum.getVideoName();
            // Play records are read afresh on every bind of a single-video entry.
            MediaRecordDao mMediaRecordDao = new MediaRecordDao(context);
            List<PlayItem> playItems = mMediaRecordDao.getAllRecords();

            PlayItem item = null;
            // The loop has no break, so when several records share the video name, the last one in
            // the list sets percent.
            for (int i = 0; i < playItems.size(); i++) {
                item = playItems.get(i);
                String singleVideo = item.getVideoName();
                Log.d(TAG, "singleVideo" + videoName + "==========" + singleVideo);
                if (videoName.equals(singleVideo)) {
                    long progress = playItems.get(i).getProgress();
                    long totalSize = playItems.get(i).getTotalSize();
                    // Float division never throws: a record with totalSize 0 yields an infinite or
                    // NaN ratio, which is then formatted.
                    percent = NT.format((float) progress / (float) totalSize);
                }
            }

            // An empty percent means no play record matched the name, which gets the red final1
            // tip.
            if (percent.equals("")) {
                subtitleText.setTextColor(getResources().getColor(
                        R.color.letv_color_ffef534e));
                subtitleText.setText(R.string.tip_download_item_final1);
            } else if (percent.startsWith("100")) {
                subtitleText.setTextColor(getResources().getColor(
                        R.color.letv_color_99000000));
                subtitleText.setText(getResources().getString(
                        R.string.tip_download_item_final3));
            } else {
                subtitleText.setTextColor(getResources().getColor(
                        R.color.letv_color_99000000));
                subtitleText.setText(getResources().getString(
                        R.string.tip_download_item_final2) + percent);
            }

            // Single videos never show the follow button; outside edit mode, updateFollowButton
            // also hides it again because albumId is not positive.
            followButton.setVisibility(View.GONE);
        }

        // 初始化追剧按钮相关
        if (batchDelActivity.isInEditMode()) {
            // 如果是多选编辑状态，直接隐藏追剧
            followButton.setVisibility(View.GONE);
            checkBox.setVisibility(VISIBLE);
        } else {
            updateFollowButton(Long.valueOf(downloadAlbum.albumId), downloadAlbum);
            checkBox.setVisibility(View.GONE);
        }

        if (onItemClickListener != null) {
            setOnClickListener(onItemClickListener);
        }
    }

    @SuppressLint("NewApi")
    private void setFollowButtonState(boolean isFollowed) {
        // true applies the btn_text_follow_get text with the red selector background and a text
        // colour state list; false applies btn_text_followed with the cancel background and a
        // fixed text colour. The button ends visible in both cases.
        if (isFollowed) {
            followButton.setText(appContext.getResources().getString(R.string.btn_text_follow_get));
            followButton.setBackgroundResource(R.drawable.follow_selector_btn_red);
            followButton.setTextColor(context.getResources().getColorStateList(R.drawable.follow_selector_btn_text));
        } else {
            followButton.setText(appContext.getResources().getString(R.string.btn_text_followed));
            followButton.setBackgroundResource(R.drawable.follow_selector_btn_cancle);
            followButton.setTextColor(context.getResources().getColor(R.color.letv_color_4d000000));
        }
        followButton.setVisibility(View.VISIBLE);

    }

}
