/*
 * Boots the whole application once per profile set. It checks that each deployment wires the
 * expected implementation behind every interface whose bean differs between the cloud and
 * on-premise setups. Each run builds its own context from the same main class and closes it, so
 * the two cases share no beans.
 */
package com.avast.avm;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.avm.connector.cuckoo.StaticInstallationPackageProviderDefault;
import com.avast.avm.connector.onprem.StaticInstallationPackageProviderOnPremise;
import com.avast.avm.installation.download.InstallationPackageService;
import com.avast.avm.installation.download.impl.generator.StaticInstallationPackageProvider;
import com.avast.avm.installation.download.impl.license.AlphaLicenseFileProvider;
import com.avast.avm.installation.download.impl.license.AvLicenseFileProvider;
import com.avast.avm.installation.download.impl.license.StoreBasedAvLicenseFileProvider;
import com.avast.avm.installation.token.GlobalShardingInstallationTokenMappingRepository;
import com.avast.avm.persistence.config.PersistenceConfig;
import com.avast.bc.remotedeployment.AgentInstallationPackageProvider;
import com.avast.business.platform.installationSettings.repository.CassandraInstallationTokenMappingRepository;
import com.avast.business.platform.installationSettings.repository.InstallationTokenMappingRepository;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

class ApplicationStartTest {

    /**
     * Each row gives the active profiles, quoted because they hold a comma, and whether the row is
     * the on-premise one. That boolean picks the expected class in every ternary below.
     */
    @ParameterizedTest
    @CsvSource({
            "'av-management,sharding-cassandra', false",
            "'av-management,on-premise', true"
    })
    void startsUnderEachDeployment(String profiles, boolean onPremise) {
        // Try-with-resources closes the context after each row, so the first row's beans are gone
        // before the second row boots.
        try (ConfigurableApplicationContext context = SpringApplication.run(AvmApplication.class,
                "--spring.profiles.active=" + profiles)) {
            // Looked up by bean name rather than by the interface type, since a by-type lookup can
            // fail when more than one bean implements the interface.
            assertThat(context.getBean("avmInstallationPackageServiceImpl")).isInstanceOf(InstallationPackageService.class);
            assertThat(context.getBean(PersistenceConfig.class)).isNotNull();
            assertThat(context.getBean(AgentInstallationPackageProvider.class)).isNotNull();
            // On-premise swaps in the global-sharding token repository, the store-based licence
            // provider and the on-premise static package provider. The other profile gets the
            // Cassandra repository, the alpha licence provider and the default static provider.
            assertThat(context.getBean(InstallationTokenMappingRepository.class)).isInstanceOf(onPremise
                    ? GlobalShardingInstallationTokenMappingRepository.class
                    : CassandraInstallationTokenMappingRepository.class);
            assertThat(context.getBean(AvLicenseFileProvider.class)).isInstanceOf(onPremise
                    ? StoreBasedAvLicenseFileProvider.class
                    : AlphaLicenseFileProvider.class);
            assertThat(context.getBean(StaticInstallationPackageProvider.class)).isInstanceOf(onPremise
                    ? StaticInstallationPackageProviderOnPremise.class
                    : StaticInstallationPackageProviderDefault.class);
        }
    }
}
