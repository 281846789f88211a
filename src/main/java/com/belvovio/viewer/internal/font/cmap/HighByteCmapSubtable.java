/*
 * Reads a format 2 character map, where a char's first byte picks a subheader through a 256-entry
 * key table and the second byte is looked up in that subheader's slice of one shared glyph index
 * array. load fills the keys, the subheaders and the shared array. It also records glyphArrayBase,
 * the stream offset of the array's first word, which getGlyphIndex needs to turn each subheader's
 * stream offset into an array position. buildCharMap asks getGlyphIndex for every char code from 0
 * to 0xFFFF and keeps each mapped code together with its hmtx record.
 */
package com.belvovio.viewer.internal.font.cmap;

import com.belvovio.viewer.internal.core.api.rendering.fonts.collections.AttributeMap;
import com.belvovio.viewer.internal.fonts.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.CharacterMap;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.CmapTable;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.FontTableBase;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.GlyphMapping;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.HmtxTable;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.PairRecord;
import com.belvovio.viewer.internal.ifc.types.Provider2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
 * High-byte mapping through table (format 2).
 * This subtable shows several subtype problems:
 * 1. Firstly it can't be used easily with UTF-16;
 * 2. One glyph for first byte;
 * 3. Format includes a variable length subheader;
 * <p/>
 * Implementation uses big5 encoding (platform 3, encoding 4) to get first
 * and second byte.
 */
public class HighByteCmapSubtable extends CmapSubtable {
    private SubHeader[] subHeaders;
    /**
     * One key per first byte; each key is a subheader index times 8, the byte size of a subheader.
     */
    private final int[] subHeaderKeys = new int[256];
    private int[] glyphIndexArray;
    /**
     * Stream offset of the glyph index array's first word; getGlyphIndex subtracts it from each
     * subheader's range start.
     */
    private long glyphArrayBase;

    static {
        // Registers a factory for sub header instances
        TypeHelper.register(SubHeader.class, new Provider2() {
            // Factory registered with TypeHelper for SubHeader, whose type the array allocation in
            // load looks up.
            public SubHeader create() {
                return new SubHeader();
            }

            @Override
            public Object createInstance() {
                return create();
            }
        });
    }

    public HighByteCmapSubtable(int platformId, int encodingId, FontTableBase encodingTable) {
        super(platformId, encodingId, encodingTable);
    }

    @Override
    public void load(BinaryReader binaryReader) {
        // Two 16-bit header fields are read and discarded before the key table.
        binaryReader.readUnsignedShort();
        binaryReader.readUnsignedShort();

        // Keys go into a map only to count the distinct values, and that count sets how many
        // subheaders follow.
        AttributeMap uniqueSubheaders = new AttributeMap();

        for (int i = 0; i < 256; i++) {
            subHeaderKeys[i] = binaryReader.readUnsignedShort() & 0xFFFF;
            uniqueSubheaders.set(Integer.valueOf(subHeaderKeys[i]), null);
        }

        subHeaders = (SubHeader[]) ArrayUtils2.unwrap(
                ArrayUtils2.createInstance(TypeHelper.getType(SubHeader.class), uniqueSubheaders.size()));
        // Starts at the last stream byte as an upper bound, then drops to the lowest range start
        // found among the subheaders.
        glyphArrayBase = binaryReader.getStream().getLength() - 1;

        long maxEnd = 0;
        for (int i = 0; i < subHeaders.length; i++) {
            subHeaders[i] = new SubHeader();
            subHeaders[i].firstCode = binaryReader.readUnsignedShort();
            subHeaders[i].entryCount = binaryReader.readUnsignedShort();
            subHeaders[i].idDelta = binaryReader.readShort();
            subHeaders[i].idRangeOffset = binaryReader.readUnsignedShort();
            // Position of the idRangeOffset field just read, since that offset counts from there;
            // e.g. fields ending at 526 give 524, and an idRangeOffset of 10 puts the range at
            // 534.
            subHeaders[i].glyphArrayOffset = binaryReader.getStream().getPosition() - 2;

            long startOffset = subHeaders[i].glyphArrayOffset + (subHeaders[i].idRangeOffset & 0xFFFF);
            // Each range holds entryCount 16-bit words, so it ends entryCount*2 bytes past its
            // start.
            long endOffset = subHeaders[i].glyphArrayOffset + (subHeaders[i].idRangeOffset & 0xFFFF) + (subHeaders[i].entryCount & 0xFFFF) * 2;

            if (startOffset < glyphArrayBase) {
                glyphArrayBase = startOffset;
            }

            if (endOffset > maxEnd) {
                maxEnd = endOffset;
            }
        }

        // One array spans all ranges, from the lowest start to the highest end, counted in words;
        // e.g. a base of 534 and a maxEnd of 1046 give 256 entries.
        glyphIndexArray = new int[(int) ((maxEnd - glyphArrayBase) / 2)];
        binaryReader.getStream().seek(glyphArrayBase, 0);

        for (long j = 0; j < glyphIndexArray.length; j += 1) {
            glyphIndexArray[(int) j] = binaryReader.readUnsignedShort();
        }

        super.load(binaryReader);
    }

