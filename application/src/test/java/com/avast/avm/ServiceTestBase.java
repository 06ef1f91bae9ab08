/*
 * Spring Boot tests that extend this class get an application context wired to two local HTTP
 * servers and a set of helpers that store test data directly. The two servers are built when the
 * class loads, each on a port the OS picks. Before the context starts, their loopback URLs are
 * registered as configuration properties, so the installer builder and on-premise cloud clients
 * reach them. account() writes an account record, its company, a default policy and a catalog
 * product through the autowired beans. inShard runs work inside that account's shard context,
 * which AccountService needs in order to find the current account.
 */
package com.avast.avm;

import com.avast.avm.account.Account;
import com.avast.avm.account.dao.AccountDao;
import com.avast.avm.account.dao.AccountRecord;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.avm.installation.download.model.ConfigurationType;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.InstallerType;
import com.avast.avm.installation.download.model.PackageType;
import com.avast.avm.installation.download.model.Platform;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.model.FeatureInstalability;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.id.IdUtil;
import com.avast.business.platform.account.Application;
import com.avast.business.platform.license.file.BCLicenseFeature;
import com.avast.stubs.server.InstallerBuilderServer;
import com.avast.stubs.server.OnPremiseCloudServer;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Starts the application against the stand-in servers, started once on free ports, and stores
 * the accounts, companies, policies and products that the tests ask for.
 */
@SpringBootTest(classes = AvmApplication.class)
public abstract class ServiceTestBase {

    /**
     * Settings key under which policy() stores the version switch value.
     */
    protected static final String VERSION_SWITCH_MASK = "avast.updates.version.switch";
    /** Installable on WIN in every policy that account() stores. */
    protected static final List<BCLicenseFeature> POLICY_FEATURES =
            List.of(BCLicenseFeature.ALC_SHL_FIL, BCLicenseFeature.ALC_CMP_SECURELINE, BCLicenseFeature.ALC_CMP_WEBREP);
    /** What the catalog's EDITION_3 product licenses. */
    protected static final List<BCLicenseFeature> LICENSED_FEATURES = List.of(BCLicenseFeature.ALC_SHL_FIL,
            BCLicenseFeature.ALC_SHL_WEB, BCLicenseFeature.ALC_CMP_SECURELINE, BCLicenseFeature.ALC_CMP_WEBREP);

    /**
     * Static initializers run when the class loads, so both servers are bound before the property
     * suppliers below read their ports. Every subclass in the same JVM shares the two servers.
     */
    protected static final HttpServer INSTALLER_BUILDER = start(true);
    protected static final HttpServer ON_PREMISE_CLOUD = start(false);

    @Autowired
    protected AccountDao accountDao;
    @Autowired
    protected CompanyService companyService;
    @Autowired
    protected ManagedSettings managedSettings;
    @Autowired
    protected ProductCatalog productCatalog;

    /**
     * Spring calls this before the context is created, and reads the suppliers while it resolves
     * properties, so the ports are real by then.
     */
    @DynamicPropertySource
    static void standInServers(DynamicPropertyRegistry registry) {
        // The installer builder property is a full endpoint URL, so the path is appended; the
        // on-premise cloud property takes the bare base URL.
        registry.add("connector.cuckoo.prepare-endpoint-url", () -> url(INSTALLER_BUILDER) + "/prepare");
        registry.add("onpremise.cloud.url", () -> url(ON_PREMISE_CLOUD));
    }

    protected static String url(HttpServer server) {
        // The port is read back from the bound address, so a server started on port 0 reports the
        // port the OS actually assigned.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static HttpServer start(boolean installerBuilder) {
        try {
            // Port 0 lets the OS pick a free port, so test runs don't collide on a fixed port.
            return installerBuilder ? InstallerBuilderServer.start(0) : OnPremiseCloudServer.start(0);
        } catch (IOException e) {
            // Static field initializers can't throw checked exceptions, so a bind failure surfaces
            // as a class initialization error.
            throw new UncheckedIOException(e);
        }
    }

