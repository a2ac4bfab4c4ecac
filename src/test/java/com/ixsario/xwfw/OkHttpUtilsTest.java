/*
 * Checks that each OkHttpUtils request reports back to its listener with the request's tag. The
 * test is itself the listener: success and error append lines such as "1 ok done" to a thread-safe
 * list, and next() takes them in order. A TestServer on port 80 records each request as method,
 * path and body.
 */
package com.ixsario.xwfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixsario.xwfw.http.OkHttpUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.http.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest implements OkHttpUtils.OkHttpListener {
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final OkHttpUtils http = new OkHttpUtils(this, RuntimeEnvironment.getApplication());

    @Override
    public void success(int tag, String result) {
        answers.add(tag + " ok " + result);
    }

    @Override
    public void error(int tag, String error) {
        answers.add(tag + " error " + error);
    }

    private String next() throws InterruptedException {
        // Waits up to 10 s, idling the main looper every 20 ms so that posted callbacks run; if no
        // answer came, remove(0) throws.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.remove(0);
    }

    @Test
    public void requestsReachListener() throws Exception {
        TestServer server = new TestServer(80, false);
        try {
            server.answer(200, "done");
            String base = "http://127.0.0.1:80/api";
            http.httpGet(1, base + "?a=1");
            assertEquals("1 ok done", next());
            RequestParams params = new RequestParams(base);
            params.addBodyParameter("b", "2");
            // okHttpGetAction1 sends the body parameters as a POST, as the second recorded request
            // shows.
            http.okHttpGetAction1(2, params);
            assertEquals("2 ok done", next());
            File image = File.createTempFile("upload", ".png");
            Files.write(image.toPath(), "PNGDATA".getBytes());
            // loadImage posts the file as the multipart field upfile to the uploadimage action.
            http.loadImage(3, image.getPath());
            assertEquals("3 ok done", next());
            assertEquals("GET /api?a=1 ", server.requests.get(0));
            assertEquals("POST /api b=2", server.requests.get(1));
            String upload = server.requests.get(2);
            assertTrue(upload, upload.startsWith("POST /Common/controller.ashx?action=uploadimage") && upload.contains("name=\"upfile\"") && upload.contains("PNGDATA"));
            server.answer(500, "broken");
            http.httpGet(4, base);
            // A 500 answer reaches error with the server-busy message instead of the body.
            assertEquals("4 error 服务器打盹了，请稍后再试！", next());
        } finally {
            server.stop();
        }
        // With the server stopped, the connection fails and the listener gets the network-error
        // message.
        http.httpGet(5, "http://127.0.0.1:80/api");
        assertEquals("5 error 网络异常", next());
    }
}
