// Stand-in for the platform's installation settings library, which cannot be had here.
package com.avast.business.platform.installationSettings.service;

public interface InstallationSettingsProvider<T> {

    void applyChanges(T installationSettings, T changes);
}
