// Stand-in for an absent class of the bundled engine: the runtime's SystemFonts, on java.awt's
// logical fonts.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

/**
 * The fonts the platform uses for its own text.
 */
public final class SystemFonts {
    private SystemFonts() {
    }

    static FontFamily defaultFamily() {
        return new FontFamily(java.awt.Font.SANS_SERIF, null);
    }

    /**
     * The default font: the sans-serif family at 8.25 points.
     */
    public static Font getDefaultFont() {
        return new Font(defaultFamily(), 8.25f, 0, 3);
    }
}
