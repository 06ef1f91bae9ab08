/*
 * Exercises the on-premise persistence and lookup paths. These cover installation settings kept
 * under UUID tokens and under older hex tokens, and accounts and their companies read from the
 * account table. They also cover the global token-to-account mapping, static package URLs, and
 * licences read from the licence store. Many calls run both inside and outside the test account's
 * shard, because what a lookup can see depends on the current shard context. The helpers at the
 * end fetch a licence result for a token through an unsaved setting.
 */
package com.avast.avm;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.InstallationPackageService;
import com.avast.avm.installation.download.impl.PublicInstallationPackageService;
import com.avast.avm.installation.download.impl.license.StoreBasedAvLicenseFileProvider;
import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.avm.installation.download.model.ConfigurationType;
import com.avast.avm.installation.download.model.InstallerType;
import com.avast.avm.installation.download.model.PackageType;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.impl.PostInstallationSettingRepositoryImpl;
import com.avast.avm.installation.setting.impl.dao.InstallationSettingRecord;
import com.avast.avm.installation.setting.impl.dao.InstallationSettingsDao;
import com.avast.avm.installation.setting.model.AvInstallationId;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.license.LicenseStore;
import com.avast.bc.license.impl.store.model.LicenseFileData;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.id.IdUtil;
import com.avast.business.persistence.sharding.config.settings.GlobalShardingBeanSettings;
import com.avast.business.platform.installationSettings.repository.InstallationTokenMappingRepository;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.google.protobuf.ByteString;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;
import org.junit.jupiter.api.Test;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ActiveProfiles;

/**
 * Same profiles as the package test but without its toggle property, so this class runs on a
 * separately built context.
 */
@ActiveProfiles({"av-management", "on-premise"})
class OnPremiseDeploymentTest extends ServiceTestBase {

    // Passed to every licence-provider call below.
    private static final ServerConnection SERVER = new ServerConnection("127.0.0.1", 8443, ByteString.copyFromUtf8("key"));

    @Autowired
    private PostInstallationSettingRepositoryImpl repository;
    @Autowired
    private InstallationSettingsDao installationSettingsDao;
    @Autowired
    private AccountService accountService;
    @Autowired
    private AvmAccountCompanyProvider accountCompanyProvider;
    @Autowired
    private InstallationTokenMappingRepository tokenMappingRepository;
    @Autowired
    private GlobalShardingBeanSettings globalShardingBeanSettings;
    @Autowired
    private PublicInstallationPackageService publicService;
    @Autowired
    private InstallationPackageService installationPackageService;
    @Autowired
    private StoreBasedAvLicenseFileProvider storeBasedLicenseProvider;
    @Autowired
    private LicenseStore licenseStore;
    @Autowired
    private ApplicationContext context;

    // Full life cycle of a UUID-token record, run with no shard context: save, find while valid,
    // update the setting id by token, list by account, delete.
    @Test
    void savesFindsUpdatesListsAndDeletesSettings() {
        Account account = accountService.get(account(Account.Origin.CLOUD_CARE).id());
        String token = UUID.randomUUID().toString();
        repository.save(new AvInstallationSettings(token, account, InstallationSettingConfiguration.newConfiguration()
                .features(List.of(AVFeature.ALC_SHL_FIL, AVFeature.ALC_CMP_FW)).legacy(true).buildType(AvBuildType.BETA).get()));

        AvInstallationSettings found = repository.findByAccountAndInstallationTokenAndValidIsTrue(account, token).orElseThrow();
        assertThat(found.getConfiguration().features()).contains(EnumSet.of(AVFeature.ALC_SHL_FIL, AVFeature.ALC_CMP_FW));
        assertThat(found.getConfiguration().isLegacy()).contains(true);
        // No product was given on save, yet the record comes back with one.
        assertThat(found.getConfiguration().product()).as("the application's default").contains(ProductCode.EDITION_3);
        assertThat(found.getConfiguration().settingId()).isEmpty();
        assertThat(found.getConfiguration().buildType()).contains(AvBuildType.BETA);

        ByteString settingId = newId();
        // The update names only the token, not the account, so the token alone has to find the
        // record.
        repository.updateSettingIdByToken(token, settingId);
        assertThat(repository.findByAccountAndInstallationTokenAndValidIsTrue(account, token).orElseThrow()
                .getConfiguration().settingId()).contains(settingId);
        assertThat(repository.findByAccountId(account.getId())).extracting(AvInstallationSettings::getInstallationToken)
                .containsExactly(token);

        repository.delete(found);
        assertThat(repository.findByAccountAndInstallationTokenAndValidIsTrue(account, token)).isEmpty();
        assertThat(repository.findByAccountId(account.getId())).isEmpty();
    }

