/*
 * Holds one installation setting as it is read from or written to the database, as a mutable bean
 * with a setter and getter per column. The id, version and valid flag come from the
 * ByteStringPersistable base, and the account id comes through BelongsToAccount. copy() rebuilds a
 * new record field by field, base fields included.
 */
package com.avast.avm.installation.setting.impl.dao;

import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.avm.persistence.BelongsToAccount;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.protobuf.ByteString;

/**
 * This entity represents data as they are stored in the DB.
 */
public final class InstallationSettingRecord extends ByteStringPersistable implements BelongsToAccount {

    private ByteString accountId;
    /**
     * Binary form of the installation token, used by the DAO's legacy queries; installationToken
     * holds the string form.
     */
    private ByteString token;
    private String installationToken;
    private Long features;
    private ByteString settingId;
    /**
     * Boxed, so null is a third state apart from true and false.
     */
    private Boolean legacy;
    private Integer productGroupId;

    /**
     * Primitive, unlike the boxed fields, so a record that was never set reads 0 rather than null.
     */
    private long created;

    private AvBuildType buildType;

    /**
     * Every field, inherited ones included, must be listed here by hand: a field added to the
     * class but not copied here is silently lost on copies. References are shared rather than
     * deep-copied, which is harmless for the immutable ByteString values.
     */
    @Override
    public InstallationSettingRecord copy() {
        final InstallationSettingRecord result = new InstallationSettingRecord();

        result.setId(this.getId());
        result.setVersion(this.getVersion());
        result.setValid(this.isValid());

        result.setAccountId(this.getAccountId());
        result.setToken(this.getToken());
        result.setInstallationToken(this.getInstallationToken());
        result.setFeatures(this.getFeatures());
        result.setSettingId(this.getSettingId());
        result.setLegacy(this.getLegacy());
        result.setProductGroupId(this.getProductGroupId());

        result.setCreated(this.getCreated());
        result.setBuildType(this.getBuildType());

        return result;
    }

    @Override
    public ByteString getAccountId() {
        return accountId;
    }

    @Deprecated
    public ByteString getToken() {
        return token;
    }

    @Override
    public void setAccountId(final ByteString accountId) {
        this.accountId = accountId;
    }

    @Deprecated
    public void setToken(final ByteString token) {
        this.token = token;
    }

    public String getInstallationToken() {
        return this.installationToken;
    }

    public void setInstallationToken(final String installationToken) {
        this.installationToken = installationToken;
    }

    public void setFeatures(final Long features) {
        this.features = features;
    }

    public Long getFeatures() {
        return features;
    }

    public ByteString getSettingId() {
        return settingId;
    }

    public void setSettingId(final ByteString settingId) {
        this.settingId = settingId;
    }

    public Boolean getLegacy() {
        return legacy;
    }

    public void setLegacy(final Boolean legacy) {
        this.legacy = legacy;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(final long created) {
        this.created = created;
    }

    public Integer getProductGroupId() {
        return productGroupId;
    }

    /**
     * The parameter is named productGroup but it sets productGroupId.
     */
    public void setProductGroupId(final Integer productGroup) {
        this.productGroupId = productGroup;
    }

    public AvBuildType getBuildType() {
        return buildType;
    }

    public void setBuildType(final AvBuildType buildType) {
        this.buildType = buildType;
    }
}
