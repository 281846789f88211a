/*
 * Builds FontSettings for a requested family, size and style, and falls back to a family and style
 * the system has when construction throws. The fallback path calls findFamily and then matchStyle,
 * and exceptions from either propagate to the caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts5;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class FontResolver {

    public static FontSettings createFont(String familyName, float size, int style) {
        // Only a RuntimeException from this first attempt triggers substitution; the retry keeps
        // the size but uses the substitute family's own name.
        try {
            return new FontSettings(familyName, size, style, 3);
        } catch (RuntimeException e) {
            FontFamily2 fontFamily = findFamily(familyName);
            int matchedStyle = matchStyle(fontFamily, style);
            return new FontSettings(fontFamily.getName(), size, matchedStyle, 3);
        }
    }

    /**
     * Tries the requested name, then the hard-coded family name, then any cached family, and
     * throws only when the cache is empty.
     */
    private static FontFamily2 findFamily(String familyName) {
        FontFamily2 fontFamily = FontCache.getFamily(familyName);
        if (fontFamily == null)
            fontFamily = FontCache.getFamily("Times New Roman");

        if (fontFamily == null)
            fontFamily = FontCache.getAnyFamily();

        if (fontFamily == null)
            throw new InvalidOperationException2("No fonts are installed on the system.");
        return fontFamily;
    }

    private static int matchStyle(FontFamily2 fontFamily, int style) {
        if (fontFamily.isStyleAvailable(style))
            return style;

        // Near misses are tried first: 1 or 2 try 3, and 3 tries 2 then 1; e.g. style 3 on a
        // family offering only 0 and 1 returns 1. Other values skip the switch.
        switch (style) {
            case 1:
            case 2:
                if (fontFamily.isStyleAvailable(3))
                    return 3;
                break;

            case 3:
                if (fontFamily.isStyleAvailable(2))
                    return 2;

                if (fontFamily.isStyleAvailable(1))
                    return 1;
                break;
        }

        // After that, the first available style from 0 to 3 in that order is returned.
        if (fontFamily.isStyleAvailable(0))
            return 0;

        if (fontFamily.isStyleAvailable(1))
            return 1;

        if (fontFamily.isStyleAvailable(2))
            return 2;

        if (fontFamily.isStyleAvailable(3))
            return 3;

        throw new InvalidOperationException2("No fonts of this family are available.");
    }
}
