// Stand-in for the platform's remote-deployment library, which cannot be had here.
package com.avast.bc.remotedeployment.model.view;

/**
 * The installer parameters of a remote deployment.
 */
public class RemoteDeploymentInstallerParameters {
}
