// Stand-in for the platform's product library, which cannot be had here.
package com.avast.bc.product;

public enum PackageType {
    EXE,
    MSI
}
