package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.common.toolkit.exceptions.ComparisonException;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.DictionaryCollection;
import com.belvovio.viewer.internal.drawing.support.StringComparer;
import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.reflection4.KeywordTable;

import java.util.Iterator;

/**
 * Looks up fonts by family name among the entries read from a set of
 * {@link FontSource2} sources.
 *
 * <p>When a requested family is not available, a substitute family name is
 * resolved, either from a fixed list or via {@link FontFamily2}, and looked up
 * instead. Font lists are cached per family name.</p>
 */
public class FontSubstitutor extends TrueTypeReaderBase {

    /** Font entries keyed by {@link FontEntry#getKey()}. */
    private final DictionaryCollection<FontEntry> fontEntries = new DictionaryCollection<>(false);

    /**
     * Family names that have a fixed substitute:
     * <ul>
     *   <li>0 — Helvetica → Arial</li>
     *   <li>1 — Khmer → Khmer UI</li>
     *   <li>2 — Lao → Lao UI</li>
     *   <li>3 — Meiryo → Meiryo UI</li>
     *   <li>4 — Segoe → Segoe UI</li>
     *   <li>5 — FrutigerForZKB → Frutiger for ZKB Light</li>
     * </ul>
     */
    private static final KeywordTable fallbackFamilies =
            new KeywordTable("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe", "FrutigerForZKB");

    /**
     * Constructs a new {@code FontSubstitutor} and reads the given font sources.
     *
     * @param fontSources the font sources to read entries from
     */
    public FontSubstitutor(FontSource2[] fontSources) {
        readTables(fontSources);
    }

    /**
     * Looks up the font for the given family name and style, substituting
     * a fallback family if the requested one is unavailable.
     *
     * <p>If no fixed fallback applies, attempts
     * {@link #findSubstituteName(String, String[])} as a last resort.</p>
     *
     * @param family     the requested font family name
     * @param definition the style passed on to the cached font list
     * @return the {@link PaintFill} found, or {@code null} if not found
     */
    @Override
    public PaintFill findGlyph(String family, int definition) {
        PaintFill result = getOrLoadFont(family, definition);
        String fallback = null;

        if (result != null)
            return result;

        switch (fallbackFamilies.indexOf(family)) {
            case 0:
                fallback = "Arial";
                break;
            case 1:
                fallback = "Khmer UI";
                break;
            case 2:
                fallback = "Lao UI";
                break;
            case 3:
                fallback = "Meiryo UI";
                break;
            case 4:
                fallback = "Segoe UI";
                break;
            case 5:
                fallback = "Frutiger for ZKB Light";
                break;
            default:
                String[] subName = new String[]{fallback};
                findSubstituteName(family, subName);
                fallback = subName[0];
                break;
        }

        if (ByteEncoder.hasText(fallback))
            result = getOrLoadFont(fallback, definition);

        return result;
    }

    /**
     * Returns the font of the "Times New Roman" family in the given style.
     *
     * @param index the style passed on to the cached font list
     * @return the {@link PaintFill}, or {@code null} if the font is not available
     */
    @Override
    public PaintFill getGlyph(int index) {
        return getOrLoadFont("Times New Roman", index);
    }

    /**
     * Returns the first font that can be loaded for any of the stored font
     * entries.
     *
     * @return the first successfully loaded {@link PaintFill}, or {@code null}
     *         if no fonts could be loaded
     */
    @Override
    public PaintFill getDefaultGlyph() {
        Iterator enumerator = fontEntries.getValues().getEnumerator();

        while (enumerator.hasNext()) {
            FontEntry item = (FontEntry) enumerator.next();
            PaintFill result = getOrLoadFont(item.getFamilyName(), 0);
            if (result != null)
                return result;
        }

        return null;
    }

    /**
     * Reads {@link FontEntry} records from the given source and merges them
     * into {@link #fontEntries}. A record replaces the stored one for its key
     * when none is stored, when it is preferred, or when its family name
     * differs.
     *
     * <p>Silently swallows {@link RuntimeException} so that a single malformed
     * font source does not abort reading.</p>
     *
     * @param source the font source to read
     */
    @Override
    protected void readTable(FontSource2 source) {
        try {
            FontEntry[] tableRecords = getTableRecords(source);
            if (tableRecords == null)
                return;

            for (FontEntry tableRecord : tableRecords) {
                FontEntry[] fontEntry = new FontEntry[]{null};
                fontEntries.tryGetValue(tableRecord.getKey(), fontEntry);

                if (fontEntry[0] == null || tableRecord.isPreferred()
                        || !tableRecord.getFamilyName().equals(fontEntry[0].getFamilyName()))
                    fontEntries.set_Item(tableRecord.getKey(), tableRecord);
            }
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Attempts to resolve a substitute font family name for the given family
     * using {@link FontFamily2#getName()}.
     *
     * @param fontFamily the font family name to look up
     * @param family     a single-element array where the resolved name is stored;
     *                   set to {@code null} if the lookup fails
     * @return {@code true} if a substitute name was resolved; {@code false}
     *         otherwise
     */
    private static boolean findSubstituteName(String fontFamily, String[] family) {
        try {
            family[0] = new FontFamily2(fontFamily).getName();
            return true;
        } catch (ComparisonException ex) {
            family[0] = null;
            return false;
        }
    }

    /**
     * Retrieves the cached font list for the family name, or builds and caches
     * a new one on a cache miss.
     *
     * <p>Building is guarded by {@link #syncLock} so that the list is built
     * only once per family name under concurrent calls.</p>
     *
     * @param family     the font family name to look up
     * @param definition the style passed on to the font list
     * @return the {@link PaintFill} for the requested style, or {@code null}
     *         if the font list could not be built
     */
    protected PaintFill getOrLoadFont(String family, int definition) {
        AbstractTextWalker[] fontList = new AbstractTextWalker[]{null};
        glyphCache.tryGetValue(family, fontList);

        if (fontList[0] != null)
            return fontList[0].getFont(definition, false);

        synchronized (syncLock) {
            glyphCache.tryGetValue(family, fontList);

            if (fontList[0] != null)
                return fontList[0].getFont(definition, false);

            try {
                fontList[0] = buildFontList(family);
                glyphCache.set_Item(family, fontList[0]);
            } catch (ComparisonException ex) {
                return null;
            }
        }

        return fontList[0].getFont(definition, false);
    }

    /**
     * Builds a fresh {@link AbstractTextWalker} for the given family name from
     * all {@link FontEntry} records whose family name matches it.
     *
     * @param family the family name to search entries for
     * @return a new {@link AbstractTextWalker} holding the fonts found
     */
    private synchronized AbstractTextWalker buildFontList(String family) {
        AbstractTextWalker textWalker = new AbstractTextWalker(family);
        Iterator enumerator = fontEntries.getValues().getEnumerator();

        while (enumerator.hasNext()) {
            FontEntry sourceKey = (FontEntry) enumerator.next();

            if (!StringComparer.equalsIgnoreCase(family, sourceKey.getFamilyName()))
                continue;

            new MaskSpec();
            PaintFill tableHeader = findTable(sourceKey.getSource(), sourceKey.getKey());
            if (tableHeader.hasFamily(family))
                textWalker.addFont(tableHeader);
        }

        return textWalker;
    }
}
