// Brings every in-process stand-in up on loopback for a run of the app (the start command): the box's
// HTTP API (behind apache's /letv/ proxy from stubs/loopback.sh), the internet block, album, update
// and parse services, and the analytics collector and its config service. A stand-in whose address is
// taken is left as it is.
package standin;

import com.le.mobile.lebox.standin.AlbumServer;
import com.le.mobile.lebox.standin.BlockServer;
import com.le.mobile.lebox.standin.ParseStandIn;
import com.le.mobile.lebox.standin.UpdateServer;
import com.letv.tracker.standin.Collector;
import com.letv.tracker.standin.ConfigService;

import java.io.File;

import standin.box.BoxStandIn;

public class Loopback {
    /** The box's disk as stubs/loopback.sh shares it over SMB and WebDAV. */
    public static final File SHARE = new File(System.getenv().getOrDefault("LEBOX_RUN_DIR", "/tmp/lebox-loopback"), "share");

    public static void up() {
        int boxPort = Integer.parseInt(System.getenv().getOrDefault("LEBOX_BOX_PORT", "8080"));
        try {
            new BoxStandIn(SHARE).start(boxPort);
        } catch (Exception e) {
            System.err.println("box stand-in: " + e);
        }
        try {
            BlockServer.ensureStarted();
        } catch (Exception e) {
            System.err.println("block stand-in: " + e);
        }
        try {
            AlbumServer.ensureStarted();
        } catch (Exception e) {
            System.err.println("album stand-in: " + e);
        }
        try {
            new UpdateServer(new File("stubs/update")).start(443);
        } catch (Exception e) {
            System.err.println("update stand-in: " + e);
        }
        try {
            new ParseStandIn(new File("stubs/server/pages"), 80).start();
        } catch (Exception e) {
            System.err.println("parse stand-in: " + e);
        }
        try {
            new Collector(null);
        } catch (Exception e) {
            System.err.println("collector stand-in: " + e);
        }
        try {
            new ConfigService(new File("stubs/tracker/config.json"), null);
        } catch (Exception e) {
            System.err.println("config stand-in: " + e);
        }
    }
}
