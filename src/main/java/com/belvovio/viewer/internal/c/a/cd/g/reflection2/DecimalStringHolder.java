/*
 * UriParser subtype whose string constructor stores its argument in the inherited scheme field.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

class DecimalStringHolder extends UriParser {
    public DecimalStringHolder() {
    }

    public DecimalStringHolder(String mockString) {
        scheme = mockString;
    }
}
