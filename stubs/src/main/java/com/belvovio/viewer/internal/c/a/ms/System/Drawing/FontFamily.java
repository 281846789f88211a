// Stand-in for an absent class of the bundled engine: the runtime's FontFamily, on the fonts of
// java.awt.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;

import java.awt.GraphicsEnvironment;
import java.util.Locale;

/**
 * A family of fonts: an installed one, or one loaded from a file into a private collection.
 */
public final class FontFamily {
    private final String name;
    private final java.awt.Font baseFont;

    /**
     * The installed family of the name, compared without case.
     *
     * @throws ArgumentException when no installed family has the name
     */
    public FontFamily(final String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        String installed = findInstalled(name);
        if (installed == null) {
            throw new ArgumentException("Font '" + name + "' cannot be found.");
        }
        this.name = installed;
        this.baseFont = null;
    }

    FontFamily(final String name, final java.awt.Font baseFont) {
        this.name = name;
        this.baseFont = baseFont;
    }

    /**
     * The family of a font loaded from a file.
     *
     * @param name the family name
     * @param baseFont the loaded font, sized and styled when drawn
     * @return the family
     */
    public static FontFamily fromLoadedFont(final String name, final java.awt.Font baseFont) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        return new FontFamily(name, baseFont);
    }

    /**
     * The installed family name that matches the name without case, or null.
     */
    static String findInstalled(final String name) {
        String wanted = name.trim().toLowerCase(Locale.ROOT);
        for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.ROOT)) {
            if (family.toLowerCase(Locale.ROOT).equals(wanted)) {
                return family;
            }
        }
        return null;
    }

    /** The family name. */
    public String getName() {
        return this.name;
    }

    /**
     * A JDK font of the family with the style bits (1 bold, 2 italic) at the pixel size.
     */
    java.awt.Font toAwtFont(final int style, final float pixelSize) {
        int awtStyle = style & (java.awt.Font.BOLD | java.awt.Font.ITALIC);
        if (this.baseFont != null) {
            return this.baseFont.deriveFont(awtStyle, pixelSize);
        }
        return new java.awt.Font(this.name, awtStyle, 1).deriveFont(pixelSize);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof FontFamily && ((FontFamily) o).name.equalsIgnoreCase(this.name);
    }

    @Override
    public int hashCode() {
        return this.name.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return "[FontFamily: Name=" + this.name + "]";
    }
}
