/*
 * Tests the incremental downloader and the background micro client against a local HttpServer. The
 * server serves bytes from files, records each request path, and holds any slow.bin request until
 * release is counted down or 10 s pass. Downloads land in the app's Download2 folder, and results
 * are read from Unity messages polled by awaitUnity. Uncaught exceptions from threads are
 * collected in uncaught, so a background crash fails a test instead of going unseen.
 */
package com.fenvivan.Xproject2D;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Maps a request path to its body; a path not in the map gets a 404.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Counted down in stopServer, so no handler thread stays blocked on slow.bin after a test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
    private HttpServer server;
    private String trends;
    private String main;
    private File download2;

    @Before
    public void startServerAndGame() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            if (path.endsWith("slow.bin")) {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = files.get(path);
            // A length of -1 tells HttpServer the 404 has no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        // On Android an uncaught exception in any thread ends the app.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        trends = base + "/trends/";
        main = base + "/main/";
        // An emulator's build: the background client then runs one fetch at a time.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AP3A/1:userdebug/dev-keys");
        download2 = new File(Game.start(null).get().getExternalFilesDir(null), "Download2");
        download2.mkdirs();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    private static void awaitUnity(String message, int times) throws InterruptedException {
        // Polls up to 300 times, 50 ms apart (about 15 s). The assertion message includes the full
        // Unity list for diagnosis.
        for (int i = 0; i < 300 && Game.count(message) < times; i++) {
            Thread.sleep(50);
        }
        assertTrue(message + " in " + Game.unity(), Game.count(message) >= times);
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(download2, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(download2, name).toPath());
    }

    @Test
    public void savedListIsFetchedFromBothPaths() throws Exception {
        files.put("/trends/a.bin", "hello".getBytes());
        files.put("/main/sub/b.bin", "abc".getBytes());
        // The fourth field picks the server: a.bin with 1 is served from /trends, and sub/b.bin
        // with 0 from /main. Progress 8#8 is 5 + 3 bytes, and diff.txt is emptied after success.
        write("diff.txt", "a.bin m1 5 1\r\nsub/b.bin m2 3 0\r\n");
        JavaCSharpBridge.InitIncrementalDownloaderServerPath(trends, main);
        JavaCSharpBridge.InitIncrementalDownloaderLoadDiffFromLocal();
        awaitUnity("UpdatePanel.IncrementalDownloaderDownLoadSubVersionEnd(0)", 1);
        assertArrayEquals("hello".getBytes(), read("a.bin"));
        assertArrayEquals("abc".getBytes(), read("sub/b.bin"));
        assertTrue(Game.unity().contains("UpdatePanel.IncrementalDownloaderProgress(8#8)"));
        assertEquals("", new String(read("diff.txt")));

        // gone.bin always gets a 404, so it is retried more than five times, the run ends with 1,
        // and no file is left.
        write("diff.txt", "gone.bin m3 4 0\r\n");
        JavaCSharpBridge.InitIncrementalDownloaderLoadDiffFromLocal();
        awaitUnity("UpdatePanel.IncrementalDownloaderDownLoadSubVersionEnd(1)", 1);
        assertTrue(requests.stream().filter("/main/gone.bin"::equals).count() > 5);
        assertFalse(new File(download2, "gone.bin").exists());
    }

    @Test
    public void manifestUpdateFetchesWhatIsNewOrChanged() throws Exception {
        files.put("/main/x.bin", "xx".getBytes());
        files.put("/trends/y.bin", "yyy".getBytes());
        files.put("/main/z.bin", "z".getBytes());
        JavaCSharpBridge.InitIncrementalDownloaderServerPath(trends, main);
        // In manifest lines, cdnType (the fifth field) picks the server: x.bin with 0 uses /main
        // and y.bin with 1 uses /trends.
        JavaCSharpBridge.InitIncrementalDownloaderPrepareForDownload("x.bin m1 2 1 0 0\r\ny.bin m2 3 1 1 0");
        awaitUnity("UpdatePanel.IncrementalDownloaderDownLoadSubVersionEnd(0)", 1);
        assertArrayEquals("xx".getBytes(), read("x.bin"));
        assertArrayEquals("yyy".getBytes(), read("y.bin"));

        requests.clear();
        // The temp file serves as the local manifest: x.bin matches, y.bin has another md5 and
        // z.bin is new, so exactly two requests follow.
        write("game.manifest.temp", "x.bin m1 2 1 0 0\r\ny.bin old 3 1 1 0\r\n");
        JavaCSharpBridge.InitIncrementalDownloaderPrepareForDownload("x.bin m1 2 1 0 0\r\ny.bin m2 3 1 1 0\r\nz.bin m3 1 1 0 0");
        awaitUnity("UpdatePanel.IncrementalDownloaderDownLoadSubVersionEnd(0)", 2);
        assertEquals(2, requests.size());
        assertTrue(requests.containsAll(List.of("/trends/y.bin", "/main/z.bin")));
    }

    @Test
    public void backgroundDownloadGoesByPriority() throws Exception {
        files.put("/main/early.bin", "eee".getBytes());
        files.put("/trends/late.bin", "llll".getBytes());
        files.put("/main/slow.bin", "s".getBytes());
        write("have.bin", "hh");
        // Only early.bin, late.bin and slow.bin are fetched, in ascending priority 2, 3, 4. The
        // priority-0 entry, the ../ path and the already present have.bin never produce a request.
        String manifest = "p0.bin m 1 0 0 0\r\n../x.bin m 1 1 0 0\r\nslow.bin m 1 4 0 0\r\nlate.bin m 4 3 1 0\r\n"
                + "early.bin m 3 2 0 0\r\nhave.bin m 2 1 0 0";
        // Paused before start, so the 300 ms wait must see no request at all.
        JavaCSharpBridge.PauseMicroClient(1);
        JavaCSharpBridge.StartMicroClient(manifest, trends, main, 0, false);
        Thread.sleep(300);
        assertTrue(requests.isEmpty());

        JavaCSharpBridge.PauseMicroClient(0);
        for (int i = 0; i < 200 && requests.size() < 3; i++) {
            Thread.sleep(50);
        }
        // slow.bin is held by the server when stopped, so it must never be written, yet the run
        // still reaches 4#4.
        JavaCSharpBridge.StopByUrlMicroClient("slow.bin");
        awaitUnity("Launcher.MicroClientWriteDownloadInfo(4#4)", 1);
        assertEquals(List.of("/main/early.bin", "/trends/late.bin", "/main/slow.bin"), requests);
        assertTrue(Game.unity().containsAll(List.of("Launcher.MicroClientWriteDownloadInfo(1#4)",
                "Launcher.MicroClientWriteDownloadInfo(2#4)", "Launcher.MicroClientWriteDownloadInfo(3#4)")));
        assertArrayEquals("llll".getBytes(), read("late.bin"));
        assertFalse(new File(download2, "slow.bin").exists());
        // Waits so that a late crash on the background thread would still be caught in uncaught.
        Thread.sleep(300);
        assertEquals(List.of(), uncaught);
    }
}
