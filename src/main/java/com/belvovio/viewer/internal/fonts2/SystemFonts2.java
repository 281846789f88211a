/*
 * Loads four style faces for every family the local graphics environment reports, once when the
 * class initializes, and returns that same map on every call.
 */
package com.belvovio.viewer.internal.fonts2;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Locale;
import java.util.Map;

public final class SystemFonts2 
{
    private static Map<String, Font[]> availableFonts = null;
            
    static 
    {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        availableFonts = FontUtil.loadFontFaces(env.getAvailableFontFamilyNames(Locale.ROOT));
    }
    
    public static Map<String, Font[]> getAvailableFonts() 
    {
        return availableFonts;
    }
}
