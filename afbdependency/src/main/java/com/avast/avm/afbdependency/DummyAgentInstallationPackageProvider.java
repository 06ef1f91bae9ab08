/*
 * Supplies, under the av-management Spring profile, an agent installation package provider that
 * rejects every request, so remote deployment fails at once with an exception instead of yielding
 * a package.
 */
package com.avast.avm.afbdependency;

import com.avast.bc.remotedeployment.AgentInstallationPackageProvider;
import com.avast.bc.remotedeployment.model.db.json.DeploymentProductPackage;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;
import com.google.protobuf.ByteString;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("av-management")
public class DummyAgentInstallationPackageProvider implements AgentInstallationPackageProvider {
    @Override
    public DeploymentProductPackage installationPackageUrlAgent(
        ByteString companyId, RemoteDeploymentInstallerParameters installerParameters) {
        // Both arguments are ignored; callers never get a package back and must handle this
        // exception.
        throw new UnsupportedOperationException("Remote deployment not supported in AVM.");
    }
}
