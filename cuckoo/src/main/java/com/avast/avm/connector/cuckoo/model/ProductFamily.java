/*
 * Tag type that lists the product families as shared constants, each wrapping its own name, e.g.
 * ANTIVIRUS or VPN.
 */
package com.avast.avm.connector.cuckoo.model;

public class ProductFamily extends AbstractTag {

    public static final ProductFamily ANTIVIRUS = new ProductFamily("ANTIVIRUS");
    public static final ProductFamily ANTIVIRUSCC = new ProductFamily("ANTIVIRUSCC");
    public static final ProductFamily ANTIVIRUSMW = new ProductFamily("ANTIVIRUSMW");
    public static final ProductFamily CCAGENT = new ProductFamily("CCAGENT");
    public static final ProductFamily CCAGENTCC = new ProductFamily("CCAGENTCC");
    public static final ProductFamily CCC = new ProductFamily("CCC");
    public static final ProductFamily CLEANUP = new ProductFamily("CLEANUP");
    public static final ProductFamily HMA = new ProductFamily("HMA");
    public static final ProductFamily VPN = new ProductFamily("VPN");
    public static final ProductFamily BROWSER = new ProductFamily("BROWSER");

    /**
     * The constructor is public and does no check, so any string, including one outside these ten
     * constants, forms a family.
     */
    public ProductFamily(String value) {
        super(value);
    }
}
