/*
 * Observable whose public notifyObservers overloads do nothing, so observers are reached only
 * through notifyProgress.
 */
package com.le.mobile.lebox.smb.lebox.download;

import java.util.Observable;

public class DownloadNotifier extends Observable {
    @Override
    public void notifyObservers() {
    }

    @Override
    public void notifyObservers(Object obj) {
    }

    public void notifyProgress(int i) {
        super.setChanged();
        super.notifyObservers(Integer.valueOf(i));
    }
}
