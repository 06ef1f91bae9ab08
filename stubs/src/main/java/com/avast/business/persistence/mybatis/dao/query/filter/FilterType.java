// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.mybatis.dao.query.filter;

/**
 * The kind of value a query filter is given.
 */
public enum FilterType {
    STRING
}
