/*
 * Exercises DiskOperator and NetworkController the way app code calls them: files are written
 * under the documents directory and read back, and GET, binary GET and multipart POST requests go
 * to a JDK HttpServer. The server starts on a free local port before each test and stops after it.
 * It always answers with the same two-line body and picks the status by path, so each test can
 * tell success, a 404, a 500 and a dropped connection apart. Results are collected in
 * AtomicReferences and received by idling the main looper, either after running a paused AsyncTask
 * executor or by polling in await.
 */
package com.cyretra.boxingappFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.utilities.DiskOperator;
import com.cyretra.boxingappFree.utilities.NetworkController;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The disk and network utilities as a caller uses them, the network against a local server. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String posted;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = "playlist\npage".getBytes(StandardCharsets.UTF_8);
            if (path.equals("/cut")) {          // the connection drops in the middle of the body
                // A length of 0 makes HttpServer send the body chunked, and throwing before close
                // leaves the response without its end, so the client sees the connection fail
                // after partial data.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body);
                exchange.getResponseBody().flush();
                throw new IOException("dropped");
            }
            // Any other path gets 404, for example /none.jpg and /gone.
            int code = path.equals("/broken") ? 500 : path.equals("/text") || path.equals("/upload") ? 200 : 404;
            if (path.equals("/upload")) {
                // Records the method, the content type and the raw body of the upload so the test
                // can check the multipart encoding.
                posted = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                        + "\n" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Waits for a background request; its completion or failure callback comes on the main thread. */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about five seconds; null is returned if no
        // callback arrived by then.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    @Test
    public void callerFetchesTextAndBinaryFromServer() throws Exception {
        // AsyncTask background work goes to this paused executor and runs only when runAll is
        // called.
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        AtomicReference<String> page = new AtomicReference<>();
        AtomicReference<ByteArrayOutputStream> bytes = new AtomicReference<>();
        AtomicReference<String> missing = new AtomicReference<>();
        // One controller for all three, all answered before the main thread hears of any: each keeps its own outcome.
        NetworkController controller = new NetworkController();
        controller.sendGetRequest(base + "/text", (text, tag) -> page.set(tag + ": " + text), null, "page");
        controller.sendGetRequestForBinary(base + "/text", (data, tag) -> bytes.set(data), null, "thumb");
        // With no success callback and no tag only the failure message is kept; a 404 reports
        // "Resource cannot be found".
        controller.sendGetRequestForBinary(base + "/none.jpg", null, (message, tag) -> missing.set(message), null);
        network.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The text request loses the newline between the two lines, while the binary request
        // returns the bytes exactly.
        assertEquals("page: playlistpage", page.get());
        assertEquals("playlist\npage", bytes.get().toString("UTF-8"));
        assertEquals("Resource cannot be found", missing.get());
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
        byte[] on_disk = Files.readAllBytes(new File(DiskOperator.getDocumentsDirectory(), "secret.bin").toPath());
        // ISO-8859-1 maps each byte to one character, so the search sees the raw file bytes
        // whatever they are.
        assertFalse(new String(on_disk, StandardCharsets.ISO_8859_1).contains("1-2-3"));

        // A punch without its long name can't be written whole, so no half-written combo is read back.
        PunchObject punch = new PunchObject();
        punch.setShortName("1");
        punch.setPunchType(StaticData.PunchType.values()[0]);
        ComboObject combo = new ComboObject();
        combo.updatedPunchesList(new ArrayList<>(Arrays.asList(punch)));
        DiskOperator.saveDataToFile(combo, "combo.bin", false);
        assertNull(DiskOperator.readDataFromFile("combo.bin", false));

        assertTrue(DiskOperator.saveTextToFile("jab", "log.txt"));
        // Appending adds no separator: "jab" then "-cross" reads back as "jab-cross".
        assertTrue(DiskOperator.appendTextToFile("log.txt", "-cross"));
        assertEquals("jab-cross", DiskOperator.readTextFromFile("log.txt"));

        // Leading and trailing slashes are accepted; the folder lands under the documents
        // directory, where the next save puts one.txt.
        assertTrue(DiskOperator.createDirectoryForPath("/videos/"));
        assertTrue(DiskOperator.saveTextToFile("x", "videos/one.txt"));
        // With these flags the root lists only the folder, though the files written above are
        // there too; inside the folder the opposite flags list only the file.
        assertEquals(Arrays.asList("videos"), DiskOperator.getContentsOfDirectory("", false, true));
        assertEquals(Arrays.asList("one.txt"), DiskOperator.getContentsOfDirectory("videos", true, false));
        // Deleting a folder that still holds a file succeeds and removes it.
        assertTrue(DiskOperator.deleteFolderAtPath("videos"));
        assertFalse(DiskOperator.isDirectoryExist("videos"));
    }

    @Test
    public void multipartPostAndEveryAnswerButTwoHundredFails() throws Exception {
        File photo = new File(DiskOperator.getDocumentsDirectory(), "photo.jpg");
        Files.write(photo.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", "Jab drill");
        // The params mix a String, a File, an Integer and a Byte; the file is sent as a part
        // carrying its file name, the others as named fields.
        params.put("image", photo);
        params.put("rounds", 12);
        params.put("marker", (byte) 1);
        AtomicReference<String> ok = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        new NetworkController().sendPostRequest(base + "/upload", params, (text, tag) -> ok.set(tag + ": " + text),
                (message, tag) -> failed.set(tag + ": " + message), "post");
        assertEquals("post: playlistpage", await(ok));
        assertTrue(posted, posted.startsWith("POST multipart/form-data;boundary="));
        assertTrue(posted, posted.contains("name=\"title\"") && posted.contains("Jab drill"));
        assertTrue(posted, posted.contains("filename=\"photo.jpg\"") && posted.contains("JPEGDATA"));
        assertTrue(posted, posted.contains("name=\"rounds\"") && posted.contains("12"));
        assertTrue(posted, posted.contains("name=\"marker\""));

        AtomicReference<String> never = new AtomicReference<>();
        AtomicReference<String> broken = new AtomicReference<>();
        AtomicReference<String> cut = new AtomicReference<>();
        new NetworkController().sendGetRequest(base + "/broken", (text, tag) -> never.set(text),
                (message, tag) -> broken.set(message + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread")), null);
        new NetworkController().sendGetRequest(base + "/cut", (text, tag) -> never.set(text), (message, tag) -> cut.set(message), null);
        assertEquals("Network error 500", await(broken));
        // A dropped connection must fail with some message; its text is not checked.
        assertTrue(await(cut) != null);
        // A final idle flushes any late callback before the check that no success callback ran for
        // the 500 or for the dropped connection.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(never.get());

        AtomicReference<Boolean> up = new AtomicReference<>();
        AtomicReference<Boolean> down = new AtomicReference<>();
        new NetworkController().checkHostAvailability(base + "/text", up::set);
        // The 404 for /gone reports the host unavailable, just as the 200 for /text reports it
        // available.
        new NetworkController().checkHostAvailability(base + "/gone", down::set);
        assertTrue(await(up));
        assertFalse(await(down));
        // A host that takes the connection and never answers is unavailable after the read timeout.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<Boolean> hung = new AtomicReference<>();
            new NetworkController().checkHostAvailability("http://127.0.0.1:" + silent.getLocalPort() + "/", hung::set);
            // await gives up after about five seconds, so the read timeout must fire within that
            // time for false to arrive.
            assertFalse(await(hung));
        }
    }
}
