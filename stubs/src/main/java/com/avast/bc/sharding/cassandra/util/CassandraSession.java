// Stand-in for a Cassandra session, which cannot be had here: tables of key to value, in memory.
package com.avast.bc.sharding.cassandra.util;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class CassandraSession {

    private final Map<String, Map<String, String>> tables = new ConcurrentHashMap<>();

    public Optional<String> get(String table, String key) {
        return Optional.ofNullable(tables.getOrDefault(table, Map.of()).get(key));
    }

    public void put(String table, String key, String value) {
        tables.computeIfAbsent(table, name -> new ConcurrentHashMap<>()).put(key, value);
    }

    public void remove(String table, String key) {
        tables.getOrDefault(table, new ConcurrentHashMap<>()).remove(key);
    }
}
