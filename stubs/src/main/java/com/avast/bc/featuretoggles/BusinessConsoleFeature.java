// Stand-in for the platform's feature toggle library, which cannot be had here.
package com.avast.bc.featuretoggles;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Value;

/**
 * Feature toggles, all off unless the property feature-toggles.active names them.
 */
public enum BusinessConsoleFeature {
    ANTIVIRUS_VERSION_SWITCH,
    SOFTWARE_UPDATER_SEPPUKU,
    USE_GENERATED_TEMPORARY_LICENSE_FILE;

    private static volatile Set<BusinessConsoleFeature> active = EnumSet.noneOf(BusinessConsoleFeature.class);

    public boolean isActive() {
        return active.contains(this);
    }

    /**
     * Turns on the toggles that the setting names when the application starts, and all off when
     * it stops.
     */
    @Named
    static class Settings {

        @Inject
        Settings(@Value("${feature-toggles.active:}") Set<BusinessConsoleFeature> features) {
            active = features.isEmpty() ? EnumSet.noneOf(BusinessConsoleFeature.class) : EnumSet.copyOf(features);
        }

        @PreDestroy
        void turnOff() {
            active = EnumSet.noneOf(BusinessConsoleFeature.class);
        }
    }
}
