/*
 * Base for the tracker's message senders. It picks the collector host from the tracker's operator
 * or region, opens one TCP connection per message and lets the subclass write its frame. It then
 * reads a one-byte status. Subclasses store their payload and call send(), which calls back
 * serializeTo on the open stream. Host and port are static, so every subclass constructor rewrites
 * the host shared by all senders.
 */
package com.letv.tracker.msg.sender;

import com.letv.analytics.constants.Endpoint;
import com.letv.analytics.constants.Region;
import com.letv.device.env.Tracker;
import com.letv.tracker.exception.ConnectionException;
import com.letv.tracker.exception.ResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

abstract class MessageSender {

    private static String host = "collector.example";
    private static int port = 80;

    MessageSender() {
        Tracker.getInstance().getCache();
        // prefer the operator's domain, otherwise use the region's domain
        Endpoint operator = Tracker.getInstance().getOperator();
        if (operator != null) {
            host = Endpoint.getDomain(operator);
        } else {
            Region area = Tracker.getInstance().getArea();
            host = Region.getDomain(area);
        }
    }

    /**
     * The second frame byte is the tracker's device type code, cut down to a byte.
     */
    protected byte protocolVersion() {
        return (byte) Tracker.getInstance().getDeviceType().getTypeCode();
    }

    /**
     * Any non-zero status counts as an error, including negative values from the byte being
     * sign-extended.
     */
    private static ResponseCode toResult(int code) {
        return code == 0 ? ResponseCode.OK : ResponseCode.ERROR;
    }

    protected void send() {
        Socket socket = null;
        OutputStream out = null;
        String headInfo = "";
        ResponseCode respCode;

        InputStream in = null;
        // The cache is flushed before connecting, so the flush happens even when the connection
        // then fails.
        Tracker.getInstance().getCache().flush();
        try {

            socket = new Socket(host, port);
            // Reads wait at most 10 seconds for the status byte; a timeout surfaces as
            // ConnectionException with its own message.
            socket.setSoTimeout(10000);

            out = socket.getOutputStream();
            in = socket.getInputStream();

            headInfo = serializeTo(out);
            // the server answers with a single status byte, 0 meaning success
            byte[] resp = new byte[1];
            int read = in.read(resp);
            // A read of -1 means the server closed the stream without sending a status, which is
            // treated as failure.
            respCode = read < 0 ? ResponseCode.ERROR : toResult(resp[0]);

        } catch (SocketTimeoutException e) {
            throw new ConnectionException("read sever timeout", e);
        } catch (Exception e) {
            throw new ConnectionException("Error occurs when connecting server", e);
        } finally {
            // The streams and socket close before the status is checked, so a failed response
            // still releases the connection. A close error is thrown in place of any exception
            // from the try block.
            try {

                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (socket != null) {
                    socket.close();
                }

            } catch (Exception e) {
                throw new ConnectionException("Error occurs when closing connection", e);
            }
        }

        // ResponseException is raised only after cleanup, and it carries the header text so the
        // failed frame can be identified.
        if (respCode != ResponseCode.OK) {
            throw new ResponseException("Get a failed response code from server, head info is : " + headInfo);
        }
    }

    /**
     * Writes the length big-endian in four bytes, since out.write keeps only the low 8 bits of
     * each shifted value; for example, 300 gives 00 00 01 2C.
     */
    protected static void writeLength(OutputStream out, int length) throws IOException {
        out.write(length >>> 24 & 0xFF);
        out.write(length >>> 16 & 0xFF);
        out.write(length >>> 8 & 0xFF);
        out.write(length >>> 0 & 0xFF);
    }

    /**
     * Subclasses write the whole frame and return header text that is used only in the failure
     * message.
     */
    protected abstract String serializeTo(OutputStream out) throws IOException;

    private enum ResponseCode {
        OK,
        ERROR
    }

    /**
     * Each code is the first byte of a frame and tells the server which kind of payload follows.
     */
    public enum MessageType {

        Heartbeat(0), // 心跳

        SEMSError(1), // 错误上报

        LogFile(2), // 日志上报

        Env(3), // 环境信息

        App(4), // 应用信息

        Event(5), // 任意事件

        Play(6), // 播放行为

        MusicPlay(7), // 音乐播放行为

        Widget(8), // 控件行为

        Batch(9); // 批量数据

        private byte code;

        private MessageType(int c) {
            code = (byte) c;
        }

        public byte getCode() {
            return code;
        }
    }

}
