// Stand-in for the platform's installation settings library, which cannot be had here.
package com.avast.business.platform.installationSettings.model;

import com.avast.business.platform.account.Account;

/**
 * Settings of an installation, saved under its installation token.
 */
public interface InstallationSettings {

    String getInstallationToken();

    Account getAccount();

    Object getConfiguration();
}
