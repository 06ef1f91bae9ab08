// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.mybatis.dao;

import com.avast.business.id.UUIDByteStringMapper;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;

import java.util.List;
import java.util.UUID;

import org.apache.ibatis.session.SqlSession;

/**
 * A DAO over the statements of one MyBatis mapper namespace. create and delete run the
 * statements "insert" and "delete" of that namespace, each in a transaction; create gives an
 * entity without id a random one.
 */
public abstract class PlainAbstractCrudDao<K, T extends ByteStringPersistable> implements CrudDao<K, T> {

    private static final String INSERT = "insert";
    private static final String DELETE = "delete";

    private final MyBatisConfiguration myBatisConfiguration;
    private final TransactionClient transactionClient;

    protected PlainAbstractCrudDao(Class<T> entityClass, MyBatisConfiguration myBatisConfiguration,
                                   DaoManager<K> daoManager, TransactionClient transactionClient) {
        this.myBatisConfiguration = myBatisConfiguration;
        this.transactionClient = transactionClient;
    }

    protected abstract String fetchNamespace();

    protected MyBatisDao getMyBatisDao() {
        return new MyBatisDao(myBatisConfiguration.getSqlSession(), fetchNamespace());
    }

    @Override
    public void create(T entity) {
        if (entity.getId() == null) {
            entity.setId(UUIDByteStringMapper.uuidToByteString(UUID.randomUUID()));
        }
        transactionClient.inTransaction(() -> getMyBatisDao().insert(INSERT, entity));
    }

    @Override
    public void delete(T entity) {
        transactionClient.inTransaction(() -> getMyBatisDao().delete(DELETE, entity));
    }

    /**
     * Runs the statements of one namespace, named by their ids within it.
     */
    protected static final class MyBatisDao {

        private final SqlSession session;
        private final String namespace;

        private MyBatisDao(SqlSession session, String namespace) {
            this.session = session;
            this.namespace = namespace;
        }

        public <R> R selectOne(String statement, Object parameter) {
            return session.selectOne(namespace + "." + statement, parameter);
        }

        public <R> List<R> selectList(String statement, Object parameter) {
            return session.selectList(namespace + "." + statement, parameter);
        }

        public int insert(String statement, Object parameter) {
            return session.insert(namespace + "." + statement, parameter);
        }

        public int update(String statement, Object parameter) {
            return session.update(namespace + "." + statement, parameter);
        }

        public int delete(String statement, Object parameter) {
            return session.delete(namespace + "." + statement, parameter);
        }
    }
}
