package com.avast.avm.installation.setting;

import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.business.platform.installationSettings.repository.InstallationSettingsRepository;
import com.google.protobuf.ByteString;

/**
 * Installation settings repository for AvInstallationSettings, adding one update keyed by
 * installation token.
 */
public interface PostInstallationSettingRepository extends InstallationSettingsRepository<AvInstallationSettings> {

    /**
     * Update the installation setting id of the settings with the given token.
     *
     * @param token installation token
     * @param settingId new installation setting id.
     */
    void updateSettingIdByToken(String token, ByteString settingId);

}
