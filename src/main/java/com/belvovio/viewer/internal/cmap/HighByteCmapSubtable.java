/*
 * Implements a high-byte mapping subtable: the first byte of a two-byte code selects a subheader,
 * and the second byte indexes into a shared glyph index array. read loads 256 subheader keys and
 * one subheader per distinct key. It then reads a single glyph array spanning every range the
 * subheaders point into, and records the span's start in minOffset so lookups can turn stream
 * positions into array indexes. getGlyphIndex converts a code to bytes (Big5 for platform 3 with
 * encoding 4), picks the subheader and applies its delta. buildCharMap calls getGlyphIndex for all
 * 65536 codes.
 */
package com.belvovio.viewer.internal.cmap;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphMap;
import com.belvovio.viewer.internal.c.a.s.c.c.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.s.c.c.FontTable;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphRecord;
import com.belvovio.viewer.internal.c.a.s.c.c.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.c.CmapTable;
import com.belvovio.viewer.internal.units.StreamReader2;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;

public class HighByteCmapSubtable extends CmapSubtable {
    private SubHeader[] subHeaders;
    /**
     * One stored key per possible high byte. Lookup divides the key by 8 to get a subheader index,
     * so key 0 selects subheader 0 and key 16 selects subheader 2.
     */
    private int[] subHeaderKeys = new int[256];
    private int[] glyphIndexArray;
    /**
     * Stream position of the first glyph array entry any subheader uses. An array index is
     * (position - minOffset) / 2.
     */
    private long minOffset;

    public HighByteCmapSubtable(int platformID, int encodingID, FontTable source) {
        super(platformID, encodingID, source);
    }

    static {
        // Lets TypeUtil produce fresh SubHeader instances on demand.
        TypeUtil.registerSupplier(SubHeader.class, new ValueSupplier() {
            public SubHeader copy() {
                return new HighByteCmapSubtable.SubHeader();
            }

            @Override
            public Object produce() {
                return copy();
            }
        });
    }

    @Override
    public void read(StreamReader2 stream) {
        // Skips two 16-bit header fields.
        stream.readUInt16();
        stream.readUInt16();

        // The dictionary only counts distinct key values, since duplicate keys collapse into one
        // entry. Keys that are all 0 except one 8 yield two subheaders.
        Dictionary2<Integer, SubHeader> subHeaderList = new Dictionary2<Integer, SubHeader>();

        for (int i = 0; i < 256; i++) {
            subHeaderKeys[i] = stream.readUInt16() & 0xffff;
            subHeaderList.set_Item(subHeaderKeys[i], null);
        }

        subHeaders = (SubHeader[]) SystemArray.toArray(
                SystemArray.createArray(TypeUtil.typeOf(SubHeader.class), subHeaderList.size()));

        // minOffset starts at the last byte of the stream and maxOffset at 0, so any real range
        // lowers or raises them.
        minOffset = stream.getStream().getLength() - 1;
        long maxOffset = 0;
        for (int i = 0; i < subHeaders.length; i++) {
            subHeaders[i] = new SubHeader();
            subHeaders[i].firstCode = stream.readUInt16();
            subHeaders[i].entryCount = stream.readUInt16();
            subHeaders[i].idDelta = stream.readInt16();
            subHeaders[i].idRangeOffset = stream.readUInt16();
            // idRangeOffset is relative to its own field, which sits two bytes before the current
            // position. The range then runs from that position plus the offset, over 2 bytes per
            // entry: a field at 520 with offset 10 and 4 entries spans 530..538.
            subHeaders[i].idRangeOffsetPos = stream.getStream().getPosition() - 2;

            long begin = subHeaders[i].idRangeOffsetPos + (subHeaders[i].idRangeOffset & 0xffff);
            long end = subHeaders[i].idRangeOffsetPos
                    + (subHeaders[i].idRangeOffset & 0xffff)
                    + ((subHeaders[i].entryCount & 0xffff) * 2);

            if (begin < minOffset) {
                minOffset = begin;
            }
            if (end > maxOffset) {
                maxOffset = end;
            }
        }

        // One 16-bit entry for every two bytes between the lowest range start and the highest
        // range end; all subheaders share this array.
        glyphIndexArray = new int[(int) ((maxOffset - minOffset) / 2)];

        // Moves to minOffset before reading, because the ranges need not start where the
        // subheaders end.
        stream.getStream().seek(minOffset, 0);

        for (long i = 0; i < glyphIndexArray.length; i++) {
            glyphIndexArray[(int) i] = stream.readUInt16();
        }

        super.read(stream);
    }

