// Stand-in for the platform's HTTP library, which cannot be had here.
package com.avast.bc.http.api;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends requests through an Apache HTTP client and reads each answer fully.
 */
public class BcHttpClient {

    private final CloseableHttpClient client;

    public BcHttpClient(CloseableHttpClient client) {
        this.client = client;
    }

    public BcHttpRequestBuilder newPostRequest() {
        return new BcHttpRequestBuilder();
    }

    public BcHttpResponse execute(BcHttpRequest request) throws IOException {
        try (CloseableHttpResponse response = client.execute(request.toHttpPost())) {
            HttpEntity entity = response.getEntity();
            byte[] payload = entity == null ? null : EntityUtils.toByteArray(entity);
            return new BcHttpResponse(response.getStatusLine().getStatusCode(), payload);
        }
    }
}
