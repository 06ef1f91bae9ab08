// Stand-in for the platform's company library, which cannot be had here.
package com.avast.bc.license.impl.company;

import java.util.Optional;

/**
 * What the licence side knows of a company.
 */
public final class CompanyInfo {

    private final String walletKey;

    CompanyInfo(String walletKey) {
        this.walletKey = walletKey;
    }

    public Optional<String> getWalletKey() {
        return Optional.ofNullable(walletKey);
    }
}
