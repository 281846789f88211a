/*
 * Keeps the font name table and font data table of a Word binary document and maps drawn text
 * items to indexes in the name table. read loads both tables from the table stream at offsets
 * taken from the Fib, write emits them in the same order, and registerFont and resolveFont fill
 * them in between. resolveFont tries, in turn, the last resolved font, the per-item style cache, a
 * loaded font with the same stripped name, flags and glyph widths, the default font once 64
 * streams are embedded, a compatible system font, and finally embeds the item's own font stream.
 * The last* fields form a one-entry cache shared by registerFont and resolveFont, and several maps
 * key their entries by the name-table index concatenated with a font name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fontreader.EmbeddedFontReader;
import com.belvovio.viewer.internal.font.writer.FontTableRecord;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.cryptography.Md5Hasher;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.DataRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.SttbfRecordList;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.StringTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.UnicodeCoverageRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Font cache builder.
 */
public class FontCache {
    /**
     * Fallback font, used once the 64-stream embedding limit is reached and for the per-size fonts
     * in fontByHeight.
     */
    private final String defaultFontName = "Times New Roman";

    /**
     * Font name table.
     */
    public StringTableRecord nameTable;

    /**
     * Font data records, filled by read only when the Fib font table length is non-zero, and
     * extended by one record for each stream loadFontStream embeds.
     */
    private SttbfRecordList fontTable = new SttbfRecordList();

    /**
     * One-entry cache of the last resolved font: its name, its name-table index (-1 before any
     * hit) and its embedded style flags. registerFont returns it for the same name, and
     * resolveFont returns it for the same name and flags.
     */
    private String lastFontName;
    private int lastFontIndex;
    private int lastFontFlags;
    /**
     * Full name plus requested style of the items resolved through a compatible system font; for
     * these keys the embedded flags are added back into styleIndex on later calls.
     */
    private List<String> usedKeys;
    /**
     * Maps each resolved item to the font whose index it uses, so a repeated item skips the
     * matching search.
     */
    private Map<DrRectangle, OpenTypeFont> fontByStyle;
    /**
     * Name-table index of each loaded or reused font; findMatchingFont searches its keys.
     */
    private Map<OpenTypeFont, Integer> fontIndexes;
    /**
     * Index of each embedded stream, keyed by its MD5 hex plus full name and synthetic style; its
     * size alone enforces the 64-stream limit.
     */
    private Map<String, Integer> streamIndexes;
    /**
     * Style index fixed at the first use of a font, keyed by index plus full font name, e.g. index
     * 3 with "Arial" and synthetic style 1 gives "3Arial1".
     */
    private Map<String, Integer> styleIndexes;
    /**
     * Space-character widths, keyed first by a cache key string and then by em size.
     */
    private Map<String, Map<Float, Float>> widthCache;
    /**
     * Default-font instances by em size, filled by cacheFontSize.
     */
    private Map<Float, DrRectangle> fontByHeight;

    public FontCache() {
        nameTable = new StringTableRecord();
        lastFontName = "";
        lastFontIndex = -1;
        lastFontFlags = 0;
        usedKeys = new ArrayList<String>();
        fontByStyle = new HashMap<DrRectangle, OpenTypeFont>();
        fontIndexes = new HashMap<OpenTypeFont, Integer>();
        streamIndexes = new HashMap<String, Integer>();
        styleIndexes = new HashMap<String, Integer>();
        widthCache = new HashMap<String, Map<Float, Float>>();
        fontByHeight = new HashMap<Float, DrRectangle>();
    }

    public SttbfRecordList getFontTable() {
        return fontTable;
    }


    public void read(WordBinaryDocument document) {
        // The name table is always read, but the font table below only when the Fib gives it a
        // non-zero length.
        document.getTableStream().getBaseStream().seek(document.getFib().nameTableOffset, 0);
        nameTable.read(document.getTableStream());

        if (document.getFib().fontTableLength == 0) {
            return;
        }

        document.getTableStream().getBaseStream().seek(document.getFib().fontTableOffset, 0);
        fontTable.read(document.getTableStream());
    }

    public int registerFont(String fontName, String unicodeRanges) {
        // check cache

        if (StringHelper.areEqual(lastFontName, fontName)) {
            return lastFontIndex;
        }

        // search in FontTable

        int fontIndex = nameTable.indexOfName(fontName);

        // add new font

        if (fontIndex == -1) {
            UnicodeCoverageRecord record = UnicodeCoverageRecord.createDefault();
            record.addUnicodeRanges(unicodeRanges);
            record.setName(fontName);
            // The index is taken before the add, so a table holding 5 names gives the new font
            // index 5.
            fontIndex = nameTable.getItems().size();
            nameTable.getItems().add(record);
            return fontIndex;
        } else {
            // Only names already in the table update the one-entry cache.
            lastFontName = fontName;
            lastFontIndex = fontIndex;
            return lastFontIndex;
        }
    }

