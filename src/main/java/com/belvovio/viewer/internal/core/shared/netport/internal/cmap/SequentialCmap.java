/*
 * Reads a subtable whose glyph ids cover one run of consecutive character codes starting at
 * startCode, and answers a lookup by indexing straight into that run. readData must run before
 * getGlyphId or buildCharMap.
 */
package com.belvovio.viewer.internal.core.shared.netport.internal.cmap;

import com.belvovio.viewer.internal.core.shared.netport.internal.font.CharMap;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontTable;
import com.belvovio.viewer.internal.core.shared.netport.internal.font.GlyphMapEntry;
import com.belvovio.viewer.internal.c.a.n.internal.font.GlyphMetric;
import com.belvovio.viewer.internal.c.a.n.internal.font.GlyphMetricTable;
import com.belvovio.viewer.internal.core.shared.netport.internal.font.MaxpTable;
import com.belvovio.viewer.internal.core.shared.netport.internal.util.DataReader;

public class SequentialCmap extends CmapSubtable {
    private int[] glyphIds;
    private long startCode;
    private long glyphCount;

    public SequentialCmap(int platformId, int encodingId, FontTable tableRecord) {
        super(platformId, encodingId, tableRecord);
    }

    @Override
    public void readData(DataReader reader) {
        // Two leading values are read and discarded before the start code and the count.
        reader.readLong();
        reader.readLong();
        startCode = reader.readLong();
        glyphCount = reader.readLong();
        long available = reader.getReader().getLength() - reader.getReader().getPosition();
        // The count, taken as unsigned 32-bit, may not exceed half the remaining bytes, so a count
        // larger than the data fails before the array is allocated. Example: 100 bytes left allow
        // up to 50 ids.
        if ((this.glyphCount & 0xFFFFFFFFL) > available / 2)
            throw new IllegalArgumentException("Glyph count exceeds the available subtable data.");
        glyphIds = new int[(int) (this.glyphCount & 0xFFFFFFFFL)];
        for (int i = 0; i < (this.glyphCount & 0xFFFFFFFFL); i++)
            glyphIds[i] = reader.readUnsignedInt();

        super.readData(reader);
    }

    @Override
    public int getGlyphId(char character) {
        // Example: startCode 0x41 with count 3 maps 'A', 'B' and 'C' to indices 0 to 2; every
        // other char gives 0.
        if (character >= (this.startCode & 0xFFFFFFFFL) && character < (this.startCode & 0xFFFFFFFFL) + (this.glyphCount & 0xFFFFFFFFL))
            return glyphIds[character - (int) (this.startCode & 0xFFFFFFFFL)] & 0xFFFF;
        else
            return 0;
    }

    @Override
    public CharMap buildCharMap(GlyphMetricTable hmtxTable) {
        // The table record must be a MaxpTable, whose glyph count sizes the map, or the cast
        // throws.
        CharMap charMap = new CharMap(((MaxpTable) getTableRecord()).getGlyphCount());
        // The bound is inclusive, so the code just past the run is also tried and gives 0. The
        // break at 0xFFFF stops the char from wrapping to 0.
        for (char character = (char) (int) (this.startCode & 0xFFFFFFFFL); character <= (this.startCode & 0xFFFFFFFFL) + (this.glyphCount & 0xFFFFFFFFL); character++) {
            int gId = getGlyphId(character);
            // Codes whose glyph id is 0 are left out of the map.
            if (gId != 0) {
                // intrinsic glyph metrics
                GlyphMetric offsetAdvance = hmtxTable.getRecord(gId).copy();
                GlyphMapEntry mapRecord = new GlyphMapEntry(character, gId, offsetAdvance.index & 0xFFFF, offsetAdvance.offset);
                charMap.add(mapRecord);
                if (mapRecord.getGlyphId() == 0) charMap.setMissingGlyph(mapRecord);
            }
            if (character >= 0xFFFF)
                break;
        }

        return charMap;
    }
}
