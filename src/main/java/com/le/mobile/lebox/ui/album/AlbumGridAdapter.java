/*
 * Binds each VideoBean of a paged album list to a grid cell with its episode number, a
 * download-state icon and a selected highlight. getView sizes the cell from the screen's shorter
 * side. It then sets the text color and the icon from three inputs: the BrListFilter verdict on
 * the bitrate list, the video's canDownload flag and a record found by vid in downloadMap.
 * updateDownloads refreshes that map, and setSelectedVid picks the highlighted vid.
 */
package com.le.mobile.lebox.ui.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.letv.mobile.letvhttplib.bean.VideoBean;

import java.util.HashMap;

/**
 * 专辑剧集列表grid Adapter
 */
public class AlbumGridAdapter extends PagedListAdapter<VideoBean> {

    private static final String TAG = AlbumGridAdapter.class.getSimpleName();

    private boolean multiSelect = false;
    /**
     * The width formula divides by columnCount - 1, so this must stay above 1.
     */
    private int columnCount = 6;

    /**
     * The adapter's own copy of download records keyed by vid, filled by the constructor and by
     * updateDownloads.
     */
    HashMap<Long, TaskVideoBean> downloadMap = new HashMap<>();
    /**
     * May be null; then no video passes the bitrate check, and unselected episodes are drawn grey.
     */
    BrListFilter brFilter;

    private final Context context2;
    /**
     * Defaults to 0, so before setSelectedVid is called only a video with vid 0 is highlighted.
     */
    private long selectedVid;

    /**
     * Copies the caller's entries, so later changes to the caller's map reach this adapter only
     * through updateDownloads.
     */
    public AlbumGridAdapter(Context context, BrListFilter brFilter, HashMap<Long, TaskVideoBean> downloadMap) {
        super(context);
        this.context2 = context;
        this.brFilter = brFilter;
        this.downloadMap.clear();
        this.downloadMap.putAll(downloadMap);
    }

    /**
     * An empty map wipes all records. A non-empty one is merged, so old keys stay until an empty
     * map arrives and equal keys are overwritten. The argument must not be null, since size() is
     * called on it. notifyDataSetChanged then makes visible cells rebind.
     */
    public void updateDownloads(HashMap<Long, TaskVideoBean> downloadMap) {
        if (downloadMap.size() == 0) {
            this.downloadMap.clear();
        } else {
            this.downloadMap.putAll(downloadMap);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtils.debug("TaskVideoBeansManageGridAdapter", "getView>>" + position + " convertView : " + convertView);
        final VideoBean video = getItem(position);
        if (video == null) {
            convertView = null;
        } else {
            GridViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.lebox_detailplay_half_videos_grid_item,
                        parent, false);
                holder = new GridViewHolder();
                holder.playView = convertView.findViewById(R.id.videos_grid_item_play);
                holder.episodeText = (TextView) convertView.findViewById(R.id.videos_grid_item_play_episode);
                holder.downloadIcon = (ImageView) convertView.findViewById(R.id.download_state_icon);
                holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.detail_half_video_framelayout);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
                // Clears the previous item's episode text before the recycled cell is rebound.
                resetHolder(holder);
            }
            // 按屏幕较短边减去间距计算每个格子的宽度
            convertView.getLayoutParams().width =
                    (Math.min(ToastUtil.getScreenWidth(), ToastUtil.getScreenHeight())
                            - ToastUtil.dipToPx(10.0F) * columnCount) / (columnCount - 1);
            // Height keeps a 52:36 ratio to width. Example with columnCount 6, a 1080 px short
            // side and 10 dp as 30 px: width = (1080 - 180) / 5 = 180, and height = 180 * 36 / 52
            // = 124 after integer division.
            convertView.getLayoutParams().height = (convertView.getLayoutParams().width * 36 / 52);
            // Only cells whose videoTypeKey is 180001 stay visible, showing a bare number; all
            // others get the preview suffix but are set GONE.
            if (video != null && "180001".equals(video.videoTypeKey)) {
                holder.episodeText.setText(String.valueOf(video.episode));
                convertView.setVisibility(View.VISIBLE);
            } else {
                holder.episodeText.setText(video.episode + context.getString(R.string.episode_preview));
                convertView.setVisibility(View.GONE);
            }
            // 当有下载记录时，显示已下载图标
            TaskVideoBean videoBean = null;
            // The download icon and dark text are only considered when the filter accepts the
            // video's bitrate list.
            boolean isBrCanDown = brFilter != null ? brFilter.isDownloadable(video.brList) : false;
            holder.episodeText.setTextColor(context2.getResources().getColor(R.color.letv_color_444444));
            if (isBrCanDown) {
                boolean canDown = video.canDownload();
                if (canDown) {
                    try {
                        // The record is looked up only when the video allows downloading;
                        // otherwise videoBean stays null and the icon is hidden.
                        videoBean = downloadMap.get(video.vid);
                        LogUtils.debug(
                                "",
                                "getEpisode : " + video.episode + "video.vid :" + video.vid + " videoBean : "
                                        + videoBean + " downloadMap : " + downloadMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (videoBean != null) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    // Status 2 shows the downloaded icon; any other status, null included, shows
                    // the downloading icon.
                    if ("2".equals(videoBean.getStatus())) {
                        holder.downloadIcon.setImageResource(R.mipmap.downloaded_page_episode_icon);
                    } else {
                        holder.downloadIcon.setImageResource(R.mipmap.downloading_page_episode_icon);
                    }
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                }

                // 设置剧集颜色
                if (video.canDownload()) {
                    holder.episodeText.setTextColor(context2.getResources().getColor(R.color.letv_color_444444));
                } else {
                    holder.episodeText.setTextColor(context2.getResources().getColor(R.color.letv_color_a1a1a1));
                }
            } else {
                holder.episodeText.setTextColor(context2.getResources().getColor(R.color.letv_color_a1a1a1));
            }

            // Checked last so that its red, bold text overrides every color chosen above.
            if (video.vid == selectedVid) {
                holder.frameLayout.setBackgroundResource(R.drawable.album_half_grid_item_bg_select);
                holder.episodeText.setTextColor(context2.getResources().getColor(R.color.letv_color_ef534e));
                holder.episodeText.getPaint().setFakeBoldText(true);
            } else {
                holder.frameLayout.setBackgroundResource(R.drawable.album_half_grid_item_bg);
                holder.episodeText.getPaint().setFakeBoldText(false);
            }

            holder.playView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private void resetHolder(GridViewHolder holder) {
        holder.episodeText.setText(null);
    }

    /**
     * Only stores the id; the highlight moves on the next getView pass.
     */
    public void setSelectedVid(long vid) {
        this.selectedVid = vid;

    }

    private class GridViewHolder {
        private View playView;
        private TextView episodeText;
        private ImageView downloadIcon;
        private FrameLayout frameLayout;
    }
}
