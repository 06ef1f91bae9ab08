// Stand-in for the platform's installation settings library, which cannot be had here.
package com.avast.business.platform.installationSettings.repository;

import com.avast.business.platform.account.Account;

import java.util.Optional;

public interface InstallationSettingsRepository<T> {

    T save(T installationSettings);

    void delete(T installationSettings);

    Optional<T> findByAccountAndInstallationTokenAndValidIsTrue(Account account, String installationToken);
}
