/*
 * Names whether installer configuration is embedded or external.
 */
package com.avast.avm.installation.download.model;

public enum ConfigurationType {
    EMBEDDED, EXTERNAL
}
