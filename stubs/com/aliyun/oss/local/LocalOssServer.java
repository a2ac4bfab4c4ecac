/* Stand-in for the Aliyun OSS server (a cloud service, not here): a small local HTTP server that stores
 * each PUT object in a folder and answers as OSS does (200 with an ETag, the MD5 of the body). */
package com.aliyun.oss.local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;

public class LocalOssServer {
    private final HttpServer server;
    private final File folder;

    public LocalOssServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public File objectFile(String bucketAndKey) {
        return new File(folder, bucketAndKey);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        File file = objectFile(exchange.getRequestURI().getPath());
        try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
            if ("PUT".equals(exchange.getRequestMethod())) {
                byte[] body = in.readAllBytes();
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), body);
                String etag = new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)).toString(16).toUpperCase();
                exchange.getResponseHeaders().add("ETag", "\"" + etag + "\"");
                exchange.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
                exchange.sendResponseHeaders(200, -1);
            } else {
                // Every method but PUT gets 404, and no request signature is checked. OSS itself
                // serves GET for stored objects and refuses unsigned requests.
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
