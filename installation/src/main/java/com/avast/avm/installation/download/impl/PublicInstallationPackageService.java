/*
 * Builds the download location of an installation package for a device, either as a bare static
 * URL or as a package carrying a compiled AV configuration. On the full path the requested feature
 * set is rewritten first. It is cut down to what the configured product licenses on the target
 * platform, then adjusted by account origin, a feature toggle and fixed on/off defaults. The
 * rewritten setting, not the caller's, then feeds the license provider and the two file compilers.
 * Their output is bundled into an AVConfiguration. The definition's embedded flag decides whether
 * that configuration is sent to the package generator or only returned alongside a static URL.
 */
package com.avast.avm.installation.download.impl;

import static com.avast.avm.account.Account.Origin.AVAST_BUSINESS;
import static com.avast.avm.installation.download.model.AVFeature.ALC_BCC_OPERATING_SYSTEM;
import static com.avast.avm.installation.download.model.AVFeature.ALC_CMP_CORE;
import static com.avast.avm.installation.download.model.AVFeature.ALC_CMP_SECURELINE;
import static com.avast.avm.installation.download.model.AVFeature.ALC_CMP_SWHEALTH;
import static com.avast.avm.installation.download.model.AVFeature.ALC_CMP_WEBREP;
import static com.avast.bc.featuretoggles.BusinessConsoleFeature.SOFTWARE_UPDATER_SEPPUKU;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.impl.generator.InstallationPackageProvider;
import com.avast.avm.installation.download.impl.license.AvLicenseFileProvider;
import com.avast.avm.installation.download.impl.license.AvLicenseFileProviderResponse;
import com.avast.avm.installation.download.model.AVConfiguration;
import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.AVFeatureRequest;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.InstallationPackageFile;
import com.avast.avm.installation.download.model.ProductFamily;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Public service for generating of installation package for device.
 */
