/*
 * Resolves a generic family code to the first font that FontNames.findByName recognises from a
 * fixed list of candidate names, and remembers the answer per code. getFont checks the static
 * cache and, on a miss, calls findFallbackFont, which picks a list by code and tries each name in
 * array order. Code 1 uses the sans-serif names, 0 the serif names and any other value the
 * monospace names.
 */
package com.belvovio.viewer.internal.fonts.fallback2;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontFamilyName;

import java.util.HashMap;

public class FontFamilyLookup {
    /**
     * Keyed by the generic family code; a null result is stored too, so a code with no match is
     * never searched again.
     */
    private static HashMap<Integer, FontFamilyName> fontCache = new HashMap<Integer, FontFamilyName>(3);

    private static String[] sansFontNames = new String[]
        {"Helvetica", "Helv", "Arial", "MS Sans Serif", "Microsoft Sans Serif", "Pragmatica", "Swiss 721", "Nimbus Sans", "Nimbus Sans L", "CNN Sans", "FreeSans", "CG Triumvirate", "Liberation Sans", "Europa Grotesk", "Arial Narrow", "Arial Black"};

    private static String[] serifFontNames = new String[]
        {"Times New Roman", "Times", "Georgia", "Nimbus Roman", "Times Roman"};

    private static String[] monospaceFontNames = new String[]
        {"Courier New", "Courier", "Courier New Baltic", "Courier New CE", "Courier New Cyr", "Courier New Greek", "Courier New Tur", "Courier Final Draft", "Dark Courier", "Courier 10 Pitch BT", "Courier Prime", "Nimbus Mono L", "Nimbus Mono", "FreeMono", "Liberation Mono"};

    /**
     * Get the font for a generic font family, cached per family
     *
     * @param gFamily Generic font family to return
     * @return Font family name
     */
    public static FontFamilyName getFont(int gFamily) {
        // containsKey rather than a null check on get, so a cached null counts as a hit and the
        // search runs at most once per code.
        if (!fontCache.containsKey(gFamily)) {
            FontFamilyName fp = findFallbackFont(gFamily);
            fontCache.put(gFamily, fp);
        }
        return fontCache.get(gFamily);
    }

    /**
     * Find fallback font by a generic font.
     *
     * @param gFamily The generic font to search for.
     * @return Font family name
     */
    private static FontFamilyName findFallbackFont(int gFamily) {
        switch (gFamily) {
            case 1:
                for (String name : sansFontNames) {
                    FontFamilyName fontName = FontNames.findByName(name);
                    if (fontName != null)
                        return fontName;
                }
                break;
            case 0:
                for (String name : serifFontNames) {
                    FontFamilyName fontName = FontNames.findByName(name);
                    if (fontName != null)
                        return fontName;
                }
                break;
            // Any code other than 0 or 1, including negative values, falls through to the
            // monospace list.
            default:
                for (String name : monospaceFontNames) {
                    FontFamilyName fontName = FontNames.findByName(name);
                    if (fontName != null)
                        return fontName;
                }
        }
        // Reached only when no name in the chosen list resolves; getFont caches this null.
        return null;
    }
}
