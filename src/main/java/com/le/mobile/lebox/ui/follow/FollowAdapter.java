/*
 * Feeds a RecyclerView whose row 0 is a supplied banner view and whose later rows show hot-play
 * entries, each with a cover, title, update text and a follow toggle button. Row p reads
 * hotPlayItems at p - 1, and the adapter shares that List with its owner, who fills it and then
 * calls refreshFollowed. Two sources hold follow state. The followed-album list from
 * AccountManager2, read in the constructor and in refreshFollowed, decides how a button is drawn
 * when it is bound. A per-name int in SharedPreferences (1 followed, 0 not) decides what a click
 * does. A successful add or delete through ApiClient flips that int, redraws the button and
 * notifies the FollowChangeListener.
 */
package com.le.mobile.lebox.ui.follow;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.FollowAddExtBean;
import com.le.mobile.lebox.http.lebox.bean.FollowAlbumBean;
import com.le.mobile.lebox.http.lebox.bean.FollowAlbumTagBean;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.navigation.ActivityLauncher;

import java.util.List;

/**
 * 热播列表的适配器，第 0 项为 banner 头部。
 */
public class FollowAdapter extends RecyclerView.Adapter<FollowViewHolder> {
    /**
     * Used for Glide, resources and the preferences file; the constructor calls
     * getSharedPreferences on it, so it must not be null.
     */
    Context context;
    /**
     * A single view, reused as the item view of the one header holder (view type 0).
     */
    private final View bannerHeader;
    //数据源
    private final List<FollowData> hotPlayItems;
    //是否追剧
    List<FollowAlbumBean> followedAlbums;
    /**
     * Per-name follow flags keyed by the item's name, where 0 or absent means not followed. They
     * are written on every bind and on each successful API result, and read only by the button
     * click handler.
     */
    SharedPreferences prefs;
    /**
     * One editor is reused for every write, and each put is followed by commit, so the flag is
     * stored before the click handler can read it.
     */
    SharedPreferences.Editor editor;
    /**
     * Called after a follow is added or removed successfully; it is not null-checked, so callers
     * must pass one.
     */
    FollowChangeListener listener;


    //关注改变的监听
    interface FollowChangeListener {
        /**
         * Implemented by the owner to react once the server has accepted a follow change.
         */
        void onFollowChanged();
    }


    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(FollowViewHolder holder, int position) {
        bindHolder(holder, position);
    }


    /**
     * A null header throws IllegalArgumentException, since row 0 always uses it. The items list is
     * kept by reference, so later changes to it show after a notify.
     */
    public FollowAdapter(Context context, View bannerHeader, List<FollowData> items, FollowChangeListener listener) {
        if (bannerHeader == null) {
            throw new IllegalArgumentException("header may not be null");
        }
        this.context = context;
        this.bannerHeader = bannerHeader;
        this.hotPlayItems = items;
        this.listener = listener;
        prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        editor = prefs.edit();
        followedAlbums = AccountManager2.getInstance().getFollowAlbums();
    }


