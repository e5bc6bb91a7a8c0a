/*
 * Callback the hosting activity implements to learn whether the list is empty.
 */
package com.le.mobile.lebox.ui.video_cache;

public interface EmptyStateListener {
    void setEmpty(boolean isEmpty);
}
