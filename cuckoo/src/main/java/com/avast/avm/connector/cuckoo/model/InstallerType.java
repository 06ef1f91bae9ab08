/*
 * Tag type with shared ONLINE and FULL instances; its constructor accepts other strings too.
 */
package com.avast.avm.connector.cuckoo.model;

public class InstallerType extends AbstractTag {

    public static final InstallerType ONLINE = new InstallerType("ONLINE");
    public static final InstallerType FULL = new InstallerType("FULL");

    public InstallerType(String value) {
        super(value);
    }
}
