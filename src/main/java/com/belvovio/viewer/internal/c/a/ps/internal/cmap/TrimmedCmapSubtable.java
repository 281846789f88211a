package com.belvovio.viewer.internal.c.a.ps.internal.cmap;

import com.belvovio.viewer.internal.c.a.ps.internal.common.BinaryReader;
import com.belvovio.viewer.internal.c.a.ps.internal.font.CellRange;
import com.belvovio.viewer.internal.c.a.ps.internal.font.FontData;
import com.belvovio.viewer.internal.c.a.ps.internal.truetype.GlyphTable;
import com.belvovio.viewer.internal.c.a.ps.internal.truetype.PathSource;
import com.belvovio.viewer.internal.c.a.ps.internal.font.Bounds;
import com.belvovio.viewer.internal.c.a.ps.internal.font.GlyphMetricsSource;

/**
 * The trimmed table mapping cmap subtable: a contiguous range of 16-bit
 * character codes mapped to glyph indices.
 *
 * @see CmapSubtable
 *
 */
public class TrimmedCmapSubtable extends CmapSubtable {

    // values read from the table
    private int firstCode;
    private int entryCount;
    private int[] glyphIds;

    public TrimmedCmapSubtable(PathSource source) {
        // Defaults to platform 3 (Windows), encoding 1 (Unicode BMP).
        super(3, 1, source);
    }

    public TrimmedCmapSubtable(int platformId, int encodingId, PathSource source) {
        super(platformId, encodingId, source);
    }

    @Override
    public void readTable(BinaryReader reader) {
        reader.readUInt32();  // format (ignored)
        reader.readUInt32();  // subtable length (ignored)
        this.firstCode = reader.readUInt32();
        this.entryCount = reader.readUInt32();
        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
        // A negative or oversized count is capped at the bytes left, so a corrupt header cannot
        // force a huge allocation.
        if (entryCount < 0 || entryCount > remaining)
            entryCount = (int)Math.max(0, Math.min(Integer.MAX_VALUE, remaining));
        glyphIds = new int[entryCount];
        for (int i = 0; i < entryCount; ++i) {
            glyphIds[i] = reader.readUInt32();
        }
        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char unicode) {
        // check range
        if (unicode >= firstCode && unicode < firstCode + entryCount
                && unicode - firstCode < glyphIds.length) {
            // The stored value is returned as read, without masking.
            return glyphIds[(unicode - firstCode)];
        } else {
            return 0;
        }
    }

    @Override
    public GlyphTable buildGlyphMap(GlyphMetricsSource owner) {
        GlyphTable glyphMap = new GlyphTable(((FontData)getOwner()).getFontInfo());
        // The bound is inclusive, but getGlyphIndex returns 0 for the end code, so the final pass
        // adds nothing unless the bound is capped at 0xffff.
        for (int i = firstCode; i <= Math.min(firstCode + entryCount, 0xffff); i++) {
            int ndx = getGlyphIndex((char)i);
            if (ndx != 0) {
                Bounds bounds = owner.getBounds(ndx);
                CellRange range = new CellRange((char)i, ndx, bounds.getWidth(),
                        bounds.getHeight());
                glyphMap.add(range);
                if (range.getSize() == 0)
                    glyphMap.addEmpty(range);
            }
            if (i >= 0xffff)
                break;
        }
        return glyphMap;
    }

}
