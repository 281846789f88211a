/*
 * Parser variant that holds a scheme in a field inherited from UriParser.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

class DecimalString extends UriParser {
    public DecimalString() {
    }

    public DecimalString(String scheme) {
        this.scheme = scheme;
    }
}
