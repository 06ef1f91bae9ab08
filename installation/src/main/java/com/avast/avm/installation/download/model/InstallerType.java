/*
 * Names two installer kinds, LIGHT and FULL, as enum constants.
 */
package com.avast.avm.installation.download.model;

public enum InstallerType {
    LIGHT,
    FULL
}
