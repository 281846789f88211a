/*
 * Reads a segmented character map. Parallel arrays give each segment i a code range
 * [startCodes[i], endCodes[i]], a delta and a range offset, followed by a glyph ID array. read
 * must be called first to fill them. getGlyphIndex scans the segments in order to find the one
 * holding a code. toCharMap lists every code of every segment together with its loca location.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.cmap;

import com.belvovio.viewer.internal.core.engine.shared.common.Bounds;
import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.opentype.FontProviderBase;
import com.belvovio.viewer.internal.c.a.s.c.opentype.GlyphRangeEntry;
import com.belvovio.viewer.internal.core.engine.shared.formats.opentype.GlyphRangeList;
import com.belvovio.viewer.internal.c.a.s.c.opentype.LocaEntry;
import com.belvovio.viewer.internal.c.a.s.c.opentype.LocaTable;
import com.belvovio.viewer.internal.core.engine.shared.formats.opentype.OpenTypeFont;

public class Format4Subtable extends CmapSubtable {
    private int segCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int length;

    public int searchRange;
    public int entrySelector;
    public int rangeShift;

    private Bounds buffer = new Bounds();

    public Format4Subtable(int platformId, int encodingId, FontProviderBase font) {
        super(platformId, encodingId, font);
    }

    @Override
    public void read(BinaryReader binaryReader) {
        int format = binaryReader.readIntLe();
        length = binaryReader.readIntLe() & 0xFFFF;
        // The stored value is twice the segment count, so halving it gives the number of segments.
        segCount = ((binaryReader.readIntLe() & 0xFFFF) / 2) & 0xFFFF;
        searchRange = binaryReader.readIntLe() & 0xFFFF;
        entrySelector = binaryReader.readIntLe() & 0xFFFF;
        rangeShift = binaryReader.readIntLe() & 0xFFFF;
        endCodes = new int[segCount];
        for (int index = 0; index < endCodes.length; index++) {
            endCodes[index] = binaryReader.readIntLe() & 0xFFFF;
        }
        // A two-byte pad sits between endCodes and startCodes. It is read only to move past it.
        int reservedPad = binaryReader.readIntLe();
        startCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];
        for (int index = 0; index < startCodes.length; index++) {
            startCodes[index] = binaryReader.readIntLe() & 0xFFFF;
        }
        for (int index = 0; index < idDeltas.length; index++) {
            // Deltas are kept unsigned (0 to 65535), so subtracting n is stored as 65536 - n. The
            // later modulo 0x10000 brings the sum back into range.
            idDeltas[index] = binaryReader.readIntLe() & 0xFFFF;
        }
        for (int index = 0; index < idRangeOffsets.length; index++) {
            idRangeOffsets[index] = binaryReader.readIntLe() & 0xFFFF;
        }
        // The header takes 16 bytes and the four segment arrays take 2 bytes per segment each, so
        // the remaining bytes halved give the number of glyph entries. max turns a negative result
        // into an empty array.
        int glyphIdArrayLength = Math.max(0, ((format & 0xFFFF) - (8 * segCount + 16)) / 2);
        glyphIdArray = new int[glyphIdArrayLength];
        for (int index = 0; index < glyphIdArrayLength; index++) {
            glyphIdArray[index] = binaryReader.readIntLe() & 0xFFFF;
        }
        super.read(binaryReader);
    }

    @Override
    public GlyphRangeList toCharMap(LocaTable locaTable) {
        GlyphRangeList charMap = new GlyphRangeList(((OpenTypeFont) getFont()).getFontInfo());
        for (int i = 0; i < segCount; i++) {
            int start = startCodes[i];
            int end = endCodes[i];
            for (int c = start; c <= end; c++) {
                int gid = 0;
                // Code 0xFFFF is always recorded with glyph 0 instead of being looked up.
                if (c < 0xFFFF) {
                    gid = getGlyphIndex((char) c);
                }
                // Codes with glyph 0 are still added here, using glyph 0's location.
                LocaEntry location = locaTable.getLocation(gid).createCopy();
                GlyphRangeEntry range = new GlyphRangeEntry((char) c, gid, location.offset & 0xFFFF, location.length);
                charMap.add(range);
                if (range.getIndex() == 0) {
                    charMap.setMissingGlyph(range);
                }
            }
        }

        return charMap;
    }

    @Override
    public int getGlyphIndex(char code) {
        for (int i = 0; i < segCount; i++) {
            if (code <= endCodes[i] && startCodes[i] <= code) {
                // With a zero range offset the glyph is the code plus the delta modulo 65536. For
                // example, code 0x41 with delta 0xFFE3 gives 0x10024, which reduces to 0x24.
                if (idRangeOffsets[i] <= 0) {
                    return (code + idDeltas[i]) % 0x10000;
                }

                // The range offset counts bytes from the idRangeOffsets[i] slot, which sits
                // segCount - i entries before glyphIdArray. Halving and subtracting turns it into
                // an array index: with segCount 2, i 0, offset 4 and a code one past start, the
                // index is 2 + 1 - 2 = 1.
                int index = (idRangeOffsets[i] / 2) + (code - startCodes[i]) - (segCount - i);
                // An index past the array falls through, and the loop goes on to later segments.
                if (index < glyphIdArray.length) {
                    // A zero entry stays 0. Otherwise the delta is added modulo 65536.
                    return glyphIdArray[index] == 0 ? 0 : (glyphIdArray[index] + idDeltas[i]) % 0x10000;
                }
            } else if (code <= endCodes[i]) {
                return 0;
            }
        }

        return 0;
    }
}
