/*
 * Handles a segmented cmap subtable for 16-bit codes. read loads segment arrays, which getGlyph
 * and getCodes walk until buildMap decodes the segments into glyphMap and puts the parent table in
 * raw-data mode. From then on lookups, code lists and write use glyphMap, which addMapping and
 * removeMapping edit. write emits one single-code segment per map entry, or, when there is a
 * fallback entry and the map is large or has codes past 0xFFFF, a CmapFormat12 built from the map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.ArrayList;

public class CmapFormat4 extends CmapSubtable {
    private int segmentCount;
    private int[] endCodes;

    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private GenericDictionary<Long, Long> glyphMap = new GenericDictionary<Long, Long>();

    /**
     * Entry whose subtable write replaces with a format 12 one; while this is null, format 4 is
     * always written.
     */
    private CmapTable.CmapEntry fallback;

    CmapFormat4(CmapTable parent) {
        super(3, 1, parent);
    }

    CmapFormat4(int platformId, int encodingId, CmapTable parent) {
        super(platformId, encodingId, parent);
    }

    @Override
    void read(FontDataReader fd) {
        int cmapLen = fd.readUInt16() & 0xFFFF;
        fd.readUInt16(); // language
        segmentCount = (fd.readUInt16() & 0xFFFF) / 2;

        fd.readUInt16(); // searchRange
        fd.readUInt16(); // entrySelector
        fd.readUInt16(); // rangeShift

        endCodes = new int[segmentCount];
        for (int n = 0; n < endCodes.length; n++)
            endCodes[n] = fd.readUInt16();
        fd.readUInt16(); // reservedPad

        startCodes = new int[segmentCount];
        idDeltas = new int[segmentCount];
        idRangeOffsets = new int[segmentCount];

        for (int i = 0; i < startCodes.length; i++) {
            startCodes[i] = fd.readUInt16();
        }
        for (int i = 0; i < idDeltas.length; i++) {
            idDeltas[i] = fd.readUInt16();
        }
        for (int i = 0; i < idRangeOffsets.length; i++) {
            idRangeOffsets[i] = fd.readUInt16();
        }

        // The space left after the 16 header bytes and the four arrays of 2 bytes per segment
        // holds 2-byte glyph ids, e.g. length 56 with 4 segments leaves (56 - 48) / 2 = 4.
        int len = (cmapLen - (16 + segmentCount * 8)) / 2;

        glyphIdArray = new int[len];
        for (int j = 0; j < len; j++) {
            glyphIdArray[j] = fd.readUInt16();
        }

        super.read(fd);
    }

    @Override
    void addMapping(long character, long glyph) {
        // The first glyph given for a code is kept; later ones are ignored.
        if (!glyphMap.containsKey(character)) {
            glyphMap.addItem(character, glyph);
        }
    }

    @Override
    void removeMapping(long character) {
        glyphMap.removeItemByKey(character);
    }

    @Override
    void write(byte[][] buffers, long[] sizes) {
        boolean outside = false;
        if (glyphMap.size() > 0) {
            // Only the last key is checked, taking it as the largest code.
            if (glyphMap.keys().get_Item(glyphMap.size() - 1) > 0xFFFF)
                outside = true;
        }

        // Too many codes or codes beyond the BMP: a format 12 subtable is written instead.
        if ((glyphMap.size() > 6551 || outside) && fallback != null) {
            // The format 12 output fills buffers and sizes instead, and becomes the fallback
            // entry's subtable.
            CmapFormat12 format12 = new CmapFormat12(this);
            format12.write(buffers, sizes);
            fallback.setSubtable(format12);
        } else {
            MemoryStream m = new MemoryStream();
            try {
                FontDataWriter fd = new FontDataWriter(m, true);
                try {
                    fd.writeUInt16(4);
                    fd.writeUInt16(0); // length placeholder, set later.
                    fd.writeUInt16(0); // language

                    // Adds the 0xFFFF terminator segment unless that code is already mapped; it
                    // stays in glyphMap afterwards, which is why getCodes drops a trailing 65535.
                    addMapping(0xFFFF, 0);
                    // segCountX2
                    int segCountX2 = glyphMap.size();
                    fd.writeUInt16((int) segCountX2 * 2);
                    // searchRange
                    int searchRange = (int) (2.0 * MathHelper.pow(2.0,
                            MathHelper.floor(MathHelper.log(segCountX2, 2.0))));
                    // E.g. 5 segments: floor(log2 5) = 2, so searchRange = 8, entrySelector = 2
                    // and rangeShift = 10 - 8 = 2.
                    fd.writeUInt16(searchRange);
                    // entry selector
                    fd.writeUInt16((int) MathHelper.log(searchRange / 2f, 2.0));
                    // rangeShift
                    fd.writeUInt16(2 * segCountX2 - searchRange);
                    // endCode[]
                    for (long key : glyphMap.keys()) {
                        fd.writeUInt16((int) key);
                    }
                    fd.writeUInt16(0); // reservedPad
                    // startCode[]
                    for (long key : glyphMap.keys()) {
                        fd.writeUInt16((int) key);
                    }
                    // idDelta
                    for (long key : glyphMap.keys()) {
                        fd.writeUInt16(0);
                    }
                    // idRangeOffset
                    int idx = 0;
                    for (long key : glyphMap.keys()) {
                        // The value is 2 * segment count for every slot; counted from slot idx of
                        // this array it lands on glyphIdArray[idx], which getGlyph resolves as id
                        // = count + 0 - count + idx = idx.
                        fd.writeUInt16((((segCountX2 - idx) + idx) * 2));
                        idx++;
                    }
                    // glyphIdxArray[]
                    for (long key : glyphMap.keys()) {
                        fd.writeUInt16((int) (glyphMap.get_Item(key) & 0xFFFFFFFFL));
                    }

                    // Write length at second record place
                    sizes[0] = (int) (m.getPosition() & 0xFFFFFFFFL);
                    fd.setPosition(2);
                    // The length is 16 header bytes plus 10 per segment, e.g. 66 for 5 segments,
                    // patched in at byte 2.
                    fd.writeUInt16((int) sizes[0]);
                } finally {
                    fd.dispose();
                }
                m.close();
                buffers[0] = m.toArray();
            } finally {
                m.dispose();
            }
        }
    }

    @Override
    public long getGlyph(long c) {
        // Raw-data mode means glyphMap, filled by buildMap, holds the mapping.
        if (getParent().isRawData()) {
            if (glyphMap.containsKey(c & 0xFFFFFFFFl))
                return (int) (glyphMap.get_Item(c & 0xFFFFFFFFl) & 0xFFFFFFFFl);
            else
                return 0;
        } else {
            for (int i = 0; i < this.segmentCount; i++) {
                // Segments run in ascending end-code order, so a code at or below this end but
                // before its start falls in a gap and gets 0.
                if (c <= (endCodes[i] & 0xFFFF) && (startCodes[i] & 0xFFFF) <= c) {
                    if ((idRangeOffsets[i] & 0xFFFF) > 0) {
                        // The offset counts from slot i of idRangeOffsets, so subtracting
                        // segmentCount and adding i yields a glyphIdArray index; a non-zero glyph
                        // found there gets idDelta added modulo 65536.
                        int id = (int) ((idRangeOffsets[i] & 0xFFFF) / 2
                                + (c - (startCodes[i] & 0xFFFF)) - (this.segmentCount & 0xFFFF) + i);
                        if (id < glyphIdArray.length)
                            return (glyphIdArray[id] & 0xFFFF) == 0 ? 0 : ((glyphIdArray[id] & 0xFFFF) + idDeltas[i]) % 65536;
                    } else {
                        // E.g. code 65 with idDelta 65507 gives glyph (65 + 65507) & 0xFFFF = 36.
                        return ((c + idDeltas[i]) & 0xFFFF) % 65536L;
                    }
                } else if (c <= (endCodes[i] & 0xFFFF))
                    return 0;
            }
            return 0;
        }
    }

    @Override
    public ArrayList<Long> getCodes() {
        ArrayList<Long> codes = new ArrayList<Long>();
        if (getParent().isRawData()) {
            for (long l : glyphMap.keys()) {
                codes.add(l);
            }
            // remove 0xFFFF code
            if (codes.size() != 0) {
                if (codes.get(codes.size() - 1) == 65535) {
                    codes.remove(codes.size() - 1);
                }
            }
        } else {
            // The last segment is skipped, as the format reserves it to end the table at 0xFFFF.
            for (int i = 0; i < this.segmentCount - 1; i++) {
                for (int k = startCodes[i]; k <= endCodes[i]; k++) {
                    codes.add((long) k);
                }
            }
        }
        return codes;
    }

    @Override
    void buildMap() {
        for (int i = 0; i < this.segmentCount - 1; i++) {
            for (int code = startCodes[i]; code <= endCodes[i]; code++) {
                char k = (char) code;
                int c;
                if (idRangeOffsets[i] > 0) {
                    int id = (idRangeOffsets[i] / 2 + (k - startCodes[i]) - this.segmentCount) + i;
                    if (id < glyphIdArray.length)
                        c = glyphIdArray[id] == 0 ? 0 : (glyphIdArray[id] + idDeltas[i]) % 65536;
                    else
                        c = id;
                } else {
                    c = (int) (((k) + idDeltas[i]) % 65536);
                }
                addMapping(k, c);
            }
        }
        // From here on getGlyph and getCodes read only glyphMap, and write serializes it.
        getParent().setRawData(true);
    }

    /**
     * Returns the live map, which the CmapFormat12 constructor merges into groups.
     */
    GenericDictionary<Long, Long> getGlyphMap() {
        return glyphMap;
    }

    @Override
    void setFallback(CmapTable.CmapEntry fallback) {
        this.fallback = fallback;
    }
}
