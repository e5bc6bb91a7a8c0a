/*
 * Observable whose only working notification is notifyHeartbeat, which marks the subject changed
 * and then sends the int boxed as an Integer.
 */
package com.le.mobile.lebox.heartbeat;

import java.util.Observable;

public class HeartbeatSubject extends Observable {

    @Deprecated
    @Override
    public void notifyObservers() {
    }

    @Deprecated
    @Override
    public void notifyObservers(Object data) {
    }

    public void notifyHeartbeat(int script) {
        super.setChanged();
        super.notifyObservers(script);
    }
}
