/*
 * Constant product name and version strings. The name is built from a byte array when the class
 * loads, and the alias and deprecated name fields all refer to that same string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

final class ProductInfo {
    static final String productName = new String(new byte[]{65, 115, 112, 111, 115, 101, 46, 80, 97, 103, 101});
    static final String productNameAlias = productName;
    @Deprecated
    public static final String productNameDeprecated = productNameAlias;
    static final String version = "24.2";
    @Deprecated
    public static final String versionDeprecated = "24.2";
    static final String versionBytes = new String(new byte[]{50, 48, 50, 52, 46, 48, 50, 46, 50, 51});
    public static final String fullProductVersion = productNameAlias + " for Java " + "24.2";
}
