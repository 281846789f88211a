// Stand-in for an absent class of the bundled engine: one mail address (parsed with jakarta.mail's InternetAddress).
package com.belvovio.viewer.internal.mime;

/**
 * A mail address with its display name.
 */
public class EmailAddress {
    private final String address;
    private final String displayName;

    /** An address with the display name (may be null). */
    public EmailAddress(final String address, final String displayName) {
        this.address = address == null ? "" : address;
        this.displayName = displayName;
    }

    /** The address, e.g. "ann@example.com". */
    public String getAddress() {
        return this.address;
    }

    /** The display name, or null. */
    public String getDisplayName() {
        return this.displayName;
    }

    /** The address as written in a header: "Name <address>" or the address alone. */
    public String eBs() {
        return this.displayName == null || this.displayName.isEmpty()
                ? this.address : this.displayName + " <" + this.address + ">";
    }

    @Override
    public String toString() {
        return eBs();
    }
}
