// Stand-in for the platform's licence library, which cannot be had here.
package com.avast.business.platform.license.file;

import java.util.Arrays;

/**
 * A feature that a licence grants, known by its licence name.
 */
public enum BCLicenseFeature {
    ALC_SHL_FIL("alc_shl_fil"),
    ALC_SHL_MAI("alc_shl_mai"),
    ALC_SHL_WEB("alc_shl_web"),
    ALC_CMP_RESCUEDISK("alc_cmp_rescuedisk"),
    ALC_CMP_WEBREP("alc_cmp_webrep"),
    ALC_SHL_EXCH("alc_shl_exch"),
    ALC_SHL_SHP("alc_shl_shp"),
    ALC_SHL_SPM("alc_shl_spm"),
    ALC_CMP_BPC("alc_cmp_bpc"),
    ALC_CMP_FW("alc_cmp_fw"),
    ALC_CMP_SECURELINE("alc_cmp_secureline"),
    ALC_CMP_SFZONE("alc_cmp_sfzone"),
    ALC_CMP_SHREDDER("alc_cmp_shredder"),
    ALC_CMP_SNX("alc_cmp_snx"),
    ALC_CMP_SWHEALTH("alc_cmp_swhealth"),
    ALC_CMP_CORE("alc_cmp_core"),
    ALC_BCC_OPERATING_SYSTEM("alc_bcc_operating_system"),
    ALC_SHL_IDP("alc_shl_idp"),
    ALC_CMP_HDS("alc_cmp_hds"),
    ALC_CMP_SECDNS("alc_cmp_secdns"),
    ALC_CMP_PWDMAN("alc_cmp_pwdman"),
    ALC_CMP_WEBCAM("alc_cmp_webcam");

    private final String licenseName;

    BCLicenseFeature(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getLicenseName() {
        return licenseName;
    }

    /**
     * Throws IllegalArgumentException for a name of no feature.
     */
    public static BCLicenseFeature fromLicenseName(String licenseName) {
        return Arrays.stream(values()).filter(f -> f.licenseName.equals(licenseName)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown licence feature: " + licenseName));
    }
}