    // Records written straight through the DAO carry a binary token id instead of a UUID string.
    // The repository shows them under a hex token made from the account's shard bytes followed by
    // that id, and accepts the hex token for lookup and update.
    @Test
    void legacyHexTokenFindsAndUpdatesAnOlderRecordByItsTokenId() {
        TestAccount testAccount = account(Account.Origin.CLOUD_CARE);
        Account account = accountService.get(testAccount.id());
        ByteString legacyTokenId = newId();
        InstallationSettingRecord legacy = new InstallationSettingRecord();
        legacy.setAccountId(testAccount.id());
        legacy.setToken(legacyTokenId);
        legacy.setBuildType(AvBuildType.RELEASE);
        installationSettingsDao.create(legacy);
        // Example: shard bytes S and token id T give the hex of S followed by T; the shard prefix
        // is what lets the update below work with no shard context set.
        String hexToken = Hex.encodeHexString(testAccount.shard().concat(legacyTokenId).toByteArray());

        // Listing and the hex-token lookup run inside the shard that holds the DAO record.
        List<AvInstallationSettings> listed = inShard(testAccount.shard(), () -> repository.findByAccountId(account.getId()));
        assertThat(listed).extracting(AvInstallationSettings::getInstallationToken).containsExactly(hexToken);
        assertThat(inShard(testAccount.shard(), () -> repository.findByAccountAndInstallationTokenAndValidIsTrue(account, hexToken)))
                .map(AvInstallationSettings::getInstallationToken).contains(hexToken);

        ByteString settingId = newId();
        repository.updateSettingIdByToken(hexToken, settingId);
        // Checked at the DAO: the update reached the older record through its token id.
        assertThat(installationSettingsDao.getByToken(legacyTokenId).getSettingId()).isEqualTo(settingId);

        // A string that is neither a saved UUID token nor a well-formed hex token finds nothing,
        // and neither does a well-formed hex token whose id is unknown; both give an empty result
        // rather than an error.
        assertThat(repository.findByAccountAndInstallationTokenAndValidIsTrue(account, "unknown-token")).isEmpty();
        String unknownHex = Hex.encodeHexString(testAccount.shard().concat(newId()).toByteArray());
        assertThat(repository.findByAccountAndInstallationTokenAndValidIsTrue(account, unknownHex)).isEmpty();
    }

    // Account data traced for a MANAGED_WORKPLACE account: id() joins the shard and account id
    // strings with a colon, and getId() parses the account id's string form as a UUID.
    @Test
    void readsAccountsAndTheirCompaniesFromTheAccountTable() {
        TestAccount testAccount = account(Account.Origin.MANAGED_WORKPLACE);
        Account account = accountService.get(testAccount.id());
        assertThat(account.id()).isEqualTo(IdUtil.idAsString(testAccount.shard()) + ":" + IdUtil.idAsString(testAccount.id()));
        assertThat(account.getId()).isEqualTo(UUID.fromString(IdUtil.idAsString(testAccount.id())));
        assertThat(accountService.getCompanyOriginByAccountId(testAccount.id())).isEqualTo(Account.Origin.MANAGED_WORKPLACE);
        // actual() depends on the shard context: it is empty outside any shard and holds the
        // account inside its own shard. The default policy and the company id are likewise read
        // from the current shard.
        assertThat(accountService.actual()).isEmpty();
        assertThat(inShard(testAccount.shard(), () -> accountService.actual())).map(Account::getId).contains(account.getId());
        assertThat(inShard(testAccount.shard(), () -> accountService.getDefaultPolicyIdOfCurrentAccount()))
                .isEqualTo(testAccount.policyId());
        assertThat(inShard(testAccount.shard(), () -> accountCompanyProvider.companyIdByShardContext()))
                .isEqualTo(testAccount.companyId());
        // The company-to-account direction needs no shard.
        assertThat(accountCompanyProvider.avmAccountIdByCompanyId(testAccount.companyId())).isEqualTo(testAccount.id());

        // An unknown account id throws instead of giving an empty result.
        assertThatThrownBy(() -> accountService.get(newId()))
                .isInstanceOf(BusinessConsoleException.class).hasMessageContaining("ENTITY_NOT_FOUND");
    }

