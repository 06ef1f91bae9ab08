/*
 * Maps an account origin to a product family: CLOUD_CARE gives ANTIVIRUSCC, AVAST_BUSINESS gives
 * ANTIVIRUS and MANAGED_WORKPLACE gives ANTIVIRUSMW. Any other origin throws
 * IllegalArgumentException.
 */
package com.avast.avm.installation.download.impl;

import com.avast.avm.account.Account;
import com.avast.avm.installation.download.model.ProductFamily;

import javax.inject.Named;

@Named
final class ProductFamilyResolver {

    ProductFamily resolve(Account.Origin origin) {
        switch (origin) {
            case CLOUD_CARE:
                return ProductFamily.ANTIVIRUSCC;
            case AVAST_BUSINESS:
                return ProductFamily.ANTIVIRUS;
            case MANAGED_WORKPLACE:
                return ProductFamily.ANTIVIRUSMW;
            default:
                throw new IllegalArgumentException("Unknown origin: " + origin);
        }
    }
}
