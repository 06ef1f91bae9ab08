/*
 * Tests the installer builder connector against small loopback HTTP servers and the application's
 * own mapping and static URL beans. For HTTP cases, server() starts a server that answers every
 * request with one fixed status and body, and copies each request's headers into LAST_HEADERS.
 * generator() points a new InstallationPackageGenerator at that server, reusing the context's HTTP
 * client factory and client configuration. Every test that starts a server stops it in a finally
 * block. The mapper tests call InstallationPackageRequestMapper directly with no network. The
 * static URL test uses the context's PublicInstallationPackageService, whose download endpoint
 * comes from the application configuration.
 */
package com.avast.avm.connector.cuckoo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.avast.avm.ServiceTestBase;
import com.avast.avm.account.Account;
import com.avast.avm.connector.cuckoo.model.Build;
import com.avast.avm.connector.cuckoo.model.PlatformType;
import com.avast.avm.connector.cuckoo.settings.CuckooHttpClientConfiguration;
import com.avast.avm.connector.cuckoo.settings.CuckooSettings;
import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.impl.PublicInstallationPackageService;
import com.avast.avm.installation.download.model.AVConfiguration;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.avm.installation.download.model.ConfigurationType;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallerType;
import com.avast.avm.installation.download.model.PackageType;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.download.model.ProductFamily;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.bc.http.HttpClientFactory;
import com.avast.bc.http.api.BcHttpClient;
import com.avast.business.branding.Brand;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The installer builder connector in the cloud deployment: its failures, the request it maps and
 * the static URLs.
 */
class InstallerBuilderConnectorTest extends ServiceTestBase {

    /**
     * The three distinct payloads, cfg, cst and lic, let the mapper assertions tell which input
     * ends up in which request field.
     */
    private static final ServerConnection SERVER = new ServerConnection("127.0.0.1", 8443, ByteString.copyFromUtf8("key"));
    private static final AVConfiguration CONFIGURATION = AVConfiguration.newInfo().configFile(ByteString.copyFromUtf8("cfg"))
            .customIni(ByteString.copyFromUtf8("cst")).license(ByteString.copyFromUtf8("lic")).publicKey(SERVER).get();

    /**
     * Shared by every server this class starts. The handler clears and refills it on each request,
     * so it holds only the most recent request's headers.
     */
    private static final Headers LAST_HEADERS = new Headers();

    @Autowired
    private HttpClientFactory<BcHttpClient> httpClientFactory;
    @Autowired
    private CuckooHttpClientConfiguration httpClientConfiguration;
    @Autowired
    private PublicInstallationPackageService publicService;

    @Test
    void failuresReachTheCallerWithTheirCause() throws IOException {
        // Three failure shapes: a non-2xx status puts the status and body in the message; a 200
        // with errorDescription reports that text; a 200 with a non-JSON body surfaces the JSON
        // parser's message.
        assertThat(failure(500, "builder broke")).hasMessage("Cuckoo server responded with http status code 500: builder broke.");
        assertThat(failure(200, "{\"errorDescription\":\"no build\"}")).hasMessage("No URL available from cuckoo. no build");
        assertThat(failure(200, "not json")).hasMessageContaining("Unrecognized token 'not'");

        // Stopping the server before the call makes the connection fail, which the generator
        // reports as a generic I/O failure rather than an HTTP error.
        HttpServer closed = server(200, "{}");
        closed.stop(0);
        assertThatThrownBy(() -> generator(closed).generateUrl(definition(ConfigurationType.EMBEDDED).get(), CONFIGURATION,
                ProductFamily.ANTIVIRUS, new DiagnosticInfo()))
                .isInstanceOf(InstallationPackageException.class)
                .hasMessage("An I/O error occurred during downloading an installation package.");
    }

