// Stand-in for an absent class of the bundled engine: the font metafiles fall back to.
package com.belvovio.viewer.internal.vendor.lib.imaging;

public final class FontDefaults {

    private static volatile String defaultFontName;

    private FontDefaults() {
    }

    public static void setDefaultFontName(final String name) {
        defaultFontName = name;
    }
}