    @Override
    public int getGlyphIndex(char charCode) {
        byte[] bunBytes = BitConverter2.getBytesInt16((short) charCode);
        if (!isNotBig5()) {
            bunBytes = encode(charCode);
        }
        byte mbByte = bunBytes[0];

        int subHeaderIndex;
        byte targByte;

        if (bunBytes.length > 1) {
            // Divides the key back to a subheader index; subheader 0 means the first byte maps
            // alone, so the first byte itself is looked up instead of the second.
            subHeaderIndex = subHeaderKeys[mbByte & 0xFF] / 8;
            targByte = subHeaderIndex == 0 ? mbByte : bunBytes[1];
        } else {
            // A one-byte encoding uses subheader 0.
            subHeaderIndex = 0;
            targByte = mbByte;
        }

        SubHeader subHeader = subHeaders[subHeaderIndex].copy();

        if ((subHeader.firstCode & 0xFFFF) <= (targByte & 0xFF)
                && (targByte & 0xFF) < (subHeader.firstCode & 0xFFFF) + (subHeader.entryCount & 0xFFFF)) {
            // Range start relative to glyphArrayBase, halved to words, plus the byte's distance
            // from firstCode; e.g. a range at 534 with base 534, firstCode 0x40 and byte 0x45
            // gives position 5.
            long glyphIndexArrayPos = (subHeader.glyphArrayOffset + (subHeader.idRangeOffset & 0xFFFF) - glyphArrayBase) / 2
                    + (targByte & 0xFF) - (subHeader.firstCode & 0xFFFF);

            int glyph = glyphIndexArray[(int) glyphIndexArrayPos] & 0xFFFF;

            // Glyph 0 means no glyph and is returned unchanged; other values are shifted by
            // idDelta modulo 65536.
            if (glyph != 0) {
                glyph = (glyph + subHeader.idDelta) % 65536;
            }

            return glyph;
        }
        return 0;
    }

    @Override
    public CharacterMap buildCharMap(HmtxTable hmtxTable) {
        // Probes every char code from 0 to 0xFFFF and adds a mapping only where the glyph index is
        // positive.
        CharacterMap characterMap = new CharacterMap(((CmapTable) getEncodingTable()).hasUnicodeSubtable());

        char currentCharCode = 0;
        while (true) {
            int glyphIndex = getGlyphIndex(currentCharCode);
            // Create Glyph mapping.
            if (glyphIndex > 0) {
                PairRecord glyphPair = hmtxTable.getRecord(glyphIndex).duplicate();
                GlyphMapping glyphMapping = new GlyphMapping(currentCharCode, glyphIndex, (glyphPair.index & 0x0000FFFF), glyphPair.kind);
                characterMap.put(glyphMapping);
                if (glyphMapping.getGlyphIndex() == 0) {
                    characterMap.setFallback(glyphMapping);
                }
            }

            // Breaks before incrementing, since a char at 0xFFFF would wrap to 0 and the loop
            // would not end.
            if (currentCharCode >= '\uffff') {
                break;
            }
            currentCharCode++;
        }

        return characterMap;
    }

    /**
     * One 8-byte subheader as read from the stream, plus glyphArrayOffset, the stream position
     * that its idRangeOffset counts from.
     */
    private static class SubHeader extends TypedBase {
        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long glyphArrayOffset;

        public SubHeader() {
        }

        public void copyTo(SubHeader obj) {
            obj.firstCode = this.firstCode;
            obj.entryCount = this.entryCount;
            obj.idDelta = this.idDelta;
            obj.idRangeOffset = this.idRangeOffset;
            obj.glyphArrayOffset = this.glyphArrayOffset;
        }

        public SubHeader copy() {
            SubHeader res = new SubHeader();
            copyTo(res);
            return res;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        /**
         * Equality compares all five fields, including the computed stream offset.
         */
        private boolean matches(SubHeader obj) {
            return obj.firstCode == this.firstCode
                    && obj.entryCount == this.entryCount
                    && obj.idDelta == this.idDelta
                    && obj.idRangeOffset == this.idRangeOffset
                    && obj.glyphArrayOffset == this.glyphArrayOffset;
        }

        @Override
        public boolean equals(Object obj) {
            if (DelegateUtils.areSame(null, obj)) {
                return false;
            }
            if (DelegateUtils.areSame(this, obj)) {
                return true;
            }
            if (!(obj instanceof SubHeader)) {
                return false;
            }

            return matches((SubHeader) obj);
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((SubHeader) obj);
        }
    }
}
