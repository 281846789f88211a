/*
 * Builds and resolves AWT font families. deriveFontVariants makes one four-element array per
 * family, indexed by AWT style. loadFontsByFamily fills a case-sensitively sorted map with these
 * arrays. resolveFamilyName maps a requested name to the family AWT actually picks and remembers
 * successful mappings. createFontFamilies turns a family map into FontFamily2 objects.
 */
package com.belvovio.viewer.internal.components.imaging.core.graphics.fonts;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.FontManagerBase;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.arrays2.SystemFolders;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class FontFamilyUtils
{
    /**
     * Requested name to resolved family; holds only names that resolved to a family different from
     * both the name and the default family. Guarded by synchronising on itself.
     */
    private static final HashMap<String, String> familyNameCache;
    /**
     * Family AWT reports for an empty name; a name that resolves to it is treated as not found.
     */
    private static final String defaultFamily;
    
    public static FontFamily2[] createFontFamilies(final Map<String, Font[]> map, final FontManagerBase fontManagerBase) {
        final ItemList list = new ItemList();
        // Keys are snapshotted once so the loop can index them alongside map.size().
        final String[] keys = map.keySet().toArray(new String[map.size()]);
        for (int i = 0; i < map.size(); ++i) {
            try {
                list.add(new FontFamily2(keys[i], fontManagerBase));
            }
            catch (final RuntimeException ex) {
                // A family whose construction throws is logged and skipped, so the result can be
                // shorter than the map.
                Diagnostics.logMessage("Unable to crate FontFamily for :" + keys[i] + SystemFolders.rootDir + ex.getMessage());
            }
        }
        return (FontFamily2[]) list.toArray(new FontFamily2[0]);
    }
    
    public static Map<String, Font[]> loadFontsByFamily(final String[] array) {
        final TreeMap<String, Font[]> sortedFontMap = newSortedFontMap();
        for (final String key : array) {
            sortedFontMap.put(key, deriveFontVariants(key));
        }
        return sortedFontMap;
    }
    
    public static TreeMap<String, Font[]> newSortedFontMap() {
        // Case-sensitive ordering keeps names differing only by case as separate keys.
        return new TreeMap<String, Font[]>(StringComparer.createCaseSensitive());
    }
    
    /**
     * Index i holds AWT style i (0 plain, 1 bold, 2 italic, 3 bold italic) at size 1. If no style
     * reports the requested family, the fallback fonts are returned unchanged. Otherwise the first
     * matching style is the base, and every style that resolved elsewhere is derived from it. For
     * example, if only index 1 matches, indexes 0, 2 and 3 become that bold font re-styled to
     * plain, italic and bold italic.
     */
    static Font[] deriveFontVariants(final String family) {
        final Font[] array = new Font[4];
        for (int i = 0; i <= 3; ++i) {
            array[i] = new Font(family, i, 1);
        }
        Font font = null;
        for (int j = 0; j <= 3; ++j) {
            if (family.equals(array[j].getFamily(Locale.ROOT))) {
                font = array[j];
                break;
            }
        }
        if (font == null) {
            return array;
        }
        for (int k = 0; k <= 3; ++k) {
            if (!family.equals(array[k].getFamily(Locale.ROOT))) {
                array[k] = font.deriveFont(k);
            }
        }
        return array;
    }
    
    public static String resolveFamilyName(final String s) {
        // The whole lookup-and-insert runs under the cache lock, so concurrent callers never see a
        // half-filled entry.
        synchronized (FontFamilyUtils.familyNameCache) {
            String family = FontFamilyUtils.familyNameCache.get(s);
            if (family == null) {
                // A cache miss probes AWT with a plain, size-1 font.
                family = new Font(s, 0, 1).getFamily(Locale.ROOT);
            }
            // Example: if "X" resolves to family "Y", "Y" is cached and returned. If "X" resolves
            // to itself or to the default family, "X" is returned uncached and probed again on the
            // next call.
            if (!family.equals(s) && !family.equals(FontFamilyUtils.defaultFamily)) {
                FontFamilyUtils.familyNameCache.put(s, family);
                return family;
            }
            return s;
        }
    }
    
    static {
        familyNameCache = new HashMap<String, String>();
        // Computed once at class load, before any resolveFamilyName call uses it.
        defaultFamily = new Font("", 0, 1).getFamily(Locale.ROOT);
    }
}
