/*
 * Observer that unboxes the Integer sent by notifyProgress and passes it to onProgress. Any other
 * data type fails the cast.
 */
package com.le.mobile.lebox.smb.lebox.download;

import java.util.Observable;
import java.util.Observer;

public abstract class ProgressObserver2 implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        onProgress(((Integer) data).intValue());
    }

    public abstract void onProgress(int progress);

}
