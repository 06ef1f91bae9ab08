// Stand-in for the platform's installation settings library, which cannot be had here.
package com.avast.business.platform.installationSettings.repository;

import java.util.List;
import java.util.Optional;

/**
 * Maps installation tokens to the key of the account they belong to.
 */
public interface InstallationTokenMappingRepository {

    Optional<String> findAccountKey(String installationToken);

    void save(String installationToken, String accountKey);

    void remove(List<String> installationTokens);
}
