/*
 * Looks up the download URL of a static antivirus installation package through the licensed
 * on-premise cloud. getStaticUrl reads the current account and packs its origin, with the package
 * definition's installer type, platform, package type, brand and build type, into a
 * StaticInstallationPackageRequest. It posts that request to a fixed path and returns the URL from
 * the reply. Spring registers the bean only when OnPremiseOnlineApplicationProfileCondition
 * matches, and @Primary makes it win over other StaticInstallationPackageProvider beans.
 */
package com.avast.avm.connector.onprem;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.installation.download.impl.generator.StaticInstallationPackageProvider;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.ProductFamily;
import com.avast.bc.onprem.cloud.LicensedOnPremiseCloudClient;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;

import io.micrometer.core.annotation.Timed;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

/**
 * On-Prem implementation of {@link StaticInstallationPackageProvider}
 */
@Named
@Primary
@Conditional(OnPremiseOnlineApplicationProfileCondition.class)
public class StaticInstallationPackageProviderOnPremise implements StaticInstallationPackageProvider {

    /**
     * Relative endpoint path given to postObject on each call.
     */
    private static final String STATIC_AV_INSTALLATION_PACKAGE_PATH = "/onpremise/api/package/av/static";

    private final LicensedOnPremiseCloudClient licensedOnPremiseCloudClient;
    private final AccountService accountService;

    @Inject
    public StaticInstallationPackageProviderOnPremise(LicensedOnPremiseCloudClient licensedOnPremiseCloudClient,
            AccountService accountService) {
        this.licensedOnPremiseCloudClient = licensedOnPremiseCloudClient;
        this.accountService = accountService;
    }

    @Override
    @Timed
    public String getStaticUrl(InstallationPackageDefinition definition, ProductFamily productFamily) {
        // With no current account there is no origin to send, so the call fails with
        // ENTITY_NOT_FOUND before any request is built.
        Optional<Account> maybeAccount = accountService.actual();
        if (!maybeAccount.isPresent()) {
            throw new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND);
        }

        Account account = maybeAccount.get();

        // Each definition value is handed over typed, and the builder turns it into a string.
        StaticInstallationPackageRequest request = StaticInstallationPackageRequest.builder()
            .withOrigin(account.origin())
            .withInstallerType(definition.getInstallerType())
            .withProductPlatform(definition.getPlatform())
            .withPackageType(definition.getPackageType())
            .withBrand(definition.getBrand())
            .withBuildType(definition.getBuildType())
            .build();

        // The reply body is read into StaticInstallationPackageResponse, and only its URL is used.
        StaticInstallationPackageResponse response = licensedOnPremiseCloudClient.postObject(request,
                STATIC_AV_INSTALLATION_PACKAGE_PATH,
                StaticInstallationPackageResponse.class);

        return response.getUrl();
    }
}
