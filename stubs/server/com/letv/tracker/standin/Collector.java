/*
 * Stand-in for the analytics collector behind collector.example (stubs/hosts sends it to 127.0.0.5).
 * On the SDK's port 80 it reads the tracker's frames, [type][device type][ext][4-byte length][protobuf body],
 * decodes the body with the SDK's own generated messages, answers one byte (0, or 1 for a body it
 * can't read) and keeps every frame for tests.
 */
package com.letv.tracker.standin;

import com.google.protobuf.MessageLite;
import com.google.protobuf.TextFormat;
import com.letv.tracker.msg.proto.AppProto;
import com.letv.tracker.msg.proto.BatchProto;
import com.letv.tracker.msg.proto.EnvironmentProto;
import com.letv.tracker.msg.proto.EventProto;
import com.letv.tracker.msg.proto.MusicPlayProto;
import com.letv.tracker.msg.proto.VideoPlayProto;
import com.letv.tracker.msg.proto.WidgetProto;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class Collector implements Closeable {

    public static final String HOST = "127.0.0.5";
    public static final int PORT = 80;

    /** One frame as received: its header bytes and the decoded body (null for a type without a message). */
    public static final class Frame {
        public final int type;
        public final int deviceType;
        public final int ext;
        public final MessageLite message;

        Frame(int type, int deviceType, int ext, MessageLite message) {
            this.type = type;
            this.deviceType = deviceType;
            this.ext = ext;
            this.message = message;
        }

        @Override
        public String toString() {
            return "type " + type + ", device " + deviceType + ", ext " + ext + ": "
                    + (message == null ? "-" : TextFormat.shortDebugString((com.google.protobuf.MessageOrBuilder) message));
        }
    }

    private volatile ServerSocket server;
    private final List<Frame> frames = new ArrayList<Frame>();
    private final PrintStream log;

    public Collector(PrintStream log) throws IOException {
        this.log = log;
        up();
    }

    /** Listens again after close(); what was received stays. */
    public void up() throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(HOST, PORT));
        server = socket;
        Thread acceptor = new Thread(() -> serve(socket), "collector-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static MessageLite decode(int type, byte[] body) throws IOException {
        switch (type) {
            case 3: return EnvironmentProto.Environment.parseFrom(body);
            case 4: return AppProto.AppRequest.parseFrom(body);
            case 5: return EventProto.EventRequest.parseFrom(body);
            case 6: return VideoPlayProto.VideoPlay.parseFrom(body);
            case 7: return MusicPlayProto.MusicPlay.parseFrom(body);
            case 8: return WidgetProto.Widget.parseFrom(body);
            case 9: return BatchProto.Batch.parseFrom(body);
            default: return null;
        }
    }

    private void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                while (true) {
                    int type = in.read();
                    if (type < 0) {
                        break;
                    }
                    int deviceType = in.readUnsignedByte();
                    int ext = in.readUnsignedByte();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    int status = 0;
                    try {
                        keep(new Frame(type, deviceType, ext, decode(type, body)));
                    } catch (IOException bad) {
                        status = 1;
                    }
                    out.write(status);
                    out.flush();
                }
            } catch (EOFException cut) {
                // the sender closed mid-frame: nothing to keep
            } catch (IOException e) {
                if (!server.isClosed() && log != null) {
                    log.println("collector stand-in: " + e);
                }
            }
        }
    }

    private synchronized void keep(Frame frame) {
        frames.add(frame);
        if (log != null) {
            log.println("collector got " + frame);
        }
        notifyAll();
    }

    /** The messages of one kind received so far. */
    public synchronized <T extends MessageLite> List<T> received(Class<T> kind) {
        List<T> found = new ArrayList<T>();
        for (Frame frame : frames) {
            if (kind.isInstance(frame.message)) {
                found.add(kind.cast(frame.message));
            }
        }
        return found;
    }

    /**
     * Waits up to the timeout for a message of that kind that matches (any frame ends the wait; the
     * sandbox's clock stands still, so callers loop); null if none came.
     */
    public synchronized <T extends MessageLite> T await(Class<T> kind, Predicate<T> match, long timeoutMillis)
            throws InterruptedException {
        for (int pass = 0; pass < 2; pass++) {
            for (T message : received(kind)) {
                if (match.test(message)) {
                    return message;
                }
            }
            if (pass == 0) {
                wait(timeoutMillis);
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
