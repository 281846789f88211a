/*
 * Resolves and caches a default font family for a numeric kind: 1 walks a sans-serif name list, 0
 * a serif list, and any other value a monospace list. Names in the chosen list are tried in order
 * through FallbackFontResolver.tryCreateFamily until one yields a family. getCachedFamily is the
 * entry point; it stores findFamily's result per kind in a static map, so each kind's list is
 * searched at most once.
 */
package com.belvovio.viewer.internal.core.api.shared.common.fallback;

import com.belvovio.viewer.internal.drawing8.FontFamily2;

import java.util.HashMap;

public class DefaultFontFamilies {
    /**
     * Keyed by kind; a stored value is null when no name in that kind's list produced a family.
     */
    private static HashMap<Integer, FontFamily2> familyCache;
    private static String[] sansSerifNames;
    private static String[] serifNames;
    private static String[] monospaceNames;

    static {
        DefaultFontFamilies.familyCache = new HashMap<Integer, FontFamily2>(3);
        DefaultFontFamilies.sansSerifNames = new String[]{"Helvetica", "Helv", "Arial", "MS Sans Serif", "Microsoft Sans Serif", "Pragmatica", "Swiss 721", "Nimbus Sans", "Nimbus Sans L", "CNN Sans", "FreeSans", "CG Triumvirate", "Liberation Sans", "Europa Grotesk", "Arial Narrow", "Arial Black"};
        DefaultFontFamilies.serifNames = new String[]{"Times New Roman", "Times", "Georgia", "Nimbus Roman", "Times Roman"};
        DefaultFontFamilies.monospaceNames = new String[]{"Courier New", "Courier", "Courier New Baltic", "Courier New CE", "Courier New Cyr", "Courier New Greek", "Courier New Tur", "Courier Final Draft", "Dark Courier", "Courier 10 Pitch BT", "Courier Prime", "Nimbus Mono L", "Nimbus Mono", "FreeMono", "Liberation Mono"};
    }

    /**
     * containsKey, rather than a null check on get, makes a stored null count as cached, so a kind
     * whose whole list failed returns null again without retrying the names.
     */
    public static FontFamily2 getCachedFamily(final int kind) {
        if (!DefaultFontFamilies.familyCache.containsKey(kind)) {
            FontFamily2 cached;
            cached = findFamily(kind);
            DefaultFontFamilies.familyCache.put(kind, cached);
        }
        return DefaultFontFamilies.familyCache.get(kind);
    }

    /**
     * List order sets priority: the first name for which tryCreateFamily returns non-null wins,
     * since that method turns any constructor exception into null. Returns null when every name
     * fails.
     */
    private static FontFamily2 findFamily(final int kind) {
        switch (kind) {
            case 1: {
                final String[] sansSerifNames = DefaultFontFamilies.sansSerifNames;
                for (final String name : sansSerifNames) {
                    final FontFamily2 family = FallbackFontResolver.tryCreateFamily(name);
                    if (family != null) {
                        return family;
                    }
                }
                break;
            }
            case 0: {
                final String[] serifNames = DefaultFontFamilies.serifNames;
                for (final String name : serifNames) {
                    final FontFamily2 family = FallbackFontResolver.tryCreateFamily(name);
                    if (family != null) {
                        return family;
                    }
                }
                break;
            }
            // Every kind other than 0 and 1, including negative values, lands here.
            default: {
                final String[] monospaceNames = DefaultFontFamilies.monospaceNames;
                for (final String name : monospaceNames) {
                    final FontFamily2 family = FallbackFontResolver.tryCreateFamily(name);
                    if (family != null) {
                        return family;
                    }
                }
                break;
            }
        }
        return null;
    }
}