    /**
     * Hashes the whole stream with MD5, then rewinds it to position 0 so the caller can read it
     * again from the start, and appends each digest byte formatted with "x2".
     */
    protected static String computeStreamHash(Stream stream) {
        byte[] buff = new Md5Hasher().computeHash(stream);
        stream.seek(0, 0);

        TextBuilder res = new TextBuilder();
        for (int i = 0; i < buff.length; i++) {
            res.append(Convert2.format(buff[i], "x2"));
        }

        return res.toString();
    }

    /**
     * Extract font name and embedded style flags from font.
     */
    private static String stripStyleFlags(OpenTypeFont font, int[] flags) {
        String name = font.getFullName();
        // flags[0] is an out value, with bit 1 marking bold and bit 2 italic.
        flags[0] = 0;

        // strip subset prefix

        if (name.length() > 7 && name.charAt(6) == '+') {
            // A '+' at index 6 marks a subset prefix; the six characters before it and the '+'
            // itself are dropped.
            name = StringHelper.substring(name, 7);

            // parse styles embedded in font name

            int boldLen;
            int italicLen;

            // Each style word is removed once, at its first case-insensitive occurrence; e.g.
            // "ABCDEF+Arial-BoldItalic" becomes "Arial-Italic", then "Arial-", and the final trim
            // leaves "Arial" with flags 3.
            boldLen = StringHelper.indexOf(StringHelper.toLowerCase(name), "bold");
            if (boldLen != -1) {
                flags[0] |= 1;
                name = StringHelper.remove(name, boldLen, 4);
            }

            italicLen = StringHelper.indexOf(StringHelper.toLowerCase(name), "italic");
            if (italicLen != -1) {
                flags[0] |= 2;
                name = StringHelper.remove(name, italicLen, 6);
            }

            // underline, strikeout and light are removed but set no flag.
            boldLen = StringHelper.indexOf(StringHelper.toLowerCase(name), "underline");
            if (boldLen != -1) {
                name = StringHelper.remove(name, boldLen, 9);
            }

            // dstrikeout is removed before strikeout so the whole word goes instead of leaving a
            // stray "d".
            boldLen = StringHelper.indexOf(StringHelper.toLowerCase(name), "dstrikeout");
            if (boldLen != -1) {
                name = StringHelper.remove(name, boldLen, 10);
            }

            boldLen = StringHelper.indexOf(StringHelper.toLowerCase(name), "strikeout");
            if (boldLen != -1) {
                name = StringHelper.remove(name, boldLen, 9);
            }

            boldLen = StringHelper.indexOf(StringHelper.toLowerCase(name), "light");
            if (boldLen != -1) {
                name = StringHelper.remove(name, boldLen, 5);
            }

            return StringHelper.trim(name, (char) ' ', (char) '+', (char) '-', (char) ':', (char) ';', (char) ',');
        }

        // Names without a subset prefix lose only bold and italic, and only whitespace is trimmed,
        // so "Arial Bold" gives "Arial" with flags 1.
        int boldLen = StringHelper.indexOf(StringHelper.toLowerCase(name), "bold");
        if (boldLen != -1) {
            flags[0] |= 1;
            name = StringHelper.remove(name, boldLen, 4).trim();
        }
        int italicLen = StringHelper.indexOf(StringHelper.toLowerCase(name), "italic");
        if (italicLen != -1) {
            flags[0] |= 2;
            name = StringHelper.remove(name, italicLen, 6).trim();
        }

        return name;
    }

    /**
     * Returns the width of ' ' for a key and size, measuring with cacheItem's font only on a miss;
     * later calls with the same key and size get that first width whatever cacheItem they pass.
     */
    private float getCachedWidth(String key, float emSize, DrRectangle cacheItem) {
        // decode and cache width of space character

        boolean contains = true;
        Map<Float, Float> fontCache = widthCache.get(key);
        if (fontCache == null) {
            contains = false;
            fontCache = new HashMap<Float, Float>();
            widthCache.put(key, fontCache);
        }

        if (!contains || !fontCache.containsKey(emSize)) {
            fontCache.put(emSize, cacheItem.getFont().measureChar(' ', emSize));
        }

        return fontCache.get(emSize);
    }

