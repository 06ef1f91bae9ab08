// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.mybatis.dao;

/**
 * Stores and removes entities of one type, keyed by K.
 */
public interface CrudDao<K, T> {

    void create(T entity);

    void delete(T entity);
}
