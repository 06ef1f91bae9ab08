// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.sharding.impl;

import com.avast.business.exception.ErrorCode;

public enum BusinessConsoleInfrastructureErrorCode implements ErrorCode {
    ENTITY_NOT_FOUND
}