    // A saved token maps to an account key built from the account id and the global shard's
    // context, whichever shard is current; an unknown token gives an empty result.
    @Test
    void findsTheAccountKeyOfATokenInTheGlobalShardAsInTheActiveOne() {
        Account account = accountService.get(account(Account.Origin.CLOUD_CARE).id());
        String token = UUID.randomUUID().toString();
        repository.save(new AvInstallationSettings(token, account, InstallationSettingConfiguration.newConfiguration().get()));
        // The global shard context as bytes, so it can be set as the current shard and built into
        // the expected key.
        ByteString globalShard = IdUtil.idAsByteString(globalShardingBeanSettings.getShardContext());

        Optional<String> global = tokenMappingRepository.findAccountKey(token);
        assertThat(global).contains(ShardAwareId.create(IdUtil.idAsByteString(account.getId()),
                new ByteStringShardContext(globalShard)).toString());
        // Running inside the global shard gives the same key as running with no shard.
        assertThat(inShard(globalShard, () -> tokenMappingRepository.findAccountKey(token))).isEqualTo(global);
        assertThat(tokenMappingRepository.findAccountKey("unknown-token")).isEmpty();
        // The bean registered under the repository's name plus .Transactional is a Spring AOP
        // proxy.
        assertThat(AopUtils.isAopProxy(context.getBean("globalShardingInstallationTokenMappingRepository.Transactional")))
                .as("the lookup's transaction").isTrue();
    }

    // Static packages need the current account. Inside its shard, the URL is the on-premise cloud
    // base with the scheme swapped to https. It is followed by origin, platform, package type,
    // brand, installer type and build type as path segments.
    @Test
    void staticUrlComesFromTheOnPremiseCloudForTheCurrentAccount() throws InstallationPackageException {
        TestAccount testAccount = account(Account.Origin.CLOUD_CARE);
        String url = inShard(testAccount.shard(), () -> publicService.getStaticInstallationPackage(
                Account.Origin.CLOUD_CARE, definition(ConfigurationType.EXTERNAL).get()).url());
        assertThat(url).isEqualTo(url(ON_PREMISE_CLOUD).replace("http:", "https:")
                + "/static/cloud-care/WIN/EXE/AVAST/LIGHT/RELEASE");

        // Example of the segment rule: MAC, MSI, no brand, FULL and BETA give
        // /MAC/MSI/-/FULL/BETA, a missing brand being written as a dash.
        String otherUrl = inShard(testAccount.shard(), () -> publicService.getStaticInstallationPackage(Account.Origin.CLOUD_CARE,
                definition(null).platform(Platform.MAC).packageType(PackageType.MSI).brand(null)
                        .installerType(InstallerType.FULL).buildType(AvBuildType.BETA).get()).url());
        assertThat(otherUrl).endsWith("/static/cloud-care/MAC/MSI/-/FULL/BETA");

        // Outside any shard there is no current account, so the call fails with ENTITY_NOT_FOUND.
        assertThatThrownBy(() -> publicService.getStaticInstallationPackage(Account.Origin.CLOUD_CARE,
                definition(ConfigurationType.EXTERNAL).get()))
                .isInstanceOf(BusinessConsoleException.class).hasMessageContaining("ENTITY_NOT_FOUND");
    }

