/*
 * Reads a cmap subtable whose entries are selected by the high byte of a character code through a
 * 256-entry key table and a list of sub-headers. read loads the keys, the sub-headers and the span
 * of glyph id data they point at. getGlyphIndex turns each stream offset into an index into that
 * span by subtracting minOffset. buildGlyphMap asks getGlyphIndex about every char value and
 * collects the non-zero results, with metrics, into a GlyphCollection.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.GlyphCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.HorizontalMetric;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.HorizontalMetricsTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.EntryFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

public class HighByteCmapSubtable extends CmapSubtable {

    private SubHeader[] subHeaders;
    private final int[] subHeaderKeys = new int[256];
    private int[] glyphIdArray;
    /**
     * The stream position of the lowest glyph id any sub-header references; glyphIdArray[0]
     * corresponds to it.
     */
    private long minOffset;

    public HighByteCmapSubtable(int platformId, int encodingId, FontWriter writer) {
        super(platformId, encodingId, writer);
    }

    @Override
    public void read(BinaryReader reader) {
        // length and language are not used
        reader.readUInt16();
        reader.readUInt16();

        // Collects the distinct sub-header keys to know how many sub-headers follow.
        AttributeMap h = new AttributeMap();
        for (int i = 0; i < 256; i++) {
            subHeaderKeys[i] = reader.readUInt16();
            // Only the distinct key values matter here; their count decides how many sub-headers
            // follow in the stream.
            h.put(subHeaderKeys[i], null);
        }

        subHeaders = (SubHeader[]) ArrayUtils.castArray(ArrayUtils.createInstance(TypeHelper.getArrayClass(SubHeader.class), h.size()));

        // Starts at the stream's last byte so that any real range offset lowers it.
        minOffset = reader.getBaseStream().getLength() - 1L;
        long maxOffset = 0;

        for (int i = 0; i < subHeaders.length; i++) {
            subHeaders[i] = new SubHeader();

            subHeaders[i].firstCode = reader.readUInt16();
            subHeaders[i].entryCount = reader.readUInt16();
            subHeaders[i].idDelta = reader.readShort();
            subHeaders[i].idRangeOffset = reader.readUInt16();
            // Records the position of the idRangeOffset field just read, because the range offset
            // counts from that field.
            subHeaders[i].glyphOffset = reader.getBaseStream().getPosition() - 2;

            long offset = subHeaders[i].glyphOffset + (subHeaders[i].idRangeOffset & 0xffffL);
            long maxOff = subHeaders[i].glyphOffset + (subHeaders[i].idRangeOffset & 0xffffL)
                    + (subHeaders[i].entryCount & 0xffffL) * 2;

            if (offset < minOffset) {
                minOffset = offset;
            }
            if (maxOff > maxOffset) {
                maxOffset = maxOff;
            }
        }

        // One entry per 16-bit word between the lowest and highest referenced offsets; for
        // example, minOffset 540 and maxOffset 580 give 20 entries.
        glyphIdArray = new int[(int) ((maxOffset - minOffset) / 2L)];

        // Jumps to the shared glyph id data before super.read; the reader is left positioned after
        // the last word read.
        reader.getBaseStream().seek(minOffset, 0);

        for (long offset = 0L; offset < glyphIdArray.length; offset++)
            glyphIdArray[(int) offset] = reader.readUInt16();

        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char c) {
        // For non-Unicode subtables the char is re-encoded through encodeChar, and a one-byte
        // result is treated as a single-byte code.
        byte[] bytes = ByteConverter2.toBytes((short) c);

        if (!isUnicode()) {
            bytes = encodeChar(c);
        }

        int highByte = bytes[0] & 255;
        int index1;
        int index2;

        // For two-byte codes the high byte selects the sub-header; key 0 means a one-byte code.
        if (bytes.length > 1) {
            // The key divided by 8 selects the sub-header, so key 16 selects sub-header 2.
            // Sub-header 0 marks a one-byte code, and the high byte itself is then used as the
            // index.
            index1 = this.subHeaderKeys[highByte] / 8;
            if (index1 == 0) {
                index2 = highByte;
            } else {
                index2 = bytes[1] & 255;
            }
        } else {
            index1 = 0;
            index2 = highByte;
        }

        SubHeader subHeader = subHeaders[index1];

        if (subHeader.firstCode <= index2 && index2 < ((subHeader.firstCode + subHeader.entryCount) & 65535)) {
            // For example, glyphOffset 520 plus idRangeOffset 40 minus minOffset 540 gives 20
            // bytes, which is word 10. With firstCode 0x40 and a low byte of 0x45, the index is 10
            // + 5 = 15.
            int glyphIndex = glyphIdArray[(int) ((subHeader.glyphOffset + (subHeader.idRangeOffset & 0xffffL)
                    - minOffset) / 2L + ((index2 & 0xff) - (subHeader.firstCode & 0xffffL)))] & 65535;

            if (glyphIndex != 0) {
                // Zero means no glyph and is returned as is; any other value has idDelta added and
                // is reduced modulo 65536.
                glyphIndex = (int) ((int) (glyphIndex + subHeader.idDelta) % 65536);
            }
            return glyphIndex;
        }

        return 0;
    }

    @Override
    public GlyphCollection buildGlyphMap(HorizontalMetricsTable horizontalMetrics) {
        // Symbol/Unicode fallback in the collection is enabled only when the cmap table reports a
        // symbol subtable.
        GlyphCollection glyphs = new GlyphCollection(((CmapTable) getCmapTable()).hasSymbolSubtable());

        char c = (char) (int) 0;
        int glyphIndex;

        do {
            glyphIndex = getGlyphIndex(c);

            if (glyphIndex > 0) {
                HorizontalMetric horizontalMetric = horizontalMetrics.getMetric(glyphIndex);
                Glyph glyph = new Glyph(c, glyphIndex, horizontalMetric.getAdvanceWidth(), horizontalMetric.getLeftSideBearing());
                glyphs.addGlyph(glyph);

                if (glyph.getGlyphIndex() == 0) {
                    glyphs.setDefaultGlyph(glyph);
                }
            }
        } while (c++ < '\uffff');

        return glyphs;
    }

    /**
     * One sub-header: the code range it covers, the delta to add to glyph ids, the range offset
     * and the stream position that offset counts from.
     */
    private static class SubHeader extends CloneableBase {

        private int firstCode;
        private int entryCount;
        private short idDelta;
        private int idRangeOffset;
        private long glyphOffset;

        public SubHeader() {
        }

        public void copyTo(SubHeader target) {
            target.firstCode = this.firstCode;
            target.entryCount = this.entryCount;
            target.idDelta = this.idDelta;
            target.idRangeOffset = this.idRangeOffset;
            target.glyphOffset = this.glyphOffset;
        }

        public SubHeader copy() {
            SubHeader subHeader = new SubHeader();
            copyTo(subHeader);

            return subHeader;
        }

        private boolean equalsFields(SubHeader other) {
            return other.firstCode == this.firstCode
                    && other.entryCount == this.entryCount
                    && other.idDelta == this.idDelta
                    && other.idRangeOffset == this.idRangeOffset
                    && other.glyphOffset == this.glyphOffset;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof SubHeader)) return false;

            return equalsFields((SubHeader) obj);
        }

        @Override
        public int hashCode() {
            return this.entryCount | this.firstCode
                    | (this.idDelta ^ this.idRangeOffset)
                    & (int) this.glyphOffset;
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((SubHeader) target);
        }
    }

    static {
        // Runs when the class loads and gives TypeHelper a factory that creates empty SubHeader
        // instances.
        TypeHelper.registerFactory(SubHeader.class, new EntryFactory() {
            public SubHeader create() {
                return new SubHeader();
            }

            @Override
            public Object createObject() {
                return create();
            }
        });
    }
}
