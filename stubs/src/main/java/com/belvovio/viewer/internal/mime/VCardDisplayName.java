// Stand-in for an absent class of the bundled engine: a display name of a vCard contact (FN).
package com.belvovio.viewer.internal.mime;

/**
 * A contact's display name.
 */
public class VCardDisplayName {
    private final int category;
    private final String name;

    VCardDisplayName(final int category, final String name) {
        this.category = category;
        this.name = name;
    }

    /** The category: 2 preferred, 0 other. */
    public int getCategory() {
        return this.category;
    }

    /** The name. */
    public String getName() {
        return this.name;
    }
}