    protected static ByteString newId() {
        // Each call encodes a new random UUID, so ids from separate calls differ.
        return IdUtil.idAsByteString(UUID.randomUUID());
    }

    /**
     * Runs work in a shard execution context built from the shard bytes, and lets the work's own
     * exception type E propagate unchanged.
     */
    protected static <T, E extends Exception> T inShard(ByteString shard, ExecutionEnvironment.Work<T, E> work) throws E {
        return ExecutionEnvironment.inExecutionContext(new ShardExecutionContextImpl(new ByteStringShardContext(shard)))
                .call(work);
    }

    /**
     * An account in a shard of its own, with its company, and a default policy whose version
     * switch on WIN is "latest".
     */
    protected TestAccount account(Account.Origin origin) {
        // Account id, shard, company id and policy id are four independent random ids. Giving
        // every account a shard of its own keeps AccountService's lookup by shard unambiguous.
        TestAccount account = new TestAccount(newId(), newId(), newId(), newId());
        AccountRecord record = new AccountRecord();
        record.setId(account.id());
        record.setShard(account.shard());
        record.setCompanyId(account.companyId());
        record.setOrigin(origin);
        // MANAGED_WORKPLACE origin gets the MANAGED_WORKPLACE application; CLOUD_CARE and
        // AVAST_BUSINESS both get CLOUD_CARE.
        record.setApplication(origin == Account.Origin.MANAGED_WORKPLACE ? Application.MANAGED_WORKPLACE : Application.CLOUD_CARE);
        record.setDefaultPolicyId(account.policyId());
        accountDao.create(record);

        Company company = new Company();
        company.setId(account.companyId());
        company.setOrigin(origin.getCompanyOrigin());
        company.setBrand(Brand.AVAST);
        company.setName("Company");
        // The company is stored in the account's own shard.
        companyService.addCompany(account.shard(), company);

        policy(account.policyId(), "latest");
        // EDITION_3 on WIN licenses all four LICENSED_FEATURES, including ALC_SHL_WEB, which
        // policy() marks as not installable. This runs on every account() call.
        productCatalog.addProduct(ProductCode.EDITION_3, DevicePlatform.WIN, new InstallableProduct(LICENSED_FEATURES));
        return account;
    }

    protected void policy(ByteString policyId, String versionSwitch) {
        // Each POLICY_FEATURES entry becomes installable on WIN_WKS. ALC_SHL_WEB is then added as
        // not installable, so all four licensed features appear in the policy and exactly one is
        // refused.
        Collection<FeatureInstalability> features = POLICY_FEATURES.stream()
                .map(feature -> new FeatureInstalability(feature, StationPlatform.WIN_WKS, true))
                .collect(Collectors.toList());
        features.add(new FeatureInstalability(BCLicenseFeature.ALC_SHL_WEB, StationPlatform.WIN_WKS, false));
        // One setting with a single WIN_WKS value, for example "latest" when called from
        // account().
        Map<String, Collection<PolicyValue>> settings =
                Map.of(VERSION_SWITCH_MASK, List.of(new SimplePolicyValue(StationPlatform.WIN_WKS, versionSwitch)));
        managedSettings.addPolicy(policyId, features, settings);
    }

    /**
     * Preset WIN, AVAST, EXE, LIGHT, RELEASE, silent package. Callers override individual fields
     * before get(). Tests also pass a null configuration.
     */
    protected static InstallationPackageDefinition.Builder definition(ConfigurationType configuration) {
        return InstallationPackageDefinition.definePackage()
                .platform(Platform.WIN)
                .brand(Brand.AVAST)
                .packageType(PackageType.EXE)
                .installerType(InstallerType.LIGHT)
                .configuration(configuration)
                .buildType(AvBuildType.RELEASE)
                .silent(true);
    }

    /**
     * The four ids account() generates, so tests can reach the stored account, its shard, company
     * and default policy.
     */
    protected record TestAccount(ByteString id, ByteString shard, ByteString companyId, ByteString policyId) {
    }
}
