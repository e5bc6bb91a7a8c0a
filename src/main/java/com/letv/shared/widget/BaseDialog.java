/*
 * Shows a dialog with header, message and body panels, each hidden when its value is absent.
 * Subclasses set layoutResId before buildLayout runs to use another layout that has the same ids.
 */
package com.letv.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.shared.R;

/**
 * Dialog whose layout is built from the stored title, icon, message and content view on every
 * show(); the setters only record values.
 */
public class BaseDialog extends Dialog {
	protected View contentView;
	private CharSequence title;
	private int iconResId;
	/**
	 * buildLayout inflates this layout. Its views icon, title, message, le_title_panel and
	 * le_content_panel are each optional, and a missing one is skipped.
	 */
	protected int layoutResId = R.layout.le_dialog;
	private CharSequence message;
	private boolean noTitleRequested;

	public BaseDialog(Context context) {
		super(context);
	}
	
	public void setMessage(CharSequence message){
		this.message = message;
	}
	
	@Override
	public void setTitle(CharSequence title){
		this.title = title;
	}
	
	@Override
	public void setTitle(int resId){
		this.title = this.getContext().getResources().getString(resId);
	}
	
	public void setIconResId(int iconResId){
		this.iconResId = iconResId;
	}

	@Override
	public void setContentView(View view){
		this.contentView = view;
	}
	
	public void buildLayout(){
		// requestWindowFeature must come before the first super.setContentView. The flag stops a
		// second request when show is called again.
		if (!noTitleRequested) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			noTitleRequested = true;
		}
		super.setContentView(getLayoutInflater().inflate(layoutResId, null));	
		ImageView iconImageView = (ImageView) findViewById(R.id.icon);
		TextView titleTv = (TextView) findViewById(R.id.title);

		View titlePanel = findViewById(R.id.le_title_panel);
		View contentPanel = findViewById(R.id.le_content_panel);

		// The whole header is hidden only when both icon and title are absent; otherwise the icon
		// and the title are each hidden on their own.
		if ((titlePanel != null) && (iconResId == 0) && (TextUtils.isEmpty(title))) {
			titlePanel.setVisibility(View.GONE);
		} else {
			if (iconImageView != null) {
				if ((iconResId == 0) && (iconImageView != null)){
					iconImageView.setVisibility(View.GONE);
				} else {
					iconImageView.setVisibility(View.VISIBLE);
				  iconImageView.setImageResource(iconResId);
				}
			}
			if (titleTv != null) {
				if (TextUtils.isEmpty(title)) {
					titleTv.setVisibility(View.GONE);
				} else {
					titleTv.setVisibility(View.VISIBLE);
				  titleTv.setText(title);
				}
			}
		}
		TextView messageTv = (TextView) findViewById(R.id.message);
		if (messageTv != null) {
			messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
			messageTv.setText(message);
		}
		if ((contentPanel != null) && (contentView != null)) {
			contentPanel.setVisibility(View.VISIBLE);
		  // The content view is first removed from any earlier parent, such as the panel from a
		  // previous show, because a view that still has a parent cannot be added again.
		  if (contentView.getParent() != null) {
		    ((ViewGroup) contentView.getParent()).removeView(contentView);
		  }
		  ((ViewGroup) contentPanel).addView(contentView);
		} else if ((contentPanel != null) && (contentView == null)) {
		  contentPanel.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void show(){
		buildLayout();
		super.show();
	}
}
