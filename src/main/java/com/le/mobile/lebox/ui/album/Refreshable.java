/*
 * Single callback for anything that can reload its own content.
 */
package com.le.mobile.lebox.ui.album;

public abstract interface Refreshable {
    public abstract void refresh();
}
