/*
 * Picks the font used when no other font is known and resolves named fonts starting from it.
 * getFallbackFont returns the font stored through setDefaultFont only when the font mode is 1 or 2
 * and that font is set; otherwise it returns the system Helvetica font. createFont seeds a font
 * resolver with that fallback and returns whatever the resolver leaves in its output slot.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontResolver;

public class DefaultFonts {
    private static int fontMode = 0;

    public static int getFontMode() {
        return fontMode;
    }

    public static Font2 getFallbackFont() {
        Font2 result = null;

        // Modes 1 and 2 prefer the stored default, but a null default still drops to Helvetica, so
        // this method only returns null if the system font lookup does.
        if (getFontMode() == 1 || getFontMode() == 2) {
            if (getDefaultFont() != null) {
                result = getDefaultFont();
            } else {
                result = FontFactory.getSystemFont("Helvetica");
            }
        } else {
            result = FontFactory.getSystemFont("Helvetica");
        }

        return result;
    }

    static Font2 defaultFont = null;

    public static Font2 getDefaultFont() {
        return defaultFont;
    }

    public static void setDefaultFont(Font2 value) {
        defaultFont = value;
    }

    /**
     * Resolves a font by name, starting from the fallback font.
     */
    public static Font2 createFont(String name) {
        Font2 result;

        Font2 defaultFont = getFallbackFont();

        // The one-element array works as an out parameter: slot 0 starts as the fallback and is
        // read back after findFontInPage, so the fallback is returned unless the resolver
        // overwrote it.
        Font2[] result1 = new Font2[]{defaultFont};
        FontResolver.findFontInPage(name, (result1)[0], result1);
        result = result1[0];

        return result;
    }

    /**
     * Default font size.
     */
    private static float defaultFontSize = 10;

    static float getDefaultFontSize() {
        return defaultFontSize;
    }
}