    @Test
    void diagnosticHeadersAreSentOnlyWhenKnown() throws Exception {
        HttpServer server = server(200, "{\"downloadUrl\":\"https://download/1\"}");
        try {
            assertThat(generator(server).generateUrl(definition(ConfigurationType.EXTERNAL).get(), CONFIGURATION,
                    ProductFamily.ANTIVIRUS, new DiagnosticInfo("correlation-1", "127.0.0.1"))).isEqualTo("https://download/1");
            // A DiagnosticInfo with a correlation id and origin is sent as these two headers.
            assertThat(LAST_HEADERS.getFirst("X-ASW-ReqId")).isEqualTo("correlation-1");
            assertThat(LAST_HEADERS.getFirst("X-ASW-Origin")).isEqualTo("127.0.0.1");

            generator(server).generateUrl(definition(ConfigurationType.EXTERNAL).get(), CONFIGURATION,
                    ProductFamily.ANTIVIRUS, new DiagnosticInfo());
            // Headers stores keys normalized to an uppercase first letter and lowercase rest, so
            // these spellings are the stored forms. Their absence shows an empty DiagnosticInfo
            // sends neither header.
            assertThat(LAST_HEADERS).doesNotContainKeys("X-asw-reqid", "X-asw-origin");
        } finally {
            server.stop(0);
        }
    }

    @Test
    void onlyEmbeddedNonMacRequestsCarryTheCustomIni() {
        InstallationPackageRequestMapper mapper = new InstallationPackageRequestMapper();
        // An embedded Windows request carries both the custom ini and the licence bytes.
        CuckooPrepareRequest windows = mapper.map(definition(ConfigurationType.EMBEDDED).get(), CONFIGURATION, ProductFamily.ANTIVIRUS);
        assertThat(windows.getCustomIniFile()).isEqualTo("cst".getBytes(StandardCharsets.UTF_8));
        assertThat(windows.getLicenseFile()).isEqualTo("lic".getBytes(StandardCharsets.UTF_8));

        // On MAC the custom ini is dropped, but the config file is still sent and the platform
        // maps to MAC.
        CuckooPrepareRequest mac = mapper.map(definition(ConfigurationType.EMBEDDED).platform(Platform.MAC).get(),
                CONFIGURATION, ProductFamily.ANTIVIRUS);
        assertThat(mac.getCustomIniFile()).isNull();
        assertThat(mac.getConfigFile()).isEqualTo("cfg".getBytes(StandardCharsets.UTF_8));
        assertThat(mac.getPlatform()).isEqualTo(PlatformType.MAC);

        // An external configuration sends neither a config file nor a public key.
        CuckooPrepareRequest external = mapper.map(definition(ConfigurationType.EXTERNAL).get(), CONFIGURATION, ProductFamily.ANTIVIRUS);
        assertThat(external.getConfigFile()).isNull();
        assertThat(external.getPublicKey()).isNull();
    }

    @Test
    void brandAndPackageTypeChooseThePlatform() {
        // AVG brand adds an _AVG suffix and MSI adds _MSI. WIN_SERVER maps like WIN. A null brand
        // with MSI gives WIN_MSI_AVG. MAC ignores the package type and only takes the AVG suffix.
        assertThat(InstallationPackageRequestMapper.toCuckooModelPlatformType(Platform.WIN, PackageType.EXE, Brand.AVAST)).isEqualTo(PlatformType.WIN);
        assertThat(InstallationPackageRequestMapper.toCuckooModelPlatformType(Platform.WIN_SERVER, PackageType.EXE, Brand.AVG)).isEqualTo(PlatformType.WIN_AVG);
        assertThat(InstallationPackageRequestMapper.toCuckooModelPlatformType(Platform.WIN, PackageType.MSI, Brand.AVAST)).isEqualTo(PlatformType.WIN_MSI);
        assertThat(InstallationPackageRequestMapper.toCuckooModelPlatformType(Platform.WIN, PackageType.MSI, null)).isEqualTo(PlatformType.WIN_MSI_AVG);
        assertThat(InstallationPackageRequestMapper.toCuckooModelPlatformType(Platform.MAC, null, Brand.AVAST)).isEqualTo(PlatformType.MAC);
        assertThat(InstallationPackageRequestMapper.toCuckooModelPlatformType(Platform.MAC, PackageType.MSI, Brand.AVG)).isEqualTo(PlatformType.MAC_AVG);
    }

