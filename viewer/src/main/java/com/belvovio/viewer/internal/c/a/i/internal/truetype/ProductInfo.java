/*
 * Holds product naming and version constants. productName is decoded from a byte array with the
 * platform default charset, and the display, legacy and full names all derive from it and from
 * version.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

final class ProductInfo {
    static final String productName = new String(new byte[]{65, 115, 112, 111, 115, 101, 46, 70, 111, 110, 116});

    static final String displayName = productName;

    @Deprecated
    public static final String legacyDisplayName = displayName;

    static final String version = "22.12";

    @Deprecated
    public static final String legacyVersion = version;

    static final String buildVersion = new String(new byte[]{50, 48, 50, 50, 46, 49, 50, 46, 51, 48});

    public static final String fullName = displayName + " for Java " + version;
}
