/*
 * Names the two kinds of antivirus build: release and beta.
 */
package com.avast.avm.installation.download.model;

public enum AvBuildType {
    RELEASE,
    BETA;
}
