// Stands in for the two servers the app talks to, the background API
// (http://data.vendor.example/colorphone/api_v2.php) and the theme host
// (http://data.themes-host.example/themes/...): one HTTP server on 127.0.0.1 that serves the
// files of stubs/phone/host, reached through the JVM's HTTP proxy settings.
package com.priberio.colorsms.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class HostServer {
    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};

    private final File root = new File("stubs/phone/host").getAbsoluteFile();
    private final String[] savedProperties = new String[PROXY_PROPERTIES.length];
    private HttpServer server;

    /**
     * Starts the server on an ephemeral port of 127.0.0.1 and sends every plain-HTTP request of
     * this JVM to it (http.proxyHost / http.proxyPort; http.nonProxyHosts cleared).
     */
    public static HostServer start() throws IOException {
        HostServer host = new HostServer();
        host.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.server.createContext("/", host::handle);
        host.server.start();
        for (int i = 0; i < PROXY_PROPERTIES.length; i++) {
            host.savedProperties[i] = System.getProperty(PROXY_PROPERTIES[i]);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(host.getPort()));
        System.clearProperty("http.nonProxyHosts");
        return host;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Stops the server and puts the proxy properties back as they were before start().
     */
    public void stop() {
        server.stop(0);
        for (int i = 0; i < PROXY_PROPERTIES.length; i++) {
            if (savedProperties[i] == null) {
                System.clearProperty(PROXY_PROPERTIES[i]);
            } else {
                System.setProperty(PROXY_PROPERTIES[i], savedProperties[i]);
            }
        }
    }

    /**
     * A path ending in api_v2.php gets the API's list of the PNG files of its folder; any other
     * path gets the file of that path as image/png, or 404.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.endsWith("api_v2.php")) {
            String folder = path.substring(0, path.lastIndexOf('/') + 1);
            body = list(exchange.getRequestHeaders().getFirst("Host"), folder).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            File file = new File(root, path);
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * {"results":[{"name": "leaf", "image": "http://<host>/colorphone/leaf.png"}, …]}, sorted by
     * file name.
     */
    private String list(String host, String folder) {
        File[] files = new File(root, folder).listFiles((dir, name) -> name.endsWith(".png"));
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        JSONArray results = new JSONArray();
        try {
            for (File file : files) {
                String name = file.getName();
                results.put(new JSONObject()
                        .put("name", name.substring(0, name.length() - ".png".length()))
                        .put("image", "http://" + host + folder + name));
            }
            return new JSONObject().put("results", results).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
