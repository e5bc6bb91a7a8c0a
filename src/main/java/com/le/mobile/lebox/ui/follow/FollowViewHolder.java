/*
 * Holds the four views a hot-play row binds, the cover image, title, message text and action
 * button, each looked up by id once per holder. The banner header is wrapped by this class too.
 */
package com.le.mobile.lebox.ui.follow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.le.mobile.lebox.R;

public class FollowViewHolder extends RecyclerView.ViewHolder {
    public TextView messageView;
    public Button actionButton;
    public ImageView image;
    public TextView titleView;

    public FollowViewHolder(View itemView) {
        super(itemView);

        image = (ImageView) itemView.findViewById(R.id.image);
        titleView = (TextView) itemView.findViewById(R.id.title);
        messageView = (TextView) itemView.findViewById(R.id.message);
        actionButton = (Button) itemView.findViewById(R.id.btn);
    }
}
