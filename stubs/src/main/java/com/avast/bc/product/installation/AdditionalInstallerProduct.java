// Stand-in for the platform's product library, which cannot be had here.
package com.avast.bc.product.installation;

/**
 * An add-on that an installer may carry.
 */
public enum AdditionalInstallerProduct {
    SILENT_INSTALLATION
}
