/*
 * Builds installation packages for an account by assembling a post-installation setting and
 * handing it to PublicInstallationPackageService. One public path loads settings already stored
 * under a link token. The other fills in a missing product code, generates a new token and saves
 * new settings under the account's shard before continuing. Both meet in the private
 * getInstallationPackage, which gathers the company origin, the server endpoint with its public
 * key and request diagnostics. When the setting lists no features, it first adds the installable
 * features of the setting's policy for the target platform.
 */
package com.avast.avm.installation.download.impl;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.config.settings.ServerClientSettings;
import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.InstallationPackageService;
import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.InstallationPackageFile;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.model.FeatureInstalability;
import com.avast.business.execution.ExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.persistence.id.IdGenerator;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;
import com.avast.business.platform.license.file.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named("avmInstallationPackageServiceImpl")
public final class InstallationPackageServiceImpl implements InstallationPackageService {

    private final AccountService accountService;

    private final ProductCodeResolver productCodeResolver;

    private final PublicInstallationPackageService publicInstallationPackageService;
    private final InstallationSettingsService<AvInstallationSettings> installationSettingsService;

    // server's endpoint settings - public IP address or DNS name + port number
    private final ServerClientSettings endpointSettings;

    // server's public key
    private final ServerPublicKeyService serverPublicKeyService;

    /**
     * Source of the UUIDs whose string form becomes an installation token.
     */
    private final IdGenerator<UUID> idGenerator;
    /**
     * Queried for which license features a policy allows to install on a given station platform.
     */
    private final ManagedSettings managedSettings;

    @Inject
    public InstallationPackageServiceImpl(
        AccountService accountService,
        ProductCodeResolver productCodeResolver,
        ServerClientSettings endpointSettings,
        PublicInstallationPackageService publicInstallationPackageService,
        InstallationSettingsService<AvInstallationSettings> installationSettingsService,
        IdGenerator<UUID> idGenerator,
        ServerPublicKeyService serverPublicKeyService,
        ManagedSettings managedSettings) {
        this.accountService = accountService;
        this.productCodeResolver = productCodeResolver;
        this.endpointSettings = endpointSettings;
        this.installationSettingsService = installationSettingsService;
        this.idGenerator = idGenerator;
        this.serverPublicKeyService = serverPublicKeyService;
        this.publicInstallationPackageService = publicInstallationPackageService;
        this.managedSettings = managedSettings;
    }

    @Override
    public InstallationPackageFile getInstallationPackage(
        ByteString accountId,
        InstallationPackageDefinition installationPackageDefinition,
        String token) throws InstallationPackageException {

        Account account = accountService.get(accountId);
        // Loads the settings saved earlier under this token and reuses their installation id, so
        // the package refers to that existing record instead of creating a new one.
        AvInstallationSettings installationSettings = installationSettingsService.getSettings(account, token);

        // Only the installation id and the configuration are carried forward; the token is not
        // passed further.
        PostInstallationSetting setting = new PostInstallationSetting(
            installationSettings.getInstallationId(),
            installationSettings.getConfiguration());

        return getInstallationPackage(accountId, installationPackageDefinition, setting);
    }

    @Override
    public InstallationPackageFile getInstallationPackage(ByteString accountId,
        InstallationPackageDefinition installationPackageDefinition,
        InstallationSettingConfiguration settingConfiguration)
        throws InstallationPackageException {

        // With no product set, the code is derived from the company origin: CLOUD_CARE or
        // MANAGED_WORKPLACE gives EDITION_3, and other origins give null, which is set as the
        // product. AVAST_BUSINESS throws UnsupportedOperationException.
        if (!settingConfiguration.product().isPresent()) {
            ProductCode productCode = productCodeResolver.resolve(accountId);
            settingConfiguration = settingConfiguration.modify().product(productCode).get();
        }

        Account account = accountService.get(accountId);
        // Each call makes a fresh token and saves a new settings object under it.
        String token = generateInstallationToken(account);

        AvInstallationSettings installationSettings = new AvInstallationSettings(token, account, settingConfiguration);

        // The settings are saved before the package is built, so they stay stored under the new
        // token even if building the package later throws.
        installationSettingsService.save(ShardAwareId.fromString(account.id()), installationSettings);

        PostInstallationSetting setting = new PostInstallationSetting(
            installationSettings.getInstallationId(),
            settingConfiguration);

        return getInstallationPackage(accountId, installationPackageDefinition, setting);
    }

