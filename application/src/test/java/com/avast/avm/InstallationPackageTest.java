/*
 * Builds whole installation packages through the on-premise wiring with the version-switch toggle
 * active. It checks what lands in the two generated ini files, the licence, the public key and the
 * download URL. Most calls run inside the test account's shard, because the current account, its
 * default policy and its licence are resolved from the current shard context. The account-based
 * service saves or reuses installation settings before building. packageOf goes straight to the
 * public service with an unsaved setting. DirtiesContext keeps this toggle-built context out of
 * the cache once the class is done.
 */
package com.avast.avm;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.InstallationPackageService;
import com.avast.avm.installation.download.impl.ConfigFileCompiler;
import com.avast.avm.installation.download.impl.PublicInstallationPackageService;
import com.avast.avm.installation.download.impl.switcher.AntivirusVersionSwitchProvider;
import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.ConfigurationType;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.InstallationPackageFile;
import com.avast.avm.installation.download.model.PackageType;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.download.model.Proxy;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.impl.PostInstallationSettingRepositoryImpl;
import com.avast.avm.installation.setting.model.AvInstallationId;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.license.LicenseStore;
import com.avast.bc.license.impl.store.model.LicenseFileData;
import com.avast.business.id.IdUtil;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.TestPropertySource;

/**
 * Whole packages in the on-premise deployment, with the version switch toggle on.
 */
@ActiveProfiles({"av-management", "on-premise"})
@TestPropertySource(properties = "feature-toggles.active=ANTIVIRUS_VERSION_SWITCH")
@DirtiesContext
class InstallationPackageTest extends ServiceTestBase {

    // Shared by the public-service calls and the service-bridge test; its host and port come out
    // as the server entry of config.ini.
    private static final ServerConnection SERVER = new ServerConnection("127.0.0.1", 8443, ByteString.copyFromUtf8("key"));

    @Autowired
    private InstallationPackageService service;
    @Autowired
    private PublicInstallationPackageService publicService;
    @Autowired
    private PostInstallationSettingRepositoryImpl repository;
    @Autowired
    private AccountService accountService;
    @Autowired
    private LicenseStore licenseStore;
    @Autowired
    private AntivirusVersionSwitchProvider versionSwitchProvider;
    @Autowired
    private ConfigFileCompiler configFileCompiler;

