/*
 * Keeps its own copy of the followed albums passed to setData and binds each to a recycled row:
 * the name, a cover loaded by Glide with the loading image used both as placeholder and on error,
 * and a cancel button. Each bind gives the button a listener holding that row's album; the
 * unfollow request goes to the box, and only a reply with code 0 reaches
 * FollowCallback.onDataChanged. The adapter's own list stays as it is until the owner calls
 * setData again.
 */
package com.le.mobile.lebox.ui.follow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.http.lebox.bean.FollowAlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the followed albums (cover, title, "cancel follow"). Cancelling asks the box to drop
 * the follow and then tells the callback, which reloads the list.
 */
public class FollowAdapter2 extends BaseAdapter {
    private final Context context;
    private final FollowCallback callback;
    /**
     * Filled by copying in setData, so later changes to the caller's list only show after another
     * setData.
     */
    private final List<FollowAlbumBean> albums = new ArrayList<FollowAlbumBean>();

    public interface FollowCallback {
        void onDataChanged();
    }

    public FollowAdapter2(Context context, FollowCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setData(List<FollowAlbumBean> list) {
        albums.clear();
        albums.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lebox_follow_item, parent, false);
        }
        final FollowAlbumBean album = albums.get(position);
        ((TextView) convertView.findViewById(R.id.follow_item_name)).setText(album.getAlbumName());
        Glide.with(context).load(album.getAlbumCover()).placeholder(R.mipmap.hotplay_loading)
                .error(R.mipmap.hotplay_loading).crossFade()
                .into((ImageView) convertView.findViewById(R.id.follow_item_cover));
        Button cancelButton = (Button) convertView.findViewById(R.id.follow_item_cancel);
        // Replaced on every bind, so a recycled row always unfollows the album it currently shows.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.getInstance().unfollowAlbum(new ApiClient.TaskCallback<Object>() {
                    @Override
                    public void onResult(int code, String msg, String errorCode, Object object) {
                        // Any other code is dropped without a message and the list is not
                        // reloaded.
                        if (code == 0) {
                            callback.onDataChanged();
                        }
                    }
                }, album.getPid());
            }
        });
        return convertView;
    }
}
