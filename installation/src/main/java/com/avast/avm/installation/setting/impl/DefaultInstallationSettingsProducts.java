/*
 * Chooses a default product group id for an account from its application. CLOUD_CARE and
 * MANAGED_WORKPLACE both map to EDITION_3, and any other application gives null.
 */
package com.avast.avm.installation.setting.impl;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.business.platform.account.Account;
import com.avast.business.platform.account.Application;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.inject.Named;

@Named
class DefaultInstallationSettingsProducts {

    private static final Map<Application, ProductCode> DEFAULTS = ImmutableMap.of(
            Application.CLOUD_CARE, ProductCode.EDITION_3,
            Application.MANAGED_WORKPLACE, ProductCode.EDITION_3
    );

    Integer defaultForAccount(Account account) {
        // ImmutableMap.get returns null for an unmapped application, and that null is passed on
        // rather than replaced by a default.
        ProductCode productCode = DEFAULTS.get(account.getApplication());
        if (productCode == null) {
            return null;
        } else {
            return productCode.getProductGroupId();
        }
    }
}
