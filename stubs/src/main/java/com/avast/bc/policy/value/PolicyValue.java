// Stand-in for the platform's policy library, which cannot be had here.
package com.avast.bc.policy.value;

import com.avast.bc.common.model.db.StationPlatform;

/**
 * A value of a policy setting for one platform.
 */
public interface PolicyValue {

    StationPlatform platform();
}
