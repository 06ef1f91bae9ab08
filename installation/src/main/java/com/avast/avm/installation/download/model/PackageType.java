/*
 * Names two package formats, EXE and MSI, as enum constants.
 */
package com.avast.avm.installation.download.model;

public enum PackageType {
    EXE,
    MSI
}
