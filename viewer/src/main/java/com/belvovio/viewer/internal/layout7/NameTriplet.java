/*
 * Holds a family, style and variant string given at construction, with no setters and no checks,
 * so null values are kept as given.
 */
package com.belvovio.viewer.internal.layout7;

class NameTriplet {
    private String family;
    private String style;
    private String variant;

    NameTriplet(String family, String style, String variant) {
        this.family = family;
        this.style = style;
        this.variant = variant;
    }

    final String getFamily() {
        return this.family;
    }

    final String getStyle() {
        return this.style;
    }

    final String getVariant() {
        return this.variant;
    }
}
