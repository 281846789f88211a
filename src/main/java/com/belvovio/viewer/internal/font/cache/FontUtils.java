/*
 * Builds and normalizes the font tables used by the cache classes. Family names are resolved
 * through AWT and memoized. Each family gets an array of four fonts indexed by AWT style: plain,
 * bold, italic and bold italic. The maps are sorted by a culture-aware comparer.
 */
package com.belvovio.viewer.internal.font.cache;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.core.common.render.graphics.geometry6.FontFamily2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.StringComparer;
import com.belvovio.viewer.internal.core.common.runtime.system.fonts.NativeFontResource;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class FontUtils {

    /**
     * Guarded by its own monitor in normalizeFamilyName. It holds only names that resolved to a
     * different family that is not the default family.
     */
    private static final HashMap<String, String> fontNameCache = new HashMap<>();
    /**
     * Family reported for a Font built from an empty name, which normalizeFamilyName compares
     * against.
     */
    private static final String defaultFamily = new Font("", Font.PLAIN, 1).getFamily(Locale.ROOT);

    /**
     * Families whose FontFamily2 constructor throws a RuntimeException are logged and left out, so
     * the array can be shorter than the map.
     */
    public static FontFamily2[] createFontFamilies(Map<String, Font[]> fontsByFamily, NativeFontResource nativeFontResource) {
        ItemList<FontFamily2> list = new ItemList<FontFamily2>();
        int size = fontsByFamily.size();
        String[] families = fontsByFamily.keySet().toArray(new String[size]);

        for (int i = 0; i < size; i = i + 1) {
            try {
                FontFamily2 fontFamily = new FontFamily2(families[i], nativeFontResource);
                list.add(fontFamily);
            } catch (RuntimeException e) {
                Logger2.logInfo("Unable to crate FontFamily for :" + families[i] + SpecialFolders.userHome + e.getMessage());
            }
        }

        return list.toArray(new FontFamily2[0]);
    }

    /**
     * Names that the culture comparer treats as equal share one key, and the later name wins.
     */
    public static Map<String, Font[]> loadFontsByName(String[] fontFamilies) {
        TreeMap<String, Font[]> fontFamilyComparer = FontUtils.createFontMap();
        for (String name : fontFamilies) {
            fontFamilyComparer.put(name, FontUtils.deriveFontStyles(name));
        }
        return fontFamilyComparer;
    }

    public static TreeMap<String, Font[]> createFontMap() {
        TreeMap<String, Font[]> fontFamilyComparer = new TreeMap<String, Font[]>(StringComparer.createCultureComparer());
        return fontFamilyComparer;
    }

    /**
     * Index i is the AWT style value and each font has size 1. For example, if only the bold face
     * reports the requested family, slots 0, 2 and 3 are derived from it.
     */
    static Font[] deriveFontStyles(String familyName) {
        java.awt.Font[] fonts = new java.awt.Font[4];
        for (int i = 0; i <= 3; i = i + 1) {
            fonts[i] = new java.awt.Font(familyName, i, 1);
        }

        java.awt.Font fontMatch = null;

        for (int i = 0; i <= 3; i = i + 1) {
            if (familyName.equals(fonts[i].getFamily(Locale.ROOT))) {
                fontMatch = fonts[i];
                break;
            }
        }

        // When no style resolves to the requested family, the four fonts AWT substituted are
        // returned unchanged.
        if (fontMatch == null) {
            return fonts;
        }

        // Styles the family does not provide are derived from the first matching one.
        for (int i = 0; i <= 3; i = i + 1) {
            if (!familyName.equals(fonts[i].getFamily(Locale.ROOT))) {
                fonts[i] = fontMatch.deriveFont(i);
            }
        }

        return fonts;
    }

    /**
     * Resolves name through AWT and caches the result. A name that resolves to itself or to the
     * default family is returned as given and is not cached, so such names build a new Font on
     * every call.
     */
    public static String normalizeFamilyName(String name) {
        synchronized (fontNameCache) {
            String korigovane = fontNameCache.get(name);
            if (korigovane == null) {
                korigovane = new Font(name, 0, 1).getFamily(Locale.ROOT);
            }

            // Cached values always pass this test, so they are returned as stored.
            if (!korigovane.equals(name) && !korigovane.equals(defaultFamily)) {
                fontNameCache.put(name, korigovane);
            } else {
                korigovane = name;
            }

            return korigovane;
        }
    }
}
