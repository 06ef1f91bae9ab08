/*
 * Chooses a product code from the company origin of an account. CLOUD_CARE and MANAGED_WORKPLACE
 * give EDITION_3, AVAST_BUSINESS throws UnsupportedOperationException, and any other origin yields
 * null. InstallationPackageServiceImpl calls it to fill a setting configuration that has no
 * product.
 */
package com.avast.avm.installation.download.impl;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
final class ProductCodeResolver {

    private final AccountService accountService;

    @Inject
    public ProductCodeResolver(AccountService accountService) {
      this.accountService = accountService;
    }

    ProductCode resolve(ByteString accountId) {
        Account.Origin companyOrigin = accountService.getCompanyOriginByAccountId(accountId);

        switch (companyOrigin) {
            case CLOUD_CARE:
            case MANAGED_WORKPLACE:
                return ProductCode.EDITION_3;
            case AVAST_BUSINESS:
                throw new UnsupportedOperationException("Not implemented....");
            default:
                // no product code for other origins
        }
        return null;
    }
}
