/*
 * Unboxes the Integer argument into onProgress; any other argument type throws ClassCastException.
 */
package com.le.mobile.lebox.smb.lebox.download;

import java.util.Observable;
import java.util.Observer;

public abstract class ProgressObserver implements Observer {
    public abstract void onProgress(int i);

    @Override
    public void update(Observable observable, Object obj) {
        onProgress(((Integer) obj).intValue());
    }
}