    /**
     * Creates the default font at this size with style 0 once; later calls reuse it.
     */
    private void cacheFontSize(float emSize) {
        if (!fontByHeight.containsKey(emSize)) {
            DrRectangle fontSize = SystemFontResolver.getInstance().createFont(defaultFontName, emSize, 0);
            fontByHeight.put(emSize, fontSize);
        }
    }

    /**
     * Builds an in-memory copy of the font, registers its table record in the name table and
     * appends a data record for it, returning the new name-table index.
     */
    private int loadFontStream(Stream stream, boolean fObfuscated) {
        Stream fontStream = new MemoryStream2();
        FontTableRecord fontRecord = null;

        if (fObfuscated) {
            FontTableRecord[] fontTableRecord = new FontTableRecord[1];
            EmbeddedFontReader.read(stream, fontStream, true, fontTableRecord);
            fontRecord = fontTableRecord[0];

        } else {
            // The plain path writes the parsed record header first, then rewinds the source and
            // copies the whole raw font after it.
            fontRecord = TrueTypeReader.readFont(stream, stream.getLength());
            BinaryWriter fontBw = new BinaryWriter(fontStream);
            fontRecord.writeTo(fontBw);
            stream.seek(0, 0);

            TextUtils.copy(stream, fontStream);
        }

        int index = nameTable.addItem(fontRecord);

        DataRecord fontDataRecord = new DataRecord();
        // Encrypted when flagsB is 1, compressed when the unsigned time stamp exceeds 500; the
        // data record's flags hold the name-table index.
        fontDataRecord.setEncrypted(fontRecord.flagsB == 1);
        fontDataRecord.setCompressed((fontRecord.timeStamp & 0xffffffffL) > 500);
        fontDataRecord.setSize(0xffffffffL);
        fontDataRecord.setFlags((short) index);

        // Rewound so the stored stream is read from its start.
        fontStream.seek(0, 0);
        fontDataRecord.stream = fontStream;

        fontTable.getRecords().add(fontDataRecord);
        return index;
    }

    /**
     * True when every glyph of current, except its default glyph, exists in stored with the same
     * code and the same width at emSize; the first mismatch ends the scan, and an empty or
     * default-only table gives true.
     */
    private static boolean sameGlyphWidths(OpenTypeFont stored, OpenTypeFont current, float emSize) {
        OpenTypeFont systemFont = current;

        Iterator systemRanges = systemFont.getGlyphTable().getGlyphs()
                .entrySet().iterator();
        boolean sameGlyphTable = true;
        while (systemRanges.hasNext()) {
            Map.Entry systemRange = (Map.Entry) systemRanges.next();
            Glyph systemGlyph = (Glyph) systemRange.getValue();

            if (systemGlyph == systemFont.getGlyphTable().getDefaultGlyph()) {
                continue;
            }

            char index = systemGlyph.getCode();

            Glyph storedGlyph = stored.getGlyphTable().getGlyph(index);

            // compare glyph codes

            if (storedGlyph == null || storedGlyph.getCode() != index) {
                sameGlyphTable = false;
                break;
            }

            // compare glyph widths

            float storedGlyphWidth = stored.measureChar(index, emSize);
            float systemGlyphWidth = systemFont.measureChar(index, emSize);

            if (!FloatHelper.areEqual(storedGlyphWidth, systemGlyphWidth)) {
                sameGlyphTable = false;
                break;
            }
        }

        return sameGlyphTable;
    }

    /**
     * Search cached TTF streams for font with same family name, embedded
     * style flags and glyph table.
     */
    private OpenTypeFont findMatchingFont(DrRectangle item, String name, int storedFlags) {
        // Returns the first hit in the map's iteration order; flags match when their low four bits
        // agree, and a candidate with fewer glyphs than the item's font is skipped before widths
        // are compared at the item's size.
        for (OpenTypeFont font : fontIndexes.keySet()) {
            int[] attrFlags = new int[]{0};
            String clearName = stripStyleFlags(font, attrFlags);

            // compare font names

            if (clearName.equals(name)
                    && (attrFlags[0] == storedFlags || (attrFlags[0] & 0xf) == (storedFlags & 0xf))) {

                int storedGlyphTableLength = font.getGlyphTable().getCount();
                int systemGlyphTableLength = item.getFont().getGlyphTable().getCount();

                if (storedGlyphTableLength < systemGlyphTableLength) {
                    continue;
                }

                if (sameGlyphWidths(font, item.getFont(), item.getSize())) {
                    return font;
                }
            }
        }

        return null;
    }

    /* return fontIndex and set styleIndex and charSpace by ref */

