/*
 * Persists and looks up AvInstallationSettings as InstallationSettingRecord rows through the
 * qualified DAO, converting between the settings' configuration and the record's columns. Tokens
 * appear in two forms: the installation token stored on newer records, and a legacy hex
 * shard-aware id whose inner id is kept in the record's token column. Lookups and deletes fall
 * back to the legacy form when the plain token finds nothing, and setting-id updates apply to both
 * forms. Turning a legacy record back into settings rebuilds its hex token from the current shard,
 * so those calls need a ShardExecutionContext in the execution environment.
 */
package com.avast.avm.installation.setting.impl;

import com.avast.avm.account.AccountService;
import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.avm.installation.setting.PostInstallationSettingRepository;
import com.avast.avm.installation.setting.impl.dao.InstallationSettingRecord;
import com.avast.avm.installation.setting.impl.dao.InstallationSettingsDao;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.id.IdUtil;
import com.avast.business.id.UUIDByteStringMapper;
import com.avast.business.platform.account.Account;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;
import javax.validation.constraints.NotNull;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

@Named
public class PostInstallationSettingRepositoryImpl implements PostInstallationSettingRepository {

    private static final Logger LOGGER = LoggerFactory.getLogger(PostInstallationSettingRepositoryImpl.class);

    private final InstallationSettingsDao dao;
    private final DefaultInstallationSettingsProducts defaultInstallationSettingsProducts;
    private final AccountService accountService;
    private final Clock clock;

    @Inject
    public PostInstallationSettingRepositoryImpl(
            @Qualifier("avmInstallationSettingsDaoImpl") InstallationSettingsDao settingsDao,
            DefaultInstallationSettingsProducts defaultInstallationSettingsProducts,
            Clock clock,
            AccountService accountService
    ) {
        this.dao = settingsDao;
        this.defaultInstallationSettingsProducts = defaultInstallationSettingsProducts;
        this.clock = clock;
        this.accountService = accountService;
    }

    /**
     * Create configuration from installation setting record.
     * @param record installation setting record.
     * @return installation setting configuration.
     */
    private InstallationSettingConfiguration toInstallationConfiguration(InstallationSettingRecord record) {

        // A null product group id or feature bitmask stays null. Otherwise the id becomes a
        // ProductCode, and the bitmask becomes a collection of AVFeature values through
        // AVFeature.fromLong.
        ProductCode product = record.getProductGroupId() == null ? null : ProductCode.fromProductGroupId(record.getProductGroupId().intValue());
        Collection<AVFeature> features = record.getFeatures() == null ? null : AVFeature.fromLong(record.getFeatures());
        return InstallationSettingConfiguration.newConfiguration()
                .product(product)
                .settingId(record.getSettingId())
                .legacy(record.getLegacy())
                .features(features)
                .buildType(record.getBuildType())
                .get();
    }

    /**
     * Create installation setting record from configuration.
     * @param configuration installation setting configuration.
     * @return installation settings record.
     */
    private InstallationSettingRecord record(Account account, String token, InstallationSettingConfiguration configuration) {
        // Absent features are stored as null; present ones are packed into one long by
        // AVFeature.asLong.
        Long features = configuration.features().isPresent() ? AVFeature.asLong(configuration.features().get()) : null;
        // The orElse argument is evaluated every time, but the account default is used only when
        // the configuration has no product. For example, no product on a CLOUD_CARE account stores
        // EDITION_3's group id, while another application stores null.
        Integer productGroup = configuration.product().map(ProductCode::getProductGroupId).orElse(defaultInstallationSettingsProducts.defaultForAccount(account));
        InstallationSettingRecord record = new InstallationSettingRecord();
        record.setAccountId(IdUtil.idAsByteString(account.getId()));
        record.setInstallationToken(token);
        record.setSettingId(configuration.settingId().orElse(null));
        record.setFeatures(features);
        record.setLegacy(configuration.isLegacy().orElse(null));
        record.setProductGroupId(productGroup);
        // The creation time comes from the injected clock, in epoch milliseconds.
        record.setCreated(clock.millis());
        // A configuration without a build type is saved as RELEASE.
        record.setBuildType(configuration.buildType().orElse(AvBuildType.RELEASE));
        return record;
    }

