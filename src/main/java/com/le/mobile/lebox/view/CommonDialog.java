/*
 * CommonDialog is a reusable dialog with a title, a content text and either two buttons (left and
 * right) or one center button. The centerMode flag holds the choice: setButtonTexts switches to
 * two-button mode, setCenterButtonText switches to one-button mode, and show() reads the flag to
 * choose which button area is visible. Clicks go through onClick to the listener stored for each
 * button, with 0 for left, 1 for right and 2 for center. dismiss() resets the title, the content
 * and the mode so that the same instance can be shown again.
 */
package com.le.mobile.lebox.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;

/**
 * @description : 通用dialog类，包含标题、内容以及左右两个按钮或中间一个按钮。
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
	/**
	 * The layout resource is fixed for every instance, and initView inflates it.
	 */
	private final int layoutId = R.layout.lebox_layout_common_dialog;
	/**
	 * 上下文
	 */
	private final Context context;
	/**
	 * 布局
	 */
	private View contentView;

	/**
	 * 标题
	 */
	private TextView titleText;

	/**
	 * 主体内容
	 */
	private TextView contentText;
	
	/**
	 * Edit
	 */
	private EditText editText;
	/**
	 * 左边
	 */
	private TextView leftButton;
	/**
	 * 右边
	 */
	private TextView rightButton;

	/**
	 * 中间
	 */
	private TextView centerButton;

	/**
	 * 底部按钮的view
	 */
	private View buttonLayout;

	/**
	 * 中间只有一个按钮，区分左右两个按钮弹框
	 */
	private boolean centerMode = false;

	/**
	 * 地步图片布局
	 */
	private ImageView imageView;
	
	private LinearLayout editLayout;
	
	/**
	 * 左按钮监听事件
	 */
	private DialogInterface.OnClickListener leftListener;

	/**
	 * 右按钮监听事件
	 */
	private DialogInterface.OnClickListener rightListener;

	/**
	 * 中间按钮监听事件
	 */
	private DialogInterface.OnClickListener centerListener;

	/*--------------------------------构造函数-----------------------------------*/
	/**
	 * @param context
	 * @description : 构造函数，使用默认样式
	 */
	public CommonDialog(Context context) {
		// The upgrade_dialog_style window style is applied before the content is inflated.
		super(context, R.style.upgrade_dialog_style);
		this.context = context;
		initView();
	}

	/**
	 * @description :设置dialog内容和显示框架
	 */
	private void initView() {
		contentView = LayoutInflater.from(context).inflate(layoutId, null);
		// If inflation fails, the child view fields stay null and a blank view is used as the
		// content, so the dialog still has a content view.
		if (contentView != null) {
			leftButton = (TextView) contentView.findViewById(R.id.common_dialog_btn_left);
			rightButton = (TextView) contentView.findViewById(R.id.common_dialog_btn_right);
			centerButton = (TextView) contentView.findViewById(R.id.common_dialog_btn_center);
			titleText = (TextView) contentView.findViewById(R.id.common_dialog_title);
			contentText = (TextView) contentView.findViewById(R.id.common_dialog_content);
			buttonLayout = contentView.findViewById(R.id.common_dialog_btn_layout);
			imageView = (ImageView) contentView.findViewById(R.id.common_dialog_image);
			editLayout = (LinearLayout)contentView.findViewById(R.id.common_dialog_edit_ll);
			editText = (EditText)contentView.findViewById(R.id.common_dialog_edit);
			setContentView(contentView);

			leftButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
			centerButton.setOnClickListener(this);
		} else {
			setContentView(new View(context));
		}

		// Taps outside the window do not close the dialog, so it closes only through the buttons,
		// dismiss() or other cancel paths.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * @description :设置对话框标题内容
	 */
	@Override
	public void setTitle(CharSequence title) {
		// A null or empty title is ignored and leaves the previous title and its visibility
		// unchanged. Only non-empty text makes the title visible.
		if (titleText != null&&!TextUtils.isEmpty(title)) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
		}
	}

	/**
	 * @description :设置对话框标题内容
	 */
	@Override
	public void setTitle(final int titleId) {
		// The resource is resolved with Context.getText, so styled text is kept, and it then
		// passes through the same empty check.
		setTitle(context.getText(titleId));
	}

	/**
	 * @param content
	 * @description :设置提示内容
	 */
	public void setContentText(String content) {
		// The content view is shown only for non-empty text. dismiss() hides it again, so each
		// showing must set its content again.
		if (contentText!= null&&!TextUtils.isEmpty(content)) {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(content);
		}
	}

	/**
	 * @param leftText
	 * @param rightText
	 * @description :设置左右两个按钮显示文字。如果为null，则不会改变。如果不想显示，你可以调用 {@see CommonDialog#setCenterButtonText(CharSequence)} {@see CommonDialog#setCenterListener(DialogInterface.OnClickListener)}
	 */
	public void setButtonTexts(CharSequence leftText, CharSequence rightText) {
		if (contentView != null) {
			// Calling this always selects two-button mode, even when both texts are empty and no
			// text changes.
			centerMode = false;
			if (!TextUtils.isEmpty(leftText)) {
				leftButton.setText(leftText);
			}
			if (!TextUtils.isEmpty(rightText)) {
				rightButton.setText(rightText);
			}
		}
	}

	/**
	 * @param tipText
	 * @description :只设置中间一个按钮的显示文字
	 */
	public void setCenterButtonText(CharSequence tipText) {
		// One-button mode is selected only when the text is non-empty, so
		// setCenterButtonText(null) leaves the mode as it was.
		if (centerButton != null&&!TextUtils.isEmpty(tipText)) {
			centerMode = true;
			centerButton.setText(tipText);
		}
	}

	/**
	 * @param listener
	 * @description :设置左按钮监听事件
	 */
	public void setLeftListener(DialogInterface.OnClickListener listener) {
		// The listener is stored only while the left button is VISIBLE. Otherwise the call is
		// ignored.
		if (leftButton!=null&&leftButton.getVisibility() == View.VISIBLE) {
			this.leftListener = listener;
		}
	}

	/**
	 * @param listener
	 * @description :设置右按钮监听事件
	 */
	public void setRightListener(DialogInterface.OnClickListener listener) {
		if (rightButton!=null&&rightButton.getVisibility() == View.VISIBLE) {
			this.rightListener = listener;
		}
	}

	/**
	 * @param listener
	 * @description :设置中间按钮监听事件
	 */
	public void setCenterListener(DialogInterface.OnClickListener listener) {
		// The center button's visibility is set in show(), so whether this call is accepted
		// depends on its visibility at the time of the call.
		if (centerButton!=null&&centerButton.getVisibility() == View.VISIBLE) {
			this.centerListener = listener;
		}
	}

	/*------------------------------重写父类函数--------------------------*/
	/**
	 * @description :窗口关闭
	 */
	@Override
	public void dismiss() {
		// Clearing the text, hiding the content and resetting centerMode return the dialog to
		// two-button mode with an empty title and content before it is used again.
		super.dismiss();
		titleText.setText("");
		contentText.setText("");
		contentText.setVisibility(View.GONE);
		centerMode = false;
		setButtonTexts("", "");
		setCenterButtonText("");
	}

	/**
	 * @description :窗口显示
	 */
	@Override
	public void show() {
		// centerMode true hides the two-button row and shows the center button. false does the
		// reverse. For example, setCenterButtonText("OK") followed by show() displays only the
		// center button.
		if (contentView != null) {
			if (centerMode) {
				buttonLayout.setVisibility(View.GONE);
				centerButton.setVisibility(View.VISIBLE);
			} else {
				buttonLayout.setVisibility(View.VISIBLE);
				centerButton.setVisibility(View.GONE);
			}
		}
		// super.show() runs even if inflation failed, in which case the blank placeholder view is
		// shown.
		super.show();
	}

	/*------------------------被回调函数-------------------------*/
	/**
	 * @description :按钮共用点击方法，需要触发点击事件请调用 {@see CommonDialog#setLeftListener(DialogInterface.OnClickListener)}
	 *          、 {@see CommonDialog#setRightListener(DialogInterface.OnClickListener)}
	 *         、 {@see CommonDialog#setCenterListener(DialogInterface.OnClickListener)}。左、中按钮不设置监听时默认关闭窗口
	 */
	@Override
	public void onClick(View v) {
		// The left and center buttons dismiss the dialog when no listener is set. The right button
		// does nothing without a listener. The number passed to the listener identifies the
		// button: 0 for left, 1 for right, 2 for center.
		if (R.id.common_dialog_btn_left == v.getId()) {
			if (leftListener!= null) {
				leftListener.onClick(this, 0);
			} else {
				dismiss();
			}
		} else if (R.id.common_dialog_btn_right == v.getId()) {
			if (rightListener!= null) {
				rightListener.onClick(this, 1);
			}
		} else if (R.id.common_dialog_btn_center == v.getId()) {
			if (centerListener!= null) {
				centerListener.onClick(this, 2);
			} else {
				dismiss();
			}
		}
	}
}
