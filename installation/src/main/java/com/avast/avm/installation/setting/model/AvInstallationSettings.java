/*
 * Immutable view of one installation's settings for the InstallationSettings interface. It bundles
 * the raw token, the owning account and the configuration, and derives an AvInstallationId from
 * the token once at construction.
 */
package com.avast.avm.installation.setting.model;

import com.avast.business.platform.account.Account;
import com.avast.business.platform.installationSettings.model.InstallationSettings;

public class AvInstallationSettings implements InstallationSettings {

    private final String installationToken;
    private final Account account;
    private final InstallationSettingConfiguration configuration;
    private final AvInstallationId installationId;

    public AvInstallationSettings(final String installationToken,
            final Account account,
            final InstallationSettingConfiguration configuration) {
        this.installationToken = installationToken;
        this.account = account;
        this.configuration = configuration;
        // Always uses the non-legacy form, so even a 64-character hex token is kept as a plain
        // string. A null or empty token makes the constructor throw.
        this.installationId = AvInstallationId.fromString(installationToken);
    }

    @Override
    public String getInstallationToken() {
        return installationToken;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public InstallationSettingConfiguration getConfiguration() {
        return configuration;
    }

    public AvInstallationId getInstallationId() {
        return installationId;
    }
}
