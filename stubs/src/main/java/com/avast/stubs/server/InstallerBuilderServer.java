// Stands in for the installer builder server (the prepare endpoint), which cannot be had here.
package com.avast.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;

/**
 * Answers a prepare POST on any path with {@code {"downloadUrl": …}}. The URL is
 * {@code <downloadScheme>://127.0.0.1:<port>/<productFamily>/<platform>/<installerType>/<buildType>/<installationType>/<digest>},
 * where the digest is the hex SHA-256 of the files the request carries. A request that lacks a
 * required field, or whose JSON, scheme or Base64 is bad, gets 400 with a text body.
 */
public final class InstallerBuilderServer {

    private static final List<String> REQUIRED_FIELDS =
            List.of("productFamily", "platform", "installerType", "buildType", "installationType");
    private static final List<String> FILE_FIELDS =
            List.of("publicKey", "configFile", "licenseFile", "customIniFile");

    private InstallerBuilderServer() {
    }

    /**
     * Takes the port as the only argument.
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Installer builder stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Binds to 127.0.0.1 on the port (0 picks a free one) and starts serving.
     */
    public static HttpServer start(int port) throws IOException {
        return StubExchanges.start(port, InstallerBuilderServer::handle);
    }

    private static void handle(HttpExchange exchange, int port) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                StubExchanges.sendText(exchange, 405, "Only POST is answered");
                return;
            }
            JsonNode request = StubExchanges.readJsonObject(exchange);
            if (request == null) {
                StubExchanges.sendText(exchange, 400, "The body is not a JSON object");
                return;
            }
            StringBuilder path = new StringBuilder();
            for (String field : REQUIRED_FIELDS) {
                JsonNode value = request.get(field);
                if (value == null || value.isNull() || (value.isTextual() && value.asText().isEmpty())) {
                    StubExchanges.sendText(exchange, 400, "Missing field: " + field);
                    return;
                }
                if (!value.isTextual()) {
                    StubExchanges.sendText(exchange, 400, "Field " + field + " must be a string");
                    return;
                }
                path.append('/').append(StubExchanges.pathSegment(value.asText()));
            }
            String scheme = scheme(request.get("downloadScheme"));
            if (scheme == null) {
                StubExchanges.sendText(exchange, 400, "Unsupported downloadScheme: " + request.get("downloadScheme"));
                return;
            }
            String digest;
            try {
                digest = filesDigest(request);
            } catch (IllegalArgumentException e) {
                StubExchanges.sendText(exchange, 400, e.getMessage());
                return;
            }
            String url = scheme + "://127.0.0.1:" + port + path + "/" + digest;
            StubExchanges.sendJson(exchange, StubExchanges.OBJECT_MAPPER.createObjectNode().put("downloadUrl", url));
        }
    }

    /**
     * Null for a value that is neither HTTP nor HTTPS (in any case); https when absent.
     */
    private static String scheme(JsonNode downloadScheme) {
        if (downloadScheme == null || downloadScheme.isNull()) {
            return "https";
        }
        String scheme = downloadScheme.asText().toLowerCase();
        return scheme.equals("http") || scheme.equals("https") ? scheme : null;
    }

    /**
     * Each present file adds its name, its length and its bytes, so files that move between
     * fields give another digest.
     */
    private static String filesDigest(JsonNode request) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (String field : FILE_FIELDS) {
            JsonNode value = request.get(field);
            if (value == null || value.isNull()) {
                continue;
            }
            byte[] file;
            try {
                file = Base64.getDecoder().decode(value.asText());
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Field " + field + " is not Base64");
            }
            digest.update(field.getBytes(StandardCharsets.UTF_8));
            digest.update(ByteBuffer.allocate(Integer.BYTES).putInt(file.length).array());
            digest.update(file);
        }
        return HexFormat.of().formatHex(digest.digest());
    }
}