    @Override
    public int getGlyphIndex(int code) {
        // The default bytes are the 16-bit form of the code; for Big5 subtables the Big5 bytes
        // replace them.
        byte[] bytes = BinaryConverter.getBytesInt16((short) code);

        if (!isNotBig5()) {
            bytes = encodeChar(code);
        }

        byte firstByte = bytes[0];
        byte secondByte;
        int subHeaderKey = 0;

        // For two-byte input, the first byte's key picks the subheader. Key 0 marks a single-byte
        // code, so the first byte itself is looked up in subheader 0. One-byte input also uses
        // subheader 0.
        if (bytes.length > 1) {
            subHeaderKey = subHeaderKeys[firstByte & 0xff] / 8;
            if (subHeaderKey == 0) {
                secondByte = firstByte;
            } else {
                secondByte = bytes[1];
            }
        } else {
            secondByte = firstByte;

        }

        // Reads from a copy of the subheader rather than the stored instance.
        SubHeader subHeader = (SubHeader) subHeaders[subHeaderKey].copy();

        // The byte must lie in [firstCode, firstCode + entryCount).
        if ((subHeader.firstCode & 0xffff) <= (secondByte & 0xff)
                && (secondByte & 0xff) < (subHeader.firstCode & 0xffff) + (subHeader.entryCount & 0xffff)) {
            // Index = the subheader's range start minus minOffset, in 16-bit units, plus the
            // byte's distance from firstCode. A range start of 530 with minOffset 520, firstCode
            // 0x40 and byte 0x42 gives 5 + 2 = 7.
            int glyphIndex = (glyphIndexArray[(int)
                    ((subHeader.idRangeOffsetPos + (subHeader.idRangeOffset & 0xffff) - minOffset) / 2
                            + ((secondByte & 0xff) - (subHeader.firstCode & 0xffff)))]
                    ) & 0xffff;

            if (glyphIndex != 0) {
                // A nonzero entry is shifted by the signed idDelta modulo 65536. An entry of 0
                // stays 0, meaning no glyph.
                glyphIndex = (glyphIndex + subHeader.idDelta) % 65536;
            }
            return glyphIndex;
        }

        // A byte outside the subheader's range maps to 0.
        return 0;
    }

    @Override
    public GlyphMap buildCharMap(HorizontalMetrics hmtx) {
        GlyphMap table = new GlyphMap(((CmapTable) getSource()).hasSymbolTable());

        // A char can never exceed 0xffff, so the break at 0xffff is what ends the loop; without
        // it, i would wrap to 0 and repeat forever.
        for (char i = 0; i <= 0xffff; i++) {
            int gid = getGlyphIndex(i);
            // Only codes with a positive glyph id enter the map.
            if (gid > 0) {
                GlyphRecord record = hmtx.getMetric(gid).copy();
                Rectangle2 newMap = new Rectangle2(i, gid, record.index & 0xffff, record.offset);
                table.addGlyph(newMap);
                //set default glyphmap
                if (newMap.getTop() == 0) {
                    table.setDefaultGlyph(newMap);
                }
            }

            if (i >= 0xffff) {
                break;
            }
        }
        return table;
    }

    /**
     * One parsed subheader plus the stream position of its idRangeOffset field; equality compares
     * all five fields.
     */
    private static class SubHeader extends AbstractValueProvider {
        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long idRangeOffsetPos;

        public SubHeader() {
        }

        public void copyTo(SubHeader target) {
            target.firstCode = this.firstCode;
            target.entryCount = this.entryCount;
            target.idDelta = this.idDelta;
            target.idRangeOffset = this.idRangeOffset;
            target.idRangeOffsetPos = this.idRangeOffsetPos;
        }

        public SubHeader copy() {
            SubHeader copy = new SubHeader();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(SubHeader other) {
            return other.firstCode == this.firstCode
                    && other.entryCount == this.entryCount
                    && other.idDelta == this.idDelta
                    && other.idRangeOffset == this.idRangeOffset
                    && other.idRangeOffsetPos == this.idRangeOffsetPos;
        }

        @Override
        public boolean equals(Object obj) {
            // The null and same-reference checks run before the type check and the field
            // comparison.
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof SubHeader)) {
                return false;
            }
            return sameAs((SubHeader) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
