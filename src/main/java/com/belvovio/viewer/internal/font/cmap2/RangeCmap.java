/*
 * Maps one run of consecutive char codes to glyph ids. read loads the first code, the count and
 * one id per code; glyphFor indexes that array; buildMap walks the run and keeps the non-zero ids
 * with their horizontal metrics. read must run first, because it is the only place the array is
 * filled.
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

public class RangeCmap extends CmapSubtable {
    private int firstCode;
    private int entryCount;
    private int[] glyphIds;

    public RangeCmap(int platformId, int encodingId, TableWriter source) {
        super(platformId, encodingId, source);
    }

    @Override
    public void read(DataReader reader) {
        // The two values before firstCode are read and dropped.
        reader.readUInt();
        reader.readUInt();

        firstCode = reader.readUInt();
        entryCount = reader.readUInt();

        glyphIds = new int[TypeHelper.castToInt(Integer.valueOf(entryCount), 8)];
        for (int j = 0; j < TypeHelper.castToInt(Integer.valueOf(entryCount), 8); j++)
            glyphIds[j] = reader.readUInt();

        super.read(reader);
    }

    @Override
    public int glyphFor(char ch) {
        // Codes in [firstCode, firstCode + entryCount) index glyphIds at ch - firstCode; with
        // firstCode 32 and entryCount 3, code 33 maps to glyphIds[1] and code 35 gives 0.
        if ((ch >= TypeHelper.castToInt(Integer.valueOf(firstCode), 8)) && (ch < TypeHelper.convertToInt(Integer.valueOf(firstCode), 8) + TypeHelper.convertToInt(Integer.valueOf(entryCount), 8)))
            return TypeHelper.convertToInt(Integer.valueOf(glyphIds[ch - TypeHelper.convertToInt(Integer.valueOf(firstCode), 8)]), 8);
        return 0;
    }

    @Override
    public GlyphTable buildMap(HorizontalMetricsTable hmtx) {
        GlyphTable map = new GlyphTable(((CmapTable) getSource()).hasSymbolSubtable());

        // The loop also visits firstCode + entryCount, for which glyphFor returns 0, so nothing is
        // added for that code.
        for (char i = (char) firstCode; i <= TypeHelper.convertToInt(Integer.valueOf(firstCode), 8) + TypeHelper.convertToInt(Integer.valueOf(entryCount), 8); i++) {
            int id = glyphFor(i);
            if (id != 0) {
                HorizontalMetric metric = hmtx.getMetric(id);
                GlyphEntry e = new GlyphEntry(i, id,
                        TypeHelper.convertToInt(Integer.valueOf(metric.advanceWidth), 8),
                        metric.leftSideBearing
                );

                map.addGlyph(e);

                if (e.getGlyphId() == 0)
                    map.setNotdefGlyph(e);

            }

            // Stops at 0xffff, since incrementing a char past it wraps to 0 and the loop would
            // never end.
            if (i >= 0xffff)
                break;
        }
        return map;
    }
}
