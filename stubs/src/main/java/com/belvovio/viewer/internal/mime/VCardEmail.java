// Stand-in for an absent class of the bundled engine: an e-mail address of a vCard contact (EMAIL).
package com.belvovio.viewer.internal.mime;

/**
 * A contact's e-mail address.
 */
public class VCardEmail {
    private final int category;
    private final String address;

    VCardEmail(final int category, final String address) {
        this.category = category;
        this.address = address;
    }

    /** The category: 2 preferred, 1 internet, 0 other. */
    public int getCategory() {
        return this.category;
    }

    /** The address. */
    public String getAddress() {
        return this.address;
    }
}
