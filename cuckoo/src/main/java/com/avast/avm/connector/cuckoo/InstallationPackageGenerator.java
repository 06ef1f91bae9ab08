/*
 * Obtains a download URL for a configured installation package from the Cuckoo prepare endpoint.
 * generateUrl maps the inputs into a CuckooPrepareRequest, serializes it to JSON and posts it with
 * optional correlation and origin headers. It then checks the HTTP status, parses the JSON reply
 * and checks that a download URL is present. Serialization, I/O, non-OK status, unparseable reply
 * and missing-URL failures all surface as InstallationPackageException.
 */
package com.avast.avm.connector.cuckoo;

import com.avast.avm.connector.cuckoo.settings.CuckooHttpClientConfiguration;
import com.avast.avm.connector.cuckoo.settings.CuckooSettings;
import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.model.AVConfiguration;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.ProductFamily;
import com.avast.bc.http.HttpClientFactory;
import com.avast.bc.http.api.BcHttpClient;
import com.avast.bc.http.api.BcHttpRequest;
import com.avast.bc.http.api.BcHttpRequestBuilder;
import com.avast.bc.http.api.BcHttpResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.micrometer.core.annotation.Timed;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class InstallationPackageGenerator {

    private static final String HEADER_CORRELATION_ID = "X-ASW-ReqId";
    private static final String HEADER_REMOTE_ADDRESS = "X-ASW-Origin";
    /**
     * A single Jackson mapper shared by every instance, used both to write requests and to read
     * replies.
     */
    private static ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private final BcHttpClient httpClient;
    private final CuckooSettings settings;
    private final InstallationPackageRequestMapper mapper;

    @Inject
    public InstallationPackageGenerator(HttpClientFactory<BcHttpClient> httpClientFactory,
                                        CuckooHttpClientConfiguration httpClientConfiguration,
                                        CuckooSettings cuckooSettings) {
        // The client is built once from the Cuckoo-specific configuration and reused for every
        // request.
        this.httpClient = httpClientFactory.create(httpClientConfiguration);
        this.settings = cuckooSettings;
        this.mapper = new InstallationPackageRequestMapper();
    }

    @Timed
    public String generateUrl(
            InstallationPackageDefinition definition,
            AVConfiguration avConfig,
            ProductFamily productFamily,
            DiagnosticInfo diagnosticInfo
    ) throws InstallationPackageException {

        // Mapping runs before any network work, so an unsupported platform, package, installer or
        // build type fails here with an unchecked exception rather than an
        // InstallationPackageException.
        CuckooPrepareRequest requestPayload = mapper.map(definition, avConfig, productFamily);

        String payload;
        try {
            payload = OBJECT_MAPPER.writeValueAsString(requestPayload);
        } catch (IOException exc) {
            throw new InstallationPackageException(exc.getMessage(), exc);
        }

        BcHttpRequestBuilder httpRequestBuilder = httpClient.newPostRequest()
                .withPayload(payload)
                .toUri(settings.getPrepareEndpointUrl())
                .withHeader("Content-Type", "application/json");

        // Diagnostic headers are added only when present, so a request without a correlation id or
        // remote address carries neither header rather than an empty one.
        if (diagnosticInfo.hasCorrelationId()) {
            httpRequestBuilder.withHeader(HEADER_CORRELATION_ID, diagnosticInfo.correlationId());
        }

        if (diagnosticInfo.hasRemoteAddress()) {
            httpRequestBuilder.withHeader(HEADER_REMOTE_ADDRESS, diagnosticInfo.remoteAddress());
        }

        BcHttpRequest httpRequest = httpRequestBuilder.build();

        // Order matters: sendRequest checks the HTTP status before the body is parsed, and the URL
        // check runs only on a parsed reply.
        CuckooPrepareResponse response = sendRequest(httpRequest);
        checkCuckooResponseStatus(response);
        return response.getDownloadUrl();
    }

    private CuckooPrepareResponse sendRequest(BcHttpRequest httpRequest) throws InstallationPackageException {
        try {
            BcHttpResponse httpResponse = httpClient.execute(httpRequest);
            checkHttpStatus(httpResponse);
            return response(httpResponse);
        } catch (IOException exc) {
            throw new InstallationPackageException(
                    "An I/O error occurred during downloading an installation package.", exc
            );
        }
    }

    /**
     * A non-OK reply becomes an exception whose message holds the status code and the body as
     * UTF-8 text, or a fixed note when the body is null. For example, a 500 with body "busy"
     * yields "Cuckoo server responded with http status code 500: busy."
     */
    private void checkHttpStatus(BcHttpResponse httpResponse) throws InstallationPackageException {
        if (!httpResponse.isStatusOK()) {
            int statusCode = httpResponse.getStatusCode();
            throw new InstallationPackageException(String.format(
                    "Cuckoo server responded with http status code %d: %s.",
                    statusCode,
                    httpResponse.getPayload() != null
                            ? httpResponse.getPayload().toStringUtf8()
                            : "No detailed error payload specified by Cuckoo server."
            ));
        }
    }

    /**
     * Reached only after a successful status, so the payload is expected to be present; Jackson
     * read failures are rethrown with their own message.
     */
    private CuckooPrepareResponse response(BcHttpResponse response) throws InstallationPackageException {
        try {
            return OBJECT_MAPPER.readValue(response.getPayload().toStringUtf8(), CuckooPrepareResponse.class);
        } catch (IOException exc) {
            throw new InstallationPackageException(exc.getMessage(), exc);
        }
    }

    /**
     * A successfully parsed reply can still lack a URL; null and empty strings both count as
     * failure, and the server's error description is appended to the message.
     */
    private void checkCuckooResponseStatus(CuckooPrepareResponse response) throws InstallationPackageException {
        if (response.getDownloadUrl() == null || response.getDownloadUrl().isEmpty()) {
            throw new InstallationPackageException("No URL available from cuckoo. " + response.getErrorDescription());
        }
    }
}