    // Embedded package with a basic-auth HTTP proxy, for an account whose company has an antivirus
    // licence stored. One settings record is saved under a fresh token, and that token's hex form
    // becomes installation_id.
    @Test
    void configuredPackageCarriesBothIniFilesTheLicenceTheKeyAndTheBuildersUrl() throws InstallationPackageException {
        TestAccount testAccount = account(Account.Origin.CLOUD_CARE);
        // Licence lines read as id;type;product, and the id of the matching line, L-av, is what
        // custom.ini carries as license_id.
        ByteString licence = ByteString.copyFromUtf8("L-av;ANTIVIRUS;edition_3\n");
        licenseStore.putLicense(testAccount.companyId(), new LicenseFileData(new LicenseFileContent(licence)));
        Proxy proxy = Proxy.proxy().hostname("proxy.local").port(3128).type(Proxy.Type.HTTP)
                .authenticationType(Proxy.AuthenticationType.BASIC).username("user").password("pass").get();
        InstallationPackageDefinition definition = definition(ConfigurationType.EMBEDDED).proxy(proxy).get();

        // The configuration passed in names neither product nor features, yet the saved record
        // carries EDITION_3, so the service fills the product in before saving.
        InstallationPackageFile file = inShard(testAccount.shard(), () -> service.getInstallationPackage(
                testAccount.id(), definition, InstallationSettingConfiguration.newConfiguration().get()));

        Account account = accountService.get(testAccount.id());
        List<AvInstallationSettings> saved = repository.findByAccountId(account.getId());
        assertThat(saved).hasSize(1);
        String token = saved.get(0).getInstallationToken();
        assertThat(saved.get(0).getConfiguration().product()).contains(ProductCode.EDITION_3);

        // The builder's base URL is http in the test setup but package URLs use https, so the
        // expected prefix swaps the scheme before the path segments of the default definition.
        assertThat(file.url()).startsWith(url(INSTALLER_BUILDER).replace("http:", "https:") + "/ANTIVIRUSCC/WIN/ONLINE/RELEASE/BUSINESS/");
        // The newline after the last value checks that the password is the whole value of its
        // line. An HTTP proxy comes out as proxy_type 0 and BASIC authentication as proxy_auth 1.
        assertThat(file.configIni().toStringUtf8()).contains(
                "installation_id=" + AvInstallationId.fromString(token).toHexString(), "server=127.0.0.1:8443", "legacy=0",
                "use_proxy=1", "proxy_type=0", "proxy_host=proxy.local", "proxy_port=3128", "proxy_auth=1",
                "proxy_user=user", "proxy_password=pass\n");
        // custom.ini repeats the proxy flags but holds the password in a different form from
        // config.ini's plain text. version_switch is latest because no policy is named and the
        // account's default applies, as traced in the version-switch test.
        assertThat(file.customIni().toStringUtf8()).contains("silent=1", "license_id=L-av", "version_switch=latest",
                "ais_shl_fil=1", "ais_cmp_secureline=1", "ais_cmp_core=1", "ais_gen_bcc=1", "ais_cmp_webrep=0",
                "ais_shl_web=0", "google_chrome=0", "google_toolbar=0", "google_drive=0", "dropbox=0",
                "use_proxy=1", "proxy_auth=1", "proxy_password=cGFzcw==");
        // The licence bytes pass through unchanged, and the public key is PEM text.
        assertThat(file.license()).isEqualTo(licence);
        assertThat(file.publicKey().toStringUtf8()).startsWith("-----BEGIN PUBLIC KEY-----\n");

        // Same definition with only the package type changed to MSI; the platform segment of the
        // URL becomes WIN_MSI, so the two URLs differ.
        InstallationPackageFile msi = inShard(testAccount.shard(), () -> service.getInstallationPackage(
                testAccount.id(), definition.modify().packageType(PackageType.MSI).get(), InstallationSettingConfiguration.newConfiguration().get()));
        assertThat(msi.url()).contains("/WIN_MSI/").isNotEqualTo(file.url());
    }

    // EXTERNAL package built from an already saved token: the token string is looked up instead of
    // a new record being saved, and the stored legacy flag and feature list drive the ini files.
    @Test
    void packageFromSavedSettingsUsesTheirTokenAndSavesNothingNew() throws InstallationPackageException {
        TestAccount testAccount = account(Account.Origin.CLOUD_CARE);
        Account account = accountService.get(testAccount.id());
        repository.save(new AvInstallationSettings("saved-token", account, InstallationSettingConfiguration.newConfiguration()
                .legacy(true).features(List.of(AVFeature.ALC_SHL_WEB)).get()));

        InstallationPackageFile file = inShard(testAccount.shard(), () -> service.getInstallationPackage(
                testAccount.id(), definition(ConfigurationType.EXTERNAL).get(), "saved-token"));

        // Still one record, so reusing a token saves nothing.
        assertThat(repository.findByAccountId(account.getId())).hasSize(1);
        assertThat(file.configIni().toStringUtf8()).contains(
                "installation_id=" + AvInstallationId.fromString("saved-token").toHexString(), "legacy=1");
        // Only the stored feature is switched on; shl_fil, which the other packages here turn on,
        // is off.
        assertThat(file.customIni().toStringUtf8()).contains("ais_shl_web=1", "ais_shl_fil=0");
        // EXTERNAL packages get the on-premise static URL rather than a builder URL.
        assertThat(file.url()).endsWith("/static/cloud-care/WIN/EXE/AVAST/LIGHT/RELEASE");
    }

    // A configuration that names a policy takes that policy's version switch. This account has no
    // licence stored, so no license_id line is written. With no proxy in the definition, use_proxy
    // is 0 and no other proxy key appears.
    @Test
    void versionSwitchFollowsThePolicyWhoseFeaturesThePackageTakes() throws InstallationPackageException {
        TestAccount testAccount = account(Account.Origin.CLOUD_CARE);
        ByteString policyId = newId();
        policy(policyId, "beta");
        InstallationSettingConfiguration configuration = InstallationSettingConfiguration.newConfiguration()
                .settingId(policyId).get();

        InstallationPackageFile file = inShard(testAccount.shard(), () -> service.getInstallationPackage(
                testAccount.id(), definition(ConfigurationType.EXTERNAL).get(), configuration));

        assertThat(file.customIni().toStringUtf8()).contains("version_switch=beta", "ais_shl_fil=1")
                .doesNotContain("license_id");
        assertThat(file.configIni().toStringUtf8()).contains("use_proxy=0").doesNotContain("proxy_type");
    }

