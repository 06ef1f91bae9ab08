/*
 * Resolves the version switch string for a platform by reading the avast.updates.version.switch
 * policy setting, and falls back to "stable" when it finds nothing. The overloads feed into each
 * other. A package definition yields its platform. A platform plus a post-installation setting
 * yields a station platform and either the setting's id or no id. The no-argument form assumes
 * WIN_WKS, and the id-less form uses the current account's default policy id. Only
 * provide(StationPlatform, ByteString) reads settings, and every path that finds no matching value
 * returns the default.
 */
package com.avast.avm.installation.download.impl.switcher;

import com.avast.avm.account.AccountService;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.assertion.ArgumentAssertion;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AntivirusVersionSwitchProviderImpl implements AntivirusVersionSwitchProvider {

    private static final String VERSION_SWITCH_STABLE = "stable";

    private static final String VERSION_SWITCH_LATEST = "latest";

    /**
     * The fallback returned when no company, no existing setting or no value for the platform is
     * found.
     */
    private static final String DEFAULT_VERSION_SWITCH = VERSION_SWITCH_STABLE;

    /**
     * Key passed to the managed-settings query; the query can return values for several platforms,
     * which extractVersionSwitchValue then narrows to one.
     */
    private static final String POLICY_SETTING_VERSION_SWITCH_MASK = "avast.updates.version.switch";

    private final ManagedSettings managedSettings;

    private final CompanyService companyService;

    private final AccountService accountService;

    @Inject
    public AntivirusVersionSwitchProviderImpl(ManagedSettings managedSettings,
                                              CompanyService companyService,
                                              AccountService accountService) {
        this.managedSettings = managedSettings;
        this.companyService = companyService;
        this.accountService = accountService;
    }

    @Override
    public String provide(InstallationPackageDefinition packageDefinition,
                          PostInstallationSetting setting) {
        return provide(packageDefinition.getPlatform(), setting);
    }

    @Override
    public String provide(Platform platform, PostInstallationSetting setting) {
        // A null platform becomes a null station platform, which then reaches the non-null
        // assertion in the overload it is passed to.
        StationPlatform stationPlatform = platform != null ? platform.toStationPlatform() : null;

        // A setting id carried by the post-installation setting takes precedence over the
        // account's default policy id.
        final Optional<ByteString> maybeSettingId = setting.settingId();
        if (maybeSettingId.isPresent()) {
            return provide(stationPlatform, maybeSettingId.get());
        } else {
            return provide(stationPlatform);
        }
    }

    @Override
    public String provide() {
        return provide(StationPlatform.WIN_WKS);
    }

    @Override
    public String provide(StationPlatform stationPlatform) {
        ArgumentAssertion.mustNotBeNull(stationPlatform, "StationPlatform");

        // Only whether a company can be resolved from the shard context matters; its id is not
        // passed on. Without a company, the default is returned without asking the account service
        // or the settings.
        ByteString companyId = getCompanyId();
        if (companyId == null) {
            return getDefault();
        }

        // When the caller names no setting, the current account's default policy is the one read.
        ByteString settingId = accountService.getDefaultPolicyIdOfCurrentAccount();
        return provide(stationPlatform, settingId);
    }

    @Override
    public String provide(StationPlatform stationPlatform, ByteString settingId) {
        ArgumentAssertion.mustNotBeNull(stationPlatform, "StationPlatform");

        String versionSwitch = null;
        // Settings are queried only if the id exists in managed settings; otherwise versionSwitch
        // stays null and the default applies below.
        if (managedSettings.exists(settingId)) {
            versionSwitch = versionSwitchFromSettings(stationPlatform, settingId);
        }

        // Covers both a missing setting and a setting with no value for this platform. For
        // example, an existing id that only holds values for other platforms still yields
        // "stable".
        if (versionSwitch == null) {
            versionSwitch = getDefault();
        }

        return versionSwitch;
    }

    private String versionSwitchFromSettings(StationPlatform stationPlatform, ByteString policyId) {
        final Collection<PolicyValue> values = managedSettings.query().settings(policyId, POLICY_SETTING_VERSION_SWITCH_MASK);

        return extractVersionSwitchValue(stationPlatform, values);
    }

    private String getDefault() {
        return DEFAULT_VERSION_SWITCH;
    }

    /**
     * Walks execution context, shard context, company group id and company in turn; any missing
     * link returns null instead of throwing.
     */
    private ByteString getCompanyId() {
        if (!ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)) {
            return null;
        }

        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        if (shardContext == null) {
            return null;
        }

        // The shard context's byte value is treated as the company group id.
        ByteString companyGroupId = shardContext.getValueAsBytes();
        if (companyGroupId == null) {
            return null;
        }

        Company company = companyService.getByCompanyGroup(companyGroupId);
        if (company == null) {
            return null;
        }

        return company.getId();
    }

    private String extractVersionSwitchValue(StationPlatform platform, Collection<PolicyValue> values) {
        // Only the first value whose platform equals the requested one is used; any later values
        // for the same platform are ignored.
        Optional<PolicyValue> maybePolicyValue = values.stream().filter(x -> x.platform().equals(platform)).findFirst();
        if (!maybePolicyValue.isPresent()) {
            return null;
        }

        PolicyValue value = maybePolicyValue.get();
        // A matching value of the wrong shape throws instead of falling back to the default, so a
        // malformed setting surfaces as an error.
        if (!(value instanceof SimplePolicyValue)) {
            throw new RuntimeException("Invalid type of policy value.");
        }

        SimplePolicyValue simplePolicyValue = (SimplePolicyValue) value;
        if (!simplePolicyValue.valueType().equals(String.class)) {
            throw new RuntimeException("Invalid value type of policy value.");
        }

        // This cast cannot fail, because the value type was checked to be String just above.
        return (String) simplePolicyValue.value();
    }

}
