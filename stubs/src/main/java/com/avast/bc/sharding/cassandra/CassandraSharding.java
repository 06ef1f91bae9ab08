// Stand-in for the platform's sharding library, which cannot be had here.
package com.avast.bc.sharding.cassandra;

import com.avast.bc.sharding.Sharding;
import com.avast.bc.sharding.cassandra.util.CassandraClient;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Sharding over Cassandra, here over an in-memory session.
 */
@Named
@Profile("sharding-cassandra")
public class CassandraSharding implements Sharding {

    private final CassandraClient cassandraClient = new CassandraClient();

    public CassandraClient getCassandraClient() {
        return cassandraClient;
    }
}