    @Override
    public void updateSettingIdByToken(String token, ByteString settingId) {
        // Records keyed by the plain token are updated first. Then, if the token also parses as a
        // legacy hex id, records whose token column holds its inner id get the same setting id; a
        // non-legacy token skips that step.
        dao.updateSettingIdByToken(token, settingId);

        Optional<ByteString> legacyToken = getLegacyToken(token);
        legacyToken.ifPresent(legacyTokenValue -> dao.updateSettingIdByLegacyToken(legacyTokenValue, settingId));
    }

    @Override
    public Optional<AvInstallationSettings> findByAccountAndInstallationTokenAndValidIsTrue(Account account, String installationToken) {
        //If different tokens are used for same Setting (i.e. Legacy token and encoded token), all tokens must be checked for record existence
        Optional<InstallationSettingRecord> maybeRecord = getInstallationSettingRecord(account, installationToken);
        // The caller's account is attached to the result instead of being loaded from the record.
        return maybeRecord.map(rec -> toAvInstallationSettings(account, rec));
    }

    @NotNull
    private Optional<InstallationSettingRecord> getInstallationSettingRecord(Account account, String installationToken) {
        UUID accountId = account.getId();
        ByteString idByteString = UUIDByteStringMapper.uuidToByteString(accountId);
        /* Look up the record by the installation token first */
        Optional<InstallationSettingRecord> maybeRecord = dao.getByAccountAndToken(idByteString, installationToken);

        if (!maybeRecord.isPresent()) {
            /* Fall back to the token id taken from the installation token in the legacy shard-aware format */
            Optional<ByteString> legacyToken = getLegacyToken(installationToken);
            if (legacyToken.isPresent()) {
                ByteString legacyTokenId = legacyToken.get();
                // The legacy fallback loads every record of the account and filters them in memory
                // by the token column, taking the first match in DAO order.
                maybeRecord = dao.getByAccount(idByteString).stream()
                        .filter(rec -> legacyTokenId.equals(rec.getToken()))
                        .findFirst();
            }
        }
        return maybeRecord;
    }

    private Optional<ByteString> getLegacyToken(String token) {
        try {
            // fromHexString signals a non-legacy token with IllegalArgumentException, which
            // becomes an empty result logged at debug level; other exceptions propagate.
            return Optional.of(ShardAwareId.fromHexString(token).getId());
        } catch (IllegalArgumentException e) {
            LOGGER.debug("Token [{}] is not in legacy format.", token);
            return Optional.empty();
        }
    }

    private AvInstallationSettings toAvInstallationSettings(Account account, InstallationSettingRecord rec) {
        String installationToken = getToken(rec);
        return new AvInstallationSettings(installationToken, account, toInstallationConfiguration(rec));
    }

    @NotNull
    private String getToken(InstallationSettingRecord rec) {
        // Newer records carry the token as stored and are returned unchanged.
        if (rec.getInstallationToken() != null) {
            return rec.getInstallationToken();
        }

        // Legacy record: build the hex token from the token id and the current shard
        ByteString tokenId = rec.getToken();
        // getExecutionContext must find a ShardExecutionContext here, and the resulting token
        // depends on which shard is current during the call.
        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        ByteString tokenByteString = ShardAwareId.create(tokenId, shardContext).toByteString();
        // Encodes the shard-aware id's bytes as lowercase hex characters, two per byte.
        return Hex.encodeHexString(tokenByteString.toByteArray());
    }

    public List<AvInstallationSettings> findByAccountId(UUID accountUuid) {
        ByteString accountId = UUIDByteStringMapper.uuidToByteString(accountUuid);
        // The account is loaded once and shared by every mapped record; an account with no records
        // yields an empty list.
        com.avast.avm.account.Account account = accountService.get(accountId);
        return dao.getByAccount(accountId).stream()
                .map(settingRecord -> toAvInstallationSettings(account, settingRecord))
                .collect(Collectors.toList());
    }

    @Override
    public AvInstallationSettings save(AvInstallationSettings installationSettings) {
        // Save always inserts a new record through dao.create and returns the argument itself, not
        // a copy read back.
        InstallationSettingRecord record = record(installationSettings.getAccount(), installationSettings.getInstallationToken(), installationSettings.getConfiguration());
        dao.create(record);
        return installationSettings;
    }

    @Override
    public void delete(AvInstallationSettings installationSettings) {
        //If different tokens are used for same Setting (i.e. Legacy token and encoded token), all tokens must be checked for record existence
        Optional<InstallationSettingRecord> settingsRecord = getInstallationSettingRecord(installationSettings.getAccount(), installationSettings.getInstallationToken());
        settingsRecord.ifPresent(dao::delete);
    }

}
