package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server, an ad service that is not rebuilt here: an HTTP server on a free
 * loopback port. POST /v2/ssp/get/ads decodes an SspRequest and answers an SspResponse computed
 * from it and the table below; a GET of a file put here serves it (the ads' materials, and what a
 * run adds); each request to /v2/report is kept (a POST's body, else the path and query) so that a
 * run can list the reports.
 */
public class AdServer {
    // Code of a response to a position that the table doesn't hold.
    public static final int UNKNOWN_POSITION = 30001;
    // pos id -> {template, creative JSON}; "%s" stands for the server's base url. No creative: no ad.
    private static final Map<Long, String[]> ADS = new HashMap<>();

    static {
        ADS.put(1001L, new String[] {"1", "{\"image\":{\"url\":\"%smaterial/splash.png\"}}"});
        ADS.put(1002L, new String[] {"2", "{\"video\":{\"url\":\"%smaterial/reward.mp4\"}}"});
        ADS.put(1003L, new String[] {"3", "{\"image\":{\"url\":\"%smaterial/interstitial.png\"}}"});
        ADS.put(1004L, new String[] {"1", null});
        ADS.put(1005L, new String[] {"1", "{\"image\":{}}"});
        ADS.put(1006L, new String[] {"1", "image"});
        ADS.put(1007L, new String[] {"1", "{\"image\":{\"url\":\"%smaterial/missing.png\"}}"});
    }

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();

    private AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        for (String name : new String[] {"splash.png", "reward.mp4", "interstitial.png"}) {
            put("/material/" + name, new byte[2048]);
        }
    }

    public static AdServer start() throws IOException {
        AdServer adServer = new AdServer();
        adServer.server.start();
        return adServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void put(String path, byte[] body) {
        files.put(path, body);
    }

    public List<String> reports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        byte[] answer = new byte[0];
        int status = 200;
        if (path.equals("/v2/ssp/get/ads")) {
            answer = Sspservice.SspResponse.toByteArray(answer(Sspservice.SspRequest.parseFrom(body)));
        } else if (files.containsKey(path)) {
            answer = files.get(path);
        } else if (path.equals("/v2/report")) {
            reports.add(body.length > 0 ? new String(body, StandardCharsets.UTF_8) : exchange.getRequestURI().toString());
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Sspservice.SspResponse answer(Sspservice.SspRequest request) {
        Sspservice.SspResponse response = new Sspservice.SspResponse();
        response.requestId = request.requestId;
        response.posAd = new Sspservice.PosAd[request.position.length];
        for (int i = 0; i < request.position.length; i++) {
            String[] entry = ADS.get(request.position[i].posId);
            if (entry == null) {
                response.code = UNKNOWN_POSITION;
                response.errMsg = "unknown posId " + request.position[i].posId;
                response.posAd = new Sspservice.PosAd[0];
                return response;
            }
            Sspservice.PosAd posAd = new Sspservice.PosAd();
            posAd.code = entry[1] == null ? 1 : 0;
            // As many ads as asked for, of the one that the table holds.
            posAd.ad = new Sspservice.Ad[entry[1] == null ? 0 : Math.max(0, Math.min(1, request.position[i].adCount))];
            for (int j = 0; j < posAd.ad.length; j++) {
                posAd.ad[j] = new Sspservice.Ad();
                posAd.ad[j].adm = new Sspservice.Adm();
                posAd.ad[j].adm.template = Long.parseLong(entry[0]);
                posAd.ad[j].adm.creativeContent = String.format(entry[1], baseUrl());
            }
            response.posAd[i] = posAd;
        }
        return response;
    }
}
