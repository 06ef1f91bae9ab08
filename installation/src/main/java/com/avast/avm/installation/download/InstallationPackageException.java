/*
 * Checked exception for a failed package build, with a message and an optional cause.
 */
package com.avast.avm.installation.download;

public final class InstallationPackageException extends Exception {

    public InstallationPackageException(String message, Exception reason) {
        super(message, reason);
    }

    public InstallationPackageException(String message) {
        super(message);
    }
}
