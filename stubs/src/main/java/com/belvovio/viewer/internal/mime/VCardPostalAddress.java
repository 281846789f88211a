// Stand-in for an absent class of the bundled engine: a postal address of a vCard contact (ADR).
package com.belvovio.viewer.internal.mime;

/**
 * A contact's postal address.
 */
public class VCardPostalAddress {
    private final int category;
    private final String street;
    private final String city;
    private final String region;
    private final String postalCode;
    private final String country;

    VCardPostalAddress(final int category, final String street, final String city, final String region,
                       final String postalCode, final String country) {
        this.category = category;
        this.street = street;
        this.city = city;
        this.region = region;
        this.postalCode = postalCode;
        this.country = country;
    }

    /** The category flags: 2 preferred, 32 work, 16 home, 0 other. */
    public int getCategory() {
        return this.category;
    }

    /** The street. */
    public String getStreet() {
        return this.street;
    }

    /** The city. */
    public String getCity() {
        return this.city;
    }

    /** The region. */
    public String getRegion() {
        return this.region;
    }

    /** The country. */
    public String getCountry() {
        return this.country;
    }

    /** The postal code. */
    public String getPostalCode() {
        return this.postalCode;
    }
}
