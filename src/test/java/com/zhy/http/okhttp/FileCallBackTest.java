package com.zhy.http.okhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.callback.FileCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileCallBackTest {
    @Test
    public void downloadWritesFileOnMainThread() throws Exception {
        final byte[] body = new byte[10000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        final File dir = Files.createTempDirectory("fcb").toFile();
        final Object[] result = new Object[1];
        final float[] progress = new float[1];
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img";
            OkHttpUtils.get().url(url).build().execute(new FileCallBack(dir.getPath(), "a.png") {
                @Override
                public void inProgress(float p) {
                    progress[0] = p;
                }

                @Override
                public void onError(Call call, Exception e) {
                    result[0] = e;
                }

                @Override
                public void onResponse(Object response) {
                    assertTrue(Looper.myLooper() == Looper.getMainLooper());
                    result[0] = response;
                }
            });
            for (int i = 0; i < 500 && result[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertEquals(new File(dir, "a.png"), result[0]);
        assertArrayEquals(body, Files.readAllBytes(((File) result[0]).toPath()));
        assertEquals(1f, progress[0], 0f);
    }
}
