/*
 * BottomDialog is a dialog with a positive button and a cancel button, built from
 * lebox_layout_bottom_dialog when it is constructed. It is meant to sit at the bottom of the
 * window once setWindowSize is called. Callers set button texts, sizes and padding, then register
 * click listeners and call show(). Clicks go to onClick, which hands the event to the stored
 * listener and passes 0 for the positive button or 1 for cancel. Set listeners while the buttons
 * are visible, because the setters ignore calls at any other time.
 */
package com.le.mobile.lebox.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.utils.ToastUtil;

/**
 * 底部带确定、取消按钮的Dialog
 * 
 */
public class BottomDialog extends Dialog implements View.OnClickListener {
	private Context context;
	
	private View contentView;
	
	private LinearLayout titleLayout;
	
	private TextView positiveButton;
	
	private TextView cancelButton;
	
	/**
	 * 确定按钮点击监听
	 */
	private DialogInterface.OnClickListener positiveListener;
	
	/**
	 * 取消按钮点击监听
	 */
	private DialogInterface.OnClickListener cancelListener;

	
	/**
	 * classDescribe: 设置dialog内容和显示框架
	 */
	public BottomDialog(Context context) {
		// The dialog_style_default style is applied to the window before any content is set.
		super(context, R.style.dialog_style_default);
		this.context = context;
		initView();
	}

	/**
	 * @description : 设置主体对话框显示内容
	 */
	private void initView() {
		// Inflating with a null root means any layout params on the root in the layout file are
		// not applied by a parent here.
		contentView = LayoutInflater.from(context).inflate(R.layout.lebox_layout_bottom_dialog, null);

		// If inflation returns null, the button and layout fields stay null, show() refuses to
		// display and setButtonTexts does nothing.
		if (contentView != null) {
			positiveButton = (TextView) contentView.findViewById(R.id.bottom_dialog_title_positive);
			cancelButton = (TextView) contentView.findViewById(R.id.bottom_dialog_title_cancle);
			titleLayout = (LinearLayout) contentView.findViewById(R.id.bottom_dialog_title);
			setContentView(contentView);

			positiveButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
		} else {
			// 布局加载失败时使用空布局
			setContentView(new View(context));
		}

	}

	/**
	 * The value is in dp and is converted with ToastUtil.dipToPx. It is applied to the top and
	 * bottom of the title layout and both buttons, and left and right padding are forced to 0.
	 */
	public void setButtonPadding(int padding) {
		titleLayout.setPadding(0, ToastUtil.dipToPx((float) padding), 0, ToastUtil.dipToPx((float) padding));
		positiveButton.setPadding(0, ToastUtil.dipToPx((float) padding), 0, ToastUtil.dipToPx((float) padding));
		cancelButton.setPadding(0, ToastUtil.dipToPx((float) padding), 0, ToastUtil.dipToPx((float) padding));
	}

	/**
	 * 
	 * @param width
	 * @param height
	 * @description :设置dialog窗口大小
	 */
	public void setWindowSize(int width, int height) {
		// Width and height are written to the window unchanged, so they take pixel values or the
		// LayoutParams MATCH_PARENT/WRAP_CONTENT constants. Gravity is always BOTTOM.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.width = width;
		wl.height = height;
		wl.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(wl);
	}

	/**
	 * 
	 * @return
	 * @description :获取底部控件view
	 */
	public LinearLayout getTitleLayout() {
		return titleLayout;
	}
	
	/**
	 * 通过资源id设置按钮文字，-1表示不设置
	 */
	public void setButtonTextRes(int positiveButtonTextId, int cancelButtonTextId) {
		// A -1 id becomes null, which setButtonTexts skips. For example,
		// setButtonTextRes(R.string.x, -1) changes only the positive text and the cancel text
		// keeps its current value.
		CharSequence positiveButtonText = positiveButtonTextId != -1 ? context
				.getText(positiveButtonTextId) : null;

		CharSequence cancelButtonText = cancelButtonTextId != -1 ? context
				.getText(cancelButtonTextId) : null;

		setButtonTexts(positiveButtonText, cancelButtonText);
	}

	/**
	 * 设置Dialog按钮显示字体
	 */
	public void setButtonTexts(CharSequence positiveText, CharSequence cancelText) {
		if (contentView != null) {
			if (!TextUtils.isEmpty(positiveText)) {
				positiveButton.setText(positiveText);
			}
			if (!TextUtils.isEmpty(cancelText)) {
				cancelButton.setText(cancelText);
			}
		}
	}

	/**
	 * 
	 * @param listener
	 * @description :设置确定按钮点击监听事件
	 */
	public void setPositiveListener(DialogInterface.OnClickListener listener) {
		 // The listener is stored only when the button exists and is VISIBLE. Otherwise the call
		 // is ignored and any earlier listener stays in place.
		 if(positiveButton!=null && positiveButton.getVisibility() == View.VISIBLE) {
			 this.positiveListener = listener;
		 }
	}

	/**
	 * 
	 * @param listener
	 * @description :设置取消按钮点击监听事件
	 */
	public void setCancelListener(DialogInterface.OnClickListener listener) {
		if(cancelButton!=null && cancelButton.getVisibility() == View.VISIBLE) {
			this.cancelListener = listener;
		}
	}

	/**
	 * 
	 * @param size
	 * @description :设置底部按钮文字size大小
	 */
	public void setButtonTextSize(int size) {
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
	/*----------------------Override------------------------*/

	@Override
	public void dismiss() {
		// After the window closes, every child of the title layout is removed.
		super.dismiss();
		titleLayout.removeAllViews();
		// 清楚底部文字
		setButtonTexts("", "");
	}

	@Override
	public void show() {
		// The dialog is shown only when the layout was inflated, so a failed inflation never
		// appears on screen.
		if (contentView != null) super.show();
	}

	/*------------------------被回调函数-------------------------*/
	@Override
	public void onClick(View v) {
		// A positive click with a listener does not dismiss the dialog, so the listener must do
		// that itself. With no listener the dialog dismisses. A cancel click with no listener does
		// nothing.
		if (R.id.bottom_dialog_title_positive == v.getId()) {
			if (positiveListener != null) {
				positiveListener.onClick(this, 0);
			} else {
				dismiss();
			}
		} else if (R.id.bottom_dialog_title_cancle == v.getId()) {
			if (cancelListener != null) {
				cancelListener.onClick(this, 1);
			}
		}
	}
}
