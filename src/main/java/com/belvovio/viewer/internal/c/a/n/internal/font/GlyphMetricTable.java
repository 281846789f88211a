/*
 * Reads recordCount full GlyphMetric records, then one short offset for each remaining glyph up to
 * glyphCount, and answers per-glyph lookups from both parts.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryReader;

public class GlyphMetricTable {
    public GlyphMetric[] records;
    public short[] offsets;

    public GlyphMetricTable(BinaryReader binaryReader, int recordCount, int glyphCount) {
        this.records = new GlyphMetric[recordCount];
        for (int i = 0; i < this.records.length; i++) {
            this.records[i] = new GlyphMetric(binaryReader);
        }
        // A glyphCount below recordCount makes this size negative and throws
        // NegativeArraySizeException.
        this.offsets = new short[glyphCount - recordCount];
        for (int i = 0; i < this.offsets.length; i++) {
            this.offsets[i] = binaryReader.readShort();
        }
    }

    // Glyphs past the records reuse the last record's index with their own offset.
    public GlyphMetric getRecord(int glyphIndex) {
        if (glyphIndex < this.records.length) {
            return this.records[glyphIndex];
        }
        // With 3 records and 5 glyphs, glyph 4 uses offsets[1]; glyph 7 is past the offsets and
        // gets 0. Indices below records.length return the stored record, not a copy.
        return new GlyphMetric(this.records[this.records.length - 1].copy().index, glyphIndex - this.records.length < this.offsets.length ? this.offsets[glyphIndex - this.records.length] : (short) 0);
    }
}
