// Stand-in for the platform's sharding library, which cannot be had here.
package com.avast.bc.sharding.cassandra.util;

public class CassandraClient {

    private final CassandraSession session = new CassandraSession();

    public CassandraSession getSession() {
        return session;
    }
}
