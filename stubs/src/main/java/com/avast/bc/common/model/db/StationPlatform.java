// Stand-in for the platform's common model library, which cannot be had here.
package com.avast.bc.common.model.db;

public enum StationPlatform {
    WIN_WKS,
    WIN_SRV,
    MAC
}
