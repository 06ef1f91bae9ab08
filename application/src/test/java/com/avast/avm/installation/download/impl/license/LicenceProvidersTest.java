/*
 * Exercises licence provision for packages built in the application context, where each licence
 * load is refused with an error naming the wallet key. Each test creates a fresh account with
 * account() and runs the provider inside that account's shard, because the providers find the
 * current account through the shard execution context. The tests cover four things: persistence
 * and token mapping that still happen when the licence fails, an early failure when the company
 * has no wallet key, the absence of caching for refused loads, and the temporary licence path for
 * anonymous callers.
 */
package com.avast.avm.installation.download.impl.license;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.avast.avm.ServiceTestBase;
import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.avm.installation.download.InstallationPackageService;
import com.avast.avm.installation.download.model.ConfigurationType;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.impl.PostInstallationSettingRepositoryImpl;
import com.avast.avm.installation.setting.model.AvInstallationId;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.alpha.iqs.AlphaIQSLicenseFileProvider;
import com.avast.bc.license.impl.company.CompanyInfoProvider;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.AnonymousExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.platform.installationSettings.repository.InstallationTokenMappingRepository;
import com.google.protobuf.ByteString;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Licences in the cloud deployment, where the licence servers refuse.
 */
class LicenceProvidersTest extends ServiceTestBase {

    /**
     * Passed to provide() as is; none of the assertions depend on its contents.
     */
    private static final ServerConnection SERVER = new ServerConnection("127.0.0.1", 8443, ByteString.copyFromUtf8("key"));
    /**
     * The fixed installation id token-1 is what the anonymous test expects in its error message.
     */
    private static final PostInstallationSetting SETTING = new PostInstallationSetting(AvInstallationId.fromString("token-1"),
            InstallationSettingConfiguration.newConfiguration().get());

    @Autowired
    private InstallationPackageService service;
    @Autowired
    private AvLicenseFileProvider licenseFileProvider;
    @Autowired
    private CompanyInfoProvider companyInfoProvider;
    @Autowired
    private AlphaIQSLicenseFileProvider alphaIqsLicenseFileProvider;
    @Autowired
    private AvmAccountCompanyProvider accountCompanyProvider;
    @Autowired
    private TemporaryLicenseFileProvider temporaryLicenseFileProvider;
    @Autowired
    private AvLicenseIdProvider licenseIdProvider;
    @Autowired
    private AccountService accountService;
    @Autowired
    private PostInstallationSettingRepositoryImpl repository;
    @Autowired
    private InstallationTokenMappingRepository tokenMappingRepository;

    @Test
    void cloudPackageIsSavedAndMappedThenRefusedByTheLicenceServer() {
        TestAccount testAccount = account(Account.Origin.CLOUD_CARE);
        // With a wallet key registered for the company, the provider gets as far as the licence
        // server, whose refusal names the key.
        companyInfoProvider.putWalletKey(testAccount.companyId(), "wallet-1");

        // The refusal arrives wrapped, so the check is on the root cause and on the message text.
        assertThatThrownBy(() -> inShard(testAccount.shard(), () -> service.getInstallationPackage(testAccount.id(),
                definition(ConfigurationType.EMBEDDED).get(), InstallationSettingConfiguration.newConfiguration().get())))
                .hasRootCauseInstanceOf(BusinessConsoleException.class).hasMessageContaining("wallet key [wallet-1]");

        // The failed call still leaves exactly one saved setting for the account, and its
        // installation token maps to the account key.
        Account account = accountService.get(testAccount.id());
        List<AvInstallationSettings> saved = repository.findByAccountId(account.getId());
        assertThat(saved).hasSize(1);
        assertThat(tokenMappingRepository.findAccountKey(saved.get(0).getInstallationToken())).contains(account.id());
    }

    @Test
    void companyWithoutWalletKeyFailsBeforeTheLicenceServer() {
        TestAccount testAccount = account(Account.Origin.CLOUD_CARE);
        // No wallet key is registered here, so the provider fails with its own message before
        // asking the licence server.
        assertThatThrownBy(() -> inShard(testAccount.shard(), () -> licenseFileProvider.provide(Account.Origin.CLOUD_CARE,
                definition(ConfigurationType.EMBEDDED).get(), SETTING, SERVER)))
                .isInstanceOf(BusinessConsoleException.class).hasMessageContaining("Unable to get wallet key from company.");
    }

    @Test
    void refusedLoadIsNotCachedSoTheNextCallAsksAgain() {
        TestAccount testAccount = account(Account.Origin.CLOUD_CARE);
        companyInfoProvider.putWalletKey(testAccount.companyId(), "wallet-2");
        // The spy passes calls through to the context bean while counting them.
        AlphaIQSLicenseFileProvider licenceServer = spy(alphaIqsLicenseFileProvider);
        // A hand-built provider that uses the spy, so the call count isn't affected by the
        // context's own provider instance.
        AlphaLicenseFileProvider provider = new AlphaLicenseFileProvider(accountCompanyProvider, licenceServer,
                companyInfoProvider, new AvLicenseFileProviderSettings(), temporaryLicenseFileProvider, licenseIdProvider,
                accountService);

        for (int call = 0; call < 2; call++) {
            assertThatThrownBy(() -> inShard(testAccount.shard(), () -> provider.provide(Account.Origin.CLOUD_CARE,
                    definition(ConfigurationType.EMBEDDED).get(), SETTING, SERVER)))
                    .hasRootCauseInstanceOf(BusinessConsoleException.class).hasMessageContaining("wallet key [wallet-2]");
        }
        // Two calls reaching the licence server show that the first refusal was not cached.
        verify(licenceServer, times(2)).getLicenseFileContent("wallet-2");
    }

    @Test
    void anonymousCallerGetsATemporaryLicenceWhichTheGeneratorRefuses() {
        // An anonymous context carries only a client address and no shard, so there is no current
        // account. The provider takes the temporary licence path, and that failure names
        // installation token-1.
        assertThatThrownBy(() -> ExecutionEnvironment.inExecutionContext(new AnonymousExecutionContext("127.0.0.1"))
                .call(() -> licenseFileProvider.provide(Account.Origin.MANAGED_WORKPLACE,
                        definition(ConfigurationType.EMBEDDED).get(), SETTING, SERVER)))
                .isInstanceOf(BusinessConsoleException.class).hasMessageContaining("installation [token-1]");
    }
}
