/*
 * Spring configuration that wires the installation-settings service. Under the sharding-cassandra
 * profile it builds the token-mapping repository on the Cassandra session held by the sharding
 * bean. The service bean combines that token repository with a settings repository and the
 * settings provider, each injected by type.
 */
package com.avast.avm.installation.config;

import com.avast.avm.installation.setting.AvInstallationSettingsProvider;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.bc.sharding.Sharding;
import com.avast.bc.sharding.cassandra.CassandraSharding;
import com.avast.bc.sharding.cassandra.util.CassandraClient;
import com.avast.business.platform.installationSettings.repository.CassandraInstallationTokenMappingRepository;
import com.avast.business.platform.installationSettings.repository.InstallationSettingsRepository;
import com.avast.business.platform.installationSettings.repository.InstallationTokenMappingRepository;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
public class InstallationModuleConfiguration {

    /**
     * This bean exists only while the sharding-cassandra profile is active; without it, Spring
     * needs another InstallationTokenMappingRepository bean to create installationSettingsService.
     */
    @Bean
    @Profile("sharding-cassandra")
    public InstallationTokenMappingRepository installationTokensRepository(Sharding sharding) {
        // The cast throws ClassCastException if the Sharding bean under this profile is not a
        // CassandraSharding.
        CassandraSharding cassandraSharding = (CassandraSharding) sharding;
        CassandraClient cassandraClient = cassandraSharding.getCassandraClient();
        return new CassandraInstallationTokenMappingRepository(cassandraClient.getSession());
    }

    @Bean
    public InstallationSettingsService<AvInstallationSettings> installationSettingsService(
        InstallationTokenMappingRepository installationTokenMappingRepository,
        InstallationSettingsRepository<AvInstallationSettings> installationSettingsRepository,
        AvInstallationSettingsProvider avInstallationSettingsProvider) {

        return new InstallationSettingsService<>(
            installationTokenMappingRepository, installationSettingsRepository, avInstallationSettingsProvider);
    }

}
