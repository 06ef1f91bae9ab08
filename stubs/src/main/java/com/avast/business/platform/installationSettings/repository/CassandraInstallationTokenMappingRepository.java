// Stand-in for the platform's installation settings library, which cannot be had here.
package com.avast.business.platform.installationSettings.repository;

import com.avast.bc.sharding.cassandra.util.CassandraSession;

import java.util.List;
import java.util.Optional;

/**
 * Keeps the token mapping in a table of the Cassandra session.
 */
public class CassandraInstallationTokenMappingRepository implements InstallationTokenMappingRepository {

    private static final String TABLE = "installation_token_mapping";

    private final CassandraSession session;

    public CassandraInstallationTokenMappingRepository(CassandraSession session) {
        this.session = session;
    }

    @Override
    public Optional<String> findAccountKey(String installationToken) {
        return session.get(TABLE, installationToken);
    }

    @Override
    public void save(String installationToken, String accountKey) {
        session.put(TABLE, installationToken, accountKey);
    }

    @Override
    public void remove(List<String> installationTokens) {
        installationTokens.forEach(token -> session.remove(TABLE, token));
    }
}
