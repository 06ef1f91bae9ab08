// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.mybatis.dao.query.conversion;

import com.avast.business.persistence.mybatis.dao.query.filter.FilterType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The converters of each filter type. A filter asks for a typed value through convert; the
 * first converter of its type that supports the target type answers, in the order they were added.
 */
public class ParamValueStringConversion {

    private final Map<FilterType, List<ParamValueStringConverter>> converters = new EnumMap<>(FilterType.class);

    public void addConverter(FilterType filterType, ParamValueStringConverter converter) {
        converters.computeIfAbsent(filterType, type -> new ArrayList<>()).add(converter);
    }

    /**
     * The value stays the given text when no converter of the filter type supports the target type.
     */
    public Object convert(FilterType filterType, String value, Class<?> type) {
        for (ParamValueStringConverter converter : converters.getOrDefault(filterType, List.of())) {
            if (converter.supports(type)) {
                return converter.convert(value, type);
            }
        }
        return value;
    }
}
