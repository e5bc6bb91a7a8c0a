/*
 * Stand-in for the tracker SDK's queued message (the one class behind request.Request,
 * queue.QueueMessage and base.Sendable): the worker sends it, or saves it to the unsent folder.
 */
package com.letv.tracker.msg.request;

public abstract class Request {

    /** Sends the message now; false when there was nothing to send. Failures throw TrackerException. */
    public abstract boolean send(int priority);

    /** Writes the message to the unsent folder as <type>_<priority>_<key>_<id>, the name the worker reads back. */
    public abstract void saveToLocal(int priority);
}
