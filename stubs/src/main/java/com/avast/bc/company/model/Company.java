// Stand-in for the platform's company library, which cannot be had here.
package com.avast.bc.company.model;

import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

public class Company {

    private ByteString id;
    private String name;
    private CompanyOrigin origin;
    private Brand brand;

    public ByteString getId() {
        return id;
    }

    public void setId(ByteString id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CompanyOrigin getOrigin() {
        return origin;
    }

    public void setOrigin(CompanyOrigin origin) {
        this.origin = origin;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }
}
