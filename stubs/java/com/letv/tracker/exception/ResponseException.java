/* Stand-in for the tracker SDK's exception: the collector answered with a status other than 0. */
package com.letv.tracker.exception;

public class ResponseException extends TrackerException {

    public ResponseException(String message) {
        super(message);
    }
}
