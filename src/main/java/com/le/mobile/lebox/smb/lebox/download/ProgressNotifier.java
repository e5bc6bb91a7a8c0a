/*
 * Observable whose plain notifyObservers calls do nothing. Only notifyProgress marks it changed
 * and delivers the progress as an Integer.
 */
package com.le.mobile.lebox.smb.lebox.download;

import java.util.Observable;

public class ProgressNotifier extends Observable {

    @Override
    @Deprecated
    public void notifyObservers() {
    }

    @Override
    @Deprecated
    public void notifyObservers(Object data) {
    }

    public void notifyProgress(int progress) {
        super.setChanged();
        super.notifyObservers(Integer.valueOf(progress));
    }

}