    public int resolveFont(DrRectangle item, boolean fObfuscated, int[] styleIndex,
                           String spaces, float[] charSpace, float emSize) {
        // get font index and compare required
        // and existed font style attributes

        // synthesized attributes
        int syntheticAttr = item.getSyntheticStyle() | item.getStyle();

        // embedded attributes: defined by font name and requested style
        int[] attrFlags = new int[]{0};
        // fontName is the full name without subset prefix or style words, and attrFlags gets bold
        // 1 and italic 2 from that name.
        String fontName = stripStyleFlags(item.getFont(), attrFlags);
        // styleIndex[0] is read here as the requested style and overwritten on every return path
        // except the 64-stream fallback.
        int embeddedAttr = attrFlags[0] | styleIndex[0];

        // cache keys
        String fullFontName = item.getFont().getFullName() + syntheticAttr;
        // For font "Arial" with style 1 and synthetic style 2, fullFontName is "Arial3" and
        // usedName is "Arial1".
        String usedName = item.getFont().getFullName() + item.getStyle();

        DrRectangle fontSize = null;
        // A system font is created only when spaces is exactly one space, so fontSize is non-null
        // wherever getCachedWidth receives it below.
        if (spaces != null && spaces.equals(" ")) {
            fontSize = SystemFontResolver.getInstance().createFont(fontName, item.getSize(), embeddedAttr & 0xf);
        }

        int fontIndex;

        // Same full name and embedded flags as the last call reuse its index without any lookup.
        if (lastFontName.equals(item.getFont().getFullName()) && embeddedAttr == lastFontFlags) {
            // no changes

            styleIndex[0] = syntheticAttr | (usedKeys.contains(usedName) ? embeddedAttr : 0);
            // charSpace[0] is reduced by the space width only when spaces is one space and the
            // system font's family equals fontName; otherwise it is subtracted from itself, e.g.
            // 2.5 with width 0.8 gives 1.7, else 0.
            charSpace[0] -= spaces != null && spaces.equals(" ") && fontSize != null && fontSize.getFont().getFamilyName().equals(fontName) ? getCachedWidth(lastFontIndex + fullFontName, item.getSize(), fontSize) : charSpace[0];

            return lastFontIndex;

        } else if (fontByStyle.containsKey(item)) {
            // search font in style cache

            fontIndex = fontIndexes.get(fontByStyle.get(item));

            // The style chosen at the first use of this index and name is reused, so repeated runs
            // keep one style.
            if (styleIndexes.containsKey(fontIndex + fullFontName)) {
                styleIndex[0] = styleIndexes.get(fontIndex + fullFontName);
            } else {
                // set font synthesized style by first usage in document

                styleIndex[0] = syntheticAttr | (usedKeys.contains(usedName) ? embeddedAttr : 0);
                styleIndexes.put(fontIndex + fullFontName, styleIndex[0]);
            }

            // Same width rule as the fast path, without the family check.
            charSpace[0] -= spaces != null && spaces.equals(" ") ? getCachedWidth(fontIndex + fullFontName, item.getSize(), fontSize) : charSpace[0];

            // Updating the one-entry cache lets the next identical call take the fast path.
            lastFontName = item.getFont().getFullName();
            lastFontIndex = fontIndex;
            lastFontFlags = embeddedAttr;

            return fontIndex;
        } else {
            // search loaded font matching by family name and style flags

            OpenTypeFont matchedStream = findMatchingFont(item, fontName, embeddedAttr);
            // A match is remembered per item and its style stored, so later calls take the
            // style-cache branch.
            if (matchedStream != null) {
                fontIndex = fontIndexes.get(matchedStream);

                // set font synthesized style by first usage in document

                styleIndex[0] = syntheticAttr | (usedKeys.contains(usedName) ? embeddedAttr : 0);
                charSpace[0] -= spaces != null && spaces.equals(" ") ? getCachedWidth(fontIndex + fullFontName, item.getSize(), fontSize) : charSpace[0];

                fontByStyle.put(item, matchedStream);
                styleIndexes.put(fontIndex + fullFontName, styleIndex[0]);

                lastFontName = item.getFont().getFullName();
                lastFontIndex = fontIndex;
                lastFontFlags = embeddedAttr;
                return fontIndex;

            } else if (streamIndexes.size() >= 64) {
                // cannot embed font - limit reached

                fontIndex = registerFont(defaultFontName, StringHelper.EMPTY);

                // streamIndexes grows only when a stream is embedded, so after 64 embeds every
                // unmatched font falls back to the default name; this path leaves styleIndex and
                // the one-entry cache unchanged.
                cacheFontSize(emSize);
                if (spaces != null && spaces.equals(" ")) {
                    // Widths here use the default font at emSize, keyed by index, default name and
                    // embedded flags.
                    charSpace[0] -= getCachedWidth(fontIndex + defaultFontName + embeddedAttr, emSize, fontByHeight.get(emSize));
                } else {
                    // Any other spaces string is measured whole in the default font, while null
                    // spaces sets charSpace to 0.
                    charSpace[0] -= spaces != null ? fontByHeight.get(emSize).getFont().measureString(spaces, emSize) : charSpace[0];
                }
                return fontIndex;

            } else {
                // create font for selected styles

                if (fontSize == null) {
                    // Without a single-space string no system font exists yet, so one is created
                    // at emSize.
                    fontSize = SystemFontResolver.getInstance().createFont(fontName, emSize, embeddedAttr & 0xf);
                }

                // The system font replaces embedding only if the name is not "symbol" in any case,
                // its family matches fontName, it has at least as many glyphs and every glyph of
                // the item's font has the same width in it.
                if (!fontName.toLowerCase().equals("symbol")
                        && fontNameMatches(fontSize.getFont().getFamilyName(), fontName)
                        && fontSize.getFont().getGlyphTable().getCount() >= item.getFont()
                        .getGlyphTable().getCount()
                        && sameGlyphWidths(fontSize.getFont(), item.getFont(), emSize)) {

                    // use not embedded font with compatible name and glyph widths

                    fontIndex = registerFont(fontSize.getFont().getFamilyName(),
                            StringHelper.EMPTY);

                    // Both synthetic and embedded flags go into the style index, and usedName is
                    // recorded so later cached paths add the embedded flags too.
                    styleIndex[0] = syntheticAttr | embeddedAttr;
                    charSpace[0] -= spaces != null && spaces.equals(" ") ? getCachedWidth(fontIndex + fullFontName, emSize, fontSize) : charSpace[0];

                    // Mapping the item's font to the index lets findMatchingFont reuse it for
                    // other items.
                    fontIndexes.put(item.getFont(), fontIndex);
                    fontByStyle.put(item, item.getFont());
                    styleIndexes.put(fontIndex + fullFontName, syntheticAttr | embeddedAttr);
                    usedKeys.add(usedName);

                    lastFontName = item.getFont().getFullName();
                    lastFontIndex = fontIndex;
                    lastFontFlags = embeddedAttr;

                    return fontIndex;

                } else {
                    // embed loaded font stream

                    Stream stream = item.getFont().getSource().getStream();

                    try {
                        // The hash is taken first because computeStreamHash rewinds the stream, so
                        // loadFontStream then reads it from position 0.
                        String streamHash = computeStreamHash(stream) + fullFontName;

                        fontIndex = loadFontStream(stream, fObfuscated);
                        // An embedded stream gets only the synthetic style, and charSpace is
                        // cleared whatever spaces holds.
                        styleIndex[0] = syntheticAttr;
                        charSpace[0] = 0;

                        streamIndexes.put(streamHash, fontIndex);
                        fontIndexes.put(item.getFont(), fontIndex);
                        fontByStyle.put(item, item.getFont());
                        styleIndexes.put(fontIndex + fullFontName, syntheticAttr);
                    } finally {
                        // The source stream is disposed even if loading fails; the data record
                        // keeps its own in-memory copy.
                        if (stream != null) {
                            stream.dispose();
                        }
                    }

                    lastFontName = item.getFont().getFullName();
                    lastFontIndex = fontIndex;
                    lastFontFlags = embeddedAttr;

                    return fontIndex;
                }
            }
        }
    }

    /**
     * Exact names match at once; otherwise spaces are removed from name1, and each part of name2,
     * split on '-' if it has one or else on spaces, must be found in name1 by the culture compare,
     * so "Arial Narrow" and "Arial-Narrow" match because "Arial" and "Narrow" both occur in
     * "ArialNarrow".
     */
    private boolean fontNameMatches(String name1, String name2) {
        if (name1.equals(name2)) {
            return true;
        }

        if (name1.contains(" ")) {
            name1 = name1.replace(" ", StringHelper.EMPTY);
        }

        String[] splitedName2;
        if (name2.contains("-")) {
            splitedName2 = StringHelper.split(name2, '-');
        } else {
            splitedName2 = StringHelper.split(name2, ' ');
        }

        for (String str : splitedName2) {
            if (CultureInfo2.getCurrentCulture().getCompareInfo().indexOf(name1, str, 268435456L) < 0) {
                return false;
            }
        }

        return true;
    }

    public void write(WordBinaryDocument doc) {
        // Written in the same order read loads them: name table, then font table.
        doc.writeRecord(nameTable);
        doc.writeRecord(fontTable);
    }

}
