/*
 * Binds each VideoBean of a paged album list to a list row with a title, an optional singer
 * subtitle, a download-state icon and a play icon for the selected vid. It keeps no download map:
 * each bind asks ApiClient for the task record by vid. The BrListFilter verdict only affects the
 * text color when no record exists. getView reads, on every bind, the selection set by
 * setSelectedVid and the click target set by setOnItemClickListener.
 */
package com.le.mobile.lebox.ui.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.utils.ToastUtil;
import com.letv.mobile.letvhttplib.bean.VideoBean;

/**
 * 专辑落地页所使用的ListAdapter
 */
public class AlbumListAdapter extends PagedListAdapter<VideoBean> {
    private boolean showProgress = false;
    /**
     * When set, each row bound afterwards forwards its click here with a null parent and id 0.
     */
    AdapterView.OnItemClickListener mItemClickListener;
    /**
     * May be null, which counts every video as not downloadable by bitrate for coloring.
     */
    BrListFilter brFilter;
    private long selectedVid;

    public AlbumListAdapter(Context context, BrListFilter brFilter) {
        super(context);
        this.brFilter = brFilter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * Views are cached in a ListViewHolder kept in the row's tag; a null item returns the row
     * without binding it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            convertView = ToastUtil.inflate(R.layout.lebox_detailplay_half_videos_list_item, parent, false);
            holder = new ListViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.videos_list_item_title);
            holder.subTitleText = (TextView) convertView.findViewById(R.id.videos_list_item_subTitle);
            holder.downloadStateText = (TextView) convertView.findViewById(R.id.videos_list_item_download_state_txt);
            holder.playStateView = convertView.findViewById(R.id.videos_list_item_play_state);
            holder.downloadStateIcon = (ImageView) convertView.findViewById(R.id.download_state_icon);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.download_page_play_icon);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

        final VideoBean video = getItem(position);
        if (video != null) {
            TaskVideoBean videoBean = null;
            // Hidden up front so that a recycled row does not keep a previous singer line.
            holder.subTitleText.setVisibility(View.GONE);

            // The title is chosen by cid. For 11 it joins episode and subTitle, falling back to
            // nameCn when subTitle is empty; for example, episode 3 with an empty subTitle and
            // nameCn X gives 3:X. For 9 it uses nameCn plus the singer. Otherwise, videoTypeKey
            // 180001 gets a prefix string.
            if (video.cid == 11) {
                holder.titleText.setText(video.episode + ":"
                        + (TextUtils.isEmpty(video.subTitle) ? video.nameCn : video.subTitle));
            } else if (video.cid == 9) {
                holder.titleText.setText(video.nameCn);
                if (!TextUtils.isEmpty(video.singer)) {
                    holder.subTitleText.setText(video.singer);
                    holder.subTitleText.setVisibility(View.VISIBLE);
                }
            } else if (video.videoTypeKey.equals("180001")) {
                String vpisodeTitle =
                        context.getString(R.string.detail_video_zhengpian) + " " + video.nameCn;
                holder.titleText.setText(vpisodeTitle);
            } else {
                String vpisode = video.nameCn;

                holder.titleText.setText(vpisode);
            }
            // A non-empty title replaces whatever title the cid branches produced.
            if (!TextUtils.isEmpty(video.title)) {
                holder.titleText.setText(video.title);
                holder.titleText.setVisibility(View.VISIBLE);
            }
            holder.titleText.setTextColor(context.getResources().getColor(R.color.letv_color_444444));
            // 当有下载记录时，显示已下载图标

            boolean isBrCanDown = brFilter != null ? brFilter.isDownloadable(video.brList) : false;
            // The task lookup runs only for videos that allow downloading; the bitrate verdict is
            // not consulted for it.
            boolean canDown = video.canDownload();
            if (canDown) {
                videoBean = ApiClient.getInstance()
                        .getTaskVideoBean(String.valueOf(video.vid));

            }
            // A found record always shows the icon with dark text. Status 2 picks the downloaded
            // icon, and any other status picks the other one.
            if (videoBean != null) {
                holder.downloadStateIcon.setVisibility(View.VISIBLE);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.letv_color_444444));
                if ("2".equals(videoBean.getStatus())) {
                    holder.downloadStateIcon.setImageResource(R.mipmap.downloaded_page_episode_icon2);
                } else {
                    holder.downloadStateIcon.setImageResource(R.mipmap.download_page_episode_icon2);
                }
            } else {
                // Without a record, the text is dark only if both the video and the bitrate filter
                // allow downloading; otherwise it is grey.
                holder.downloadStateIcon.setVisibility(View.GONE);
                // 设置剧集颜色
                if (video.canDownload() && isBrCanDown) {
                    holder.titleText.setTextColor(context.getResources().getColor(R.color.letv_color_444444));

                } else {
                    holder.titleText.setTextColor(context.getResources().getColor(R.color.letv_color_a1a1a1));
                }
                holder.downloadStateText.setVisibility(View.GONE);
            }
            // Hides the subtitle again unless the row is cid 9 with a singer.
            if (video.cid != 9 || TextUtils.isEmpty(video.singer)) {
                holder.subTitleText.setVisibility(View.GONE);
            }

            // 播放状态
            holder.playStateView.setVisibility(View.GONE);
            // Selected rows show the play icon and red text, which overrides the colors set above.
            if (video.vid == selectedVid) {
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.letv_color_ffef534e));
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }

            if (mItemClickListener != null) {
                // A new listener is attached on each bind, so the captured position matches the
                // row's current item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onItemClick(null, v, position, 0);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Only stores the id; rows pick it up when they are next bound.
     */
    public void setSelectedVid(long vid) {
        this.selectedVid = vid;

    }

    /**
     * Caches the six child views of a list row.
     */
    private class ListViewHolder {
        private TextView titleText;
        private TextView subTitleText;
        private TextView downloadStateText;
        private View playStateView;

        private ImageView downloadStateIcon;
        private ImageView playIcon;
    }
}
