/*
 * Declares the persistence contract for installation setting records, keyed by a ByteString id
 * through CrudDao. It adds lookups by the binary legacy token, by the string installation token,
 * by account, and by a full set of attributes, plus a delete and two setting-id updates that pick
 * a row by one token form or the other.
 */
package com.avast.avm.installation.setting.impl.dao;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

public interface InstallationSettingsDao extends CrudDao<ByteString, InstallationSettingRecord>{

    @Deprecated
    public InstallationSettingRecord getByToken(ByteString token);

    public Optional<InstallationSettingRecord> getByInstallationToken(String installationToken);

    public List<InstallationSettingRecord> getByAccount(ByteString accountId);

    public Optional<InstallationSettingRecord> getByAccountAndToken(ByteString accountId, String installationToken);

    /**
     * Returns null when nothing matches, not an Optional, and only the first row when several
     * match.
     */
    public InstallationSettingRecord get(ByteString accountId, ByteString token, ByteString settingId, Long features, boolean isLegacy);

    public void deleteByToken(ByteString token);

    public void updateSettingIdByToken(String token, ByteString settingId);

    public void updateSettingIdByLegacyToken(ByteString token, ByteString settingId);
}
