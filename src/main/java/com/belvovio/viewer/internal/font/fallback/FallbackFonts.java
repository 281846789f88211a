/*
 * Picks a fallback font family for a numeric style by trying each name in one of three hard-coded
 * lists, in list order, until FontFallback.tryCreateFont returns a non-null family.
 * getFallbackFont is the entry point. It runs the search at most once per distinct style value and
 * keeps the outcome, including a null outcome, in a static map shared by all callers.
 */
package com.belvovio.viewer.internal.font.fallback;

import com.belvovio.viewer.internal.geometry6.FontFamily2;

import java.util.HashMap;

public class FallbackFonts {
    /**
     * Keyed by the raw style argument, so styles 2, 3 and -1 each get their own entry even though
     * all three resolve through the monospace list.
     */
    private static HashMap<Integer, FontFamily2> fallbackCache = new HashMap<Integer, FontFamily2>(3);
    private static String[] sansSerifFonts = {
        "Helvetica",
        "Helv",
        "Arial",
        "MS Sans Serif",
        "Microsoft Sans Serif",
        "Pragmatica",
        "Swiss 721",
        "Nimbus Sans",
        "Nimbus Sans L",
        "CNN Sans",
        "FreeSans",
        "CG Triumvirate",
        "Liberation Sans",
        "Europa Grotesk",
        "Arial Narrow",
        "Arial Black"
    };
    private static String[] serifFonts = {
        "Times New Roman",
        "Times",
        "Georgia",
        "Nimbus Roman",
        "Times Roman"
    };
    private static String[] monospaceFonts = {
        "Courier New",
        "Courier",
        "Courier New Baltic",
        "Courier New CE",
        "Courier New Cyr",
        "Courier New Greek",
        "Courier New Tur",
        "Courier Final Draft",
        "Dark Courier",
        "Courier 10 Pitch BT",
        "Courier Prime",
        "Nimbus Mono L",
        "Nimbus Mono",
        "FreeMono",
        "Liberation Mono"
    };

    public static FontFamily2 getFallbackFont(int style) {
        // Testing containsKey instead of checking get for null means a style whose search found
        // nothing stores null and is never searched again.
        if (!fallbackCache.containsKey(style)) {
            FontFamily2 fallback = findFallbackFont(style);
            fallbackCache.put(style, fallback);
        }
        return fallbackCache.get(style);
    }

    private static FontFamily2 findFallbackFont(int style) {
        // 0 selects the serif list, 1 the sans-serif list, and any other value the monospace list;
        // a null return means no name in the chosen list produced a family.
        switch(style) {
            case 0:
                for (String name : serifFonts) {
                    FontFamily2 font = FontFallback.tryCreateFont(name);
                    if (font != null) {
                        return font;
                    }
                }
                break;
            case 1:
                for (String name : sansSerifFonts) {
                    FontFamily2 font = FontFallback.tryCreateFont(name);
                    if (font != null) {
                        return font;
                    }
                }
                break;
            default:
                for (String name : monospaceFonts) {
                    FontFamily2 font = FontFallback.tryCreateFont(name);
                    if (font != null) {
                        return font;
                    }
                }
                break;
        }

        return null;
    }
}
