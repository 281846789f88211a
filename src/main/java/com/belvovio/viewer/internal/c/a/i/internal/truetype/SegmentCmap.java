/*
 * Maps code points to glyph ids through sorted segments of codes, where each segment uses either a
 * fixed delta or an offset into a list of glyph ids; it can also hold an editable code-to-glyph
 * map. read fills the segment arrays. rebuild turns those arrays into glyphMap and marks the
 * owning table as glyph-mapped, after which getGlyph and getCodePoints answer from glyphMap
 * instead of the arrays. addMapping and removeMapping edit glyphMap. serialize writes glyphMap
 * back with one segment per code; when glyphMap holds over 6551 entries and a listener is set, it
 * hands off to a GroupMapCmap and tells the listener to swap that in.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.bundled.vendor.graphics.util.collections.dictionary.LongToLongDictionary;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import java.util.ArrayList;

public class SegmentCmap extends CmapSubtable {
    private int segCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] idRangeGlyphs;
    private int[] idRangeOffsets;
    /**
     * Keyed by code point; filled by rebuild or addMapping, and consulted by getGlyph only once
     * the table is glyph-mapped.
     */
    private LongToLongDictionary<Long, Long> glyphMap = new LongToLongDictionary<>();
    /**
     * Set through setListener; serialize switches to a group map only when a listener is present.
     */
    private FontTable2.FontTableListener listener;

    /**
     * Constructor for creating a cmap from methods
     *
     * @param font A font object bound to the new cmap
     */
    SegmentCmap(FontTable2 font) {
        //platform 3 and encoding 1
        super(3, 1, font);
    }

    SegmentCmap(int platformId, int encodingId, FontTable2 containingFont) {
        super(platformId, encodingId, containingFont);
    }

    @Override
    @SuppressWarnings("Duplicates")
    void read(BinaryReader r) {
        //short length
        int length = r.readUInt16() & 0xFFFF;
        //short language
        r.readUInt16();
        // The data stores the segment count times 2, so a stored 8 means 4 segments.
        segCount = (r.readUInt16() & 0xFFFF) / 2;
        //ushort searchRange
        r.readUInt16();
        //ushort entrySelector
        r.readUInt16();
        //ushort rangeShift
        r.readUInt16();

        endCodes = new int[segCount & 0xFFFF];
        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = r.readUInt16();
        }
        //skip the nul padding
        r.readUInt16();

        startCodes = new int[segCount & 0xFFFF];
        idDeltas = new int[segCount & 0xFFFF];
        idRangeOffsets = new int[segCount & 0xFFFF];

        for (int i = 0; i < startCodes.length; i++) {
            startCodes[i] = r.readUInt16();
        }
        for (int i = 0; i < idDeltas.length; i++) {
            // Deltas are kept as unsigned 16-bit values; adding them and taking % 65536 gives the
            // same result as a signed delta would.
            idDeltas[i] = r.readUInt16();
        }
        for (int i = 0; i < idRangeOffsets.length; i++) {
            idRangeOffsets[i] = r.readUInt16();
        }

        //The actual number of glyphIds is based on the total length of the subtable (past the header)
        //subtracted by the combined length of its table (8*segCount)
        int glyphLen = ((length & 0xFFFF) - ((8 * (segCount & 0xFFFF)) + 16)) / 2;

        // Example: length 64 with 4 segments gives (64 - (32 + 16)) / 2 = 8 ids. The 16 covers the
        // seven 16-bit header fields plus the padding word, and the 32 covers the four arrays.
        idRangeGlyphs = new int[glyphLen];
        for (int i = 0; i < glyphLen; i++) {
            idRangeGlyphs[i] = r.readUInt16();
        }

        super.read(r);
    }

    @Override
    void addMapping(long unicode, long glyphId) {
        // A code that is already present keeps its first glyph; later mappings for it are ignored
        // rather than overwritten.
        if (!glyphMap.containsKey(unicode)) {
            glyphMap.addItem(unicode, glyphId);
        }
    }

    @Override
    void removeMapping(long unicode) {
        glyphMap.remove(unicode);
    }

    @Override
    @SuppressWarnings("Duplicates")
    void serialize(byte[][] out, long[] offset) {
        // In this case the group map is built from glyphMap, written into out and offset, and
        // given to the listener, and none of the format-4 writing below runs.
        if (glyphMap.size() > 6551 && listener != null) {
            GroupMapCmap gmapsub = new GroupMapCmap(this);
            gmapsub.serialize(out, offset);
            //replace this cmap with a group map
            listener.replaceSubtable(gmapsub);
            return;
        }

        byte[] data = new byte[0];

        MemoryStream2 ms = new MemoryStream2();
        try {
            BigEndianWriter bw = new BigEndianWriter(ms, true);
            try {
                //short format
                bw.writeUShort(4);
                //placeholder len
                bw.writeUShort(0);
                //short language
                bw.writeUShort(0);

                //add in a final 65535 for safety, if it doesn't exist
                addMapping(65535, 0);
                // The count includes 65535, which was added just above, so every code becomes its
                // own one-code segment. That entry also stays in glyphMap, which is why
                // getCodePoints drops a trailing 65535.
                int segCount = glyphMap.size();
                bw.writeUShort(segCount * 2);

                double maxExp = MathHelper.Floor((double) MathHelper.LogBase((double) segCount, 2));
                // Example: 5 segments give floor(log2 5) = 2, so searchRange is 2 * 4 = 8,
                // entrySelector is log2(4) = 2 and rangeShift is 10 - 8 = 2.
                int searchRange = (int) (2.0d * MathHelper.Pow((double) 2, (double) maxExp));

                bw.writeUShort(searchRange);

                //log2 of searchRange/2;
                bw.writeUShort((int) MathHelper.LogBase((float) (searchRange & 0xFFFF) / 2, 2));
                bw.writeUShort((segCount * 2) - (searchRange & 0xFFFF));

                //endcodes
                for (Long startCode : glyphMap.getKeys()) {
                    // Each key is written as both the end code and the start code of its segment.
                    // All the loops over the keys must visit them in the same order, so that entry
                    // i of every array describes the same code.
                    bw.writeUShort((int) (startCode & 0xFFFFFFFFL));
                }
                //add a zero pad
                bw.writeUShort(0);

                //startcodes
                for (Long startCode : glyphMap.getKeys()) {
                    bw.writeUShort((int) (startCode & 0xFFFFFFFFL));
                }

                //iddeltas are all 0
                for (Long startCode : glyphMap.getKeys()) {
                    bw.writeUShort(0);
                }

                //idrangeoffsets
                int i = 0;
                // The written value reduces to segCount * 2 for every entry. With getGlyph's
                // formula the index becomes segCount + 0 - (segCount - i) = i, so segment i reads
                // the i-th glyph id written below; for example, segCount 3 and i 1 give 1.
                for (Long startCode : glyphMap.getKeys()) {
                    //point to the idRangeGlyphs directly after this
                    bw.writeUShort((segCount - i + i) * 2);
                    i++;
                }

                //idrangeglyphs
                for (Long startCode : glyphMap.getKeys()) {
                    bw.writeUShort((int) (((long) glyphMap.get_Item(startCode) & 0xFFFFFFFFL)));
                }

                // The position after the last glyph id is the subtable size. It is returned
                // through offset and patched into the length field at byte 2.
                offset[0] = (int) (ms.getPosition() & 0xFFFFFFFFL);
                //placeholder length
                bw.setPosition(2);
                bw.writeUShort((int) (offset[0] & 0xFFFFFFFFL));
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

    @Override
    @SuppressWarnings("Duplicates")
    public long getGlyph(long x) {
        int i = 0;

        // Once rebuild has run, glyphMap replaces the segment arrays as the source of answers.
        if (getTable().isGlyphMapped()) {
            if (glyphMap.containsKey(x & 0xFFFFFFFFL)) {
                return (int) ((long) glyphMap.get_Item(x & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            } else {
                return 0;
            }
        }

        for (i = 0; i < (segCount & 0xFFFF); i++) {
            if (x <= (endCodes[i] & 0xFFFF) && (startCodes[i] & 0xFFFF) <= x) {
                if ((idRangeOffsets[i] & 0xFFFF) > 0) {
                    //index into idRangeGlyphs, relative to the end of the idRangeOffsets array
                    int realIndx = (int) ((((idRangeOffsets[i] & 0xFFFF) / 2) + (x - (startCodes[i] & 0xFFFF)) - ((segCount & 0xFFFF) - i)));
                    // Example: segCount 4, segment 1, idRangeOffset 8 and x two past the segment
                    // start give 4 + 2 - 3 = 3. An index past the end of the list falls through to
                    // the next segment.
                    if (realIndx < idRangeGlyphs.length) {
                        return (idRangeGlyphs[realIndx] & 0xFFFF) == 0 ? 0 : ((idRangeGlyphs[realIndx] & 0xFFFF) + (idDeltas[i] & 0xFFFF)) % 65536;
                    }
                } else {
                    // Example: delta 0xFFFD and x 0x41 give (65533 + 65) % 65536 = 62.
                    return ((long) ((idDeltas[i] & 0xFFFF) + x) % 65536);
                }
            } else if (x <= (endCodes[i] & 0xFFFF)) {
                //We went past it, cull the process immediately.
                return 0;
            }
        }

        return 0;
    }

    @Override
    public ArrayList<Long> getCodePoints() {
        ArrayList<Long> points = new ArrayList<Long>();

        if (getTable().isGlyphMapped()) {
            for (long i : glyphMap.getKeys()) {
                points.add(i);
            }

            //remove the added 65535
            if (points.size() != 0 && points.get(points.size() - 1) == 65535L) {
                points.remove(points.size() - 1);
            }
        } else {
            // The last segment is skipped, as it is in rebuild.
            for (int i = 0; i < segCount - 1; i++) {
                for (int x = startCodes[i]; x <= endCodes[i]; x++) {
                    points.add((long) x);
                }
            }
        }

        return points;
    }

    /**
     * Builds the glyph map from the segment arrays
     * and marks the table as glyph-mapped.
     */
    @Override
    @SuppressWarnings("Duplicates")
    void rebuild() {
        int i = 0;

        // Each code of each segment except the last is added to glyphMap, using the same delta and
        // offset rules as getGlyph.
        for (int y = 0; y < segCount - 1; y++) {
            for (int x = startCodes[y]; x <= endCodes[y]; x++) {
                char c = (char) x;
                int ix;
                if (idRangeOffsets[y] > 0) {
                    ix = ((idRangeOffsets[y] / 2) + (c - startCodes[y]) - (segCount - y));
                    //only look up the glyph when the index is inside idRangeGlyphs
                    if (ix < idRangeGlyphs.length) {
                        ix = idRangeGlyphs[ix] == 0 ? 0 : (idRangeGlyphs[ix] + idDeltas[y]) % 65536;
                    }
                } else {
                    ix = (idDeltas[y] + c) % 65536;
                }

                // Because addMapping ignores existing keys, a code already in glyphMap keeps its
                // earlier glyph.
                addMapping(c, ix);
            }
        }

        // From here on, getGlyph and getCodePoints read glyphMap, so later calls to addMapping and
        // removeMapping change lookups.
        getTable().setGlyphMapped(true);
    }

    LongToLongDictionary<Long, Long> getGlyphMap() {
        return glyphMap;
    }

    @Override
    void setListener(FontTable2.FontTableListener value) {
        listener = value;
    }
}
