/*
 * Tag type that offers the installation kinds as shared constants, from BUSINESS through APR. Each
 * constant wraps its own name as the tag value.
 */
package com.avast.avm.connector.cuckoo.model;

public class InstallationType extends AbstractTag {

    public static final InstallationType BUSINESS = new InstallationType("BUSINESS");
    public static final InstallationType BUSINESS_AV = new InstallationType("BUSINESS_AV");
    public static final InstallationType BUSINESS_PRO = new InstallationType("BUSINESS_PRO");
    public static final InstallationType BUSINESS_PRO_PLUS = new InstallationType("BUSINESS_PRO_PLUS");
    public static final InstallationType FREE = new InstallationType("FREE");
    public static final InstallationType TEST = new InstallationType("TEST");
    public static final InstallationType IS = new InstallationType("IS");
    public static final InstallationType PRO = new InstallationType("PRO");
    public static final InstallationType APR = new InstallationType("APR");

    /**
     * The constructor is public and unchecked, so values outside the nine constants are accepted;
     * unlike PlatformType, this type has no validating factory.
     */
    public InstallationType(String value) {
        super(value);
    }
}
