// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.mybatis.dao.manager;

import javax.inject.Named;

/**
 * Handed to every DAO of ids of type K; nothing in this project asks it for anything.
 */
@Named
public class DaoManager<K> {
}
