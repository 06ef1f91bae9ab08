// Stand-in for the platform's installation settings library, which cannot be had here.
package com.avast.business.platform.installationSettings.service;

import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;
import com.avast.business.platform.account.Account;
import com.avast.business.platform.installationSettings.model.InstallationSettings;
import com.avast.business.platform.installationSettings.repository.InstallationSettingsRepository;
import com.avast.business.platform.installationSettings.repository.InstallationTokenMappingRepository;

/**
 * Saves installation settings and maps their token to the account key; reads them back by token.
 */
public class InstallationSettingsService<T extends InstallationSettings> {

    private final InstallationTokenMappingRepository tokenMappingRepository;
    private final InstallationSettingsRepository<T> settingsRepository;

    public InstallationSettingsService(InstallationTokenMappingRepository tokenMappingRepository,
                                       InstallationSettingsRepository<T> settingsRepository,
                                       InstallationSettingsProvider<T> settingsProvider) {
        this.tokenMappingRepository = tokenMappingRepository;
        this.settingsRepository = settingsRepository;
    }

    /**
     * Throws BusinessConsoleException with ENTITY_NOT_FOUND when the account has no settings
     * under the token.
     */
    public T getSettings(Account account, String installationToken) {
        return settingsRepository.findByAccountAndInstallationTokenAndValidIsTrue(account, installationToken)
                .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND,
                        "No installation settings under token [" + installationToken + "]"));
    }

    public T save(ShardAwareId accountKey, T installationSettings) {
        T saved = settingsRepository.save(installationSettings);
        tokenMappingRepository.save(installationSettings.getInstallationToken(), accountKey.toString());
        return saved;
    }
}
