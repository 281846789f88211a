/*
 * Holds an immutable name and value pair, built through the static of factory because the
 * constructor is package-private.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class NameValuePair {

    private final String name;
    private final String value;

    NameValuePair(String name, String value) {

        this.name = name;
        this.value = value;
    }

    public static NameValuePair of(String name, String value) {
        return new NameValuePair(name, value);
    }

    public final String getName() {
        return this.name;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // Formats as name, colon and value, so name Compression with value 6 gives "Compression:
        // 6".
        return StringUtils.format("{0}: {1}", new Object[]{this.name, this.value});
    }
}
