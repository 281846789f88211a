/*
 * Handles a cmap subtable that maps one contiguous run of character codes, starting at firstCode,
 * to glyph ids held one per code in glyphIds. read loads the header and the ids after checking the
 * count against the remaining stream. getGlyphIndex indexes the run directly. buildGlyphMap
 * collects every code in the run whose glyph index is non-zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.GlyphCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.HorizontalMetric;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.HorizontalMetricsTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

public class TrimmedCmapSubtable extends CmapSubtable {

    private int[] glyphIds;
    private long firstCode;
    private long entryCount;

    public TrimmedCmapSubtable(int platformId, int encodingId, FontWriter fontWriter) {
        super(platformId, encodingId, fontWriter);
    }

    @Override
    public void read(BinaryReader reader) {
        // length and language are not used
        reader.readLong();
        reader.readLong();
        this.firstCode = reader.readLong();
        this.entryCount = reader.readLong();

        long availableEntries = (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition()) / 2L;
        // Rejects a negative count or one larger than the remaining bytes halved before
        // allocating; for example, 10 bytes left allow at most 5 entries.
        if (this.entryCount < 0 || this.entryCount > availableEntries) {
            throw new InvalidOperationException("The cmap subtable entry count exceeds the available data.");
        }

        this.glyphIds = new int[(int) (TypeHelper.convert(entryCount, 10))];
        for (int i = 0; i < TypeHelper.convert(entryCount, 10); i++) {
            this.glyphIds[i] = reader.readUInt16();
        }

        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char c) {
        // Covers codes from firstCode up to, but not including, firstCode + entryCount; for
        // example, firstCode 32 and count 3 cover 32, 33 and 34.
        if (c >= this.firstCode && c < ((this.firstCode + this.entryCount) & 4294967295L)) {
            return this.glyphIds[(int) (c - this.firstCode)] & 65535;
        }

        return 0;
    }

    @Override
    public GlyphCollection buildGlyphMap(HorizontalMetricsTable horizontalMetrics) {
        GlyphCollection glyphs = new GlyphCollection(((CmapTable) getCmapTable()).hasSymbolSubtable());

        // The bound is inclusive, so one code past the run is tried; getGlyphIndex returns 0 for
        // it, so nothing is added. The loop is also capped at Character.MAX_VALUE.
        for (int code = (int) this.firstCode;
             code <= TypeHelper.convert(TypeHelper.convert(this.firstCode, 10) + TypeHelper.convert(this.entryCount, 10), 10)
                     && code <= Character.MAX_VALUE;
             code++) {
            char c = (char) code;

            int index = getGlyphIndex(c);
            // Codes mapped to glyph 0 are left out of the collection.
            if (index != 0) {
                HorizontalMetric horizontalMetric = horizontalMetrics.getMetric(index);
                Glyph glyph = new Glyph(c, index, horizontalMetric.getAdvanceWidth(), horizontalMetric.getLeftSideBearing());
                glyphs.addGlyph(glyph);

                if (glyph.getGlyphIndex() == 0) {
                    glyphs.setDefaultGlyph(glyph);
                }
            }
            if (c >= 0xffff)
                break;
        }
        return glyphs;
    }
}
