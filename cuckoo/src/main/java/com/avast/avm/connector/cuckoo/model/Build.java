/*
 * Tag type with shared RELEASE and BETA instances; its public constructor also accepts any other
 * string.
 */
package com.avast.avm.connector.cuckoo.model;

public class Build extends AbstractTag {

    public static final Build RELEASE = new Build("RELEASE");
    public static final Build BETA = new Build("BETA");

    public Build(String value) {
        super(value);
    }
}
