/*
 * Indexes the font faces found in a set of font files and resolves requested family names and
 * styles to loaded fonts. The constructor parses every file once into a map from full name to
 * record. Lookups then go through getOrLoadFont, which takes a family from the cache or builds one
 * by scanning that map for records of the family and parsing their files again. findFont makes a
 * second attempt under a substitute name when the first lookup gives nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.core.engine.graphics.internal.archive.CacheFactory;
import com.belvovio.viewer.internal.c.a.i.internal.archive.StringComparer;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.core.engine.graphics.internal.binary.ObjectMap;
import com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter;
import com.belvovio.viewer.internal.core.engine.graphics.internal.drawing6.FontFamily;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import java.util.Iterator;

public class FontCache {

    final static String DEFAULT_FAMILY = "Times New Roman";

    /**
     * Lock taken only while a missing family is loaded and put into the cache; cache reads before
     * that take no lock.
     */
    private final Object fonts = new Object();
    private final ObjectMap fontIndex;
    private final FontFilter cache = CacheFactory.create();

    FontCache(FontFile[] fontFiles) {
        fontIndex = loadFonts(fontFiles);
    }

    /**
     * A later record replaces an earlier one with the same full name only when it is flagged
     * preferred, so with two plain records the first file wins. An Exception or Error from one
     * file is logged and that file skipped, so the rest are still indexed.
     */
    private static ObjectMap loadFonts(FontFile[] files) {
        ObjectMap fontDic = new ObjectMap(false);
        FontFileParser fontFileParser = new FontFileParser();
        for (FontFile fontFile : files) {
            try {
                FontRecord[] fonts = fontFileParser.parse(fontFile);
                if (fonts == null) {
                    continue;
                }
                for (FontRecord record : fonts) {
                    FontRecord cachedRecord = (FontRecord) fontDic.get(record.getFullName());
                    if (cachedRecord == null || record.isPreferred()) {
                        fontDic.put(record.getFullName(), record);
                    }
                }
            } catch (Exception ex) { 
                Debug2.writeException(ex); 
            } catch (Error ex) {
                Debug2.writeException(ex); 
            }
        }
        return fontDic;
    }

    /**
     * The position indexOf returns selects the switch case in findFont, so this order must match
     * those cases.
     */
    private static final StringIndex substitutionTable = new StringIndex("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");

    public final FontInfo findFont(String fontName, int style, boolean enableSubstitution) {
        FontInfo font = getOrLoadFont(fontName, style);
        if (font == null) {
            // try substitution
            String substitiuteFontName = null;
            // Example: a failed lookup of "Khmer" gives index 1 and a retry as "Khmer UI". Table
            // matches apply whether or not enableSubstitution is set; only the default branch
            // depends on it.
            switch (substitutionTable.indexOf(fontName)) {
                case 0:
                    substitiuteFontName = "Arial";
                    break;
                case 1:
                    substitiuteFontName = "Khmer UI";
                    break;
                case 2:
                    substitiuteFontName = "Lao UI";
                    break;
                case 3:
                    substitiuteFontName = "Meiryo UI";
                    break;
                case 4:
                    substitiuteFontName = "Segoe UI";
                    break;
                default:
                    if (enableSubstitution) {
                        String[] substitiutor = {null};
                        readFamilyName(fontName, substitiutor);
                        substitiuteFontName = substitiutor[0];
                    }
                    break;
            }

            // A null or blank substitute skips the retry and leaves font null.
            if (ByteArrayUtil.hasText(substitiuteFontName)) {
                font = getOrLoadFont(substitiuteFontName, style);
            }
        }
        return font;
    }

    /**
     * Hands the result back through the one-element array; a RuntimeException from FontFamily
     * yields null, which findFont treats as no substitute.
     */
    private static void readFamilyName(String fontName, String[] substitiutor) {
        try {
            substitiutor[0] = new FontFamily(fontName).getName();
        } catch (RuntimeException ignored) {
            substitiutor[0] = null;
        }
    }

    public FontInfo findDefaultFont(int style) {
        return getOrLoadFont(DEFAULT_FAMILY, style);
    }

    /**
     * Tries families in the index's iteration order with style 0 and returns the first that loads,
     * or null when none does.
     */
    public FontInfo findAnyInstalledFont() {
        for (FontRecord record : (Iterable<FontRecord>) fontIndex.values()) {
            FontInfo font = getOrLoadFont(record.getFamily(), 0);
            if (font != null) {
                return font;
            }
        }
        return null;
    }

    /**
     * The keys are full names, not family names.
     */
    public final ObjectList<String> listFontNames() {
        if (fontIndex == null) {
            return new ObjectList<String>(0);
        }

        ObjectList<String> fontNames = new ObjectList<String>(fontIndex.size());
        Iterator iterator = fontIndex.keys().iterator();
        while (iterator.hasNext()) {
            fontNames.addItem(iterator.next().toString());
        }

        return fontNames;
    }

    /**
     * Only the record index is emptied; families already cached stay usable, while families loaded
     * afterwards find no records.
     */
    public final void clear() {
        if (fontIndex == null) {
            return;
        }

        fontIndex.clear();
    }

    /**
     * Double-checked lookup: the second read inside the lock keeps two threads that both missed
     * from loading the same family twice. The key is the name exactly as passed, while loadFamily
     * matches ignoring case, so differently cased names are cached separately.
     */
    private FontInfo getOrLoadFont(String name, int style) {
        FontFamily2 font = (FontFamily2) cache.get(name);
        if (font == null) {
            synchronized (fonts) {
                font = (FontFamily2) cache.get(name);
                if (font == null) {
                    try {
                        font = loadFamily(name);
                        cache.put(name, font);
                    } catch (RuntimeException e) {
                        // A failed load caches nothing, so the next request for this name tries
                        // again.
                        return null;
                    }
                }
            }
        }
        return font.findFont(style, false);
    }

    /**
     * Each record whose family matches ignoring case is parsed again by full name and kept only if
     * it reports containing the family; with no matches an empty family is returned and cached.
     */
    private FontFamily2 loadFamily(String familyName) {
        FontFamily2 family = new FontFamily2(familyName);
        for (FontRecord record : (Iterable<FontRecord>) fontIndex.values()) {
            if (!StringComparer.equalsIgnoreCase(familyName, record.getFamily())) {
                continue;
            }

            FontFileParser fontFileParser = new FontFileParser();
            FontInfo font = fontFileParser.parse(record.getFile(), record.getFullName());
            if (font.containsFont(familyName)) {
                family.addFont(font);
            }
        }
        return family;
    }
}
