/*
 * Maps one run of consecutive char codes to glyph ids, reading the header values as longs and
 * checking the entry count against the stream before the array is allocated. glyphFor answers
 * codes inside the run from glyphIds, and buildMap turns each non-zero id into an entry carrying
 * its horizontal metrics. read must run before either lookup.
 */
package com.belvovio.viewer.internal.font.cmap2;

import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.font.truetype.CmapTable;
import com.belvovio.viewer.internal.font.truetype.GlyphEntry;
import com.belvovio.viewer.internal.font.truetype.GlyphTable;
import com.belvovio.viewer.internal.font.truetype.HorizontalMetric;
import com.belvovio.viewer.internal.font.truetype.HorizontalMetricsTable;
import com.belvovio.viewer.internal.font.truetype.TableWriter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TrimmedArrayCmap extends CmapSubtable {
    private int[] glyphIds;
    private long firstCode;
    private long entryCount;

    public TrimmedArrayCmap(int platformId, int encodingId, TableWriter source) {
        super(platformId, encodingId, source);
    }

    @Override
    public void read(DataReader reader) {
        reader.readLong();
        reader.readLong();

        firstCode = reader.readLong();
        entryCount = reader.readLong();

        // Counts the entries still left in the stream at two bytes each; a length of 1000 and a
        // position of 200 give 400, so an entryCount of 401 throws before any allocation.
        long available = (reader.getStream().getLength() - reader.getStream().getPosition()) / 2;
        if (entryCount < 0 || entryCount > available)
            throw new IllegalArgumentException("Invalid cmap entry count: " + entryCount);

        glyphIds = new int[(int) TypeHelper.convertToLong(Long.valueOf(entryCount), 10)];
        for (int j = 0; j < TypeHelper.convertToLong(Long.valueOf(entryCount), 10); j++)
            glyphIds[j] = reader.readUInt();

        super.read(reader);
    }

    @Override
    public int glyphFor(char ch) {
        // Codes in [firstCode, firstCode + entryCount) return glyphIds[ch - firstCode]; any other
        // code gives 0.
        if ((ch >= TypeHelper.convertToLong(Long.valueOf(firstCode), 10)) && (ch < TypeHelper.convertToLong(Long.valueOf(TypeHelper.convertToLong(Long.valueOf(firstCode), 10) + TypeHelper.convertToLong(Long.valueOf(entryCount), 10)), 10)))
            return TypeHelper.convertToInt(Integer.valueOf(glyphIds[(int) (ch - TypeHelper.convertToLong(Long.valueOf(firstCode), 10))]), 8);
        return 0;
    }

    @Override
    public GlyphTable buildMap(HorizontalMetricsTable hmtx) {
        GlyphTable map = new GlyphTable(((CmapTable) getSource()).hasSymbolSubtable());

        // Runs through firstCode + entryCount inclusive; that last code gets 0 from glyphFor and
        // adds nothing.
        for (char i = (char) firstCode; i <= TypeHelper.convertToLong(Long.valueOf(TypeHelper.convertToLong(Long.valueOf(firstCode), 10) + TypeHelper.convertToLong(Long.valueOf(entryCount), 10)), 10); i++) {
            int id = glyphFor(i);
            if (id != 0) {

                HorizontalMetric metric = hmtx.getMetric(id);

                // The advance width is masked to its low 16 bits, so it is taken as unsigned.
                GlyphEntry e = new GlyphEntry(i, id,
                        metric.advanceWidth & 0xffff,
                        metric.leftSideBearing
                );

                map.addGlyph(e);

                if (e.getGlyphId() == 0)
                    map.setNotdefGlyph(e);
            }

            // Ends the loop at 0xffff, where the next char increment would wrap to 0.
            if (i >= 0xffff)
                break;
        }
        return map;
    }
}
