/*
 * Static helpers that show the app's dialogs. There are two slots: alertDialog holds centred
 * CommonDialog instances with one or two buttons, and contentDialog holds slide-in BottomDialog
 * instances whose content is a view or plain button text. Each call dismisses whatever dialog in
 * its slot is still showing, then creates and stores a new one, so repeated calls replace dialogs
 * instead of stacking them. A listener is attached only when it is non-null; otherwise the dialog
 * class keeps its own default.
 */
package com.le.mobile.lebox.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.view.ViewGroup;

import com.le.mobile.lebox.view.BottomDialog;
import com.le.mobile.lebox.view.CommonDialog;

public class DialogUtils {
    private static CommonDialog alertDialog;

    private static BottomDialog contentDialog;

    private static float[] scaleArrayA = new float[]{1f, 0.60f, 1.5f, 0.80f, 1f};
    private static float[] scaleArrayB = new float[]{1f, 0.60f, 1.5f, 0.60f, 1f};
    private static float scaleFactor = 0.1f;

    // "确认取消"的有标题的dialog
    public static void showCommonDialog(Context context, CharSequence title, CharSequence content,
                                        CharSequence okBtn, CharSequence cancelBtn, OnClickListener okListener, OnClickListener cancelListener) {
        // The showing check avoids dismissing a dialog that is already closed. The old reference
        // is replaced either way.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new CommonDialog(context);
        alertDialog.setTitle(title);
        // content must be non-null because toString is called on it, while the title is passed
        // through unchanged.
        alertDialog.setContentText(content.toString());
        alertDialog.setButtonTexts(okBtn, cancelBtn);
        if (okListener != null) {
            // The ok action goes on the left button and cancel on the right, in the same order as
            // setButtonTexts(okBtn, cancelBtn).
            alertDialog.setLeftListener(okListener);
        }
        if (cancelListener != null) {
            alertDialog.setRightListener(cancelListener);
        }
        alertDialog.show();
    }

    // "确定"的dialog
    public static void showCenterDialog(Activity context, CharSequence title,
                                        CharSequence btnText, OnClickListener okListener) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new CommonDialog(context);
        alertDialog.setTitle(title);
        alertDialog.setCenterButtonText(btnText);
        if (okListener != null) {
            alertDialog.setCenterListener(okListener);
        }
        // If the activity is finishing or restricted, the dialog is built and stored but never
        // shown.
        if (!context.isFinishing() && !context.isRestricted()) {
            alertDialog.show();
        }
    }

    /**
     * 底部滑入弹出框，内容区是View
     *
     * @param contentView    content View内容
     * @param okListener     确定的监听事件
     * @param cancelListener 取消的监听事件
     */
    public static void showBottomDialogWithView(Activity context, int paddingDp, int textSizeDp,
                                                int sureId, int cancelId, View contentView, OnClickListener okListener, OnClickListener cancelListener) {
        if (contentDialog != null) {
            if (contentDialog.isShowing()) {
                contentDialog.dismiss();
            }
        }
        contentDialog = new BottomDialog(context);
        // The caller's view goes into the dialog's title area, above the buttons.
        contentDialog.getTitleLayout().addView(contentView);
        contentDialog.setButtonPadding(paddingDp);
        contentDialog.setButtonTextSize(textSizeDp);
        // Full screen width, with the height following the content.
        contentDialog.setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Takes string resource ids, while showBottomDialogWithText takes ready-made strings.
        contentDialog.setButtonTextRes(sureId, cancelId);
        if (okListener != null) {
            contentDialog.setPositiveListener(okListener);
        }
        if (cancelListener != null) {
            contentDialog.setCancelListener(cancelListener);
        }
        if (!context.isFinishing() && !context.isRestricted()) {
            contentDialog.show();
        }
    }

    /**
     * 底部滑入弹出框，内容区是Text
     *
     * @param okListener     可为null
     * @param cancelListener 可为null
     */
    public static void showBottomDialogWithText(Activity context, int paddingDp, int textSizeDp,
                                                String sure, String cancel, OnClickListener okListener, OnClickListener cancelListener) {
        if (contentDialog != null) {
            if (contentDialog.isShowing()) {
                contentDialog.dismiss();
            }
        }
        contentDialog = new BottomDialog(context);
        // Hides the title area, so only the two buttons remain.
        contentDialog.getTitleLayout().setVisibility(View.GONE);
        contentDialog.setButtonPadding(paddingDp);
        contentDialog.setButtonTextSize(textSizeDp);
        contentDialog.setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentDialog.setButtonTexts(sure, cancel);
        if (okListener != null) {
            contentDialog.setPositiveListener(okListener);
        }
        if (cancelListener != null) {
            contentDialog.setCancelListener(cancelListener);
        }
        if (!context.isFinishing() && !context.isRestricted()) {
            contentDialog.show();
        }
    }
}
