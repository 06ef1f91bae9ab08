// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.mybatis.dao.query.conversion;

/**
 * Turns a filter's text value into a value of the types it supports.
 */
public interface ParamValueStringConverter {

    Object convert(String value, Class<?> type);

    boolean supports(Class<?> type);
}
