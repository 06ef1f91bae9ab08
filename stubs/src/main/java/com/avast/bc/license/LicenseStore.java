// Stand-in for the platform's licence store, which cannot be had here.
package com.avast.bc.license;

import com.avast.bc.license.impl.store.model.LicenseFileData;
import com.google.protobuf.ByteString;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Named;

/**
 * The licences that companies uploaded, by company id. Starts empty.
 */
@Named
public class LicenseStore {

    private final Map<ByteString, LicenseFileData> licenses = new ConcurrentHashMap<>();

    /**
     * Stores the company's licence, replacing any stored before.
     */
    public void putLicense(ByteString companyId, LicenseFileData data) {
        licenses.put(companyId, data);
    }

    /**
     * Empty for a null or unknown company id.
     */
    public Optional<LicenseFileData> getLicense(ByteString companyId) {
        return companyId == null ? Optional.empty() : Optional.ofNullable(licenses.get(companyId));
    }
}
