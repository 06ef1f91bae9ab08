// Stands in for the on-premise cloud server, which cannot be had here.
package com.avast.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;

/**
 * Answers POST {@value #STATIC_PACKAGE_PATH} with {@code {"url": …}}, the URL being
 * {@code https://127.0.0.1:<port>/static/<origin>/<productPlatform>/<packageType>/<brand>/<installerType>/<buildType>}
 * with "-" for a field the request leaves out or leaves empty. Other paths get 404, other methods 405, a body
 * that is not a JSON object of strings 400.
 */
public final class OnPremiseCloudServer {

    private static final String STATIC_PACKAGE_PATH = "/onpremise/api/package/av/static";
    private static final List<String> URL_FIELDS =
            List.of("origin", "productPlatform", "packageType", "brand", "installerType", "buildType");

    private OnPremiseCloudServer() {
    }

    /**
     * Takes the port as the only argument.
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("On-premise cloud stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Binds to 127.0.0.1 on the port (0 picks a free one) and starts serving.
     */
    public static HttpServer start(int port) throws IOException {
        return StubExchanges.start(port, OnPremiseCloudServer::handle);
    }

    private static void handle(HttpExchange exchange, int port) throws IOException {
        try (exchange) {
            if (!STATIC_PACKAGE_PATH.equals(exchange.getRequestURI().getPath())) {
                StubExchanges.sendText(exchange, 404, "Not found: " + exchange.getRequestURI().getPath());
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                StubExchanges.sendText(exchange, 405, "Only POST is answered");
                return;
            }
            JsonNode request = StubExchanges.readJsonObject(exchange);
            if (request == null) {
                StubExchanges.sendText(exchange, 400, "The body is not a JSON object");
                return;
            }
            StringBuilder url = new StringBuilder("https://127.0.0.1:").append(port).append("/static");
            for (String field : URL_FIELDS) {
                JsonNode value = request.get(field);
                if (value == null || value.isNull() || (value.isTextual() && value.asText().isEmpty())) {
                    url.append("/-");
                } else if (value.isTextual()) {
                    url.append('/').append(StubExchanges.pathSegment(value.asText()));
                } else {
                    StubExchanges.sendText(exchange, 400, "Field " + field + " must be a string");
                    return;
                }
            }
            StubExchanges.sendJson(exchange, StubExchanges.OBJECT_MAPPER.createObjectNode().put("url", url.toString()));
        }
    }
}
