/*
 * Describes which antivirus features an installation request switches on and which it switches
 * off. Both factory methods make the off set the complement of the on set over all features, and
 * empty() switches everything off. Equality and hashing compare the two sets as AVFeature
 * bitmasks, so requests with the same features are equal whatever set implementation each holds.
 */
package com.avast.avm.installation.download.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class AVFeatureRequest {

    public static AVFeatureRequest empty() {
        return new AVFeatureRequest(Collections.emptySet(), new HashSet<>(AVFeature.all()));
    }

    /**
     * Requested features are copied into a new set, which collapses duplicates. For example,
     * requesting only ALC_SHL_FIL gives an on mask of 2 and an off set holding the other 21
     * features.
     */
    public static AVFeatureRequest of(Collection<AVFeature> requestedFeatures) {
        final Set<AVFeature> featuresOff = AVFeature.all().stream().filter(f -> !requestedFeatures.contains(f)).collect(Collectors.toSet());
        return new AVFeatureRequest(new HashSet<>(requestedFeatures), featuresOff);
    }

    private final Set<AVFeature> featuresOn;
    private final Set<AVFeature> featuresOff;

    private AVFeatureRequest(Set<AVFeature> featuresOn, Set<AVFeature> featuresOff) {
        // Null sets are replaced with empty ones, so the getters and bitmask methods never see
        // null.
        this.featuresOn = featuresOn == null ? new HashSet<>() : featuresOn;
        this.featuresOff = featuresOff == null ? new HashSet<>() : featuresOff;
    }

    /**
     * The set is returned as stored, so changing it changes this request's equality and hash. For
     * empty() it is Collections.emptySet(), which rejects changes.
     */
    public Set<AVFeature> getFeaturesOn() {
        return featuresOn;
    }

    public Set<AVFeature> getFeaturesOff() {
        return featuresOff;
    }

    private long getFeaturesOnAsLong() {
        return AVFeature.asLong(featuresOn);
    }

    private long getFeaturesOffAsLong() {
        return AVFeature.asLong(featuresOff);
    }

    @Override
    public int hashCode() {
        // Built from the same two masks that equals compares, so equal requests hash alike.
        return Objects.hashCode(getFeaturesOnAsLong(), getFeaturesOffAsLong());
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        final AVFeatureRequest other = (AVFeatureRequest) obj;

        return Objects.equal(getFeaturesOnAsLong(), other.getFeaturesOnAsLong())
                && Objects.equal(getFeaturesOffAsLong(), other.getFeaturesOffAsLong());
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("featuresOn", featuresOn)
                .add("featuresOff", featuresOff)
                .toString();
    }

}
