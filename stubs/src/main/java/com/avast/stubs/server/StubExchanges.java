// Stand-in support for the servers below, which stand in for servers that cannot be had here.
package com.avast.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * What both stand-in servers do with an exchange.
 */
final class StubExchanges {

    static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private StubExchanges() {
    }

    /**
     * Binds to 127.0.0.1 on the port (0 picks a free one) and serves every path with the handler,
     * which is told the bound port.
     */
    static HttpServer start(int port, Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        int boundPort = server.getAddress().getPort();
        server.createContext("/", exchange -> handler.handle(exchange, boundPort));
        server.start();
        return server;
    }

    interface Handler {
        void handle(HttpExchange exchange, int port) throws IOException;
    }

    /**
     * The request body as a JSON object, or null when it is not one.
     */
    static JsonNode readJsonObject(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            JsonNode node = OBJECT_MAPPER.readTree(body);
            return node != null && node.isObject() ? node : null;
        } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
            return null;
        }
    }

    static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text);
    }

    static void sendJson(HttpExchange exchange, JsonNode json) throws IOException {
        send(exchange, 200, "application/json", OBJECT_MAPPER.writeValueAsString(json));
    }

    /**
     * Percent-encodes everything but the unreserved characters, so a value stays one path segment.
     */
    static String pathSegment(String value) {
        StringBuilder segment = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0) {
                segment.append(c);
            } else {
                segment.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return segment.toString();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
