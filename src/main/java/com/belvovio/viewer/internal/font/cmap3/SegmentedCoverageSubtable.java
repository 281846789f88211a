/*
 * Maps character codes to glyphs through ranges of start code, end code and starting glyph, read
 * after two skipped 32-bit fields; lookup takes the first range that holds the code. Since lookup
 * takes a char, only codes up to 0xFFFF can be found.
 */
package com.belvovio.viewer.internal.font.cmap3;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.TileIndex;

public class SegmentedCoverageSubtable extends CMapSubtable {
    private CoverageRange[] segments;
    
    public SegmentedCoverageSubtable(int platformId, int encodingId, TileIndex source) {
        super(platformId, encodingId, source);
    }
    
    @Override
    public void read(BinaryReader reader)
    {
        reader.readUnsignedInt();
        reader.readUnsignedInt();
        final long segmentCount = reader.readUnsignedInt();
        // Each range is 12 bytes, so a count above the bytes left divided by 12 is rejected before
        // allocating: 36 bytes left allow at most 3 ranges.
        if (segmentCount < 0 || segmentCount > (reader.getLength() - reader.getPosition()) / 12)
        {
            throw new IllegalArgumentException("Invalid segment count in cmap subtable: " + segmentCount);
        }
        segments = new CoverageRange[(int) segmentCount];
        for (int i = 0; i < (segmentCount & 0xFFFFFFFFL); i++)
        {
            segments[i] = new CoverageRange();
            segments[i].startCode = reader.readUnsignedInt();
            segments[i].endCode = reader.readUnsignedInt();
            segments[i].glyphOffset = reader.readUnsignedInt();
        }
        super.read(reader);
    }
    
    @Override
    public int lookup(char charCode)
    {
        for (int i = 0; i < segments.length; i++)
        {
            if (charCode >= (segments[i].startCode & 0xFFFFFFFFL) && charCode <= (segments[i].endCode & 0xFFFFFFFFL))
            {
                // Start 0x41, glyph 10 and code 0x43 give 10 + 2 = 12.
                return (int) (((segments[i].glyphOffset & 0xFFFFFFFFL) + charCode & 0xFFFFFFFFL) - (segments[i].startCode & 0xFFFFFFFFL));
            }
            else if (charCode < (segments[i].endCode & 0xFFFFFFFFL) && charCode < (segments[i].startCode & 0xFFFFFFFFL))
            {
                // The code lies below this range's start, so the scan stops, which relies on
                // ranges rising in order.
                break;
            }
        }
        
        return 0;
    }
    
    private static class CoverageRange {
        public long startCode;
        public long endCode;
        public long glyphOffset;
    }
}
