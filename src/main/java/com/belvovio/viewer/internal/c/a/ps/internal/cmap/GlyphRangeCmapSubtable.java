/*
 * Maps one contiguous run of character codes to glyph IDs stored in a flat array read from the
 * stream. readTable must run first, since it fills startCode, entryCount and glyphIds, which
 * getGlyphIndex depends on. buildGlyphMap then walks the run, asks getGlyphIndex for each code and
 * records a cell with its bounds for every nonzero glyph.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.cmap;

import com.belvovio.viewer.internal.c.a.ps.internal.common.BinaryReader;
import com.belvovio.viewer.internal.c.a.ps.internal.font.CellRange;
import com.belvovio.viewer.internal.c.a.ps.internal.font.FontData;
import com.belvovio.viewer.internal.c.a.ps.internal.truetype.GlyphTable;
import com.belvovio.viewer.internal.c.a.ps.internal.truetype.PathSource;
import com.belvovio.viewer.internal.c.a.ps.internal.font.Bounds;
import com.belvovio.viewer.internal.c.a.ps.internal.font.GlyphMetricsSource;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;

/**
 * Provides a one-to-one mapping of character codes to glyph indices when the
 * character codes are contiguous but arbitrary.
 *
 */
public class GlyphRangeCmapSubtable extends CmapSubtable {

    private int[] glyphIds;
    private long startCode;
    private long entryCount;

    public GlyphRangeCmapSubtable(int platformId, int encodingId,
            PathSource source) {
        super(platformId, encodingId, source);
    }

    @Override
    public void readTable(BinaryReader reader) {
        reader.readInt64(); // format (ignored)
        reader.readInt64(); // subtable length (ignored)
        this.startCode = reader.readInt64();
        this.entryCount = reader.readInt64();
        // A count below 0 or above the number of bytes left in the stream is replaced by the bytes
        // left, capped at Integer.MAX_VALUE; for example, 40 bytes left and a count of 1000 gives
        // 40.
        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
        if (entryCount < 0 || entryCount > remaining)
            entryCount = Math.max(0, Math.min(Integer.MAX_VALUE, remaining));
        glyphIds = new int[(int)TypeHelper.convert(Long.valueOf(entryCount), 10)];
        for (int i = 0; i < TypeHelper.convert(Long.valueOf(entryCount), 10); ++i) {
            glyphIds[i] = reader.readUInt32();
        }
        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char unicode) {
        // Example: startCode 0x20 and entryCount 3 map 0x20..0x22 to glyphIds[0..2] and return 0
        // for 0x23, while the length check keeps the lookup inside a shorter array.
        if (unicode >= startCode && unicode < ((startCode + entryCount) & 0xffffffffL)
                && unicode - startCode < glyphIds.length) {
            // Only the low 16 bits of the stored ID are returned.
            return glyphIds[(int)(unicode - startCode)] & 0xffff;
        } else {
            return 0;
        }
    }

    @Override
    public GlyphTable buildGlyphMap(GlyphMetricsSource owner) {
        GlyphTable glyphMap = new GlyphTable(((FontData)getOwner()).getFontInfo());
        for (char i = (char)startCode; i <= TypeHelper.convert(Long.valueOf(TypeHelper.convert(Long.valueOf(startCode), 10)
                + TypeHelper.convert(Long.valueOf(entryCount), 10)), 10); i++) {
            int ndx = getGlyphIndex(i);
            if (ndx != 0) {
                Bounds bounds = owner.getBounds(ndx);
                CellRange range = new CellRange(i, ndx, bounds.getWidth(), bounds.getHeight());
                glyphMap.add(range);
                if (range.getSize() == 0)
                    glyphMap.addEmpty(range);
            }
            // A char at 0xffff would wrap to 0 on i++, so the loop stops here instead of starting
            // over.
            if (i >= 0xffff)
                break;
        }
        return glyphMap;
    }

}
