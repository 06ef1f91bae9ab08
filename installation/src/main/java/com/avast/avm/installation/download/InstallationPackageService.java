/*
 * Contract for building an installation package file for an account. The package comes either from
 * settings saved earlier under a link token or from a new setting configuration. It also generates
 * the token that identifies saved installation settings. Both package methods report failure with
 * InstallationPackageException.
 */
package com.avast.avm.installation.download;

import com.avast.avm.account.Account;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.InstallationPackageFile;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.google.protobuf.ByteString;

public interface InstallationPackageService {

    InstallationPackageFile getInstallationPackage(
        ByteString accountId, InstallationPackageDefinition installationPackageDefinition, String linkToken
    ) throws InstallationPackageException;

    InstallationPackageFile getInstallationPackage(
        ByteString accountId,
        InstallationPackageDefinition installationPackageDefinition,
        InstallationSettingConfiguration settingConfiguration
    ) throws InstallationPackageException;

    String generateInstallationToken(Account account);
}
