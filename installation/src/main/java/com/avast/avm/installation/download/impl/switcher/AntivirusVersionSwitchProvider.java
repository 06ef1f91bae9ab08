/*
 * Declares overloads that each return a version switch string for installers. Callers supply a
 * package definition, a platform with post-installation settings, a station platform with or
 * without a setting id, or nothing at all.
 */
package com.avast.avm.installation.download.impl.switcher;

import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.common.model.db.StationPlatform;
import com.google.protobuf.ByteString;

public interface AntivirusVersionSwitchProvider {

    String provide(InstallationPackageDefinition packageDefinition, PostInstallationSetting setting);

    String provide(Platform platform, PostInstallationSetting setting);

    String provide();

    String provide(StationPlatform stationPlatform);

    String provide(StationPlatform stationPlatform, ByteString settingId);

}