    // Tokens are UUID strings, two calls for the same account give different ones, and no shard
    // context is needed to make them.
    @Test
    void generatesADistinctTokenEachTime() {
        Account account = accountService.get(account(Account.Origin.CLOUD_CARE).id());
        String token = service.generateInstallationToken(account);
        assertThat(UUID.fromString(token)).isNotNull();
        assertThat(service.generateInstallationToken(account)).isNotEqualTo(token);
    }

    // Resolution order, traced. The named policy gives beta even outside any shard. With no
    // policy, inside the account's shard, Windows gets latest from the account's default while Mac
    // falls back to stable. Outside a shard there is no account default, so the result is stable.
    // A settingId that names no stored policy also gives stable.
    @Test
    void versionSwitchComesFromTheSettingsPolicyOrTheAccountsDefaultElseStable() {
        TestAccount testAccount = account(Account.Origin.CLOUD_CARE);
        ByteString policyId = newId();
        policy(policyId, "beta");
        PostInstallationSetting withPolicy = setting(InstallationSettingConfiguration.newConfiguration().settingId(policyId).get());
        PostInstallationSetting withoutPolicy = setting(InstallationSettingConfiguration.newConfiguration().get());

        assertThat(versionSwitchProvider.provide(Platform.WIN, withPolicy)).isEqualTo("beta");
        assertThat(inShard(testAccount.shard(), () -> versionSwitchProvider.provide(Platform.WIN, withoutPolicy))).isEqualTo("latest");
        assertThat(inShard(testAccount.shard(), () -> versionSwitchProvider.provide(Platform.MAC, withoutPolicy))).isEqualTo("stable");
        assertThat(versionSwitchProvider.provide(Platform.WIN, withoutPolicy)).isEqualTo("stable");
        assertThat(versionSwitchProvider.provide(Platform.WIN, setting(InstallationSettingConfiguration.newConfiguration()
                .settingId(newId()).get()))).isEqualTo("stable");
    }

    // The service-bridge config is compiled without an account or shard. installation_id is the
    // hex of the setting's token, legacy follows the configuration, and device_id is the id's
    // string form. No proxy key of any kind is written.
    @Test
    void serviceBridgeConfigCarriesTheDeviceIdAndNoProxy() {
        ByteString deviceId = newId();
        String config = configFileCompiler.compileConfigFileForServiceBridgeFlow(
                setting(InstallationSettingConfiguration.newConfiguration().legacy(true).get()), SERVER, deviceId).toStringUtf8();
        assertThat(config).contains("installation_id=" + AvInstallationId.fromString("token").toHexString(),
                "server=127.0.0.1:8443", "legacy=1", "device_id=" + IdUtil.idAsString(deviceId)).doesNotContain("proxy");
    }

