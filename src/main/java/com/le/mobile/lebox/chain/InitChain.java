/*
 * Holds the init steps as a singly linked queue through each step's next field and runs them one
 * at a time from the head. A step calls advance on success, which unlinks the head and starts the
 * next step, or restart on failure, which reruns the same head. Each start checks the connection
 * first, and when there is no connection every queued step is dropped instead.
 */
package com.le.mobile.lebox.chain;

import com.le.mobile.lebox.wifi.ConnectionMonitor;
import com.le.mobile.lebox.utils.LogUtils;

/**
 * 连锁控制器
 *
 */
public class InitChain {

    private static final String TAG = InitChain.class.getSimpleName();

    private InitStep head;
    /**
     * Guards against executing the head twice; advance and restart clear it before calling start.
     */
    private boolean started;

    public void add(InitStep step) {

        if (head == null) {
            head = step;
        } else {
            InitStep cur = head;
            while (cur.next != null) {
                cur = cur.next;
            }
            cur.next = step;
        }
    }

    public void start() {

        if (ConnectionMonitor.getInstance().isConnected()) {
            if (head != null && !started) {
                started = true;
                LogUtils.debug(TAG,"----startInit init class name:" + head.getClass().getSimpleName());
                head.execute(InitChain.this);
            }
        }else{
            clearSteps();
        }


    }

    public void advance() {
        if (hasPending()) {
            InitStep cur = head;
            head = head.next;
            cur.next = null;

            started = false;
            start();
        }
    }

    public void restart() {
        started = false;
        start();
    }

    public boolean hasPending() {
        return head != null;
    }

    public void clearSteps(){
        while (hasPending()){
            InitStep cur = head;
            head = head.next;
            cur.next = null;
        }
    }
}
