/*
 * Adapts java.util.Observer to an int callback: update unboxes the Integer argument and passes it
 * to onHeartbeat.
 */
package com.le.mobile.lebox.heartbeat;

import java.util.Observable;
import java.util.Observer;

public abstract class HeartbeatObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        Integer val = (Integer) arg;
        onHeartbeat(val.intValue());
    }

    public abstract void onHeartbeat(int script);
}
