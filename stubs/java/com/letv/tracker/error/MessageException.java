/* Stand-in for the tracker SDK's exception about a message itself (the worker only catches it). */
package com.letv.tracker.error;

import com.letv.tracker.exception.TrackerException;

public class MessageException extends TrackerException {

    public MessageException(String message) {
        super(message);
    }
}
