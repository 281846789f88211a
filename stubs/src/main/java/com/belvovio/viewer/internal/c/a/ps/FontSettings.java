// Stand-in for an absent class of the bundled engine: the default font of the PSD engine.
package com.belvovio.viewer.internal.c.a.ps;

public final class FontSettings {

    private static volatile String defaultFontName;

    private FontSettings() {
    }

    public static String getDefaultFontName() {
        return defaultFontName;
    }

    public static void setDefaultFontName(final String name) {
        defaultFontName = name;
    }
}
