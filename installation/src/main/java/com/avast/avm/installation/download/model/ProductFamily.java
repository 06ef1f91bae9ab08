/*
 * Names three product families as constants; nothing else is attached to them.
 */
package com.avast.avm.installation.download.model;

public enum ProductFamily {
    ANTIVIRUSCC, ANTIVIRUSMW, ANTIVIRUS
}
