/*
 * MessageDialog is a message dialog that loads a given layout and style, looks up its textv_msg
 * TextView, and sizes its window from dp values converted with ToastUtil.dipToPx, centered on the
 * screen.
 */
package com.le.mobile.lebox.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.utils.ToastUtil;

/**
 * 消息对话框
 * 
 * 
 */
public class MessageDialog extends Dialog {

	/**
	 * The default size of 100 by 100 passes through the same dipToPx conversion as sizes that
	 * callers give.
	 */
	private static int defaultWidth = 100;
	private static int defaultHeight = 100;

	private TextView messageText;

	public MessageDialog(Context context) {
		// The one-argument constructor uses the default size together with the lebox_layout_dialog
		// layout and the letv_custom_dialog style.
		this(context, defaultWidth, defaultHeight,
				R.layout.lebox_layout_dialog, R.style.letv_custom_dialog);
	}

	public MessageDialog(Context context, int width, int height, int layoutId,
			int styleId) {
		super(context, styleId);

		// The content is set before findViewById, because the message view exists only once the
		// layout has been inflated into the window.
		setContentView(layoutId);
		messageText = (TextView) findViewById(R.id.textv_msg);
		// 设置窗体大小和格式
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Width and height are converted from dp, so a MATCH_PARENT or WRAP_CONTENT constant would
		// also pass through the conversion.
		wl.width = ToastUtil.dipToPx(width);
		wl.height = ToastUtil.dipToPx(height);
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

}
