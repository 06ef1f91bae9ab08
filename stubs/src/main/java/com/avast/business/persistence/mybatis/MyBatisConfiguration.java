// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.mybatis;

import org.apache.ibatis.session.SqlSession;
import org.mybatis.spring.SqlSessionTemplate;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The MyBatis session that the DAOs share, as MyBatis' Spring Boot support configures it.
 */
@Named
public class MyBatisConfiguration {

    private final SqlSessionTemplate sqlSession;

    @Inject
    public MyBatisConfiguration(SqlSessionTemplate sqlSession) {
        this.sqlSession = sqlSession;
    }

    public SqlSession getSqlSession() {
        return sqlSession;
    }
}
