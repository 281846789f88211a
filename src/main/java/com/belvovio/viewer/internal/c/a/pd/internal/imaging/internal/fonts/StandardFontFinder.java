/*
 * Finds an installed font for the serif, sans-serif or monospace generic family by trying a fixed
 * list of well-known family names in order. It caches the outcome per family index, so each index
 * is searched once. getCachedFont is the entry point and loadFont does the search.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;

import java.util.HashMap;

public class StandardFontFinder {
    /**
     * Stores null as well as found families, so an index whose search failed keeps returning null
     * without retrying. Indexes other than 0 and 1 each get their own entry, even though all of
     * them load from the monospace list.
     */
    private static HashMap<Integer, FontFamily2> cache = new HashMap<Integer, FontFamily2>(3);

    private static String[] SANS_SERIF_ALIASES =
            {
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
    private static String[] SERIF_ALIASES =
            {
                    "Times New Roman",
                    "Times",
                    "Georgia",
                    "Nimbus Roman",
                    "Times Roman"
            };
    private static String[] MONOSPACE_ALIASES =
            {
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

    /**
     * Gets a font from the cache, loading it on first use
     *
     * @param familyIndex Font index to get
     * @return Font
     */
    public static FontFamily2 getCachedFont(int familyIndex) {
        // containsKey, not a null check on get, decides whether to load, and that is what keeps a
        // cached null from being searched again.
        if (!cache.containsKey(familyIndex)) {
            FontFamily2 fontFamily = loadFont(familyIndex);
            cache.put(familyIndex, fontFamily);
        }

        return cache.get(familyIndex);
    }

    /**
     * Load a new font
     *
     * @param familyIndex Int
     * @return Font
     */
    private static FontFamily2 loadFont(int familyIndex) {
        String[] aliases;

        switch (familyIndex) {
            case 1:
                aliases = SANS_SERIF_ALIASES;
                // Returns the first alias tryCreateFont can build. If creating "Helvetica" and
                // "Helv" both throw, the result is the "Arial" family; if all sixteen fail,
                // control reaches the final null.
                for (String alias : aliases) {
                    FontFamily2 fontFamily = FontUtils.tryCreateFont(alias);
                    if (fontFamily != null) {
                        return fontFamily;
                    }
                }
                break;
            case 0:
                aliases = SERIF_ALIASES;
                for (String alias : aliases) {
                    FontFamily2 fontFamily = FontUtils.tryCreateFont(alias);
                    if (fontFamily != null) {
                        return fontFamily;
                    }
                }
                break;
            // Any index other than 1 and 0 lands here, so an unexpected value gets a monospace
            // family without any error.
            default:
                aliases = MONOSPACE_ALIASES;
                for (String alias : aliases) {
                    FontFamily2 font = FontUtils.tryCreateFont(alias);
                    if (font != null) {
                        return font;
                    }
                }
                break;
        }

        return null;
    }
}
