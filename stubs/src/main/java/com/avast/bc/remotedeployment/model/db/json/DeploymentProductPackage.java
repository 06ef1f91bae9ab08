// Stand-in for the platform's remote-deployment library, which cannot be had here.
package com.avast.bc.remotedeployment.model.db.json;

/**
 * A package that remote deployment installs.
 */
public class DeploymentProductPackage {
}
