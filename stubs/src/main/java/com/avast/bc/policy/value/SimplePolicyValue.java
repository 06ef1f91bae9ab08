// Stand-in for the platform's policy library, which cannot be had here.
package com.avast.bc.policy.value;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.business.assertion.ArgumentAssertion;

/**
 * A single, non-null value of a policy setting for one platform.
 */
public final class SimplePolicyValue implements PolicyValue {

    private final StationPlatform platform;
    private final Object value;

    public SimplePolicyValue(StationPlatform platform, Object value) {
        ArgumentAssertion.mustNotBeNull(value, "Policy value");
        this.platform = platform;
        this.value = value;
    }

    @Override
    public StationPlatform platform() {
        return platform;
    }

    /**
     * The class of the value.
     */
    public Class<?> valueType() {
        return value.getClass();
    }

    public Object value() {
        return value;
    }
}
