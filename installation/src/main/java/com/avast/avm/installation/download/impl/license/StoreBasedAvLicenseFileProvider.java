/*
 * On-premise source of the license file. It reads the license stored for the company of the
 * current shard context and, when one is present, returns its bytes with the license id chosen by
 * AvLicenseIdProvider for the installation token and the company's account. Nothing is cached
 * here, and no temporary license is generated.
 */
package com.avast.avm.installation.download.impl.license;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.license.LicenseStore;
import com.avast.bc.license.impl.store.model.LicenseFileData;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Named
@Primary
@Profile("on-premise")
public class StoreBasedAvLicenseFileProvider implements AvLicenseFileProvider {

	private final LicenseStore licenseStore;
	private final AvLicenseIdProvider avLicenseIdProvider;
	private final AvmAccountCompanyProvider avmAccountCompanyProvider;
	private final AccountService accountService;

	@Inject
	public StoreBasedAvLicenseFileProvider(LicenseStore licenseStore, AvmAccountCompanyProvider avmAccountCompanyProvider,
		AvLicenseIdProvider avLicenseIdProvider, AccountService accountService) {
		this.licenseStore = licenseStore;
		this.avLicenseIdProvider = avLicenseIdProvider;
		this.avmAccountCompanyProvider = avmAccountCompanyProvider;
		this.accountService = accountService;
	}

	@Override
	@Nullable
	public AvLicenseFileProviderResponse provide(Account.Origin origin, InstallationPackageDefinition definition,
		PostInstallationSetting setting, ServerConnection serverConnection) {
		ByteString companyId = avmAccountCompanyProvider.companyIdByShardContext();
		Optional<LicenseFileData> maybeLicenseFileData = licenseStore.getLicense(companyId);
		// No stored license for the company yields null rather than an exception, so callers must
		// handle a null response.
		if (!maybeLicenseFileData.isPresent()) {
			return null;
		}
		LicenseFileData licenseFileData = maybeLicenseFileData.get();
		Optional<LicenseFileContent> maybeLicenseFileContent = licenseFileData.getLicenseFileContent();
		// A stored record without file content is treated the same as no license.
		if (!maybeLicenseFileContent.isPresent()) {
			return null;
		}

		LicenseFileContent licenseFileContent = maybeLicenseFileContent.get();
		String installationToken = setting.installationId().getInstallationToken();

		ByteString accountId = avmAccountCompanyProvider.avmAccountIdByCompanyId(companyId);
		Account account = accountService.get(accountId);
		// The id provider throws if the content bytes are empty or cannot be parsed, and may
		// return null when no antivirus certificate qualifies.
		String rightLicenseId = avLicenseIdProvider.provide(account, licenseFileContent.getBytes(), installationToken);

		return AvLicenseFileProviderResponse.builder().withLicense(licenseFileContent.getBytes())
			.withLicenseId(rightLicenseId).build();
	}

}
