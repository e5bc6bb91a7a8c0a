package com.le.mobile.lebox.player;

import android.content.Context;

public class LayoutHelper {

    /**
     * dp to whole pixels for the context's display density.
     */
    public static int applyDp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
