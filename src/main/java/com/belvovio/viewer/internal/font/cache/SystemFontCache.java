/*
 * Loads every installed font family name once, at class initialization, into a sorted
 * family-to-styles map that all callers share.
 */
package com.belvovio.viewer.internal.font.cache;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Locale;
import java.util.Map;

public final class SystemFontCache {

    private static Map<String, Font[]> fontsByFamily = null;

    static {
        fontsByFamily = FontUtils.loadFontsByName(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.ROOT));
    }

    /**
     * Returns the same mutable map instance on every call.
     */
    public static Map<String, Font[]> getFontsByFamily() {
        return fontsByFamily;
    }
}
