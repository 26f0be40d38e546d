/*
 * STAND-IN for the ad server, which can't be had here; it is not part of the SDK. It answers the
 * SDK's ad requests (the JSON body and Api-Key header that BackendUtils.requestAd sends) on a
 * loopback port from stubs/ads.json, keyed by type and placement, and serves the placeholder files
 * of stubs/media/ that the answers point at. A request without an Api-Key gets 401, an unknown
 * type or placement 404. Each request is printed and kept, so that a run can see it.
 */
package com.brarivel.publisher.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServerStub {

    private static final Path DIR = Paths.get("stubs");

    private final HttpServer server;

    /**
     * Each request received, as its JSON body with the Api-Key header added under "api_key".
     */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    public AdServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/ad_request", this::answerAdRequest);
        server.createContext("/media/", exchange -> {
            Path file = DIR.resolve("media").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            send(exchange, Files.isRegularFile(file) ? 200 : 404,
                    Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0]);
        });
        server.start();
    }

    /**
     * @return String base URL of this server, such as http://127.0.0.1:40123
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * @return String the URL to give the SDK as the host manifest's publisher.api.url
     */
    public String apiUrl() {
        return baseUrl() + "/api/v1/ad_request";
    }

    private void answerAdRequest(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String apiKey = exchange.getRequestHeaders().getFirst("Api-Key");
            request.put("api_key", apiKey);
            requests.add(request);
            System.out.println("ad server stub: type=" + request.optString("type") + " placement="
                    + request.optString("placement") + " is_test=" + request.opt("is_test") + " api_key=" + apiKey
                    + " data=" + request.opt("data"));
            if (apiKey == null || apiKey.isEmpty()) {
                send(exchange, 401, new byte[0]);
                return;
            }
            String ads = new String(Files.readAllBytes(DIR.resolve("ads.json")), StandardCharsets.UTF_8)
                    .replace("{base}", baseUrl());
            JSONObject ofType = new JSONObject(ads).optJSONObject(request.optString("type"));
            JSONObject ad = ofType == null ? null : ofType.optJSONObject(request.optString("placement"));
            if (ad == null) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, ad.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
