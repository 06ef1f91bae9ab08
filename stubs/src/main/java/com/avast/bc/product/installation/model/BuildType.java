// Stand-in for the platform's product library, which cannot be had here.
package com.avast.bc.product.installation.model;

public enum BuildType {
    BETA,
    RELEASE
}
