/*
 * Runs the installation-settings DAO against MyBatis named statements. Each method builds a
 * parameter map from the PARAM_ constants and passes it to a statement id from the constants
 * above. Those ids resolve inside the namespace returned by fetchNamespace(). Renaming a constant
 * therefore has to match the statement ids and parameter names the mapper declares under that
 * namespace.
 */
package com.avast.avm.installation.setting.impl.dao;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.PlainAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named("avmInstallationSettingsDaoImpl")
public class InstallationSettingsDaoImpl extends PlainAbstractCrudDao<ByteString, InstallationSettingRecord>
        implements InstallationSettingsDao {

    /**
     * Statement ids, resolved relative to the namespace from fetchNamespace().
     */
    private static final String SELECT_BY_TOKEN = "selectByToken";
    private static final String SELECT_BY_INSTALLATION_TOKEN = "selectByInstallationToken";
    private static final String SELECT_BY_ACCOUNT_AND_TOKEN = "selectByAccountAndToken";
    private static final String SELECT_BY_ACCOUNT = "selectByAccount";
    private static final String SELECT_BY_ALL = "selectByAll";
    private static final String DELETE_BY_TOKEN = "deleteByToken";
    private static final String UPDATE_SETTING_ID = "updateSettingId";
    private static final String UPDATE_SETTING_ID_LEGACY = "updateSettingIdByLegacyToken";

    /**
     * Key for the binary legacy token; installationToken is the key for the string form.
     */
    @Deprecated
    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_INSTALLATION_TOKEN = "installationToken";
    private static final String PARAM_ACCOUNT_ID = "accountId";
    private static final String PARAM_SETTING_ID = "settingId";
    private static final String PARAM_FEATURES = "features";
    private static final String PARAM_LEGACY = "legacy";

    @Inject
    public InstallationSettingsDaoImpl(final MyBatisConfiguration myBatisConfiguration,
            final DaoManager<ByteString> daoManager, final TransactionClient transactionClient) {
        super(InstallationSettingRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public InstallationSettingRecord getByToken(final ByteString token) {
        // Guava's ImmutableMap.of rejects null values, so a null token fails here before any query
        // runs. The same holds for the other ImmutableMap-based lookups.
        return getMyBatisDao().selectOne(SELECT_BY_TOKEN, ImmutableMap.of(PARAM_TOKEN, token));
    }


    @Override
    public Optional<InstallationSettingRecord> getByInstallationToken(final String installationToken) {
        final InstallationSettingRecord record =
                getMyBatisDao().selectOne(SELECT_BY_INSTALLATION_TOKEN, ImmutableMap.of(PARAM_INSTALLATION_TOKEN, installationToken));
        // A null result from selectOne, meaning no row, becomes an empty Optional.
        return Optional.ofNullable(record);
    }

    @Override
    public Optional<InstallationSettingRecord> getByAccountAndToken(final ByteString accountId, final String installationToken) {
        final ImmutableMap<String, Object> params = ImmutableMap.of(PARAM_INSTALLATION_TOKEN, installationToken, PARAM_ACCOUNT_ID,
                accountId);
        final InstallationSettingRecord record = getMyBatisDao().selectOne(SELECT_BY_ACCOUNT_AND_TOKEN, params);
        return Optional.ofNullable(record);
    }

    @Override
    public List<InstallationSettingRecord> getByAccount(final ByteString accountId) {
        final ImmutableMap<String, Object> params = ImmutableMap.of(PARAM_ACCOUNT_ID, accountId);
        return getMyBatisDao().selectList(SELECT_BY_ACCOUNT, params);
    }

    @Override
    public InstallationSettingRecord get(final ByteString accountId, final ByteString token, final ByteString settingId,
                                         final Long features, final boolean isLegacy) {
        // A HashMap is used so that any of these four arguments may be null; the mapper decides
        // how a null parameter filters.
        final Map<Object, Object> params = new HashMap<>();

        params.put(PARAM_TOKEN, token);
        params.put(PARAM_ACCOUNT_ID, accountId);
        params.put(PARAM_SETTING_ID, settingId);
        params.put(PARAM_FEATURES, features);

        // The legacy key is added only when it is true. For false it is absent rather than false,
        // so the statement sees no legacy parameter at all.
        if (isLegacy) {
            params.put(PARAM_LEGACY, true);
        }

        final List<InstallationSettingRecord> records = getMyBatisDao().selectList(SELECT_BY_ALL, params);
        // No match gives null. With several matches the first row in the statement's result order
        // wins.
        if (records.isEmpty()) return null;

        return records.get(0);
    }

    @Override
    public void deleteByToken(final ByteString token) {
        final Map<Object, Object> params = new HashMap<>();
        params.put(PARAM_TOKEN, token);
        getMyBatisDao().delete(DELETE_BY_TOKEN, params);
    }

    @Override
    public void updateSettingIdByToken(final String token, final ByteString settingId) {
        final Map<String, Object> params = Maps.newHashMap();

        params.put(PARAM_INSTALLATION_TOKEN, token);
        // A null settingId leaves the key out instead of mapping it to null, so the update
        // statement sees no settingId parameter.
        if (settingId != null) {
            params.put(PARAM_SETTING_ID, settingId);
        }
        getMyBatisDao().update(UPDATE_SETTING_ID, params);
    }

    @Override
    public void updateSettingIdByLegacyToken(final ByteString token, final ByteString settingId) {
        final Map<String, Object> params = Maps.newHashMap();

        params.put(PARAM_TOKEN, token);
        if (settingId != null) {
            params.put(PARAM_SETTING_ID, settingId);
        }
        getMyBatisDao().update(UPDATE_SETTING_ID_LEGACY, params);
    }


    @Override
    protected String fetchNamespace() {
        // The mapper namespace that every statement id above is looked up in.
        return "com.avast.bc.datastorage.mybatis.mapper.InstallationSettingsMapper";
    }
}
