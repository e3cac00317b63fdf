/*
 * Checks two things about AbsReq. The JSON request body holds the private fields declared both in
 * the request class and in the class above it, and it carries no "baseUrl" key. The "api.baseUrl"
 * system property overrides the base URL given to the constructor. The second test runs a JDK
 * HttpServer on a free local port, points the property at it, and sends a real Retrofit call
 * through init().
 */
package com.base.network.rxjava.req;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.http.Body;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AbsReqTest {

    /**
     * One POST endpoint, "ping", relative to whatever base URL the request ends up using.
     */
    interface Api {
        @POST("ping")
        Observable<Map<String, Object>> ping(@Body RequestBody body);
    }

    /** Like the app's BaseReq: a private token, one level above the request. */
    static class TokenReq extends AbsReq<Api> {
        /**
         * Sits one class above LoginReq, so the body builder has to walk the superclass chain to
         * find it.
         */
        private String token = "tk";

        TokenReq() {
            // Default base URL, which the second test expects the system property to override.
            super("https://app.invalid/api/");
        }
    }

    static class LoginReq extends TokenReq {
        private String mobile = "13800000000";
    }

    @Test
    public void bodyHoldsTheRequestFieldsAndToken() throws Exception {
        Buffer buffer = new Buffer();
        new LoginReq().getRequestBody().writeTo(buffer);
        JsonObject json = new JsonParser().parse(buffer.readUtf8()).getAsJsonObject();
        assertEquals("13800000000", json.get("mobile").getAsString());
        assertEquals("tk", json.get("token").getAsString());
        // Shows that the base class's own base-URL setting stays out of the serialised body.
        assertFalse(json.has("baseUrl"));
    }

    @Test
    public void apiBaseUrlPropertyRedirectsTheService() throws Exception {
        final String[] seen = new String[2];
        // Port 0 lets the OS choose a free port, which is read back through getAddress() when
        // building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestURI().getPath();
            seen[1] = read(exchange.getRequestBody());
            byte[] reply = "{\"ok\":1}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // The trailing "/api/" makes the relative "ping" resolve to "/api/ping", the path the
        // handler must see.
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        try {
            LoginReq req = new LoginReq();
            // blockingFirst waits for the reply, so the handler has filled seen before the asserts
            // run.
            req.init().ping(req.getRequestBody()).blockingFirst();
            assertEquals("/api/ping", seen[0]);
            assertTrue(seen[1], seen[1].contains("\"token\":\"tk\""));
        } finally {
            // Cleared in finally so later tests are not redirected to a stopped server.
            System.clearProperty("api.baseUrl");
            server.stop(0);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until read() returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
