/*
 * Picks which license id in a license file the installer should use. provide parses the bytes,
 * then looks up the account's valid post-installation setting for the installation token. If that
 * setting names a product, the first antivirus-feature certificate for that product wins.
 * Otherwise the first antivirus-feature certificate whose license product maps to a ProductCode is
 * used. A parse failure is an INTERNAL_SERVER_ERROR, and null is returned when no certificate
 * qualifies.
 */
package com.avast.avm.installation.download.impl.license;

import com.avast.avm.account.Account;
import com.avast.avm.installation.setting.PostInstallationSettingRepository;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.business.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.license.LicenseFileParser;
import com.avast.business.platform.license.certificate.LicenseCertificate;
import com.avast.business.platform.license.model.LicenseDefinition;
import com.google.protobuf.ByteString;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

@Named
class AvLicenseIdProvider {

	private final LicenseFileParser licenseFileParser;
	private final PostInstallationSettingRepository postInstallationSettingRepository;

	@Inject
	public AvLicenseIdProvider(LicenseFileParser licenseFileParser,
		PostInstallationSettingRepository postInstallationSettingRepository) {
		this.licenseFileParser = licenseFileParser;
		this.postInstallationSettingRepository = postInstallationSettingRepository;
	}

	@Nullable
	String provide(Account account, ByteString licenseFile, String installationToken) {
		// Empty bytes or an empty token fail here, before parsing or the repository query.
		ArgumentAssertion.mustNotBeNullOrEmpty(licenseFile, "License file content");
		ArgumentAssertion.mustNotBeNullOrEmpty(installationToken, "Installation token");

		LicenseDefinition licenseDefinition = licenseFileParser.parseFile(licenseFile).orElseThrow(() -> new BusinessConsoleException(
			BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR, "Unable to parse license file"));
		// extractFromParsedLicense returns null when nothing matches, so map yields an empty
		// Optional and the fallback applies. For example, a setting for a product with no
		// certificate in the file still gets the first antivirus certificate. orElse takes a
		// value, so the fallback is computed on every call, even when it is not used.
		return postInstallationSettingRepository.findByAccountAndInstallationTokenAndValidIsTrue(account, installationToken)
			.flatMap(this::findProductCode)
			.map(pc -> extractFromParsedLicense(licenseDefinition, pc))
			.orElse(selectFirstFromParsedLicense(licenseDefinition));
	}

	@Nullable
	private String extractFromParsedLicense(LicenseDefinition licenseDefinition, ProductCode productCode) {
		// Certificate order in the license definition decides which id wins when several match.
		Optional<String> maybeLicenseId = licenseDefinition.getLicenseCertificates().stream()
			.filter(isAntivirusFeature())
			.filter(isRequestedProduct(productCode))
			.map(LicenseCertificate::getLicenseId)
			.findFirst();

		return maybeLicenseId.orElse(null);
	}

	@Nullable
	private String selectFirstFromParsedLicense(LicenseDefinition licenseDefinition) {
		Optional<String> maybeLicenseId = licenseDefinition.getLicenseCertificates().stream()
			.filter(isAntivirusFeature())
			.filter(isAntivirusProduct())
			.map(LicenseCertificate::getLicenseId)
			.findFirst();

		return maybeLicenseId.orElse(null);
	}

	/**
	 * A missing setting or configuration means no product preference, which sends provide to the
	 * first-antivirus fallback.
	 */
	private Optional<ProductCode> findProductCode(@Nullable AvInstallationSettings avInstallationSettings) {
		if (avInstallationSettings == null) {
			return Optional.empty();
		}
		InstallationSettingConfiguration installationSettingConfiguration = avInstallationSettings.getConfiguration();
		if (installationSettingConfiguration == null) {
			return Optional.empty();
		}

		return installationSettingConfiguration.product();
	}

	private Predicate<LicenseCertificate> isAntivirusFeature() {
		return p -> p.getFeature().isAntivirus();
	}

	private Predicate<LicenseCertificate> isAntivirusProduct() {
		return p -> ProductCode.forLicenseProduct(p.getLicenseProduct()).isPresent();
	}

	private Predicate<LicenseCertificate> isRequestedProduct(ProductCode productCode) {
		return p -> productCode.isForLicenseProduct(p.getLicenseProduct());
	}

}
