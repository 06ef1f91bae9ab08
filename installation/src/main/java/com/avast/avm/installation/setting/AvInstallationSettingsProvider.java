/*
 * Spring component that supplies the installation-settings provider for AvInstallationSettings;
 * its applyChanges has an empty body and leaves both arguments as they are.
 */
package com.avast.avm.installation.setting;

import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.business.platform.installationSettings.service.InstallationSettingsProvider;

import org.springframework.stereotype.Component;

@Component
public class AvInstallationSettingsProvider implements InstallationSettingsProvider<AvInstallationSettings> {

    @Override
    public void applyChanges(AvInstallationSettings installationSettings, AvInstallationSettings changes) {
    }
}
