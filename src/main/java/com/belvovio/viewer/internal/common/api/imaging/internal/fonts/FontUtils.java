/*
 * Maps family names to AWT fonts: createFamilies wraps each map key in a FontFamily2, loadFamilies
 * and deriveStyles build the four style variants per family at size 1, and resolveFamily turns a
 * requested name into the family AWT reports. resolveFamily keeps a static cache shared by all
 * callers and guarded by its own lock; newFamilyMap orders keys with the comparer from
 * ConnectorShape.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.fonts;

import com.belvovio.viewer.internal.c.a.i.internal.glyphs2.AbstractGlyphSource;
import com.belvovio.viewer.internal.common.api.imaging.internal.resources2.ConnectorShape;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.common.api.imaging.internal.drawing6.FontFamily2;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers for font family lookup and style variants.
 */
public final class FontUtils {
    private static final HashMap<String, String> familyCache = new HashMap<String, String>();
    /**
     * Family AWT reports for a font created with an empty name; resolveFamily treats a name that
     * resolves to it as not found.
     */
    private static final String defaultFamily = new Font("", 0, 1).getFamily(Locale.ROOT);

    public static FontFamily2[] createFamilies(Map<String, Font[]> glyphSets, AbstractGlyphSource fileGlyphSet) {
        ObjectList families = new ObjectList();

        int numFamilies = glyphSets.size();
        // Keys are taken in the map's own iteration order, so a TreeMap from newFamilyMap yields
        // sorted families.
        String[] familiesNames = glyphSets.keySet().toArray(new String[0]);

        for (int i = 0; i < numFamilies; i++) {
            try {
                families.add(new FontFamily2(familiesNames[i], fileGlyphSet));
            } catch (RuntimeException ex) {
                Debug2.writeLine("Unable to crate FontFamily for :" + familiesNames[i] + Environment2.newLine + ex.getMessage());
            }
        }

        return (FontFamily2[]) families.toArray(new FontFamily2[0]);
    }

    public static Map<String, Font[]> loadFamilies(String[] familiesNames) {
        TreeMap familiesMap = newFamilyMap();
        for (String familyName : familiesNames) {
            Font[] styles = deriveStyles(familyName);
            familiesMap.put(familyName, styles);
        }
        return familiesMap;
    }

    public static TreeMap<String, Font[]> newFamilyMap() {
        return new TreeMap(ConnectorShape.getComparer());
    }

    static Font[] deriveStyles(String familyName) {
        // Indices match the AWT style values: 0 plain, 1 bold, 2 italic, 3 bold italic.
        Font[] styles = new Font[4];
        for (int i = 0; i <= 3; i++) {
            styles[i] = new Font(familyName, i, 1);
        }
        Font matchedFont = null;
        // The first variant whose reported family equals the requested name becomes the model; if
        // none matches, the four fonts are returned as built.
        for (int i = 0; i <= 3; i++) {
            if (familyName.equals(styles[i].getFamily(Locale.ROOT))) {
                matchedFont = styles[i];
                break;
            }
        }
        if (matchedFont == null) return styles;
        // Variants that resolved to another family are replaced by the model with their style.
        // Example: if only index 2 reports the family, indices 0, 1 and 3 become that italic font
        // derived with styles 0, 1 and 3.
        for (int i = 0; i <= 3; i++) {
            if (!familyName.equals(styles[i].getFamily(Locale.ROOT))) {
                styles[i] = matchedFont.deriveFont(i);
            }
        }
        return styles;
    }

    private static String appendStyle(String family, int style) {
        StringBuilder fullName = new StringBuilder(family);
        fullName.append(styleSuffix(style));
        return fullName.toString();
    }

    private static String styleSuffix(int style) {
        // Only the bold and italic bits are kept, so other bits in style do not change the suffix.
        switch (style & 0x3) {
            case 1:
                return " Bold";
            case 2:
                return " Italic";
            case 3:
                return " Bold Italic";
        }
        return StringHelper.EMPTY;
    }

    /**
     * Resolves a font name to the family name reported by AWT and caches the result.
     */
    public static String resolveFamily(String familyName) {
        // The cache is static, so reads and writes are serialized on it.
        synchronized (familyCache) {
            String familyAlias = familyCache.get(familyName);
            // On a cache miss AWT is asked for the family of a plain size-1 font with that name.
            if (familyAlias == null) {
                Font importedFont = new Font(familyName, 0, 1);
                familyAlias = importedFont.getFamily(Locale.ROOT);
            }
            // When AWT returns the same name or the default family, the request is returned
            // unchanged and nothing is cached, so such names are resolved again on every call;
            // only a real alias is cached and returned.
            if (familyAlias.equals(familyName) || familyAlias.equals(defaultFamily)) {
                return familyName;
            }
            familyCache.put(familyName, familyAlias);
            return familyAlias;
        }
    }
}
