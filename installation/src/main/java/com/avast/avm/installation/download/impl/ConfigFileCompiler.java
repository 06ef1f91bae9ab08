/*
 * Renders the bcc-cfg.ftl Freemarker template into the bytes of a client configuration file. Both
 * entry points fill a property map with the installation id as hex, the server URL and the legacy
 * flag. compile adds proxy settings from the package definition, while the service-bridge variant
 * adds the device id and no proxy keys. The map goes straight to FreemarkerUtil.render, so its key
 * names must match the variables the template reads.
 */
package com.avast.avm.installation.download.impl;

import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.Proxy;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.freemarker.FreemarkerUtil;
import com.avast.business.id.IdUtil;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

@Named
public final class ConfigFileCompiler extends Compiler {

    private static final String BCC_CONFIG_FILE_TEMPLATE = "bcc-cfg.ftl";
    private static final String TEMPLATE_PROPERTY_INSTALLATION_ID = "installationId";
    private static final String TEMPLATE_PROPERTY_BC_SERVER_URL = "bcPluginServerUrl";
    private static final String TEMPLATE_PROPERTY_LEGACY = "isLegacy";
    private static final String TEMPLATE_PROPERTY_DEVICE_ID = "deviceId";

    private static final String TEMPLATE_PROPERTY_USE_PROXY = "useProxy";
    private static final String TEMPLATE_PROPERTY_PROXY_PORT = "proxyPort";
    private static final String TEMPLATE_PROPERTY_PROXY_IP = "proxyIp";
    private static final String TEMPLATE_PROPERTY_PROXY_TYPE = "proxyType";
    private static final String TEMPLATE_PROPERTY_PROXY_AUTH = "proxyAuth";
    private static final String TEMPLATE_PROPERTY_PROXY_USER = "proxyUser";
    private static final String TEMPLATE_PROPERTY_PROXY_PASSWORD = "proxyPassword";

    public ByteString compile(
        InstallationPackageDefinition installationPackageDefinition,
        PostInstallationSetting installationSetting,
        ServerConnection server) {

        String installId = installationSetting.installationId().toHexString();

        Map<String, Object> templateProperties = new HashMap<>();
        templateProperties.put(TEMPLATE_PROPERTY_INSTALLATION_ID, installId);
        templateProperties.put(TEMPLATE_PROPERTY_BC_SERVER_URL, server.server());
        // A missing legacy flag becomes false, so the map always holds a boolean under this key.
        templateProperties.put(TEMPLATE_PROPERTY_LEGACY, installationSetting.isLegacy().orElse(false));

        if (installationPackageDefinition.hasProxy()) {
            // Here useProxy is the integer 1 or 0, whereas CustomIniFileCompiler puts a boolean
            // under the same key for its own template.
            templateProperties.put(TEMPLATE_PROPERTY_USE_PROXY, 1); //used by freemarker

            Proxy proxy = installationPackageDefinition.getProxy();
            templateProperties.put(TEMPLATE_PROPERTY_PROXY_IP, proxy.host());
            templateProperties.put(TEMPLATE_PROPERTY_PROXY_PORT, proxy.portAsString());
            // proxyType and proxyAuth hold Compiler's integer codes; for example, a SOCKS proxy
            // with NTLM yields 4 and 8. An unsupported value throws IllegalStateException before
            // anything is rendered.
            templateProperties.put(TEMPLATE_PROPERTY_PROXY_TYPE, proxyType(proxy));
            templateProperties.put(TEMPLATE_PROPERTY_PROXY_AUTH, proxyAuthenticationType(proxy));

            if (proxy.hasAuthentication()) {
                //user,password required
                templateProperties.put(TEMPLATE_PROPERTY_PROXY_USER, proxy.user());
                // In this file the password is stored as given, unlike the custom ini file, which
                // Base64-encodes it.
                templateProperties.put(TEMPLATE_PROPERTY_PROXY_PASSWORD, proxy.password());
            }
        } else {
            // Without a proxy only useProxy is set, and the other proxy keys are absent from the
            // map.
            templateProperties.put(TEMPLATE_PROPERTY_USE_PROXY, 0);
        }

        return FreemarkerUtil.render(BCC_CONFIG_FILE_TEMPLATE, templateProperties);
    }

    /**
     * Uses the same base properties as compile and adds the device id; no proxy key is set, not
     * even useProxy, so the template gets no proxy data in this flow.
     */
    public ByteString compileConfigFileForServiceBridgeFlow(
        PostInstallationSetting installationSetting,
        ServerConnection server,
        ByteString deviceId) {

        String installId = installationSetting.installationId().toHexString();

        Map<String, Object> templateProperties = new HashMap<>();
        templateProperties.put(TEMPLATE_PROPERTY_INSTALLATION_ID, installId);
        templateProperties.put(TEMPLATE_PROPERTY_BC_SERVER_URL, server.server());
        templateProperties.put(TEMPLATE_PROPERTY_LEGACY, installationSetting.isLegacy().orElse(false));
        // IdUtil turns the raw device id bytes into the string form the template receives.
        templateProperties.put(TEMPLATE_PROPERTY_DEVICE_ID, IdUtil.idAsString(deviceId));

        return FreemarkerUtil.render(BCC_CONFIG_FILE_TEMPLATE, templateProperties);
    }
}