    // With no licence stored for the company, the store-based provider returns null rather than
    // throwing. An EMBEDDED package then fails with IllegalStateException. An EXTERNAL package
    // needs no licence and is still built from the static URL.
    @Test
    void withoutAStoredLicenceOnlyANonEmbeddedPackageIsMade() throws InstallationPackageException {
        TestAccount testAccount = account(Account.Origin.CLOUD_CARE);
        InstallationSettingConfiguration configuration = InstallationSettingConfiguration.newConfiguration().get();
        assertThat(inShard(testAccount.shard(), () -> storeBasedLicenseProvider.provide(Account.Origin.CLOUD_CARE,
                definition(ConfigurationType.EMBEDDED).get(), setting("token"), SERVER))).isNull();

        assertThatThrownBy(() -> inShard(testAccount.shard(), () -> installationPackageService.getInstallationPackage(
                testAccount.id(), definition(ConfigurationType.EMBEDDED).get(), configuration)))
                .isInstanceOf(IllegalStateException.class).hasMessage("License is not present.");
        String url = inShard(testAccount.shard(), () -> installationPackageService.getInstallationPackage(
                testAccount.id(), definition(ConfigurationType.EXTERNAL).get(), configuration).url());
        assertThat(url).endsWith("/static/cloud-care/WIN/EXE/AVAST/LIGHT/RELEASE");
    }

    // Traced with three stored lines. The settings saved under with-product name EDITION_3, so the
    // ANTIVIRUS line for edition_3 wins, and the PATCH_MANAGEMENT line for the same product is
    // passed over for its type. A token with no saved settings also gets L-av rather than the
    // first ANTIVIRUS line, since other_product is not a known product. The licence file handed
    // back is the whole stored text. Without an ANTIVIRUS line for edition_3 the id is null.
    @Test
    void storedLicenceGivesTheAntivirusLicenceIdOfTheSettingsProductElseOfAKnownProduct() {
        TestAccount testAccount = account(Account.Origin.CLOUD_CARE);
        Account account = accountService.get(testAccount.id());
        repository.save(new AvInstallationSettings("with-product", account,
                InstallationSettingConfiguration.newConfiguration().product(ProductCode.EDITION_3).get()));
        storeLicence(testAccount, "L-unknown;ANTIVIRUS;other_product\nL-patch;PATCH_MANAGEMENT;edition_3\nL-av;ANTIVIRUS;edition_3\n");

        assertThat(licenceId(testAccount, "with-product")).isEqualTo("L-av");
        assertThat(licenceId(testAccount, "no-settings")).isEqualTo("L-av");
        assertThat(inShard(testAccount.shard(), () -> storeBasedLicenseProvider.provide(Account.Origin.CLOUD_CARE,
                definition(ConfigurationType.EMBEDDED).get(), setting("no-settings"), SERVER).getLicenseFile().toStringUtf8()))
                .startsWith("L-unknown;");

        // Putting a second licence replaces the first, so the with-product case now finds no
        // matching line.
        storeLicence(testAccount, "L-unknown;ANTIVIRUS;other_product\nL-patch;PATCH_MANAGEMENT;edition_3\n");
        assertThat(licenceId(testAccount, "with-product")).isNull();
    }

    // Stores licence text under the account's company, where the store-based provider reads it.
    private void storeLicence(TestAccount testAccount, String licence) {
        licenseStore.putLicense(testAccount.companyId(),
                new LicenseFileData(new LicenseFileContent(ByteString.copyFromUtf8(licence))));
    }

    // Runs the store-based provider for an EMBEDDED definition inside the account's shard and
    // keeps only the licence id. The provider returns null when nothing is stored, so callers
    // store a licence first.
    private String licenceId(TestAccount testAccount, String token) {
        return inShard(testAccount.shard(), () -> storeBasedLicenseProvider.provide(Account.Origin.CLOUD_CARE,
                definition(ConfigurationType.EMBEDDED).get(), setting(token), SERVER).getLicenseId());
    }

    // Unsaved setting whose token decides which saved settings, if any, the provider finds.
    private static PostInstallationSetting setting(String token) {
        return new PostInstallationSetting(AvInstallationId.fromString(token),
                InstallationSettingConfiguration.newConfiguration().get());
    }
}
