/*
 * Converts a string filter parameter into a CompanyOrigin constant by trimming and upper-casing it
 * before the enum name lookup.
 */
package com.avast.avm.persistence.dao.query.conversion;

import com.avast.business.persistence.mybatis.dao.query.conversion.ParamValueStringConverter;
import com.avast.business.platform.license.file.CompanyOrigin;

public final class CompanyOriginParamValueStringConverter implements ParamValueStringConverter {

    @Override
    public Object convert(String value, Class<?> type) {
        try {
            return CompanyOrigin.valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean supports(Class<?> type) {
        // Accepts CompanyOrigin and any type assignable to it.
        return CompanyOrigin.class.isAssignableFrom(type);
    }
}
