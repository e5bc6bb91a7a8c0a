package com.le.mobile.lebox.chain;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 记录已完成的初始化步骤
 */
public class InitRecorder {

    private static InitRecorder instance;

    private final Set<Class<?>> done = Collections.synchronizedSet(new HashSet<Class<?>>());

    public static synchronized InitRecorder getInstance() {
        if (instance == null) {
            instance = new InitRecorder();
        }
        return instance;
    }

    public void markDone(Class<?> step) {
        done.add(step);
    }

    public boolean isDone(Class<?> step) {
        return done.contains(step);
    }

    /** Forgets every step, before the chain runs again. */
    public void clear() {
        done.clear();
    }
}