@Named
public class PublicInstallationPackageService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PublicInstallationPackageService.class);
    private final ConfigFileCompiler configFileCompiler;
    private final CustomIniFileCompiler customIniFileCompiler;
    private final InstallationPackageProvider installationPackageProvider;
    private final ProductFamilyResolver productFamilyResolver;
    private final AvLicenseFileProvider avLicenseFileProvider;
    /**
     * Used only to look up which features the product named in the setting's configuration
     * licenses on the target platform.
     */
    private final ProductCatalog productCatalog;
    /**
     * Consulted only inside a shard execution context to learn the current account's origin.
     */
    private final AccountService accountService;

    @Inject
    public PublicInstallationPackageService(ConfigFileCompiler configFileCompiler, CustomIniFileCompiler customIniFileCompiler, InstallationPackageProvider installationPackageProvider,
                                            ProductFamilyResolver productFamilyResolver, AvLicenseFileProvider avLicenseFileProvider, ProductCatalog productCatalog, AccountService accountService) {
        this.configFileCompiler = configFileCompiler;
        this.customIniFileCompiler = customIniFileCompiler;
        this.installationPackageProvider = installationPackageProvider;
        this.productFamilyResolver = productFamilyResolver;
        this.avLicenseFileProvider = avLicenseFileProvider;
        this.productCatalog = productCatalog;
        this.accountService = accountService;
    }

    /**
     * @param origin      Origin of user account
     * @param definition  Description of installation package
     *
     * @return InstallationPackageFile
     * @throws InstallationPackageException Thrown when any error occurred during preparation of the installation package
     */
    public InstallationPackageFile getStaticInstallationPackage(Account.Origin origin, InstallationPackageDefinition definition) throws InstallationPackageException {
        // The static path compiles no settings, so the returned file's third argument is null
        // instead of an AVConfiguration.
        ProductFamily productFamily = productFamilyResolver.resolve(origin);
        String url = installationPackageProvider.getStaticInstallationPackageUrl(definition, productFamily);
        return new InstallationPackageFile(url, definition, null);
    }

    /**
     * Provide installation package
     *
     * @param origin              Origin of user account
     * @param definition          Description of installation package
     * @param installationSetting Requested installation setting
     * @param server              Server connection information
     * @param diagnosticInfo      Diagnostic information
     *
     * @return InstallationPackageFile
     * @throws InstallationPackageException Thrown when any error occurred during preparation of the installation package
     */
    public InstallationPackageFile getInstallationPackage(Account.Origin origin, InstallationPackageDefinition definition, PostInstallationSetting installationSetting, ServerConnection server, DiagnosticInfo diagnosticInfo)
      throws InstallationPackageException {
        // Windows is assumed when the definition names no platform; the platform matters only for
        // the product catalog lookup in the feature rewrite.
        DevicePlatform targetPlatform = definition.getPlatform() != null ? definition.getPlatform().toDevicePlatform() : DevicePlatform.WIN;
        // Must run before avConfig, because the license provider and both compilers receive this
        // rewritten setting rather than installationSetting.
        PostInstallationSetting postInstallationSetting = updateFeatures(targetPlatform, installationSetting);
        AVConfiguration avConfig = avConfig(origin, definition, postInstallationSetting, server);
        ProductFamily productFamily = productFamilyResolver.resolve(origin);
        // Through the private overload this returns a generated URL for embedded definitions and a
        // static URL otherwise; avConfig is returned in both cases.
        String url = getInstallationPackage(definition, avConfig, productFamily, diagnosticInfo);

        return new InstallationPackageFile(url, definition, avConfig);
    }


    /**
     * Prepare AV configuration
     *
     * @param origin            Origin of user account
     * @param definition        Description of installation package
     * @param setting           Specification of requested settings
     * @param serverConnection  Server connection information including a public key
     *
     * @return AVConfiguration Contains specification of requested settings and keys
     * @throws InstallationPackageException Thrown when any error occurred during compilation of configuration
     */
    private AVConfiguration avConfig(Account.Origin origin, InstallationPackageDefinition definition, PostInstallationSetting setting, ServerConnection serverConnection)
            throws InstallationPackageException {

        // A null response is tolerated: licenseId and licenseFile then both become null and are
        // passed on as such.
        AvLicenseFileProviderResponse licenseInfo = avLicenseFileProvider.provide(origin, definition, setting, serverConnection);

        String licenseId = licenseInfo != null
          ? licenseInfo.getLicenseId()
          : null;

        ByteString licenseFile = licenseInfo != null
          ? licenseInfo.getLicenseFile()
          : null;

        ByteString configFileCompilation = configFileCompiler.compile(definition, setting, serverConnection);
        // The custom ini sees the same features as the setting, wrapped as an AVFeatureRequest,
        // plus the license id when one was provided.
        ByteString customIniCompilation = customIniFileCompiler.compile(definition, setting, featureRequestFromPostInstallationSetting(setting), licenseId);

        return AVConfiguration.newInfo()
          .configFile(configFileCompilation)
          .customIni(customIniCompilation)
          .license(licenseFile)
          .publicKey(serverConnection)
          .get();
    }

    private String getInstallationPackage(InstallationPackageDefinition definition, AVConfiguration avConfig, ProductFamily productFamily, DiagnosticInfo diagnosticInfo)
      throws InstallationPackageException {
        // Only embedded packages use avConfig and diagnosticInfo; otherwise both are ignored and
        // the static URL for the definition and family is returned.
        if (definition.isEmbedded()) {
            return installationPackageProvider.generateInstallationPackageUrl(definition, avConfig, productFamily, diagnosticInfo);
        }
        return installationPackageProvider.getStaticInstallationPackageUrl(definition, productFamily);
    }

    private AVFeatureRequest featureRequestFromPostInstallationSetting(PostInstallationSetting setting) {
        // A setting with no features yields an empty request rather than a request over an empty
        // collection.
        if (!setting.features().isPresent()) {
            return AVFeatureRequest.empty();
        }
        return AVFeatureRequest.of(setting.features().get());
    }

    private PostInstallationSetting updateFeatures(DevicePlatform targetPlatform, PostInstallationSetting installationSetting) {
        // Empty only when no licensed product narrowed the features and the setting itself carried
        // none.
        Optional<Collection<AVFeature>> maybeRequestedLicensedFeatures = shrinkFeaturesAccordingToLicensedProduct(
          targetPlatform, installationSetting
        );

        // Copying into a HashSet keeps the removals below off the caller's collection and
        // collapses duplicates; an empty Optional starts from an empty set, which still ends as
        // {ALC_CMP_CORE, ALC_BCC_OPERATING_SYSTEM}.
        Collection<AVFeature> resultFeatureSet = maybeRequestedLicensedFeatures.map(HashSet::new).orElseGet(HashSet::new);

        // For the AVAST_BUSINESS origin, SecureLine is always dropped, and software health is also
        // dropped while the SOFTWARE_UPDATER_SEPPUKU toggle is active.
        if (isAvastBusinessAccount()) {
            resultFeatureSet.remove(ALC_CMP_SECURELINE);
            if (SOFTWARE_UPDATER_SEPPUKU.isActive()) {
                resultFeatureSet.remove(ALC_CMP_SWHEALTH);
            }
        }

        // Whatever was requested, the result never contains ALC_CMP_WEBREP and always contains
        // ALC_CMP_CORE and ALC_BCC_OPERATING_SYSTEM.
        resultFeatureSet.removeAll(defaultFeaturesOff());
        resultFeatureSet.addAll(defaultFeaturesOn());

        // Only installationId, legacy, product and settingId are carried over next to the new
        // features; configuration is not passed to the builder.
        return PostInstallationSetting.newSetting()
          .features(resultFeatureSet)
          .installationId(installationSetting.installationId())
          .legacy(installationSetting.isLegacy().orElse(null))
          .product(installationSetting.product().orElse(null))
          .settingId(installationSetting.settingId().orElse(null))
          .get();
    }


    /**
     * Falls back to the setting's own features when there is no configuration or it names no
     * product. Otherwise it returns the product's licensed features for the platform, intersected
     * with the configuration's requested features when those are present.
     */
    private Optional<Collection<AVFeature>> shrinkFeaturesAccordingToLicensedProduct(DevicePlatform targetPlatform, PostInstallationSetting postInstallationSetting) {
        InstallationSettingConfiguration configuration = postInstallationSetting.configuration();
        if (configuration == null) {
            return postInstallationSetting.features();
        }

        Optional<ProductCode> maybeProductCode = configuration.product();
        if (!maybeProductCode.isPresent()) {
            return postInstallationSetting.features();
        }

        InstallableProduct installableProduct = productCatalog.getProduct(maybeProductCode.get(), targetPlatform);
        Collection<AVFeature> licensedFeatures = AVFeature.fromBCLicenseFeature(installableProduct.getFeatures());

        Optional<Collection<AVFeature>> maybeRequestedFeatures = configuration.features();
        Collection<AVFeature> shrunkenFeatures = maybeRequestedFeatures.isPresent()
          ? shrinkFeatures(licensedFeatures, maybeRequestedFeatures.get())
          : licensedFeatures;

        return Optional.of(shrunkenFeatures);
    }

    private Collection<AVFeature> shrinkFeatures(Collection<AVFeature> licensedFeatures, Collection<AVFeature> requestedFeatures) {
        // The request is copied so retainAll does not change it; order and duplicates of the
        // request survive, for example requested [A, B, B] and licensed {B, C} give [B, B].
        Collection<AVFeature> result = new ArrayList<>(requestedFeatures);
        result.retainAll(licensedFeatures);
        return result;
    }

    private boolean isAvastBusinessAccount() {
        // Outside a shard execution context the account is treated as AVAST_BUSINESS, so the
        // SecureLine removal applies.
        if(!ExecutionEnvironment.isExecutionContext(ShardExecutionContextImpl.class)) {
            return true;
        }

        Optional<Account> maybeAccount = accountService.actual();
        if (!maybeAccount.isPresent()) {
            // Inside a shard context with no current account, no origin-based removal happens.
            return false;
        }

        return AVAST_BUSINESS.equals(maybeAccount.get().origin());
    }

    /**
     * A new set is built on each call, so callers may change it freely.
     */
    private Set<AVFeature> defaultFeaturesOff() {
        Set<AVFeature> featuresOff = new HashSet<>();
        featuresOff.add(ALC_CMP_WEBREP);
        return featuresOff;
    }

    private Set<AVFeature> defaultFeaturesOn() {
        Set<AVFeature> featuresOn = new HashSet<>();
        featuresOn.add(ALC_CMP_CORE);
        featuresOn.add(ALC_BCC_OPERATING_SYSTEM);
        return featuresOn;
    }
}
