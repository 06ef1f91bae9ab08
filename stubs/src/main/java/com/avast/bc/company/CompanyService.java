// Stand-in for the platform's company library, which cannot be had here.
package com.avast.bc.company;

import com.avast.bc.company.model.Company;
import com.google.protobuf.ByteString;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Named;

/**
 * The companies, by the id of their company group. Starts empty.
 */
@Named
public class CompanyService {

    private final Map<ByteString, Company> companiesByGroup = new ConcurrentHashMap<>();

    /**
     * Adds the company of a company group, replacing any added before.
     */
    public void addCompany(ByteString companyGroupId, Company company) {
        companiesByGroup.put(companyGroupId, company);
    }

    /**
     * Null for a null or unknown company group id.
     */
    public Company getByCompanyGroup(ByteString companyGroupId) {
        return companyGroupId == null ? null : companiesByGroup.get(companyGroupId);
    }
}
