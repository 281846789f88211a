/*
 * Builds, when the class loads, one shared sorted map from every font family name the local
 * graphics environment lists, each paired with its four style variants. getFontsByFamily hands out
 * that same map.
 */
package com.belvovio.viewer.internal.components.imaging.core.graphics.fonts;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Locale;
import java.util.Map;

public final class SystemFontRegistry
{
    private static Map<String, Font[]> fontsByFamily;
    
    static {
        SystemFontRegistry.fontsByFamily = null;
        // Family names are listed in the root locale, so keys do not depend on the default locale.
        SystemFontRegistry.fontsByFamily = FontFamilyUtils.loadFontsByFamily(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.ROOT));
    }
    
    public static Map<String, Font[]> getFontsByFamily() {
        return SystemFontRegistry.fontsByFamily;
    }
}
