/*
 * Contract for producing the license bytes and license id placed in an installation package.
 * Implementations may return null, as the store-based one does when no license is stored for the
 * company.
 */
package com.avast.avm.installation.download.impl.license;

import com.avast.avm.account.Account;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.model.PostInstallationSetting;

import javax.annotation.Nullable;

public interface AvLicenseFileProvider {

	@Nullable
	AvLicenseFileProviderResponse provide(Account.Origin origin, InstallationPackageDefinition definition,
		PostInstallationSetting setting, ServerConnection serverConnection);

}
