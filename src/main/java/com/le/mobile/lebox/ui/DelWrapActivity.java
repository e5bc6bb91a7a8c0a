package com.le.mobile.lebox.ui;

import android.support.v4.app.FragmentActivity;

import java.util.Map;

/**
 * Base of the screens with a batch delete bar; the bar and the lists talk through BatchDelCallback.
 */
public abstract class DelWrapActivity extends FragmentActivity {

    public interface BatchDelCallback {
        /** Shows the top navigation bar again. */
        void hideSelectionViews();

        /** Hides the top navigation bar and starts editing. */
        void enterEditMode();

        /** Turns the list's selection views on. */
        void showSelectionViews();

        /** Turns the list's selection views off. */
        void onEditingCancelled();

        void selectAll();

        void clearSelection();

        boolean isListEmpty();

        int getSelectedCount();

        void deleteSelected();

        void downloadSelected();

        void onRefreshData();

        /** A grid row reports its title ("itemTitle") and its selected entries ("itemCont"). */
        void onSelectionChanged(Map<String, Object> params);
    }
}
