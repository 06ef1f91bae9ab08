/*
 * Builds the custom installer ini file by rendering bcc-cst.ftl. The map holds silent mode, an
 * optional license id, the enabled and disabled feature lists and the proxy settings. It also
 * holds fixed opt-outs for four third-party offers and, while the version-switch toggle is on, a
 * version switch string. compile fills the map itself and gets the proxy entries and ini feature
 * names from the two private helpers.
 */
package com.avast.avm.installation.download.impl;

import com.avast.avm.installation.download.impl.switcher.AntivirusVersionSwitchProvider;
import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.AVFeatureRequest;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.Proxy;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.freemarker.FreemarkerUtil;
import com.google.protobuf.ByteString;

import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class CustomIniFileCompiler extends Compiler {

    private static final String BCC_CONFIG_FILE_TEMPLATE = "bcc-cst.ftl";

    private final AntivirusVersionSwitchProvider antivirusVersionSwitchProvider;

    @Inject
    public CustomIniFileCompiler(AntivirusVersionSwitchProvider antivirusVersionSwitchProvider) {
        this.antivirusVersionSwitchProvider = antivirusVersionSwitchProvider;
    }

    ByteString compile(
        InstallationPackageDefinition installationPackageDefinition,
        PostInstallationSetting installationSetting,
        AVFeatureRequest featureRequest, String licenseId) {
        String silentValue = installationPackageDefinition.isSilent() ? "1" : "0";

        Map<String, Object> templateProperties = new HashMap<>();
        templateProperties.put("silent", silentValue); // hardcoded as string
        // A null license id leaves the key out of the map, so the template sees it as undefined
        // rather than empty.
        if (licenseId != null) {
            templateProperties.put("licenseId", licenseId);
        }

        // Each feature becomes its ini file name; for example, three features in getFeaturesOn
        // give a three-element list of names.
        templateProperties.put("featuresOn", toIniFeatureNames(featureRequest.getFeaturesOn()));
        templateProperties.put("featuresOff", toIniFeatureNames(featureRequest.getFeaturesOff()));

        templateProperties.putAll(proxyProperties(installationPackageDefinition));

        // These four selection flags are always rendered as the string "0", whatever the request
        // contains.
        templateProperties.put("googleChromeSelected", "0");
        templateProperties.put("googleToolbarSelected", "0");
        templateProperties.put("googleDriveSelected", "0");
        templateProperties.put("dropboxSelected", "0");

        // AV Version switch
        if (BusinessConsoleFeature.ANTIVIRUS_VERSION_SWITCH.isActive()) {
            // The provider is called only while ANTIVIRUS_VERSION_SWITCH is active; otherwise the
            // map has no versionSwitch key.
            String versionSwitch = antivirusVersionSwitchProvider.provide(
                installationPackageDefinition, installationSetting);
            templateProperties.put("versionSwitch", versionSwitch);
        }

        return FreemarkerUtil.render(BCC_CONFIG_FILE_TEMPLATE, templateProperties);
    }

    private Map<String, Object> proxyProperties(InstallationPackageDefinition installationPackageDefinition) {
        Map<String, Object> proxyProperties = new HashMap<>();
        // useProxy is a boolean here, true exactly when the definition has a proxy; proxyType and
        // proxyAuth are Compiler's integer codes.
        proxyProperties.put("useProxy", installationPackageDefinition.hasProxy()); //used by freemarker

        if (installationPackageDefinition.hasProxy()) {
            Proxy proxy = installationPackageDefinition.getProxy();
            proxyProperties.put("proxyIp", proxy.host());
            proxyProperties.put("proxyPort", proxy.portAsString());
            proxyProperties.put("proxyType", proxyType(proxy));
            proxyProperties.put("proxyAuth", proxyAuthenticationType(proxy));

            if (proxy.hasAuthentication()) {
                //user,password required
                proxyProperties.put("proxyUser", proxy.user());
                // The password is written Base64-encoded, and getBytes() uses the platform default
                // charset, so non-ASCII passwords encode differently across platforms.
                proxyProperties.put("proxyPassword", Base64.getEncoder().encodeToString(proxy.password().getBytes()));
            }
        }

        return proxyProperties;
    }

    private List<String> toIniFeatureNames(Collection<AVFeature> features) {
        // The list keeps the iteration order of the given collection, so a set in gives no fixed
        // order out.
        return features.stream().map(AVFeature::getIniFileName).collect(Collectors.toList());
    }

}
