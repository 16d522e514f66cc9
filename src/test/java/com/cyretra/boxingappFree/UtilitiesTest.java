package com.cyretra.boxingappFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyretra.boxingappFree.utilities.DiskOperator;
import com.cyretra.boxingappFree.utilities.NetworkController;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** Job 15: the disk and network utilities, as a caller uses them (the network against a local server). */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private HttpServer server;
    private String base;
    private final AtomicReference<String> posted = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int code = 200;
            if (path.equals("/text")) {
                body = "playlist\npage".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/thumb.jpg")) {
                body = new byte[20000];
                Arrays.fill(body, (byte) 7);
            } else if (path.equals("/upload") && exchange.getRequestMethod().equals("POST")) {
                try (InputStream in = exchange.getRequestBody()) {
                    posted.set(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                            + new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                body = "stored".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/broken")) {
                code = 500;
                body = "down".getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                body = new byte[0];
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Waits for an answer from a background request; the completion callbacks come on the main thread. */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    private void request(String kind, String path, HashMap<String, Object> params,
                         AtomicReference<Object> ok, AtomicReference<String> failed) {
        NetworkController controller = new NetworkController();
        NetworkController.RequestFailed<String, Object> on_fail = (message, object) -> failed.set(object + ": " + message);
        if (kind.equals("get")) {
            controller.sendGetRequest(base + path, (text, object) -> ok.set(object + ": " + text), on_fail, "get");
        } else if (kind.equals("binary")) {
            controller.sendGetRequestForBinary(base + path, (bytes, object) -> ok.set(bytes), on_fail, "binary");
        } else {
            controller.sendPostRequest(base + path, params, (text, object) -> ok.set(object + ": " + text), on_fail, "post");
        }
    }

    @Test
    public void callerStoresFilesAndFetchesFromServer() throws Exception {
        assertTrue(DiskOperator.createDirectoryForPath("PreviewYoutubeImages"));
        AtomicReference<Object> image = new AtomicReference<>();
        request("binary", "/thumb.jpg", null, image, new AtomicReference<>());
        byte[] bytes = ((ByteArrayOutputStream) await(image)).toByteArray();
        try (FileOutputStream out = new FileOutputStream(DiskOperator.getDocumentsDirectory() + "/PreviewYoutubeImages/a_b.jpg")) {
            out.write(bytes);
        }
        assertEquals(20000, DiskOperator.getFileSize("PreviewYoutubeImages/a_b.jpg"));
        assertEquals(new ArrayList<>(Arrays.asList("a_b.jpg")), DiskOperator.getContentsOfDirectory("PreviewYoutubeImages", true, false));

        AtomicReference<Object> page = new AtomicReference<>();
        request("get", "/text", null, page, new AtomicReference<>());
        assertEquals("get: playlistpage", await(page));
    }

    @Test
    public void plainAndEncryptedObjectFilesTextFilesAndFolders() throws Exception {
        ArrayList<String> combos = new ArrayList<>(Arrays.asList("1-2", "1-2-3"));
        DiskOperator.saveDataToFile(combos, "plain.bin", false);
        DiskOperator.saveDataToFile(combos, "secret.bin", true);
        assertEquals(combos, DiskOperator.readDataFromFile("plain.bin", false));
        assertEquals(combos, DiskOperator.readDataFromFile("secret.bin", true));
        // A plain file asked for as encrypted is still read; the encrypted one does not show the text.
        assertEquals(combos, DiskOperator.readDataFromFile("plain.bin", true));
        String on_disk = new String(Files.readAllBytes(new File(DiskOperator.getDocumentsDirectory(), "secret.bin").toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(on_disk.contains("1-2-3"));
        assertEquals(null, DiskOperator.readDataFromFile("missing.bin", true));

        assertTrue(DiskOperator.saveTextToFile("jab", "log.txt"));
        assertTrue(DiskOperator.appendTextToFile("log.txt", "-cross"));
        assertEquals("jab-cross", DiskOperator.readTextFromFile("log.txt"));

        assertTrue(DiskOperator.createDirectoryForPath("/videos/"));
        assertTrue(DiskOperator.saveTextToFile("x", "videos/one.txt"));
        assertEquals(new ArrayList<>(Arrays.asList("videos")), DiskOperator.getContentsOfDirectory("", false, true));
        assertTrue(DiskOperator.deleteFolderAtPath("videos"));
        assertFalse(DiskOperator.isDirectoryExist("videos"));
    }

    @Test
    public void multipartPostAndEveryAnswerButTwoHundredFails() throws Exception {
        File photo = new File(DiskOperator.getDocumentsDirectory(), "photo.jpg");
        Files.write(photo.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", "Jab drill");
        params.put("image", photo);
        params.put("rounds", 12);
        AtomicReference<Object> ok = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        request("post", "/upload", params, ok, failed);
        assertEquals("post: stored", await(ok));
        String body = posted.get();
        assertTrue(body, body.startsWith("multipart/form-data;boundary="));
        assertTrue(body, body.contains("name=\"title\"") && body.contains("Jab drill"));
        assertTrue(body, body.contains("filename=\"photo.jpg\"") && body.contains("JPEGDATA"));
        assertTrue(body, body.contains("name=\"rounds\"") && body.contains("12"));

        AtomicReference<Object> never = new AtomicReference<>();
        AtomicReference<String> broken = new AtomicReference<>();
        request("get", "/broken", null, never, broken);
        assertEquals("get: Network error 500", await(broken));
        AtomicReference<String> missing = new AtomicReference<>();
        request("binary", "/none.jpg", null, never, missing);
        assertEquals("binary: Resource cannot be found", await(missing));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, never.get());

        AtomicReference<Boolean> up = new AtomicReference<>();
        new NetworkController().checkHostAvailability(base + "/text", up::set);
        assertTrue(await(up));
        AtomicReference<Boolean> down = new AtomicReference<>();
        new NetworkController().checkHostAvailability(base + "/gone", down::set);
        assertFalse(await(down));
    }
}
