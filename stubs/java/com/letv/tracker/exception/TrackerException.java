/*
 * Stand-in for the tracker SDK's exception (imported as com.letv.tracker.exception and
 * com.letv.tracker.error.TrackerException). Unchecked: the SDK throws it from methods that declare nothing.
 */
package com.letv.tracker.exception;

public class TrackerException extends RuntimeException {

    public TrackerException(String message) {
        super(message);
    }

    public TrackerException(String message, Throwable cause) {
        super(message, cause);
    }
}
