// Stand-in for the platform's account library, which cannot be had here.
package com.avast.business.platform.account;

/**
 * The application an account belongs to.
 */
public enum Application {
    CLOUD_CARE,
    MANAGED_WORKPLACE
}
