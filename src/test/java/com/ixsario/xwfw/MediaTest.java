/*
 * Exercises picking, uploading, saving and sharing media through the page bridge. Uploads go to a
 * local OSS server on port 8765, and downloads come from a local TestServer. Each test answers the
 * activity's picker or permission request itself. It then waits for the javascript callback the
 * page is sent, or checks that none arrives.
 */
package com.ixsario.xwfw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.aliyun.oss.local.LocalOssServer;
import com.ixsario.xwfw.utils.SharedPreferencesUtils;
import com.ixsario.xwfw.weight.PercentCircleView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MediaTest extends AppTest {

    /** Answers the picker that the job opened with two files; returns the URL the page got. */
    private String pickTwoAndUpload(String mime, String expectedPrefix) throws Exception {
        // The job must have opened a picker with request code 188 and the given mime type.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(188, picker.requestCode);
        assertEquals(mime, picker.intent.getType());
        // Only the last file gets content, so the uploaded bytes show which of the picked files
        // was sent.
        File first = File.createTempFile("first", ".png");
        File last = File.createTempFile("last", ".png");
        Files.write(last.toPath(), "picked bytes".getBytes());
        Intent result = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(first));
        clip.addItem(new ClipData.Item(Uri.fromFile(last)));
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // When the WebView already shows expectedPrefix, as with about:blank later, this returns
        // without waiting.
        return awaitUrl(expectedPrefix);
    }

    private static TestServer pngServer() throws Exception {
        TestServer server = new TestServer(0, false);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Serves a 4x4 PNG as the body; the tests read the actual port from server.port().
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.body = png.toByteArray();
        return server;
    }

    @Test
    public void uploadImageSendsLastPickedFileWithProgressRing() throws Exception {
        File folder = Files.createTempDirectory("oss").toFile();
        LocalOssServer oss = new LocalOssServer(8765, folder);
        try {
            page.uploadImage("");
            // uploadImage first asks for a permission, with request code 0.
            assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
            // Callbacks escape slashes as backslash-slash; replacing them restores the plain URL
            // before matching.
            String url = pickTwoAndUpload("image/*", callback("uploadImage.")).replace("\\/", "/");
            assertTrue(url, url.matches("javascript:window.IxsaRioAppCallback.uploadImage.success\\(\"http://127.0.0.1:8765/xwfw/image/\\d+.png\"\\)"));
            // For example, .../8765/xwfw/image/123.png yields the key /xwfw/image/123.png, whose
            // stored file must hold the last picked file's bytes.
            String key = url.replaceAll(".*8765(/[^\"]+).*", "$1");
            assertArrayEquals("picked bytes".getBytes(), Files.readAllBytes(oss.objectFile(key).toPath()));
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
            // After the upload, the ring is back at 0.
            assertEquals(0, ((PercentCircleView) activity.findViewById(R.id.circle_percent)).getProgress());
        } finally {
            oss.stop();
        }
        webView().loadUrl("about:blank");
        page.uploadImage("");
        // With the OSS server stopped, the upload fails: the test expects a failure toast and no
        // callback.
        pickTwoAndUpload("image/*", "about:blank");
        // Calling lastUrl idles the main looper, which lets the failure toast appear.
        for (int i = 0; i < 500 && !"上传失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            lastUrl();
        }
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals("about:blank", lastUrl());
    }

    @Test
    public void uploadVideoSendsPickedVideo() throws Exception {
        LocalOssServer oss = new LocalOssServer(8765, Files.createTempDirectory("oss").toFile());
        try {
            page.uploadVideo("");
            String url = pickTwoAndUpload("video/*", callback("uploadVideo.")).replace("\\/", "/");
            assertTrue(url, url.startsWith(callback("uploadVideo.success(\"http://127.0.0.1:8765/xwfw/video/")));
        } finally {
            oss.stop();
        }
    }

    @Test
    public void saveImageWritesPictureOrFails() throws Exception {
        TestServer server = pngServer();
        try {
            page.saveImage("http://127.0.0.1:" + server.port() + "/a.png");
            assertEquals(callback("saveImage.success()"), awaitUrl(callback("saveImage.")));
            webView().loadUrl("about:blank");
            ByteArrayOutputStream gif = new ByteArrayOutputStream();
            // A GIF body is saved successfully too, not only a PNG.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif", gif);
            server.body = gif.toByteArray();
            page.saveImage("http://127.0.0.1:" + server.port() + "/c.gif");
            assertEquals(callback("saveImage.success()"), awaitUrl(callback("saveImage.")));
            webView().loadUrl("about:blank");
            // A 404 answer sends the page nothing within 500 ms.
            server.answer(404, "");
            page.saveImage("http://127.0.0.1:" + server.port() + "/b.png");
            Thread.sleep(500);
            assertEquals("about:blank", lastUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void shareActionLoadsImageAndSendsToWeChat() throws Exception {
        TestServer server = pngServer();
        String json = "{\"type\":0,\"imageurl\":\"http://127.0.0.1:" + server.port() + "/s.png\",\"linkurl\":\"http://app.example/s\",\"title\":\"t\",\"content\":\"c\"}";
        // shareAction runs on its own thread while this thread keeps idling the main looper, for
        // up to 10 s, until it returns.
        Thread thread = new Thread(() -> page.shareAction(json));
        thread.start();
        for (int i = 0; i < 500 && thread.isAlive(); i++) {
            lastUrl();
            thread.join(20);
        }
        server.stop();
        // Sharing leaves wechatAuthLogin at 1, so WXEntryActivity will treat the next response as
        // a share result; the image was fetched once, and WeChat refused the send.
        assertEquals(1, SharedPreferencesUtils.getIntSharedPreferences(activity, "wechatAuthLogin"));
        assertEquals(1, server.requests.size());
        assertTrue(weChatRefusedRequest());
    }

    @Test
    public void photoSourceChoice() {
        // Position 0 opens the album picker.
        activity.onItemClick(null, 0);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Position 1 opens the camera, which writes into a FileProvider content URI under image/.
        activity.onItemClick(null, 1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString(), output.toString().startsWith("content://com.ixsario.xwfw.fileprovider/files/com.ixsario.xwfw/image/"));
        // Position -1 starts nothing.
        activity.onItemClick(null, -1);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }
}
