/*
 * Lists the antivirus features a license can grant. Each feature is tied to its license feature, a
 * license name, a plain name, an ini file name, a bit position and an installable flag. Lookups
 * use two maps built once at class load, one keyed by license name and one by plain name, plus a
 * linear scan by license feature. asLong packs feature sets into a long bitmask and fromLong
 * unpacks them, each feature occupying the bit given by its order, so the bitmask format depends
 * on those numbers staying unique and unchanged.
 */
package com.avast.avm.installation.download.model;

import com.avast.business.assertion.ArgumentAssertion;
import com.avast.business.platform.license.file.BCLicenseFeature;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum AVFeature {

    /**
     * Arguments are license feature, license name, plain name, ini file name, bit order and
     * installable flag. Order 1 gives bit value 2 and order 22 gives 4194304, so bit 0 is never
     * used.
     */
    ALC_SHL_FIL(BCLicenseFeature.ALC_SHL_FIL, "alc_shl_fil", "file_shield", "ais_shl_fil", 1, true),
    ALC_SHL_MAI(BCLicenseFeature.ALC_SHL_MAI, "alc_shl_mai", "mail_shield", "ais_shl_mai", 2, true),
    ALC_SHL_WEB(BCLicenseFeature.ALC_SHL_WEB, "alc_shl_web", "web_shield", "ais_shl_web", 3, true),
    ALC_CMP_RESCUEDISK(BCLicenseFeature.ALC_CMP_RESCUEDISK, "alc_cmp_rescuedisk", "rescue_disk", "ais_cmp_rescuedisk", 4, true),
    ALC_CMP_WEBREP(BCLicenseFeature.ALC_CMP_WEBREP, "alc_cmp_webrep", "webrep", "ais_cmp_webrep", 5, true),
    ALC_SHL_EXCH(BCLicenseFeature.ALC_SHL_EXCH, "alc_shl_exch", "exchange", "ais_shl_exch", 6, true),
    ALC_SHL_SHP(BCLicenseFeature.ALC_SHL_SHP, "alc_shl_shp", "sharepoint", "ais_shl_shp", 7, true),
    ALC_SHL_SPM(BCLicenseFeature.ALC_SHL_SPM, "alc_shl_spm", "antispam", "ais_shl_spm", 8, true),
    ALC_CMP_BPC(BCLicenseFeature.ALC_CMP_BPC, "alc_cmp_bpc", "browser_cleanup", "ais_cmp_bpc", 9, true),
    ALC_CMP_FW(BCLicenseFeature.ALC_CMP_FW, "alc_cmp_fw", "firewall", "ais_cmp_fw", 10, true),
    ALC_CMP_SECURELINE(BCLicenseFeature.ALC_CMP_SECURELINE, "alc_cmp_secureline", "secureline", "ais_cmp_secureline", 11, true),
    ALC_CMP_SFZONE(BCLicenseFeature.ALC_CMP_SFZONE, "alc_cmp_sfzone", "safe_zone_browser", "ais_cmp_sfzone", 12, true),
    ALC_CMP_SHREDDER(BCLicenseFeature.ALC_CMP_SHREDDER, "alc_cmp_shredder", "shredder", "ais_cmp_shredder", 13, true),
    ALC_CMP_SNX(BCLicenseFeature.ALC_CMP_SNX, "alc_cmp_snx", "sandbox", "ais_cmp_snx", 14, true),
    ALC_CMP_SWHEALTH(BCLicenseFeature.ALC_CMP_SWHEALTH, "alc_cmp_swhealth", "software_updater", "ais_cmp_swhealth", 15, true),
    /**
     * Core and operating system are the only two features marked not installable, so
     * allInstallable leaves them out.
     */
    ALC_CMP_CORE(BCLicenseFeature.ALC_CMP_CORE, "alc_cmp_core", "core", "ais_cmp_core", 16, false),
    /**
     * Its ini file name does not follow the license-name pattern, so ini names must be read from
     * this field rather than derived.
     */
    ALC_BCC_OPERATING_SYSTEM(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM, "alc_bcc_operating_system", "operating_system", "ais_gen_bcc", 17, false),
    ALC_SHL_IDP(BCLicenseFeature.ALC_SHL_IDP, "alc_shl_idp", "behaviour_shield", "ais_shl_idp", 18, true),
    ALC_CMP_HDS(BCLicenseFeature.ALC_CMP_HDS, "alc_cmp_hds", "wifi_inspector", "ais_cmp_hds", 19, true),
    ALC_CMP_SECDNS(BCLicenseFeature.ALC_CMP_SECDNS, "alc_cmp_secdns", "sec_dns", "ais_cmp_secdns", 20, true),
    ALC_CMP_PWDMAN(BCLicenseFeature.ALC_CMP_PWDMAN, "alc_cmp_pwdman", "passwords", "ais_cmp_pwdman", 21, true),
    ALC_CMP_WEBCAM(BCLicenseFeature.ALC_CMP_WEBCAM, "alc_cmp_webcam", "webcam_shield", "ais_cmp_webcam", 22, true);

    private final BCLicenseFeature bcLicenseFeature;
    private final String licenseName;
    private final String name;
    private final String iniFileName;
    private final int order;
    private final boolean installable;

    /**
     * Collectors.toMap throws on a duplicate key, so two constants sharing a license name, or
     * below a plain name, would make class initialization fail.
     */
    private static final Map<String, AVFeature> FEATURES_BY_LICENSE_NAME = Arrays.stream(AVFeature.values())
            .collect(Collectors.toMap(AVFeature::getLicenseName, Function.identity()));

    private static final Map<String, AVFeature> FEATURES_BY_NAME = Arrays.stream(AVFeature.values())
            .collect(Collectors.toMap(AVFeature::getName, Function.identity()));

    AVFeature(BCLicenseFeature bcLicenseFeature, String licenseName, String name, String iniFileName, int order, boolean installable) {
        this.bcLicenseFeature = bcLicenseFeature;
        this.licenseName = licenseName;
        this.name = name;
        this.iniFileName = iniFileName;
        this.order = order;
        this.installable = installable;
    }


    /**
     * Computes 2 to the power of order through double arithmetic, e.g. order 3 gives 8. The result
     * is exact for the current orders, but orders above 30 would not fit in an int.
     */
    private int asPowerOfTwo() {
        return (int) Math.pow(2, this.order);
    }

    public String getLicenseName() {
        return licenseName;
    }

    public String getName() {
        return name;
    }

    public String getIniFileName() {
        return iniFileName;
    }

    public boolean isInstallable() {
        return installable;
    }

    /**
     * Returns the license name, so fromLicenseName(f.toString()) gives f back.
     */
    @Override
    public String toString() {
        return licenseName;
    }

    /**
     * Matches on license name only; for example "alc_cmp_fw" is supported but "firewall" is not.
     */
    public static boolean isSupportedFeature(String featureName) {
        return FEATURES_BY_LICENSE_NAME.get(featureName) != null;
    }

    public static AVFeature fromBCLicenseFeature(BCLicenseFeature bcLicenseFeature) {
        if (bcLicenseFeature == null) {
            return null;
        }

        // Linear scan; a license feature with no matching constant yields null.
        return Stream.of(AVFeature.values()).filter(f -> f.bcLicenseFeature.equals(bcLicenseFeature)).findFirst().orElse(null);
    }

    public static Collection<AVFeature> fromBCLicenseFeature(Collection<BCLicenseFeature> bcLicenseFeatures) {
        // License features without a matching constant are dropped rather than kept as null
        // entries.
        return bcLicenseFeatures.stream().map(AVFeature::fromBCLicenseFeature).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public BCLicenseFeature getBcLicenseFeature() {
        return bcLicenseFeature;
    }

    /**
     * Tests each feature's bit in turn. For example, 6 has bits 2 and 4 set, giving ALC_SHL_FIL
     * and ALC_SHL_MAI. Bits assigned to no feature, including bit 0, are ignored, and the returned
     * EnumSet iterates in declaration order.
     */
    public static Collection<AVFeature> fromLong(long featuresInt) {
        Collection<AVFeature> avFeatures = EnumSet.noneOf(AVFeature.class);
        for (AVFeature f : AVFeature.values()) {
            if ((f.asPowerOfTwo() & featuresInt) != 0) {
                avFeatures.add(f);
            }
        }
        return avFeatures;
    }

    /**
     * ORs each feature's bit into the mask, so duplicates add nothing. For example, {ALC_SHL_FIL,
     * ALC_SHL_WEB} gives 2 | 8 = 10, and an empty collection gives 0.
     */
    public static long asLong(Collection<AVFeature> features) {
        long mask = 0;
        for (AVFeature af : features) {
            mask |= af.asPowerOfTwo();
        }
        return mask;
    }

    /**
     * Unlike isSupportedFeature, an unknown name here throws IllegalArgumentException instead of
     * returning false.
     */
    public static AVFeature fromLicenseName(String licenseFeatureName) {
        ArgumentAssertion.mustNotBeNullOrEmpty(licenseFeatureName, "License feature name");

        AVFeature f = FEATURES_BY_LICENSE_NAME.get(licenseFeatureName);
        if (f == null) {
            throw new IllegalArgumentException("Unknown type of license feature: " + licenseFeatureName);
        }
        return f;
    }

    /**
     * Looks up by the plain name, e.g. "firewall" gives ALC_CMP_FW; the license name "alc_cmp_fw"
     * is rejected here.
     */
    public static AVFeature fromName(String licenseFeatureName) {
        ArgumentAssertion.mustNotBeNullOrEmpty(licenseFeatureName, "License name");

        AVFeature f = FEATURES_BY_NAME.get(licenseFeatureName);
        if (f == null) {
            throw new IllegalArgumentException("Unknown license name: " + licenseFeatureName);
        }
        return f;
    }

    /**
     * Arrays.asList gives a fixed-size list over a fresh values() array, so the result cannot grow
     * or shrink.
     */
    public static Collection<AVFeature> all() {
        return Arrays.asList(AVFeature.values());
    }

    public static Collection<AVFeature> allInstallable() {
        return Arrays.stream(AVFeature.values()).filter(AVFeature::isInstallable).collect(Collectors.toCollection(() -> EnumSet.noneOf(AVFeature.class)));
    }

}
