/*
 * Holds a code-to-glyph table as runs of consecutive codes that map to consecutive glyphs, each
 * run stored as a start code, an end code and a first glyph. The groups come either from read,
 * which parses font data, or from the SegmentCmap constructor, which builds runs from that cmap's
 * glyph map. serialize writes the groups back as a block whose first field is 12 and patches in
 * the length field after the groups are written. getGlyph, getCodePoints and serialize all walk
 * the same groups array, so read or the SegmentCmap constructor must fill it first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.bundled.vendor.graphics.util.collections.dictionary.LongToLongDictionary;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import java.util.ArrayList;
import java.util.List;

public class GroupMapCmap extends CmapSubtable {
    private SequentialGroup[] groups;
    long language;

    GroupMapCmap(int platformId, int encodingId, FontTable2 parent) {
        super(platformId, encodingId, parent);
    }

    /**
     * Keeps the source cmap's platform, encoding and owning table, and derives its groups from the
     * source's glyph map rather than from font data.
     */
    GroupMapCmap(SegmentCmap segc) {
        super(segc.getPlatformId(), segc.getEncodingId(), segc.getTable());
        rebuild(segc);
    }

    @Override
    @SuppressWarnings("Duplicates")
    void read(BinaryReader r) {
        //long format
        r.readUInt32();

        language = r.readUInt32();
        long numGroups = r.readUInt32() & 0xFFFFFFFFL;
        //never expect more groups than the remaining data can hold (12 bytes each)
        numGroups = Math.min(numGroups, Math.max(0L, (r.getLength() - r.getPosition()) / 12));
        groups = new SequentialGroup[(int) (numGroups & 0xFFFFFFFFL)];

        for (int i = 0; i < (numGroups & 0xFFFFFFFFL); i++) {
            groups[i] = new SequentialGroup();
            groups[i].startCode = r.readUInt32();
            groups[i].endCode = r.readUInt32();
            groups[i].startGlyph = r.readUInt32();
        }

        super.read(r);
    }

    @Override
    @SuppressWarnings("Duplicates")
    void serialize(byte[][] out, long[] offset) {
        byte[] data;
        MemoryStream2 ms = new MemoryStream2();
        try {
            BigEndianWriter bw = new BigEndianWriter(ms, true);
            try {
                // The length is not known yet, so a zero is written at byte 4 and overwritten once
                // all groups are out.
                bw.writeUShort(12);
                //reserved
                bw.writeUShort(0);
                //length placeholder
                bw.writeUInt32(0);
                bw.writeUInt32(language);

                bw.writeUInt32(groups.length);
                for (int i = 0; i < groups.length; i++) {
                    bw.writeUInt32(groups[i].startCode);
                    bw.writeUInt32(groups[i].endCode);
                    bw.writeUInt32(groups[i].startGlyph);
                }

                // The stream position after the last group is the total byte count: 16 header
                // bytes plus 12 per group gives 52 for 3 groups. It is returned through offset[0]
                // and also written over the placeholder at byte 4.
                offset[0] = ms.getPosition();
                bw.setPosition(4);
                bw.writeUInt32(offset[0]);
            } finally {
                bw.dispose();
            }
            ms.close();
            data = ms.toArray();
        } finally {
            ms.dispose();
        }

        out[0] = data;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public long getGlyph(long codePoint) {
        //linear search through the groups; stops once the groups start past the code point
        for (int i = 0; i < groups.length; i++) {
            // Codes outside every group return 0. The early break below is correct only when the
            // groups are sorted by start code.
            if (codePoint >= (groups[i].startCode & 0xFFFFFFFFL) && codePoint <= (groups[i].endCode & 0xFFFFFFFFL)) {
                return (groups[i].startGlyph & 0xFFFFFFFFL) + codePoint - (groups[i].startCode & 0xFFFFFFFFL);
            }
            else if (codePoint < (groups[i].endCode & 0xFFFFFFFFL) && codePoint < (groups[i].startCode & 0xFFFFFFFFL)) {
                break;
            }
        }
        return 0;
    }

    @Override
    public ArrayList<Long> getCodePoints() {
        ArrayList<Long> cp = new ArrayList<Long>();
        // Each group is expanded inclusively, so a group 0x20–0x7E adds 95 entries, one boxed Long
        // per code.
        for (int i = 0; i < groups.length; i++) {
            long sc = groups[i].startCode;
            long ec = groups[i].endCode;
            for (long c = sc; c <= ec; c++) {
                cp.add(c);
            }
        }
        return cp;
    }

    /**
     * Rebuilds the group array from the glyph map of a {@link SegmentCmap}.
     *
     * @param segmentCmap The cmap to rebuild from
     */
    @SuppressWarnings("Duplicates")
    private void rebuild(SegmentCmap segmentCmap) {
        language = 0;
        LongToLongDictionary<Long, Long> glyphMap = segmentCmap.getGlyphMap();
        List<SequentialGroup> groupMap = new ArrayList<SequentialGroup>();
        // newGroup starts true, so the first key opens a group, and it is set again each time a
        // group is closed.
        boolean newGroup = true;
        SequentialGroup g = new SequentialGroup();
        // Example: with 65→3, 66→4 and 67→9, key 65 opens a group at glyph 3. 66 maps to the
        // expected glyph 4, so the group continues. At key 66, the next code 67 maps to 9 rather
        // than 5, so the group ends at 66. Key 67 then opens a new group at glyph 9, which ends at
        // 67 because 68 is absent.
        for (long charCode : glyphMap.getKeys()) {
            if (newGroup) {
                newGroup = false;
                g = new SequentialGroup();
                g.startCode = charCode;
                g.startGlyph = glyphMap.get_Item(charCode);
                groupMap.add(g);
            }
            //next glyph must be one more, otherwise we start a new group
            long expectedGlyph = g.startGlyph + (charCode - g.startCode) + 1;
            //next entry must be contiguous in both key and expected glyph
            if (!glyphMap.containsKey(charCode + 1) || (long) glyphMap.get_Item(charCode + 1) != expectedGlyph) {
                //No more map entries or we no longer meet contiguity
                g.endCode = charCode;
                // endCode is set only here, when a group's last code is reached; the next key then
                // starts a fresh group.
                newGroup = true;
            }
        }
        groups = groupMap.toArray(new SequentialGroup[0]);
    }

    private static class SequentialGroup {
        public long startCode;
        public long endCode;
        public long startGlyph;
    }
}
