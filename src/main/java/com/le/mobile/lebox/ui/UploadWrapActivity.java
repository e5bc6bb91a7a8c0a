package com.le.mobile.lebox.ui;

import android.support.v4.app.FragmentActivity;

import java.util.Map;

/**
 * Base of the screens that pick phone files for upload; the upload bar and the lists talk through
 * UploadListener.
 */
public abstract class UploadWrapActivity extends FragmentActivity {

    public interface UploadListener {
        /** Turns the list's selection views on. */
        void showSelectionViews();

        /** Shows the top navigation bar again. */
        void hideSelectionViews();

        void refreshList();

        void clearSelection();

        boolean isListEmpty();

        void selectAll();

        int getSelectedCount();

        void uploadSelected();

        /** A grid row reports its title ("itemTitle") and its selected entries ("itemCont"). */
        void onResult(Map<String, Object> result);
    }
}
