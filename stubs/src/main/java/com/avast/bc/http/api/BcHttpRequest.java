// Stand-in for the platform's HTTP library, which cannot be had here.
package com.avast.bc.http.api;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * A POST request, ready to be sent.
 */
public class BcHttpRequest {

    private final String uri;
    private final String payload;
    private final Header[] headers;

    BcHttpRequest(String uri, String payload, List<Header> headers) {
        this.uri = uri;
        this.payload = payload;
        this.headers = headers.toArray(new Header[0]);
    }

    /**
     * A fresh Apache request for each call; a malformed URI throws IllegalArgumentException.
     */
    HttpPost toHttpPost() {
        HttpPost post = new HttpPost(uri);
        post.setHeaders(headers);
        if (payload != null) {
            post.setEntity(new StringEntity(payload, StandardCharsets.UTF_8));
        }
        return post;
    }
}
