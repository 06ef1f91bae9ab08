// Stand-in for the platform's branding library, which cannot be had here.
package com.avast.business.branding;

public enum Brand {
    AVAST,
    AVG
}
