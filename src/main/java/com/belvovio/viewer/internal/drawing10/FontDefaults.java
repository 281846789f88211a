/*
 * Creates new 8.25-size fonts in the default family, resolved once at class load.
 */
package com.belvovio.viewer.internal.drawing10;

public final class FontDefaults {
    private static final String defaultFamily = FontFamily2.getDefault().getName();

    public static StyledFont createDefaultFont() {
        return new StyledFont(defaultFamily, 8.25f, "DefaultFont");
    }
}
