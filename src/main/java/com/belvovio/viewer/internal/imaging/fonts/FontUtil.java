/*
 * Builds and queries maps from font family names to four AWT style variants, and turns such maps
 * into FontFamily objects. buildFontMap fills a culture-sorted map by calling deriveFonts for each
 * name. resolveFamilyName maps a requested name to the family AWT actually picks, and caches real
 * substitutions in a map shared across threads under its own lock.
 */
package com.belvovio.viewer.internal.imaging.fonts;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.emf.containers.ContainerBase;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.imaging.drawing.FontFamily;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringComparer;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class FontUtil {
    private static final HashMap<String, String> familyNameCache = new HashMap<String, String>();
    /**
     * This is the family AWT reports for a font with an empty name; resolveFamilyName treats a
     * result equal to it as no match.
     */
    private static final String defaultFamilyName = new Font("", Font.PLAIN, 1).getFamily(Locale.ROOT);

    public static FontFamily[] createFontFamilies(Map<String, Font[]> fonts, ContainerBase tags) {
        ArrayList2<FontFamily> result = new ArrayList2<FontFamily>();
        String[] keys = fonts.keySet().toArray(new String[fonts.size()]);
        String key = null;
        for (int i = 0; i < fonts.size(); i++) {
            try {
                key = keys[i];
                FontFamily fontFamily = new FontFamily(key, tags);
                result.add(fontFamily);
            } catch (RuntimeException ex) {
                // A family that fails to build is logged and skipped, so the returned array can be
                // shorter than the map.
                DebugLog.logMessage("Unable to crate FontFamily for :" + key + EnvironmentInfo.version + ex.getMessage());
            }

        }
        return result.toArray(new FontFamily[0]);
    }


    public static Map<String, Font[]> buildFontMap(String[] fontStrings) {
        TreeMap<String, Font[]> systemFonts = createSortedFontMap();
        for (String fontString : fontStrings) {
            systemFonts.put(fontString, deriveFonts(fontString));
        }
        return systemFonts;
    }

    public static TreeMap<String, Font[]> createSortedFontMap() {
        return new TreeMap<String, Font[]>(StringComparer.createCultureComparer());
    }

    static Font[] deriveFonts(String fontFamilyName) {
        final int maxStyle = Font.BOLD | Font.ITALIC;
        // Indexed by style value: PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3.
        final Font[] variants = new Font[4];

        for (int i = Font.PLAIN; i <= maxStyle; i++)
            variants[i] = new Font(fontFamilyName, i, 1);

        // Check if the Font is installed
        Font baseFont = null;
        for (int i = Font.PLAIN; i <= maxStyle; i++) {
            if (fontFamilyName.equals(variants[i].getFamily(Locale.ROOT))) {
                baseFont = variants[i];
                break;
            }
        }

        // If the font is  not installed return an array of the Logical Font variants.
        if (baseFont == null)
            return variants;

        // Styles whose Font fell back to another family are replaced by deriving that style from
        // the first matching variant. For example, if only PLAIN matches, the other three slots
        // become the plain font's deriveFont(1), deriveFont(2) and deriveFont(3).
        for (int i = Font.PLAIN; i <= maxStyle; i++) {
            if (fontFamilyName.equals(variants[i].getFamily(Locale.ROOT))) {
                // Variants[i] is appropriate so, skip it.
                continue;
            }

            variants[i] = baseFont.deriveFont(i);
        }

        return variants;
    }

    public static String resolveFamilyName(String name) {
        synchronized (familyNameCache) {
            String result = familyNameCache.get(name);
            if (result == null) {
               result = new Font(name, Font.PLAIN, 1).getFamily(Locale.ROOT);
            }
            // A name is cached only when AWT substitutes a different, non-default family; an
            // identical or default result returns the name as given and is worked out again on
            // each call.
            if (!result.equals(name) && !result.equals(defaultFamilyName)) {
                familyNameCache.put(name, result);
                return result;
            }
            return name;
        }
    }
}
