package com.avast.avm.installation.token;

import com.avast.avm.installation.setting.impl.dao.InstallationSettingRecord;
import com.avast.avm.installation.setting.impl.dao.InstallationSettingsDao;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.id.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.persistence.sharding.config.settings.GlobalShardingBeanSettings;
import com.avast.business.platform.installationSettings.repository.InstallationTokenMappingRepository;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Used for on-premise installations. The account key is calculated from the provided installation token.
 */
@Named
@Profile("on-premise")
public class GlobalShardingInstallationTokenMappingRepository implements InstallationTokenMappingRepository {

    private final GlobalShardingBeanSettings globalShardingBeanSettings;
    private final InstallationSettingsDao installationSettingsDao;
    private final Transactional transactional;

    @Inject
    public GlobalShardingInstallationTokenMappingRepository(GlobalShardingBeanSettings globalShardingBeanSettings,
                                                            InstallationSettingsDao installationSettingsDao,
                                                            Transactional transactional) {
        this.globalShardingBeanSettings = globalShardingBeanSettings;
        this.installationSettingsDao = installationSettingsDao;
        this.transactional = transactional;
    }

    /**
     * Acquires AccountKey based on installation token. Callback needs to be wrapped in a transaction.
     * Running inside shard global context, just for this specific transaction, that retrieves the installation setting.
     */
    @Override
    public Optional<String> findAccountKey(String installationToken) {

        // A shard context that is already active is reused as is, so the lookup runs against that
        // shard rather than the global one.
        if (ExecutionEnvironment.isExecutionContext(ShardExecutionContextImpl.class)) {
            return getAccountKey(installationToken);
        } else {
            // we need to switch to global context in order to do the lookup
            ByteString globalShardId = IdUtil.idAsByteString(globalShardingBeanSettings.getShardContext());
            // The global shard context applies only for this call and is left when it returns.
            return ExecutionEnvironment
                    .inExecutionContext(new ShardExecutionContextImpl(new ByteStringShardContext(globalShardId)))
                    .call(() -> getAccountKey(installationToken));
        }
    }

    private Optional<String> getAccountKey(String installationToken) {
        // The transaction comes from the annotated injected bean, so the DAO read runs inside it.
        Optional<InstallationSettingRecord> installationSettingRecord = transactional
                .doInTransaction(() -> installationSettingsDao.getByInstallationToken(installationToken));
        // Both paths of findAccountKey run with a ShardExecutionContextImpl active; the key is
        // built from the same shard the record was read from.
        ShardContext<?> shardContext = ExecutionEnvironment
                .getExecutionContext(ShardExecutionContextImpl.class)
                .getShardContext();
        // Empty when no record matches the token; otherwise the account id is combined with the
        // current shard context into the key string.
        return installationSettingRecord
                .map(InstallationSettingRecord::getAccountId)
                .map(accId -> ShardAwareId.create(accId, shardContext))
                .map(ShardAwareId::toString);
    }

    @Override
    public void save(String installationToken, String accountKey) {
        // we do nothing since the mapping installationToken <> accountKey is saved in the database
    }

    @Override
    public void remove(List<String> installationTokens) {
        // we do nothing since the mapping installationToken <> accountKey stops to exists when it is removed from the database
    }

    @SpringTransactional
    @Named
    static class Transactional {

        /**
         * Only runs the callback; the transaction comes from the class annotation.
         */
        public Optional<InstallationSettingRecord> doInTransaction(Supplier<Optional<InstallationSettingRecord>> callback) {
            return callback.get();
        }
    }
}
