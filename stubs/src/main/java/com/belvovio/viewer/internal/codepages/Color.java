// Stand-in for an absent class of the bundled engine: an ARGB colour.
package com.belvovio.viewer.internal.codepages;

public final class Color {

    private final int argb;

    private Color(final int argb) {
        this.argb = argb;
    }

    public static Color fromArgb(final int alpha, final int red, final int green, final int blue) {
        return new Color((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
    }

    public int toArgb() {
        return this.argb;
    }
}