    // Traced proxy mappings: SOCKS gives proxy_type 4 and NTLM gives proxy_auth 8 in both files.
    // The user name keeps its backslash. config.ini holds the password as given, while custom.ini
    // holds it in another form.
    @Test
    void proxyKindsAndAuthenticationInBothIniFiles() throws InstallationPackageException {
        TestAccount testAccount = account(Account.Origin.CLOUD_CARE);
        Proxy socksNtlm = Proxy.proxy().hostname("socks.local").port(1080).type(Proxy.Type.SOCKS)
                .authenticationType(Proxy.AuthenticationType.NTLM).username("domain\\user").password("secret").get();
        Proxy httpNone = Proxy.proxy().hostname("http.local").port(8080).type(Proxy.Type.HTTP)
                .authenticationType(Proxy.AuthenticationType.NONE).get();

        InstallationPackageFile socks = packageOf(testAccount, definition(ConfigurationType.EXTERNAL).proxy(socksNtlm).get(),
                InstallationSettingConfiguration.newConfiguration().get());
        assertThat(socks.configIni().toStringUtf8()).contains("proxy_type=4", "proxy_auth=8", "proxy_password=secret");
        assertThat(socks.customIni().toStringUtf8()).contains("proxy_type=4", "proxy_auth=8", "proxy_user=domain\\user",
                "proxy_password=c2VjcmV0");

        // An HTTP proxy with NONE authentication gives type 0 and auth 0, and with no credentials
        // neither file writes a user or password key at all.
        InstallationPackageFile http = packageOf(testAccount, definition(ConfigurationType.EXTERNAL).proxy(httpNone).get(),
                InstallationSettingConfiguration.newConfiguration().get());
        for (ByteString ini : List.of(http.configIni(), http.customIni())) {
            assertThat(ini.toStringUtf8()).contains("proxy_type=0", "proxy_auth=0", "proxy_port=8080")
                    .doesNotContain("proxy_user", "proxy_password");
        }
    }

    // One request, four outcomes. The CLOUD_CARE account with EDITION_3 keeps shl_fil and
    // secureline and drops fw, which the product does not cover. It also drops webrep even though
    // webrep was asked for, while core and bcc are added unasked. The business-origin account
    // loses secureline as well. With features null, every feature the product covers is on,
    // shl_web included, but webrep stays off. With product null, nothing is cut by product, so fw
    // is on again.
    @Test
    void featuresAreCutToTheLicensedProductWithoutWebrepAndWithCoreAndSystem() throws InstallationPackageException {
        TestAccount cloudCare = account(Account.Origin.CLOUD_CARE);
        TestAccount business = account(Account.Origin.AVAST_BUSINESS);
        InstallationSettingConfiguration requested = InstallationSettingConfiguration.newConfiguration()
                .product(ProductCode.EDITION_3)
                .features(List.of(AVFeature.ALC_SHL_FIL, AVFeature.ALC_CMP_SECURELINE, AVFeature.ALC_CMP_WEBREP, AVFeature.ALC_CMP_FW))
                .get();

        String cut = packageOf(cloudCare, definition(ConfigurationType.EXTERNAL).get(), requested).customIni().toStringUtf8();
        assertThat(cut).contains("ais_shl_fil=1", "ais_cmp_secureline=1", "ais_cmp_core=1", "ais_gen_bcc=1",
                "ais_cmp_fw=0", "ais_cmp_webrep=0", "ais_shl_web=0");

        String forBusiness = packageOf(business, definition(ConfigurationType.EXTERNAL).get(), requested).customIni().toStringUtf8();
        assertThat(forBusiness).contains("ais_shl_fil=1", "ais_cmp_secureline=0");

        String allLicensed = packageOf(cloudCare, definition(ConfigurationType.EXTERNAL).get(),
                requested.modify().features(null).get()).customIni().toStringUtf8();
        assertThat(allLicensed).contains("ais_shl_fil=1", "ais_shl_web=1", "ais_cmp_secureline=1", "ais_cmp_webrep=0");

        String noProduct = packageOf(cloudCare, definition(ConfigurationType.EXTERNAL).get(),
                requested.modify().product(null).get()).customIni().toStringUtf8();
        assertThat(noProduct).contains("ais_cmp_fw=1", "ais_cmp_webrep=0", "ais_cmp_core=1");
    }

    // The account's origin is read first, which works outside any shard. The package is then made
    // inside the account's shard with the shared server connection, an unsaved setting and empty
    // diagnostic info.
    private InstallationPackageFile packageOf(TestAccount account, InstallationPackageDefinition definition,
                                              InstallationSettingConfiguration configuration) throws InstallationPackageException {
        Account.Origin origin = accountService.get(account.id()).origin();
        return inShard(account.shard(), () -> publicService.getInstallationPackage(origin, definition,
                setting(configuration), SERVER, new DiagnosticInfo()));
    }

    // Every setting built here carries the same token, so each package's installation_id is the
    // hex form of the token string "token".
    private static PostInstallationSetting setting(InstallationSettingConfiguration configuration) {
        return new PostInstallationSetting(AvInstallationId.fromString("token"), configuration);
    }
}
