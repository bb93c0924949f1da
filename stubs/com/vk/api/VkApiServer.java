// Plain stand-in for VK's API server, which is not on these machines: an HTTP server on 127.0.0.1 at a free
// port that the JVM reaches as its http proxy. It answers each POST http://api.vk.com/method/<name> with
// {"response": {"method": <name>, <each form parameter received>}}. Only the example and the tests start it.
package com.vk.api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class VkApiServer {

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every method answers by echoing its own parameters, unlike VK's API, which answers with
        // the method's result.
        server.createContext("/method/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject response = new JSONObject();
            try {
                response.put("method", path.substring(path.lastIndexOf('/') + 1));
                for (String pair : form.split("&")) {
                    String[] parameter = pair.split("=", 2);
                    response.put(URLDecoder.decode(parameter[0], StandardCharsets.UTF_8),
                            parameter.length > 1 ? URLDecoder.decode(parameter[1], StandardCharsets.UTF_8) : "");
                }
                response = new JSONObject().put("response", response);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
