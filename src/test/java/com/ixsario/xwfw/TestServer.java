package com.ixsario.xwfw;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Plays a server on this machine: records "METHOD path body" of each request and answers status/body. */
public class TestServer {
    /**
     * The server's threads fill this list while the test reads it, hence a copy-on-write list.
     * Each entry is the method, the URI and the body, for example "POST /v1/track/trace/add
     * key=k&sid=1&tid=2".
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile because tests change the answer on their own thread while the handler reads it on
     * the server's.
     */
    public volatile int status = 200;
    public volatile byte[] body = new byte[0];
    private final HttpServer server;

    /** https: with the certificate for tsapi.amap.com that the tests' trust store holds. */
    public TestServer(int port, boolean https) throws Exception {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        if (https) {
            // The key store file and its password give the server its private key and certificate.
            // Trust managers are left null, so the platform defaults apply.
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(new FileInputStream("src/test/resources/track.p12"), "changeit".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(address, 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = s;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", exchange -> {
            String in = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + in);
            // A length of -1 tells the server that no body follows. An empty body is sent that
            // way, and writing the empty array after it adds nothing.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void answer(int status, String text) {
        this.status = status;
        this.body = text.getBytes(StandardCharsets.UTF_8);
    }

    public int port() {
        // Gives the bound port, which differs from the one asked for when 0 was passed and the
        // system picked a free port.
        return server.getAddress().getPort();
    }

    /** Waits (10 s at most) until count requests have come. */
    public void await(int count) throws InterruptedException {
        // Polls every 20 ms, at most 500 times. A failure lists the requests that did come.
        for (int i = 0; i < 500 && requests.size() < count; i++) Thread.sleep(20);
        if (requests.size() < count) throw new AssertionError("requests: " + requests);
    }

    public void stop() {
        // A delay of 0 closes at once, without waiting for open exchanges to finish.
        server.stop(0);
    }
}
