/*
 * Generates a fresh license file for an installation request instead of fetching a company's
 * existing license. provide converts the package definition's platform, build, package, installer
 * and proxy enums into their product-installation counterparts. It also gathers the requested
 * features and server connection data and wraps them with an in-memory company around a random id.
 * It passes one ConfiguredAvInstallationRequest to LicenseProvider and returns the compiled
 * license bytes with a null license id. Each enum-mapping helper throws IllegalStateException for
 * a constant it has no case for.
 */
package com.avast.avm.installation.download.impl.license;

import com.avast.avm.account.Account;
import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.download.model.Proxy;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.company.model.Company;
import com.avast.bc.license.LicenseProvider;
import com.avast.bc.license.generator.model.LicenseFileMetadata;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.bc.product.installation.ServerConnectionSettings;
import com.avast.bc.product.installation.model.AuthorizationType;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.product.installation.model.ProxyType;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.id.UUIDByteStringMapper;
import com.avast.business.platform.license.file.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TemporaryLicenseFileProvider implements AvLicenseFileProvider {

	private final LicenseProvider licenseProvider;

	@Inject
	public TemporaryLicenseFileProvider(LicenseProvider licenseProvider) {
		this.licenseProvider = licenseProvider;
	}

	@Override
	public AvLicenseFileProviderResponse provide(Account.Origin origin, InstallationPackageDefinition definition,
		PostInstallationSetting setting, ServerConnection serverConnection) {
		DevicePlatform platform = platform(definition.getPlatform());

		// Silent packages carry the SILENT_INSTALLATION add-on; otherwise the add-on list stays
		// empty.
		Collection<AdditionalInstallerProduct> addons = new ArrayList<>();
		if (definition.isSilent()) {
			addons.add(AdditionalInstallerProduct.SILENT_INSTALLATION);
		}

		String installationId = setting.installationId().getInstallationToken();

		// A new random UUID is drawn on each call, so two calls for the same account never share a
		// company id in the generated license.
		ByteString companyId = UUIDByteStringMapper.uuidToByteString(UUID.randomUUID());

		// When no features are selected, an empty set is used rather than null.
		Collection<AVFeature> featuresNew = setting.features().orElse(Collections.emptyList());
		Set<BCLicenseFeature> features = features(featuresNew);

		ServerConnectionSettings serverConnectionSettings = new ServerConnectionSettings(serverConnection.host(),
			serverConnection.port(), serverConnection.publicKey());
		// The company exists only in memory, to supply brand, name and origin to the request. Its
		// origin is taken from the account origin and its id is the random id above.
		Company company = mockCompany(origin, companyId, definition.getBrand());

		// Arguments must follow the request constructor's order. The remote address and
		// correlation id are read from the current execution context, so one must be set when this
		// runs.
		ConfiguredAvInstallationRequest configRequest = new ConfiguredAvInstallationRequest(companyId, platform,
			buildType(definition.getBuildType()), definition.getBuildTag(), company.getBrand(),
			packageType(definition.getPackageType()), installerType(definition.getInstallerType()), installationId, false,
			addons, proxyConfiguration(definition.getProxy()), company.getName(), serverConnectionSettings.getServerHostName(),
			serverConnectionSettings.getServerPort(), serverConnectionSettings.getPublicKey(), features, company.getOrigin(),
			ConfigurationType.EXTERNAL, false,
			ExecutionEnvironment.getExecutionContext().getRemoteAddress(),
			ExecutionEnvironment.getExecutionContext().getCorrelationId());

		LicenseFileMetadata metadata = licenseProvider.getLicenseForInstallation(configRequest);

		// Unlike the alpha and store paths, no AvLicenseIdProvider is consulted, so the license id
		// is always null.
		return AvLicenseFileProviderResponse.builder().withLicense(metadata.getCompilation()).withLicenseId(null).build();
	}

	private DevicePlatform platform(Platform platform) {
		// A switch on a null enum throws NullPointerException before any case is matched; a
		// constant without a case reaches the IllegalStateException below.
		switch (platform) {
			case WIN:
				return DevicePlatform.WIN;
			case WIN_SERVER:
				return DevicePlatform.WIN_SERVER;
			case MAC:
				return DevicePlatform.MAC;
		}
		throw new IllegalStateException("Unexpected platform: " + platform);
	}

	private Company mockCompany(Account.Origin origin, ByteString accountId, Brand brand) {
		Company company = new Company();
		company.setId(accountId);
		company.setName("");
		company.setOrigin(origin.getCompanyOrigin());
		company.setBrand(brand);
		return company;
	}

	private PackageType packageType(com.avast.avm.installation.download.model.PackageType type) {
		switch (type) {
			case EXE:
				return PackageType.EXE;
			case MSI:
				return PackageType.MSI;
		}
		throw new IllegalStateException("Unexpected package type: " + type);
	}

	private InstallerType installerType(com.avast.avm.installation.download.model.InstallerType type) {
		switch (type) {
			case FULL:
				return InstallerType.FULL;
			case LIGHT:
				return InstallerType.LIGHT;
		}
		throw new IllegalStateException("Unexpected type of installer type:" + type);
	}

	private ProxyConfiguration proxyConfiguration(Proxy proxy) {
		// No proxy in the definition means a null proxy configuration in the request.
		if (proxy == null) {
			return null;
		}
		return new ProxyConfiguration(proxy.port(), proxy.host(), proxyType(proxy), authType(proxy), proxy.user(),
			proxy.password());
	}

	private ProxyType proxyType(Proxy proxy) {
		switch (proxy.type()) {
			case HTTP:
				return ProxyType.HTTP;
			case SOCKS:
				return ProxyType.SOCKS;
		}
		throw new IllegalStateException("Unexpected proxy type: " + proxy.type());
	}

	private AuthorizationType authType(Proxy proxy) {
		switch (proxy.authenticationType()) {
			case NONE:
				return AuthorizationType.NONE;
			case NTLM:
				return AuthorizationType.NTLM;
			case BASIC:
				return AuthorizationType.BASIC;
		}
		throw new IllegalStateException("Unexpected auth type of proxy: " + proxy.authenticationType());
	}

	private BuildType buildType(AvBuildType buildType) {
		switch (buildType) {
			case BETA:
				return BuildType.BETA;
			case RELEASE:
				return BuildType.RELEASE;
		}
		throw new IllegalStateException("Unexpected build type: " + buildType);
	}

	private Set<BCLicenseFeature> features(Collection<AVFeature> features) {
		// Each feature is mapped through its license name, and collecting into a set drops
		// duplicates. For example, two features with the same license name give one entry.
		return features.stream().map(AVFeature::getLicenseName).map(BCLicenseFeature::fromLicenseName).collect(Collectors.toSet());
	}

}
