/*
 * UriParser subclass whose second constructor only stores the given scheme.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

class TextValue extends UriParser {
    public TextValue() {
    }

    public TextValue(String scheme) {
        this.scheme = scheme;
    }
}