    /**
     * There is exactly one header, and it is at row 0.
     */
    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * viewType comes from getItemViewType: 0 wraps the banner, and anything else inflates
     * lebox_hot_play_item without attaching it, as RecyclerView requires.
     */
    public FollowViewHolder createHolder(ViewGroup parent, int viewType) {
        FollowViewHolder vh;
        if (viewType == 0) {
            vh = new FollowViewHolder(bannerHeader);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lebox_hot_play_item, parent, false);
            vh = new FollowViewHolder(v);
        }
        return vh;
    }


    /**
     * Header rows are left untouched. Row p uses item p - 1: with three items, rows 1 to 3 show
     * items 0 to 2. The name serves as the preference key, the follow-API key, the value matched
     * against followed albums' pid, and the video to open.
     */
    public void bindHolder(final FollowViewHolder holder, final int position) {
        if (!isHeaderPosition(position)) {
            System.out.println("onBindViewHolder===");
            final String name = hotPlayItems.get(position - 1).getName();
            final String desc = hotPlayItems.get(position - 1).getDesc();
            final String id = hotPlayItems.get(position - 1).getId();
            //更新每一集到第几集数据
            final FollowAddExtBean followAddExtBean = new FollowAddExtBean();
            // Built at bind time and captured by the click handler, so an add sends the values
            // that were current when the row was bound.
            followAddExtBean.setStartIgnoreEpisodeNum(AccountManager2.getInstance().getStartIgnoreEpisodeNum(name, 1));

            //描述和封面图
            final FollowAlbumTagBean dataTagEntity = new FollowAlbumTagBean();
            // This cover and title travel with the ext bean in the addFollowAlbum call.
            dataTagEntity.setAlbumCover((hotPlayItems.get(position - 1).getPicUrl()));
            dataTagEntity.setAlbumTitle(desc);

            // The placeholder and the error image are the same loading drawable, so a failed load
            // looks like a pending one.
            Glide.with(context)
                    .load(hotPlayItems.get(position - 1).getPicUrl())
                    .placeholder(R.mipmap.hotplay_loading)
                    .error(R.mipmap.hotplay_loading)
                    .crossFade().into(holder.image);
            // The item id fills the update_details format string.
            holder.messageView.setText(String.format(context.getResources().getString(R.string.update_details), id));
            holder.titleView.setText(desc);

            //点击到视频详情页面
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openClientVideo(context, name);
                }
            });

            // Scans followedAlbums for a pid equal to name. A match sets the followed look and
            // flag 1, then stops. Each non-match before it sets the unfollowed look and 0, so
            // after the loop the flag is 1 exactly when some album matches. Example: pids [a, b]
            // with name b write 0, then 1. A null or empty list goes to the else branch and marks
            // the row unfollowed.
            if (followedAlbums != null && followedAlbums.size() != 0) {
                for (int i = 0; i < followedAlbums.size(); i++) {
                    if (name.equals(followedAlbums.get(i).getPid())) {
                        holder.actionButton.setText("已追剧");
                        holder.actionButton.setBackgroundResource(R.drawable.follow_selector_btn_cancle);
                        holder.actionButton.setTextColor(context.getResources().getColor(R.color.letv_color_4d000000));

                        editor.putInt(name, 1);
                        editor.commit();
                        break;
                    } else {
                        holder.actionButton.setText("追剧");
                        holder.actionButton.setBackgroundResource(R.drawable.follow_selector_btn_red);
                        holder.actionButton.setTextColor(context.getResources().getColorStateList(R.drawable.follow_selector_btn_text));
                        editor.putInt(name, 0);
                        editor.commit();
                    }
                }
            } else {
                holder.actionButton.setText("追剧");
                holder.actionButton.setBackgroundResource(R.drawable.follow_selector_btn_red);
                holder.actionButton.setTextColor(context.getResources().getColorStateList(R.drawable.follow_selector_btn_text));
                editor.putInt(name, 0);
                editor.commit();
            }

            // The click reads the flag rather than followedAlbums, so it reflects the latest
            // successful call even before refreshFollowed runs. Nothing changes locally until the
            // callback, and a non-zero result code leaves the button and the flag as they were.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (prefs.getInt(name, 0) == 0) {//点击追剧
                        //添加追剧提醒
                        ApiClient.getInstance().addFollowAlbum(new ApiClient.TaskCallback<List<FollowAlbumBean>>() {
                            @Override
                            public void onResult(int i, String s, String s2, List<FollowAlbumBean> bean) {
                                if (i == 0) {
                                    System.out.println("addFollowAlbummsg===" + i);
                                    editor.putInt(name, 1);
                                    editor.commit();
                                    holder.actionButton.setText("已追剧");
                                    holder.actionButton.setTextColor(context.getResources().getColor(R.color.letv_color_4d000000));
                                    holder.actionButton.setBackgroundResource(R.drawable.follow_selector_btn_cancle);

                                    // In HotPlayFragment this asks the host to reload the
                                    // followed-list page.
                                    listener.onFollowChanged();
                                }
                            }
                        }, name, followAddExtBean, dataTagEntity);
                    } else {//点击已追剧
                        //取消追剧
                        ApiClient.getInstance().deleteFollowAlbum(new ApiClient.TaskCallback<Object>() {


                            @Override
                            public void onResult(int i, String s, String s2, Object o) {
                                System.out.println("deleteFollowAlbummsg===" + s);
                                if (i == 0) {
                                    editor.putInt(name, 0);
                                    editor.commit();
                                    holder.actionButton.setText("追剧");
                                    holder.actionButton.setTextColor(context.getResources().getColorStateList(R.drawable.follow_selector_btn_text));
                                    holder.actionButton.setBackgroundResource(R.drawable.follow_selector_btn_red);
                                    listener.onFollowChanged();
                                }
                            }
                        }, name);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the header and 1 for items; createHolder relies on these values.
        return isHeaderPosition(position) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the banner.
        return hotPlayItems.size() + 1;
    }


    /**
     * Rereads followed albums and rebinds every row, which rewrites each row's flag from the fresh
     * list. This is also how new hotPlayItems contents become visible.
     */
    public void refreshFollowed() {
        followedAlbums = AccountManager2.getInstance().getFollowAlbums();
        notifyDataSetChanged();
    }
}
