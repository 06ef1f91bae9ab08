/*
 * Immutable account value implementing the platform Account interface. id() returns the account
 * key string, while getId() returns the UUID the platform interface expects. Origin links each
 * origin to a short string value and to the platform's CompanyOrigin.
 */
package com.avast.avm.account;

import com.avast.business.platform.account.Application;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.UUID;

/**
 * An account of the service. id() is the account key: the text form of the account's id within
 * its shard.
 */
public final class Account implements com.avast.business.platform.account.Account {

    /**
     * The account key, kept apart from uuid. AccountService builds both from the same stored id.
     */
    private final String id;
    private final UUID uuid;
    private final Origin origin;
    private final Application application;

    public Account(String id, UUID uuid, Origin origin, Application application) {
        this.id = id;
        this.uuid = uuid;
        this.origin = origin;
        this.application = application;
    }

    public String id() {
        return id;
    }

    public Origin origin() {
        return origin;
    }

    @Override
    public UUID getId() {
        return uuid;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    /**
     * Where the account's company came from.
     */
    public enum Origin {
        /**
         * Each constant pairs a string value with the CompanyOrigin given to the company stored
         * for that account.
         */
        CLOUD_CARE("cloud-care", CompanyOrigin.CLOUD_CARE),
        MANAGED_WORKPLACE("managed-workplace", CompanyOrigin.MANAGED_WORKPLACE),
        AVAST_BUSINESS("business", CompanyOrigin.AVAST_BUSINESS);

        private final String value;
        private final CompanyOrigin companyOrigin;

        Origin(String value, CompanyOrigin companyOrigin) {
            this.value = value;
            this.companyOrigin = companyOrigin;
        }

        public String value() {
            return value;
        }

        public CompanyOrigin getCompanyOrigin() {
            return companyOrigin;
        }
    }
}
