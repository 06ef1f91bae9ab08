// Stand-in for the platform's company library, which cannot be had here.
package com.avast.bc.license.impl.company;

import com.google.protobuf.ByteString;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Named;

/**
 * The wallet keys of companies, by company id. Starts empty.
 */
@Named
public class CompanyInfoProvider {

    private final Map<ByteString, String> walletKeys = new ConcurrentHashMap<>();

    /**
     * Sets the company's wallet key, replacing any set before.
     */
    public void putWalletKey(ByteString companyId, String walletKey) {
        walletKeys.put(companyId, walletKey);
    }

    /**
     * A company that is null or unknown has no wallet key.
     */
    public CompanyInfo fromCompanyId(ByteString companyId) {
        return new CompanyInfo(companyId == null ? null : walletKeys.get(companyId));
    }
}
