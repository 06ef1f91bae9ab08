// Stand-in for the platform's HTTP library, which cannot be had here.
package com.avast.bc.http;

public interface HttpClientFactory<T> {

    T create(HttpClientConfiguration configuration);
}
