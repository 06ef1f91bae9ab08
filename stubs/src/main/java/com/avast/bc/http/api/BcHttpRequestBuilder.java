// Stand-in for the platform's HTTP library, which cannot be had here.
package com.avast.bc.http.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Builds a POST request. Headers are sent in the order they were added.
 */
public class BcHttpRequestBuilder {

    private final List<Header> headers = new ArrayList<>();
    private String payload;
    private String uri;

    BcHttpRequestBuilder() {
    }

    /**
     * Sent as UTF-8.
     */
    public BcHttpRequestBuilder withPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public BcHttpRequestBuilder toUri(String uri) {
        this.uri = uri;
        return this;
    }

    public BcHttpRequestBuilder withHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
        return this;
    }

    /**
     * Throws IllegalStateException when no URI was given.
     */
    public BcHttpRequest build() {
        if (uri == null) {
            throw new IllegalStateException("No URI given for the request");
        }
        return new BcHttpRequest(uri, payload, headers);
    }
}
