/*
 * Names the ten kinds of log record as bare constants without codes.
 */
package com.letv.analytics.constants;

public enum  LogType {
    Heartbeat,
    SEMSError,
    LogFile,
    Environment,
    App,
    Event,
    VideoPlay,
    MusicPlay,
    Widget,
    Batch
}
