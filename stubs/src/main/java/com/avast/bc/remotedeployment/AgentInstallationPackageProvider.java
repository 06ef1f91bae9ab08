// Stand-in for the platform's remote-deployment library, which cannot be had here.
package com.avast.bc.remotedeployment;

import com.avast.bc.remotedeployment.model.db.json.DeploymentProductPackage;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;
import com.google.protobuf.ByteString;

/**
 * Supplies the agent installation package that remote deployment pushes to a company's devices.
 */
public interface AgentInstallationPackageProvider {

    DeploymentProductPackage installationPackageUrlAgent(ByteString companyId,
            RemoteDeploymentInstallerParameters installerParameters);
}
