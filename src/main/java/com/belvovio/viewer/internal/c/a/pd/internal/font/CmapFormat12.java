/*
 * Maps character codes to glyph ids through groups of consecutive codes, each group sending its
 * range onto consecutive glyphs. Groups come either from read, which parses them from font data,
 * or from a CmapFormat4, whose glyph map is merged into groups. write serializes them to a byte
 * buffer, getGlyph scans them for lookups and getCodes expands them into single codes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;

import java.util.ArrayList;
import java.util.List;

public class CmapFormat12 extends CmapSubtable {
    /**
     * One run of codes from startCode to endCode inclusive, mapped to startGlyph, startGlyph + 1
     * and so on.
     */
    private static class Group {
        public long startCode;
        public long endCode;
        public long startGlyph;
    }

    private Group[] groups;
    long flags;

    CmapFormat12(int platformId, int encodingId, CmapTable parent) {
        super(platformId, encodingId, parent);
    }

    CmapFormat12(CmapFormat4 format4) {
        super(format4.getPlatformId(), format4.getEncodingId(), format4.getParent());
        buildGroups(format4);
    }

    @Override
    void read(FontDataReader fd) {
        // Reading starts at the 32-bit length; the format and reserved words before it are not
        // read here.
        long cmapLen = fd.readUInt32();
        flags = fd.readUInt32();
        long nGroups = fd.readUInt32();
        List<Group> groupList = new ArrayList<Group>();
        for (long i = 0; i < nGroups; i++) {
            Group group = new Group();
            group.startCode = fd.readUInt32();
            group.endCode = fd.readUInt32();
            group.startGlyph = fd.readUInt32();
            groupList.add(group);
        }
        groups = groupList.toArray(new Group[0]);
        super.read(fd);
    }

    @Override
    void write(byte[][] buffers, long[] sizes) {
        MemoryStream m = new MemoryStream();
        try {
            FontDataWriter fd2 = new FontDataWriter(m, true);
            try {
                fd2.writeUInt16(12);
                fd2.writeUInt16(0); // reserved placeholder
                fd2.writeOffset32(0); // length placeholder, set later.
                fd2.writeOffset32(flags);
                fd2.writeOffset32(groups.length);
                for (int i = 0; i < groups.length; i++) {
                    fd2.writeOffset32(groups[i].startCode);
                    fd2.writeOffset32(groups[i].endCode);
                    fd2.writeOffset32(groups[i].startGlyph);
                }

                // Write length at second record place
                sizes[0] = m.getPosition();
                // The length counts the whole subtable, 16 header bytes plus 12 per group (e.g. 40
                // for 2 groups), and is patched in at byte 4.
                fd2.setPosition(4);
                fd2.writeOffset32(sizes[0]);
            } finally {
                fd2.dispose();
            }
            m.close();
            buffers[0] = m.toArray();
        } finally {
            m.dispose();
        }
    }

    @Override
    public long getGlyph(long charCode) {
        for (int i = 0; i < groups.length; i++) {
            if (charCode >= groups[i].startCode && charCode <= groups[i].endCode) {
                // A match returns the offset within its group, e.g. group 65..67 starting at glyph
                // 3 gives glyph 4 for code 66.
                return groups[i].startGlyph + charCode - groups[i].startCode;
            }

            // A code below the current group's start ends the scan with 0, which takes the groups
            // to be sorted by ascending code.
            if (charCode < groups[i].endCode && charCode < groups[i].startCode) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public ArrayList<Long> getCodes() {
        ArrayList<Long> codes = new ArrayList<Long>();
        for (int i = 0; i < this.groups.length; i++) {
            Group subHeader = groups[i];

            long startCode = subHeader.startCode;
            long lastCode = subHeader.endCode;

            for (long n = startCode; n <= lastCode; n += 1) {
                codes.add(n);
            }

        }
        return codes;
    }

    private void buildGroups(CmapFormat4 format4) {
        flags = 0;
        GenericDictionary<Long, Long> glyphMap = format4.getGlyphMap();

        List<Group> groupList = new ArrayList<CmapFormat12.Group>();
        boolean newGroup = true;
        Group subHeader = new Group();
        // A key opens a new group once the previous one has closed, and the group grows while code
        // ch + 1 is in the map with the next glyph; e.g. {65→3, 66→4, 67→5, 70→9} gives 65..67
        // from glyph 3 and 70..70 from glyph 9.
        for (long ch : glyphMap.keys()) {
            if (newGroup) {
                newGroup = false;
                subHeader = new Group();
                subHeader.startCode = ch;
                subHeader.startGlyph = glyphMap.get_Item(ch);
                groupList.add(subHeader);
            }

            long expectedGlyphIdx = subHeader.startGlyph + (ch - subHeader.startCode) + 1;
            // The group continues while consecutive codes map to consecutive glyphs.
            if (glyphMap.containsKey(ch + 1) && glyphMap.get_Item(ch + 1) == expectedGlyphIdx) {
                continue;
            }
            subHeader.endCode = ch;
            newGroup = true;
        }
        groups = groupList.toArray(new Group[0]);
    }
}
