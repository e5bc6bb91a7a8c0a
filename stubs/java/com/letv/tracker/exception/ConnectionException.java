/* Stand-in for the tracker SDK's exception: the collector could not be reached or the connection failed. */
package com.letv.tracker.exception;

public class ConnectionException extends TrackerException {

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