    @Override
    public String generateInstallationToken(Account account) {
        // The token is the generated UUID in its standard 36-character string form with hyphens.
        return idGenerator.generate().toString();
    }

    private InstallationPackageFile getInstallationPackage(
        ByteString accountId,
        InstallationPackageDefinition installationPackageDefinition,
        PostInstallationSetting installationSetting) throws InstallationPackageException {

        // Origin, endpoint and diagnostics are gathered again for every package, whichever public
        // path led here.
        Account.Origin origin = accountService.getCompanyOriginByAccountId(accountId);
        ServerConnection server = serverConnection();
        DiagnosticInfo diagnosticInfo = diagnosticInfo();

        PostInstallationSetting updatedSetting = updateSettingWithFeatures(installationPackageDefinition, installationSetting);

        return publicInstallationPackageService.getInstallationPackage(
            origin,
            installationPackageDefinition,
            updatedSetting,
            server,
            diagnosticInfo);
    }

    private PostInstallationSetting updateSettingWithFeatures(InstallationPackageDefinition installationPackageDefinition,
        PostInstallationSetting installationSetting) {
        // A setting that already lists features is passed through unchanged, so no policy query is
        // made.
        if (installationSetting.features().isPresent()) {
            //features present, no need to resolve
            return installationSetting;
        }
        ByteString settingId = resolveSettingId(installationSetting);
        Collection<AVFeature> features = getSettingFeatures(settingId, installationPackageDefinition.getPlatform());

       // The rebuilt setting copies installationId, legacy and product, and keeps the id of the
       // policy whose features it takes.
       return PostInstallationSetting.newSetting()
           .installationId(installationSetting.installationId())
           .features(features)
           .legacy(installationSetting.isLegacy().orElse(null))
           .product(installationSetting.product().orElse(null))
           .settingId(settingId)
           .get();
    }

    /**
     * Keeps only the features the policy marks as installable on the mapped station platform, and
     * collects them into a set so duplicates collapse.
     */
    private Collection<AVFeature> getSettingFeatures(ByteString settingId, Platform platform) {
        Collection<FeatureInstalability> featuresConfig =
            managedSettings.query().featuresInstallability(settingId, stationPlatform(platform));

        Collection<BCLicenseFeature> features = featuresConfig.stream()
            .filter(FeatureInstalability::isInstalability)
            .map(FeatureInstalability::getFeature)
            .collect(Collectors.toSet());

        return bcFeatures(features);
    }

    /**
     * License features become AV features through their license names; two license features that
     * map to the same AVFeature end up as one element.
     */
    private Set<AVFeature> bcFeatures(Collection<BCLicenseFeature> features) {
        return features.stream()
            .map(BCLicenseFeature::getLicenseName)
            .map(AVFeature::fromLicenseName)
            .collect(Collectors.toSet());
    }

    /**
     * WIN maps to WIN_WKS, WIN_SERVER to WIN_SRV and MAC to MAC; any other platform throws
     * IllegalArgumentException.
     */
    private StationPlatform stationPlatform(Platform platform) {
        switch (platform) {
            case WIN:
                return StationPlatform.WIN_WKS;
            case WIN_SERVER:
                return StationPlatform.WIN_SRV;
            case MAC: return StationPlatform.MAC;
            default:
                throw new IllegalArgumentException("Unknown platform " + platform);
        }
    }

    private ByteString resolveSettingId(PostInstallationSetting installationSetting) {
        // The fallback call runs even when the setting has its own id, because orElse evaluates
        // its argument before checking.
        return installationSetting.settingId().orElse(accountService.getDefaultPolicyIdOfCurrentAccount());
    }

    private DiagnosticInfo diagnosticInfo() {
        ExecutionContext executionContext = ExecutionEnvironment.getExecutionContext();
        // Outside an execution context there is no correlation id or remote address, so an empty
        // DiagnosticInfo is sent.
        if (executionContext == null) {
            return new DiagnosticInfo();
        }
        return new DiagnosticInfo(
            executionContext.getCorrelationId(),
            executionContext.getRemoteAddress());
    }

    private ServerConnection serverConnection() {
        // Host and port come from the global endpoint settings and are paired with the server
        // public key in the connection handed to the package service.
        final String host = endpointSettings.getGlobal().getHost();
        final int port = endpointSettings.getGlobal().getPort();
        return new ServerConnection(host, port, serverPublicKeyService.getServerPublicKey());
    }
}
