/*
 * Builds PopupWindow instances around a given content view, with an optional animation style, a
 * background and outside-touch enabled. showPopupAt also shows the popup at a gravity and offset,
 * while createPopupWindow returns it unshown for the caller to place. Both throw
 * NullPointerException on a null view.
 */
package com.le.mobile.lebox.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class PopupWindowUtils {
    public static PopupWindow showPopupAt(View dialogView, int gravity, int styleResId, int x, int y, int width, int height) {
        if (dialogView == null) {
            throw new NullPointerException("dialogView is null from method:dialog Class:DialogUtils");
        }
        PopupWindow popupWindow = new PopupWindow(dialogView, width, height);
        // 0 means no style id, which keeps the default animation.
        if (styleResId != 0) {
            popupWindow.setAnimationStyle(styleResId);
        }
        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // x and y are offsets from the position chosen by gravity.
        popupWindow.showAtLocation(dialogView, gravity, x, y);
        return popupWindow;
    }

    public static PopupWindow createPopupWindow(View dialogView, int styleResId, int width, int height) {
        if (dialogView == null) {
            throw new NullPointerException("dialogView is null from method:dialog Class:DialogUtils");
        }
        PopupWindow popupWindow = new PopupWindow(dialogView, width, height);
        if (styleResId != 0) {
            popupWindow.setAnimationStyle(styleResId);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}
