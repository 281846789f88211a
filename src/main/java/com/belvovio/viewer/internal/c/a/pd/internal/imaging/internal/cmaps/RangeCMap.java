/*
 * Resolves character codes in one contiguous range to 16-bit glyph indexes held in a table read
 * from the stream. read must run before the other methods, since it sets firstCode, codeCount and
 * table. getGlyphIndex maps codes outside the range to 0. buildStyle walks the range and collects
 * the codes with a non-zero glyph, together with their horizontal metrics.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmaps;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.CharGlyph;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.DataReader;

/**
 * Maps a contiguous range of character codes to glyph indexes.
 */
public class RangeCMap extends CMapBase {

    /**
     * Glyph index for each code from firstCode on, one unsigned 16-bit value per entry.
     */
    private int[] table;
    /**
     * firstCode and codeCount are held as long and masked to their unsigned 32-bit range wherever
     * they are used.
     */
    private long firstCode;
    private long codeCount;

    public RangeCMap(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    @Override
    public void read(DataReader reader) {
        // the first two fields are not used
        reader.readUInt32();
        reader.readUInt32();

        // Start code of character code range
        firstCode = reader.readUInt32();

        // Count of character codes in this subtable
        this.codeCount = reader.readUInt32();

        // The table cannot hold more entries than the remaining data provides
        long available = (reader.stream().getLength() - reader.stream().getPosition()) / 2;
        // Example: stream length 1000 and position 980 leave 10 entries, so a codeCount of 50 is
        // cut to 10; a negative remainder becomes 0.
        if ((this.codeCount & 0xffffffffL) > available) {
            this.codeCount = available < 0 ? 0 : available;
        }

        // Create table
        table = new int[(int) (this.codeCount & 0xffffffffL)];

        for (int i = 0; i < (this.codeCount & 0xffffffffL); i++) {
            // Entries are read in code order, so table[i] belongs to firstCode + i.
            table[i] = reader.readUInt16();
        }

        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char charId) {
        // The upper bound is exclusive: with firstCode 0x20 and codeCount 3, only 0x20 to 0x22
        // map, and 0x21 returns table[1].
        if (charId >= (firstCode & 0xffffffffL) && charId < ((firstCode & 0xffffffffL) + (codeCount & 0xffffffffL) & 0xffffffffL)) {
            return table[(int) (charId - (firstCode & 0xffffffffL))] & 0xFFFF;
        } else {
            return 0;
        }
    }

    @Override
    public ShapeStyle3 buildStyle(HorizontalMetrics hmtx) {
        ShapeStyle3 style = new ShapeStyle3(((CmapTable) this.getCmap()).hasSymbolSubtable());

        // add every character that maps to a glyph index other than zero
        long lastCode = Math.min((firstCode & 0xffffffffL) + (codeCount & 0xffffffffL) & 0xffffffffL, 0xFFFFL);
        // lastCode is capped at 0xFFFF, the largest char; the inclusive bound also tries firstCode
        // + codeCount, which getGlyphIndex reports as 0, and when firstCode exceeds 0xFFFF the
        // loop does not run.
        for (long code = firstCode & 0xffffffffL; code <= lastCode; code++) {
            char c = (char) code;
            int index = getGlyphIndex(c);
            if (index != 0) {
                // Metrics are copied; the CharGlyph gets the unsigned offset and the padding.
                ContainerElement metrics = hmtx.getMetric(index).copy();
                CharGlyph character = new CharGlyph(c, index, (metrics).offset & 0xffff, metrics.padding);
                style.add(character);

                // A rank-0 glyph becomes the default, and a later one replaces an earlier one.
                if (character.getRank() == 0) {
                    style.setDefault(character);
                }
            }
            if (c >= 0xFFFF)
                break;
        }

        return style;
    }
}
