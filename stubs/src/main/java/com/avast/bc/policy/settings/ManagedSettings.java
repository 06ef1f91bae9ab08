// Stand-in for the platform's policy library, which cannot be had here.
package com.avast.bc.policy.settings;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.model.FeatureInstalability;
import com.avast.bc.policy.value.PolicyValue;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.inject.Named;

/**
 * The policies (settings), by id. Starts empty. A policy holds the installability of features
 * per platform and the values of its settings, keyed by the setting's mask (its full name,
 * matched exactly).
 */
@Named
public class ManagedSettings {

    private final Map<ByteString, Policy> policies = new ConcurrentHashMap<>();

    /**
     * Adds a policy, replacing any added before under the same id.
     */
    public void addPolicy(ByteString id, Collection<FeatureInstalability> features,
            Map<String, Collection<PolicyValue>> settingsByMask) {
        Map<String, List<PolicyValue>> settings = new HashMap<>();
        settingsByMask.forEach((mask, values) -> settings.put(mask, List.copyOf(values)));
        policies.put(id, new Policy(List.copyOf(features), Map.copyOf(settings)));
    }

    /**
     * False for a null id.
     */
    public boolean exists(ByteString id) {
        return id != null && policies.containsKey(id);
    }

    public Query query() {
        return new Query();
    }

    private Policy policy(ByteString id) {
        return id == null ? null : policies.get(id);
    }

    /**
     * Reads the policies; an unknown policy gives empty collections.
     */
    public final class Query {

        private Query() {
        }

        /**
         * The policy's feature entries for the platform.
         */
        public Collection<FeatureInstalability> featuresInstallability(ByteString settingId, StationPlatform platform) {
            Policy policy = policy(settingId);
            if (policy == null) {
                return List.of();
            }
            return policy.features().stream()
                    .filter(f -> f.getPlatform() == platform)
                    .collect(Collectors.toList());
        }

        /**
         * The policy's values of the setting named by the mask, for all platforms.
         */
        public Collection<PolicyValue> settings(ByteString policyId, String mask) {
            Policy policy = policy(policyId);
            if (policy == null || mask == null) {
                return List.of();
            }
            return policy.settings().getOrDefault(mask, List.of());
        }
    }

    private record Policy(List<FeatureInstalability> features, Map<String, List<PolicyValue>> settings) {
    }
}
