/*
 * Maps characters of an OpenTypeFont to dense output indices, then hands the maps to CmapWriter to
 * write a font or to build glyph outlines. The constructor picks one of two fill modes. In the
 * lazy mode, getGlyphIndex adds each character on first request and gives it the next free index.
 * In the eager mode, buildCharMap fills charToIndex from the font's cmap subtable in one pass.
 * Both maps are shared by every method and no method removes entries, so lookups must come before
 * writeSubset or getGlyphData.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap.CmapFormatTable;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap.CmapSegmentTable;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.Map;

public class CharacterMap {
    /**
     * Character code to output index; in the eager mode the value is instead the glyph's advance
     * width or the subtable's glyph index.
     */
    private final Dictionary<Integer, Integer> charToIndex = new Dictionary<>();
    /**
     * Keyed by the glyph's advance width, or by a raw id from addGlyphId; a new key's value is
     * this map's size at insertion, so keys get 0, 1, 2 in order of arrival.
     */
    private final Dictionary<Integer, Integer> glyphToIndex = new Dictionary<>();
    private final OpenTypeFont font;
    private boolean keepOriginal;

    /**
     * withSymbolFont is passed on as the kerning argument, with keepOriginal false.
     */
    public CharacterMap(OpenTypeFont font, boolean withSymbolFont) {
        this(font, withSymbolFont, false);
    }

    /**
     * A non-CFF font with kerning false goes lazy and is seeded with U+FFFF, which takes index 0
     * unless its glyph fails the bearing test; otherwise charToIndex is filled at once.
     */
    public CharacterMap(OpenTypeFont font, boolean kerning, boolean keepOriginal) {
        this.font = font;
        this.keepOriginal = keepOriginal;
        if (!font.isCff() && !kerning) {
            this.getGlyphIndex('\uffff');
        } else {
            this.buildCharMap();
        }

    }

    public void addGlyphId(int glyphId) {
        this.glyphToIndex.addItem(glyphId, glyphId);
    }

    /**
     * A cached character returns without touching the font. Two new characters whose glyphs both
     * have advance width 500 share one index. A character that reaches the -1 return is not
     * cached, so each call repeats the glyph lookup.
     */
    public int getGlyphIndex(char value) {
        Integer[] refVal = new Integer[]{0};
        int index;
        if (this.charToIndex.tryGetValue((int) value, refVal)) {
            index = refVal[0];
        } else {
            Glyph glyph = this.font.getGlyphTable().getGlyph(value);
            // Characters outside the combining-mark and Devanagari ranges are skipped when the glyph check yields 0.
            if (glyph.getLeftBearing() == 0 && (value < 768 || value > 879 && (value < 2304 || value > 2431))) {
                return -1;
            }

            if (this.glyphToIndex.tryGetValue(glyph.getAdvanceWidth(), refVal)) {
                index = refVal[0];
                this.charToIndex.addItem(Integer.valueOf(value), index);
            } else {
                index = this.glyphToIndex.size();
                this.glyphToIndex.addItem(glyph.getAdvanceWidth(), index);
                this.charToIndex.addItem(Integer.valueOf(value), index);
            }
        }

        return index;
    }

    public void writeTo(Stream outputStream, boolean hmtxPadding) {
        this.writeSubset(outputStream, hmtxPadding, false);
    }

    public void writeSubset(Stream outputStream, boolean hmtxPadding, boolean lsbPadding) {
        CmapWriter cmapWriter = new CmapWriter();
        // Only a CFF font built with keepOriginal is written whole; every other case writes a
        // subset from the two maps.
        if (this.font.isCff() && this.keepOriginal) {
            cmapWriter.writeTo(this.font, outputStream);
        } else {
            cmapWriter.writeSubset(this.font, this.charToIndex, this.glyphToIndex, outputStream, hmtxPadding, lsbPadding);
        }

    }

    public Map<Integer, GlyphPathBuilder> getGlyphData() {
        CmapWriter cmapWriter = new CmapWriter();
        return cmapWriter.buildGlyphData(this.font, this.glyphToIndex, this.font.getEmSize());
    }

    public Dictionary<Integer, Integer> getCharToIndexMap() {
        return this.charToIndex;
    }

    public OpenTypeFont getFont() {
        return this.font;
    }

    private void buildCharMap() {
        CmapSegmentTable segmentTable = (CmapSegmentTable) TypeHelper.tryCast(this.font.getEncoding().getSubtable(), CmapSegmentTable.class);
        // charToIndex stays empty when the subtable is neither a segment table nor a format table.
        if (segmentTable != null) {
            int sc = segmentTable.getSegmentCount();

            for (int i = 0; i < sc; ++i) {
                int start = segmentTable.getStartCodes()[i];
                int end = segmentTable.getEndCodes()[i];

                for (int value = start; value <= end; ++value) {
                    char c = (char) value;
                    Glyph glyph = this.font.getGlyphTable().getGlyph(c);
                    this.charToIndex.addItem(Integer.valueOf(c), glyph.getAdvanceWidth());
                }
            }
        } else {
            CmapFormatTable formatTable = (CmapFormatTable) TypeHelper.tryCast(this.font.getEncoding().getSubtable(), CmapFormatTable.class);
            if (formatTable != null) {
                // Covers codes 0 through 0xFFFE; U+FFFF itself is not added.
                for (char c = 0; c < '\uffff'; ++c) {
                    int index = formatTable.getGlyphIndex(c);
                    this.charToIndex.addItem(Integer.valueOf(c), index);
                }
            }
        }

    }
}
