package com.belvovio.viewer.internal.core.api.tools.base.fonts;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Locale;
import java.util.Map;

/**
 * Registry of fonts installed in local environment grouped by family.
 */

public final class LocalFontRegistry {
    private static Map<String, Font[]> availableFonts = null;

    static {

        // Runs once at class load; names are listed with Locale.ROOT to match the Locale.ROOT
        // comparisons in FontFamilyFactory.
        GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] localFonts = localGraphicsEnvironment.getAvailableFontFamilyNames(Locale.ROOT);

        availableFonts = FontFamilyFactory.loadFontsByFamily(localFonts);
    }

    /** Returns the fonts installed in local environment. */
    public static Map<String, Font[]> getAvailableFonts()
    {
        // Returns the shared map itself, so a caller's changes are seen by every other caller.
        return availableFonts;
    }
}
