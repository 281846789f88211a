/*
 * Queries the local graphics environment for installed family names once, when the class
 * initializes, and keeps the resulting sorted name-to-variants map; every getSystemFonts call
 * returns that same map instance.
 */
package com.belvovio.viewer.internal.imaging.fonts;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Locale;
import java.util.Map;

/**
 * Contains all fonts available on the current system.
 */
final public class SystemFontsHolder {
    private static Map<String, Font[]> systemFonts = null;

    static {
        GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] availableFonts = e.getAvailableFontFamilyNames(Locale.ROOT);
        systemFonts = FontUtil.buildFontMap(availableFonts);
    }

    public static Map<String, Font[]> getSystemFonts() {
        return systemFonts;
    }
}
