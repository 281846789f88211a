/*
 * Indexes font entries from a set of sources and answers family-and-style lookups against them.
 * The constructor merges each source's entries once into a key-to-entry registry that nothing here
 * changes afterwards. Lookups go through a per-family cache of GlyphMap objects that loadFont
 * fills on first use by loading every registry entry of that family. resolve tries the requested
 * name first and, only on a miss, retries with a substitute taken from a fixed table or parsed
 * from the name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.CollectionFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.caching.ObjectCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;

import java.util.Iterator;

/**
 * Represents a fonts database implementation.
 */
public class FontMatcher {
    private final Object lock = new Object();
    private final FontRegistry fontSet;
    /**
     * Maps a family name, exactly as requested, to its GlyphMap; failed loads are never stored, so
     * they are retried on the next call.
     */
    private final ObjectCache cache = CollectionFactory.createCache();
    static final String defaultFamily = "Times New Roman";

    /**
     * Names with a built-in substitute; the switch in resolve depends on the position of each name
     * here, so reordering this list means changing its case labels too.
     */
    private static final KeywordTable substituteMap = new KeywordTable(
            "Helvetica",
            "Khmer",
            "Lao",
            "Meiryo",
            "Segoe");

    /**
     * Initializes a new instance of the {@code FontMatcher} class.
     *
     * @param sources Font sources.
     */
    FontMatcher(BaseObject[] sources) {
        fontSet = buildFontSet(sources);
    }

    private static FontRegistry buildFontSet(BaseObject[] sources) {
        FontRegistry fontSet = new FontRegistry(false);
        FontLoader fontLoader = new FontLoader();

        // A source that throws, even with an Error, is logged and the remaining sources are still
        // processed.
        for (BaseObject source : sources) {
            try {
                FontEntry[] entries = fontLoader.loadEntries(source);
                if (entries == null)
                    continue;

                // merge the entries to the global table
                for (FontEntry entry : entries) {
                    // The first entry for a key stays unless a later one is preferred; e.g.
                    // unpreferred entries A then B for one key leave A, and a preferred C arriving
                    // afterwards replaces it.
                    FontEntry fontEntry = (FontEntry) fontSet.get(entry.getKey());

                    // overwrite the entry if the new one is more preferable
                    if (fontEntry == null || entry.isPreferred())
                        fontSet.put(entry.getKey(), entry);
                }
            } catch (Exception ex) {
                Logger2.log(ex);
            } catch (Error ex) {
                Logger2.log(ex);
            }
        }

        return fontSet;
    }

    public final FontInfo resolve(String fontName, int fontStyle, boolean allowSubstitution) {
        String substitution;
        FontInfo fontInfo = getCachedFont(fontName, fontStyle);
        if (fontInfo == null) {
            switch (substituteMap.indexOf(fontName)) {
                case 0: //"Helvetica"
                    substitution = "Arial";
                    break;
                case 1: //"Khmer"
                    substitution = "Khmer UI";
                    break;
                case 2: //"Lao"
                    substitution = "Lao UI";
                    break;
                case 3: //"Meiryo"
                    substitution = "Meiryo UI";
                    break;
                case 4: //"Segoe"
                    substitution = "Segoe UI";
                    break;
                default:
                    substitution = null;
                    // Any other name is substituted only when allowed, using the family name
                    // FontFamily2 parses from it, or null if parsing fails, in which case no
                    // second lookup happens.
                    if (allowSubstitution) {
                        String[] name = new String[]{null};
                        parseFamilyName(fontName, name);
                        substitution = name[0];
                    }
                    break;
            }
            if (ByteConverter2.isValid(substitution)) {
                fontInfo = getCachedFont(substitution, fontStyle);
            }
        }
        return fontInfo;
    }

    /**
     * Passes its result out through the first slot of the array; a RuntimeException from
     * FontFamily2 yields null instead of propagating.
     */
    private static void parseFamilyName(String name, String[] result) {
        try {
            FontFamily2 fontFamily2 = new FontFamily2(name);
            result[0] = fontFamily2.getName();
        } catch (RuntimeException ex) {
            result[0] = null;
        }
    }

    public FontInfo getDefaultFont(int fontStyle) {
        return getCachedFont(defaultFamily, fontStyle);
    }


    /**
     * Walks the registry in its iteration order and returns the style-0 face of the first family
     * that loads; null when none does.
     */
    public FontInfo getFirstAvailableFont() {
        Iterator iterator = this.fontSet.values().iterator();
        while (iterator.hasNext()) {
            FontInfo fontInfo = getCachedFont(((FontEntry) iterator.next()).getFamilyName(), 0);
            if (fontInfo != null)
                return fontInfo;
        }
        return null;
    }

    /**
     * Double-checked: the unlocked read serves families already cached, and the second read under
     * lock stops two threads from loading the same family twice.
     */
    private FontInfo getCachedFont(String fontFamily, int fontStyle) {
        GlyphMap glyphMap = (GlyphMap) cache.get(fontFamily);

        if (glyphMap == null) {
            synchronized (lock) {
                glyphMap = (GlyphMap) cache.get(fontFamily);

                if (glyphMap == null) {
                    try {
                        // load the font and cache it for later usage
                        glyphMap = loadFont(fontFamily);
                        cache.put(fontFamily, glyphMap);
                    } catch (RuntimeException ex) {
                        return null;
                    }
                }
            }
        }

        return glyphMap.find(fontStyle, false);
    }

    /**
     * Loads every registry entry whose family matches case-insensitively, using a fresh
     * FontLoader, and keeps only faces that report the family as an alias; a RuntimeException from
     * any entry propagates, and getCachedFont then returns null for the whole family.
     */
    private GlyphMap loadFont(String family) {
        GlyphMap glyphMap = new GlyphMap(family);

        for (FontEntry fontEntry : (Iterable<FontEntry>) this.fontSet.values()) {
            if (!StringUtils.equalsIgnoreCase(family, fontEntry.getFamilyName()))
                continue;

            // check the font name
            FontInfo fontInfo = new FontLoader().loadFont(fontEntry.getSource(), fontEntry.getKey());

            if (fontInfo.hasAlias(family))
                glyphMap.add(fontInfo);
        }

        return glyphMap;
    }
}
