/*
 * Uses the same single-run lookup as the sequential table, but the first code and the entry count
 * are read as 16-bit values and masked with 0xFFFF wherever they are used. readData must run
 * first. getGlyphId indexes glyphIds directly and returns 0 outside the run.
 */
package com.belvovio.viewer.internal.core.shared.netport.internal.cmap;

import com.belvovio.viewer.internal.core.shared.netport.internal.font.CharMap;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontTable;
import com.belvovio.viewer.internal.core.shared.netport.internal.font.GlyphMapEntry;
import com.belvovio.viewer.internal.c.a.n.internal.font.GlyphMetric;
import com.belvovio.viewer.internal.c.a.n.internal.font.GlyphMetricTable;
import com.belvovio.viewer.internal.core.shared.netport.internal.font.MaxpTable;
import com.belvovio.viewer.internal.core.shared.netport.internal.util.DataReader;

public class TrimmedCmap extends CmapSubtable {
    private int firstCode;
    private int entryCount;
    private int[] glyphIds;

    public TrimmedCmap(int platformId, int encodingId, FontTable tableRecord) {

        super(platformId, encodingId, tableRecord);
    }

    @Override
    public void readData(DataReader reader) {
        // Two leading values are skipped before the first code and the count.
        reader.readUnsignedInt();
        reader.readUnsignedInt();
        firstCode = reader.readUnsignedInt();
        entryCount = reader.readUnsignedInt();
        // The array length is the count's low 16 bits, so the table holds at most 65535 ids.
        glyphIds = new int[(this.entryCount & 0xFFFF)];
        for (int i = 0; i < (entryCount & 0xFFFF); i++) {
            glyphIds[i] = reader.readUnsignedInt();
        }
        super.readData(reader);
    }

    @Override
    public int getGlyphId(char character) {
        // Example: firstCode 32 with count 95 covers codes 32 through 126 at indices 0 to 94.
        if (character >= (this.firstCode & 0xFFFF) && character < (this.firstCode & 0xFFFF) + (this.entryCount & 0xFFFF))
            return glyphIds[character - (this.firstCode & 0xFFFF)] & 0xFFFF;
        else return 0;
    }

    @Override
    public CharMap buildCharMap(GlyphMetricTable hmtxTable) {
        // The table record must be a MaxpTable, whose glyph count sizes the map, or the cast
        // throws.
        CharMap charMap = new CharMap(((MaxpTable) getTableRecord()).getGlyphCount());
        // The inclusive bound tries one code past the run, which gives 0. The break at 0xFFFF
        // keeps the char from wrapping to 0.
        for (char character = (char) (this.firstCode & 0xFFFF); character <= (this.firstCode & 0xFFFF) + (this.entryCount & 0xFFFF); character++) {
            int gId = getGlyphId(character);
            if (gId != 0) {
                // intrinsic glyph metrics
                GlyphMetric offsetAdvance = hmtxTable.getRecord(gId).copy();
                GlyphMapEntry mapEntry = new GlyphMapEntry(character, gId, offsetAdvance.index & 0xFFFF, offsetAdvance.offset);
                charMap.add(mapEntry);
                if (mapEntry.getGlyphId() == 0) charMap.setMissingGlyph(mapEntry);
            }
            if (character >= 0xFFFF)
                break;
        }

        return charMap;
    }
}
