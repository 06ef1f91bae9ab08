// Stand-in for the platform's on-premise cloud client, which cannot be had here.
package com.avast.bc.onprem.cloud;

import com.avast.business.exception.BusinessConsoleException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Value;

/**
 * Posts JSON to the on-premise cloud at the URL of the property {@code onpremise.cloud.url}.
 */
@Named
public class LicensedOnPremiseCloudClient {

    private final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final HttpClient httpClient = HttpClient.newHttpClient();
    private final String baseUrl;

    @Inject
    public LicensedOnPremiseCloudClient(@Value("${onpremise.cloud.url}") String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    /**
     * Sends the request as JSON to the base URL plus the path and reads the answer as the given
     * type. A non-2xx answer, an I/O error or JSON that does not fit throws
     * BusinessConsoleException.
     */
    public <T> T postObject(Object request, String path, Class<T> type) {
        String url = baseUrl + path;
        try {
            HttpRequest httpRequest = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(objectMapper.writeValueAsString(request)))
                    .build();
            HttpResponse<String> response = httpClient.send(httpRequest, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() < 200 || response.statusCode() > 299) {
                throw new BusinessConsoleException(String.format(
                        "On-premise cloud at %s answered with HTTP status %d: %s", url, response.statusCode(), response.body()
                ));
            }
            return objectMapper.readValue(response.body(), type);
        } catch (IOException e) {
            throw new BusinessConsoleException("On-premise cloud call to " + url + " failed: " + e, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new BusinessConsoleException("On-premise cloud call to " + url + " was interrupted", e);
        }
    }
}
