/*
 * Immutable, all-optional set of installation settings: features, setting id, legacy flag, product
 * and build type. Any field may be null and every getter wraps it in an Optional. Instances come
 * only from the nested Builder, obtained fresh from newConfiguration() or prefilled from an
 * existing instance by modify(). equals and hashCode cover all five fields.
 */
package com.avast.avm.installation.setting.model;

import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.business.id.IdUtil;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

public final class InstallationSettingConfiguration {

    /**
     * The collection is stored by reference, not copied. Mutating it after get() changes this
     * object's equals and hashCode results.
     */
    private final Collection<AVFeature> features;
    private final ByteString settingId;
    /**
     * Null means unset, distinct from false; isLegacy() then returns an empty Optional.
     */
    private final Boolean isLegacy;
    private final ProductCode product;
    private final AvBuildType buildType;

    public static Builder newConfiguration() {
        return new Builder();
    }

    private InstallationSettingConfiguration(final Builder builder) {
        this.features = builder.features;
        this.settingId = builder.settingId;
        this.isLegacy = builder.isLegacy;
        this.product = builder.product;
        this.buildType = builder.buildType;
    }

    public Optional<Collection<AVFeature>> features() {
        return Optional.ofNullable(features);
    }

    public Optional<ByteString> settingId() {
        return Optional.ofNullable(settingId);
    }

    public Optional<Boolean> isLegacy() {
        return Optional.ofNullable(isLegacy);
    }

    public Optional<ProductCode> product() {
        return Optional.ofNullable(product);
    }

    public Optional<AvBuildType> buildType() {
        return Optional.ofNullable(buildType);
    }

    /**
     * Copies all five fields into a new builder, so changes to the builder never touch this
     * instance, although the features collection itself stays shared.
     */
    public Builder modify() {
        final Builder builder = new Builder();
        builder.product = this.product;
        builder.settingId = this.settingId;
        builder.features = this.features;
        builder.isLegacy = this.isLegacy;
        builder.buildType = this.buildType;
        return builder;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InstallationSettingConfiguration{");
        sb.append("features=").append(features);
        // The setting id is rendered through IdUtil rather than ByteString's own toString.
        sb.append(", settingId=").append(IdUtil.idAsString(settingId));
        sb.append(", isLegacy=").append(isLegacy);
        sb.append(", product=").append(product);
        sb.append(", buildType=").append(buildType);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final InstallationSettingConfiguration that = (InstallationSettingConfiguration) o;
        // Features are compared with the collection's own equals, so a List and a Set holding the
        // same elements are not equal, and two Lists in a different order are not equal either.
        return Objects.equal(features, that.features) && Objects.equal(settingId, that.settingId) && Objects
                .equal(isLegacy, that.isLegacy) && Objects.equal(product, that.product) && Objects.equal(buildType, that.buildType);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(features, settingId, isLegacy, product, buildType);
    }

    public static final class Builder {
        private Collection<AVFeature> features;
        private ByteString settingId;
        private Boolean isLegacy;
        private ProductCode product;
        private AvBuildType buildType;

        /**
         * Private, so builders exist only through newConfiguration() or modify().
         */
        private Builder() {
        }

        public Builder features(final Collection<AVFeature> features) {
            this.features = features;
            return this;
        }

        public Builder legacy(final Boolean isLegacy) {
            this.isLegacy = isLegacy;
            return this;
        }

        public Builder settingId(final ByteString id) {
            this.settingId = id;
            return this;
        }

        public Builder product(final ProductCode product) {
            this.product = product;
            return this;
        }

        public Builder buildType(final AvBuildType buildType) {
            this.buildType = buildType;
            return this;
        }

        /**
         * Each call makes a new instance from the current values, and the builder stays usable
         * afterwards.
         */
        public InstallationSettingConfiguration get() {
            return new InstallationSettingConfiguration(this);
        }
    }
}
