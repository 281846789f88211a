/*
 * Holds the parts of a contact address as strings: two street lines, city, region, postal code and
 * country, plus phone, fax, email and website. Each part is read through a final getter. The class
 * never assigns these fields, so an instance made with its default constructor returns null from
 * every getter.
 */
package com.belvovio.viewer.internal.mime;

class AddressInfo {
    private String line1;
    private String line2;
    private String city;
    private String region;
    private String postalCode;
    private String country;
    private String phone;
    private String fax;
    private String email;
    private String website;

    public final String getLine1() {
        return line1;
    }

    public final String getLine2() {
        return line2;
    }

    public final String getCity() {
        return city;
    }

    public final String getRegion() {
        return region;
    }

    public final String getPostalCode() {
        return postalCode;
    }

    public final String getCountry() {
        return country;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getFax() {
        return fax;
    }

    public final String getEmail() {
        return email;
    }

    public final String getWebsite() {
        return website;
    }
}
