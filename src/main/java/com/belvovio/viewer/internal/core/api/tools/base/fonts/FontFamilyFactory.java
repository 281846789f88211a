/*
 * Builds font data keyed by family name. It resolves a requested name to the family the JDK
 * actually provides and derives the four style variants for a family. It also collects families
 * into maps and arrays. resolveFamilyName keeps a shared cache under a lock, and deriveFontStyles
 * supplies the Font arrays stored under each name.
 */
package com.belvovio.viewer.internal.core.api.tools.base.fonts;

import com.belvovio.viewer.internal.core.api.tools.base.sources.FontSource;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.api.tools.base.drawing10.FontFamily2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringComparer;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class FontFamilyFactory {

    /** Cache of resolved family names. */
    private static final HashMap<String, String> fallbackNameCache = new HashMap<String, String>();

    /**
     * Family reported for a font created from an empty name; resolveFamilyName treats a match with
     * it as a failed lookup.
     */
    private static final String genericFamilyName = new Font("", Font.PLAIN, 1).getFamily(Locale.ROOT);

    public static FontFamily2[] createFamilies(Map<String, Font[]> fonts, FontSource source) {
        VersionedList<FontFamily2> result = new VersionedList<>();
        String[] fontNames = fonts.keySet().toArray(new String[fonts.size()]);
        // A family whose construction throws is logged and skipped, so the result can be shorter
        // than the map.
        for (int i = 0; i < fonts.size(); i++) {
            try {
                result.add(new FontFamily2(fontNames[i], source));
            } catch (RuntimeException ex) {
                DiagnosticLog.error("Unable to crate FontFamily for :" + fontNames[i] + Platform.newLine
                + ex.getMessage());
            }
        }
        return result.toArray(new FontFamily2[0]);

    }

    public static Map<String, Font[]> loadFontsByFamily(String[] fontNames) {
        TreeMap<String, Font[]> result = createFontMap();
        for (String name : fontNames) {
            // Names go in as given, without resolveFamilyName. A name equal under the map's
            // comparer replaces the earlier entry.
            result.put(name, deriveFontStyles(name));
        }
        return result;
    }

    /** Creates map for names of fonts. */
    public static TreeMap<String, Font[]> createFontMap() {
        return new TreeMap<>(StringComparer.createCultureComparer());
    }

    /**
     * The array index is the AWT style: 0 plain, 1 bold, 2 italic, 3 bold italic.
     */
    static Font[] deriveFontStyles(String family) {
        Font[] fonts = new Font[4];

        // Creates nominal instances of each style
        for (int style = 0; style <= 3; style++)
            fonts[style] = new Font(family, style, 1);

        // Finds first successfully instantiated
        Font initFont = null;

        for (int style = 0; style <= 3; style++) {
            // A style counts as found only when the JDK reports the requested family back, not a
            // substitute.
            if (family.equals(fonts[style].getFamily(Locale.ROOT))) {
                initFont = fonts[style];
                break;
            }
        }

        // Return uninitialized array if not one instantiate fond was found
        if (initFont == null)
            return fonts;

        // Initializes all other styles if they were not successfully
        // instantiated
        for (int style = 0; style <= 3; style++) {
            // Example: if only index 2 matched, indexes 0, 1 and 3 are derived from that italic
            // font, each with its own style.
            if (!family.equals(fonts[style].getFamily(Locale.ROOT)))
                fonts[style] = initFont.deriveFont(style);
        }

        return fonts;
    }

    public static String resolveFamilyName(String sourceFamilyName) {
        synchronized (fallbackNameCache) {

            // Only names that resolved to a different real family are cached; others are rebuilt
            // through a Font on every call.
            String result = fallbackNameCache.get(sourceFamilyName);
            if (result == null) {
                Font sourceFont = new Font(sourceFamilyName, Font.PLAIN, 1);
                result = sourceFont.getFamily(Locale.ROOT);
            }
            // A result equal to the input or to the generic family means no better name was found,
            // so the input is returned and nothing is cached.
            if (!result.equals(sourceFamilyName) && !result.equals(genericFamilyName)) {
                fallbackNameCache.put(sourceFamilyName, result);
                return result;
            }

            return sourceFamilyName;
        }
    }
}
