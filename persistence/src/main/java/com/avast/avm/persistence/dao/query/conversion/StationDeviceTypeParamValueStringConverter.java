/*
 * Converts a string filter parameter into a StationDeviceType constant by trimming and
 * upper-casing it before the enum name lookup.
 */
package com.avast.avm.persistence.dao.query.conversion;

import com.avast.bc.station.model.StationDeviceType;
import com.avast.business.persistence.mybatis.dao.query.conversion.ParamValueStringConverter;

public final class StationDeviceTypeParamValueStringConverter implements ParamValueStringConverter {
    @Override
    public Object convert(String value, Class<?> type) {
        try {
            return StationDeviceType.valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            // Unlike the CompanyOrigin converter, an unknown name maps to UNKNOWN rather than
            // null, so the filter still receives a constant.
            return StationDeviceType.UNKNOWN;
        }
    }
    @Override
    public boolean supports(Class<?> type) {
        // Matches the exact class only, not subtypes.
        return StationDeviceType.class.equals(type);
    }
}
