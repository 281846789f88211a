/*
 * Maps character codes to glyph ids through sequential groups, each a run of codes that starts at
 * a base glyph id. read skips two 32-bit header fields, then parses a group count and three
 * unsigned 32-bit values per group. getGlyphIndex and buildCharMap both walk the groups array that
 * read fills, so read must run before either. buildCharMap lists every code of every group and
 * attaches the horizontal metrics of its glyph.
 */
package com.belvovio.viewer.internal.cmap;

import com.belvovio.viewer.internal.core.lib.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphMap;
import com.belvovio.viewer.internal.c.a.s.c.c.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.s.c.c.FontTable;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphRecord;
import com.belvovio.viewer.internal.c.a.s.c.c.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.c.CmapTable;
import com.belvovio.viewer.internal.units.StreamReader2;

public class GroupCmapSubtable extends CmapSubtable {
    private SequentialGroup[] groups;

    public GroupCmapSubtable(int platformID, int encodingID, FontTable source) {
        super(platformID, encodingID, source);
    }

    @Override
    public void read(StreamReader2 stream) {
        // skip two 32-bit header fields
        stream.readUInt32();
        stream.readUInt32();

        long groupCount = stream.readUInt32();
        long remaining = stream.getStream().getLength() - stream.getStream().getPosition();
        // Each group takes 12 bytes, three 32-bit values. A count above the remaining bytes
        // divided by 12 cannot be satisfied, so it is rejected before the array is allocated.
        if ((groupCount & 0xffffffffL) > remaining / 12) {
            throw new ImageFormatException("Group count of the cmap subtable exceeds the available data.");
        }
        groups = new SequentialGroup[(int) (groupCount & 0xffffffffL)];

        for (int i = 0; i < (groupCount & 0xffffffffL); ++i) {
            groups[i] = new SequentialGroup();
            groups[i].startCode = stream.readUInt32();
            groups[i].endCode = stream.readUInt32();
            groups[i].startGlyphId = stream.readUInt32();
        }

        super.read(stream);
    }

    @Override
    public int getGlyphIndex(int code) {
        // Groups are scanned in array order. A covering group maps the code to startGlyphId +
        // (code - startCode): a group 0x41..0x5A starting at glyph 36 maps 0x43 to 38.
        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            if (code >= (groups[groupIndex].startCode & 0xffffffffL)
                    && code <= (groups[groupIndex].endCode & 0xffffffffL)) {
                return (int) (((groups[groupIndex].startGlyphId & 0xffffffffL) + code & 0xffffffffL)
                        - (groups[groupIndex].startCode & 0xffffffffL));
            } else if (code < (groups[groupIndex].endCode & 0xffffffffL)
                    && code < (groups[groupIndex].startCode & 0xffffffffL)) {
                // The scan stops at the first group that begins above the code, which ends the
                // search correctly only when groups ascend by start code.
                break;
            }
        }

        // 0 means no group covers the code.
        return 0;
    }

    @Override
    public GlyphMap buildCharMap(HorizontalMetrics hmtx) {
        GlyphMap table = new GlyphMap(((CmapTable) getSource()).hasSymbolTable());

        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            // Visits every code from start to end inclusive, comparing as unsigned 32-bit values.
            for (long code = groups[groupIndex].startCode;
                    (code & 0xffffffffL) <= (groups[groupIndex].endCode & 0xffffffffL);
                    code++) {
                // The glyph id is derived exactly as in getGlyphIndex.
                int gid = (int) (((groups[groupIndex].startGlyphId & 0xffffffffL) + (code & 0xffffffffL)
                        & 0xffffffffL)
                        - (groups[groupIndex].startCode & 0xffffffffL));
                GlyphRecord record = hmtx.getMetric(gid).copy();
                // The (int) cast keeps only the low 32 bits of the code. The metric record
                // supplies the index, masked to 16 bits, and the offset.
                Rectangle2 newMap = new Rectangle2((int) code, gid, record.index & 0xffff, record.offset);

                table.addGlyph(newMap);

                // set default glyphmap
                if (newMap.getTop() == 0) {
                    // An entry whose top is 0 becomes the default glyph; when several qualify, the
                    // last one added wins.
                    table.setDefaultGlyph(newMap);
                }
            }
        }
        return table;
    }

    /**
     * One run of consecutive codes. Values are unsigned 32-bit and held in longs so they never
     * turn negative.
     */
    private static class SequentialGroup {
        public long startCode;
        public long endCode;
        public long startGlyphId;
    }
}
