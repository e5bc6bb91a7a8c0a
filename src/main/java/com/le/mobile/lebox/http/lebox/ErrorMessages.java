/*
 * Maps a numeric error code string to its localized message from the app's string resources, and
 * returns an empty string when no mapping exists.
 */
package com.le.mobile.lebox.http.lebox;

import android.content.Context;

import com.le.mobile.lebox.R;

final public class ErrorMessages {


    /**
     * 获取错误码对应的信息
     */
    public static String getErrorMessage(final Context context,
                                         final String code) {
        // Stays empty for any code without a branch, such as "5", "10" or null; equals is called
        // on the literals, so a null code reaches the end without a NullPointerException.
        String errorMessage = "";
        if ("1".equals(code)) {
            // The context is only read when a code matches, so at most one resource lookup happens
            // per call.
            errorMessage = context.getResources().getString(
                    R.string.error_code_msg_1);
        } else if ("2".equals(code)) {
            errorMessage = context.getResources().getString(
                    R.string.error_code_msg_2);

        } else if ("3".equals(code)) {
            errorMessage = context.getResources().getString(
                    R.string.error_code_msg_3);
        } else if ("4".equals(code)) {
            errorMessage = context.getResources().getString(
                    R.string.error_code_msg_4);
        } else if ("6".equals(code)) {
            errorMessage = context.getResources().getString(
                    R.string.error_code_msg_6);
        } else if ("7".equals(code)) {
            errorMessage = context.getResources().getString(
                    R.string.error_code_msg_7);
        } else if ("8".equals(code)) {
            errorMessage = context.getResources().getString(
                    R.string.error_code_msg_8);
        } else if ("9".equals(code)) {
            errorMessage = context.getResources().getString(
                    R.string.error_code_msg_9);
        }
        return errorMessage;
    }
}