    @Test
    void buildTagWinsOverBuildType() {
        // A non-empty tag becomes the build ("nightly-42"). An empty or null tag falls back to the
        // build type.
        assertThat(InstallationPackageRequestMapper.toCuckooModelBuildType(AvBuildType.RELEASE, "nightly-42")).isEqualTo(new Build("nightly-42"));
        assertThat(InstallationPackageRequestMapper.toCuckooModelBuildType(AvBuildType.BETA, "")).isEqualTo(Build.BETA);
        assertThat(InstallationPackageRequestMapper.toCuckooModelBuildType(AvBuildType.RELEASE, null)).isEqualTo(Build.RELEASE);
    }

    @Test
    void staticUrlIsBuiltFromTheDownloadEndpoint() throws InstallationPackageException {
        // The host and port come from the configured download endpoint. CLOUD_CARE yields family
        // ANTIVIRUSCC, and an external LIGHT definition yields installer type ONLINE.
        assertThat(publicService.getStaticInstallationPackage(Account.Origin.CLOUD_CARE, definition(ConfigurationType.EXTERNAL).get()).url())
                .isEqualTo("https://127.0.0.1:9081/productfamily_ANTIVIRUSCC/installertype_ONLINE/platform_WIN/build_RELEASE/insttype_BUSINESS");
        // AVAST_BUSINESS yields family ANTIVIRUS. The build tag is ignored here: the path keeps
        // build_BETA from the build type.
        assertThat(publicService.getStaticInstallationPackage(Account.Origin.AVAST_BUSINESS, definition(null).brand(Brand.AVG)
                .packageType(PackageType.MSI).installerType(InstallerType.FULL).buildType(AvBuildType.BETA).buildTag("ignored").get()).url())
                .endsWith("/productfamily_ANTIVIRUS/installertype_FULL/platform_WIN_MSI_AVG/build_BETA/insttype_BUSINESS");
        // MANAGED_WORKPLACE yields family ANTIVIRUSMW.
        assertThat(publicService.getStaticInstallationPackage(Account.Origin.MANAGED_WORKPLACE, definition(null)
                .packageType(PackageType.MSI).get()).url()).contains("/productfamily_ANTIVIRUSMW/").contains("/platform_WIN_MSI/");
        assertThat(publicService.getStaticInstallationPackage(Account.Origin.CLOUD_CARE, definition(null).brand(Brand.AVG).get()).url())
                .contains("/platform_WIN_AVG/");
    }

    /**
     * Returns the thrown exception so callers can assert on its message. The finally block stops
     * the server even when assertThrows fails because nothing was thrown.
     */
    private InstallationPackageException failure(int status, String body) throws IOException {
        HttpServer server = server(status, body);
        try {
            return org.junit.jupiter.api.Assertions.assertThrows(InstallationPackageException.class, () -> generator(server)
                    .generateUrl(definition(ConfigurationType.EMBEDDED).get(), CONFIGURATION, ProductFamily.ANTIVIRUS, new DiagnosticInfo()));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Fresh settings per call, so the generator targets the given server instead of the context's
     * INSTALLER_BUILDER endpoint.
     */
    private InstallationPackageGenerator generator(HttpServer server) {
        CuckooSettings settings = new CuckooSettings();
        settings.setPrepareEndpointUrl(url(server) + "/prepare");
        return new InstallationPackageGenerator(httpClientFactory, httpClientConfiguration, settings);
    }

    private static HttpServer server(int status, String body) throws IOException {
        // Loopback address, an OS-chosen port, and a backlog of 0, which means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The root context matches every path, including /prepare.
        server.createContext("/", exchange -> {
            LAST_HEADERS.clear();
            LAST_HEADERS.putAll(exchange.getRequestHeaders());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is sent as the exact byte count of the UTF-8 body, and the headers must
            // go out before the body is written.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
