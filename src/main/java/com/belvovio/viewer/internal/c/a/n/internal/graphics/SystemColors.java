/*
 * Reads the shared known-color table and returns entry 26 as the default color.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

public final class SystemColors {
    static ArgbColor[] getColors() {
        return KnownColors.getColors();
    }

    public static ArgbColor getDefaultColor() {
        return getColors()[26];
    }
}
