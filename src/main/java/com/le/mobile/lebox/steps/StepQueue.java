/*
 * Runs a linked chain of steps, joined through Step.next, one at a time. start executes the head.
 * When that step is done it calls complete through Step.finish. complete unlinks the head, then
 * either starts the new head or clears the rest, and reports STATE_FINISHED once nothing remains.
 */
package com.le.mobile.lebox.steps;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 步骤队列类
 */
public class StepQueue {

    private Step head;

    /**
     * Walks to the tail on each add; returns the added step.
     */
    public Step add(Step step) {
        if (head == null) {
            head = step;
        } else {
            Step n = head;
            while (n.next != null) {
                n = n.next;
            }
            n.next = step;
        }

        return step;
    }

    public void start() {
        if (head != null) {
            // Only the head runs; nothing advances until it calls complete.
            head.execute(this);
        }
    }

    /**
     * The outcome depends only on startNext; both result branches behave the same.
     */
    public void complete(boolean result, boolean startNext) {
        if (hasSteps()) {
            Step tmp = head;
            head = head.next;
            // Detaches the finished step from the chain.
            tmp.next = null;
        }

        boolean ended = true;
        if (result) {
            if (startNext) {
                if (hasSteps()) {
                    ended = false;
                    // For example, with A→B, A calling finish(true, true) makes B the head and
                    // executes it.
                    start();
                } else {
                    clear();
                }
            } else {
                clear();
            }
        } else {
            if (startNext) {
                if (hasSteps()) {
                    ended = false;
                    start();
                } else {
                    clear();
                }
            } else {
                clear();
            }
        }

        // ended stays true unless a next step was started.
        if (ended && isEmpty()) {
            // 队列结束
            DeviceConnection.getInstance().updateState(DeviceConnection.STATE_FINISHED);
        }
    }

    public boolean hasSteps() {
        return head != null;
    }

    public boolean isEmpty() {
        return head == null;
    }

    public void clear() {
        while (hasSteps()) {
            Step tmp = head;
            head = head.next;
            tmp.next = null;
        }
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != head) {
                head.handleMessage(msg);
            }
            super.handleMessage(msg);
        }
    };

    public Handler getHandler() {
        return handler;
    }

}
