/*
 * Looks up glyphs in two levels: the first byte of a character's code picks a sub-header through a
 * 256-entry key table, and that sub-header gives a code range, an offset into a shared glyph index
 * array and a delta. readTable fills the keys, the sub-headers and that array, and it must run
 * before getGlyphIndex. buildGlyphMap probes every char from 0 to 0xffff and records a cell with
 * its bounds for each positive glyph index.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.cmap;

import com.belvovio.viewer.internal.c.a.ps.internal.common.BinaryReader;
import com.belvovio.viewer.internal.c.a.ps.internal.util.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.util.ByteConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.KeyTable;
import com.belvovio.viewer.internal.c.a.ps.internal.font.CellRange;
import com.belvovio.viewer.internal.c.a.ps.internal.font.FontData;
import com.belvovio.viewer.internal.c.a.ps.internal.truetype.GlyphTable;
import com.belvovio.viewer.internal.c.a.ps.internal.truetype.PathSource;
import com.belvovio.viewer.internal.c.a.ps.internal.font.Bounds;
import com.belvovio.viewer.internal.c.a.ps.internal.font.GlyphMetricsSource;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.ObjectFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;

/**
 * A {@code cmap} subtable that maps single and multi-byte character codes
 * through sub-header keys and sub-headers, as used by East Asian encodings.
 *
 */
public class SubHeaderCmapSubtable extends CmapSubtable {

    static {
        // Registers with TypeHelper a factory that returns a new empty SubHeader on each call.
        TypeHelper.registerFactory(SubHeader.class, new ObjectFactory() {
            public SubHeader create() {
                return new SubHeader();
            }

            @Override
            public Object newObject() {
                return create();
            }
        });
    }

    /**
     * One key per first byte; a key divided by 8 is the index into subHeaders, and index 0 sends
     * the code to subHeaders[0] using its first byte.
     */
    private final int[] subHeaderKeys = new int[256];
    private SubHeader[] subHeaders;
    private int[] glyphIndexArray;
    /**
     * Stream position of glyphIndexArray[0], which is the lowest start of any sub-header's glyph
     * range, so lookup slots are taken relative to it.
     */
    private long baseOffset;

    public SubHeaderCmapSubtable(int platformId, int encodingId, PathSource source) {
        super(platformId, encodingId, source);
    }

    @Override
    public void readTable(BinaryReader reader) {
        reader.readUInt32(); // format (ignored)
        reader.readUInt32(); // subtable length (ignored)
        KeyTable headerSet = new KeyTable();
        for (int i = 0; i < 256; ++i) {
            subHeaderKeys[i] = reader.readUInt32();
            headerSet.add(Integer.valueOf(subHeaderKeys[i]), null);
        }
        // The array length is the size of headerSet after all 256 keys are added to it, not a
        // count stored in the table.
        subHeaders = (SubHeader[])ArrayHelper.toJavaArray(ArrayHelper.createInstance(TypeHelper.getType(SubHeader.class), headerSet.size()));
        baseOffset = reader.getStream().getLength() - 1;
        long endOffset = 0;
        for (int i = 0; i < subHeaders.length; ++i) {
            subHeaders[i] = new SubHeader();
            subHeaders[i].firstCode = reader.readUInt32();
            subHeaders[i].entryCount = reader.readUInt32();
            subHeaders[i].idDelta = reader.readInt16();
            subHeaders[i].idRangeOffset = reader.readUInt32();
            // idRangeOffset counts from the position of the idRangeOffset field itself, so that
            // position is kept for lookups.
            subHeaders[i].glyphOffset = reader.getStream().getPosition() - 2;
            // Each range spans entryCount 16-bit slots, starting at the field position plus the
            // low 16 bits of idRangeOffset; for example, a field at 600 with idRangeOffset 10 and
            // entryCount 4 gives 610 to 618.
            long start = subHeaders[i].glyphOffset + (subHeaders[i].idRangeOffset & 0xffff);
            long end = subHeaders[i].glyphOffset + (subHeaders[i].idRangeOffset & 0xffff)
                + ((subHeaders[i].entryCount & 0xffff) * 2);
            if (start < baseOffset)
                baseOffset = start;
            if (end > endOffset)
                endOffset = end;
        }
        // The array covers baseOffset to endOffset in 2-byte steps, cut to what the stream still
        // holds and never negative; with only the range above, a base of 610 and an end of 618
        // give 4 entries.
        long arrayLength = (endOffset - baseOffset) / 2;
        long available = (reader.getStream().getLength() - baseOffset) / 2;
        if (arrayLength > available)
            arrayLength = available;
        if (arrayLength < 0)
            arrayLength = 0;
        this.glyphIndexArray = new int[(int)arrayLength];
        // Moves the stream to baseOffset so the array is read from the lowest range start,
        // wherever the reader is after the records.
        reader.getStream().seek(baseOffset, 0);
        for (long i = 0; i < glyphIndexArray.length; ++i) {
            glyphIndexArray[(int)i] = reader.readUInt32();
        }
        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char unicode) {
        byte[] bytes = ByteConverter.getBytes((short)unicode);
        // Big5 subtables are indexed by the Big5 bytes of the character
        if (!isUnicode())
            bytes = toBytes(unicode);
        int firstByte = bytes[0] & 0xff;
        int idx = 0;
        int subHeaderKey = firstByte;
        // A key applies only when there is a second byte: a nonzero sub-header index switches the
        // code to the second byte, while index 0 keeps the first byte and uses subHeaders[0].
        if (bytes.length > 1) {
            idx = subHeaderKeys[firstByte] / 8;
            if (idx != 0)
                subHeaderKey = bytes[1] & 0xff;
        }
        if (idx < 0 || idx >= subHeaders.length)
            return 0;
        SubHeader sh = subHeaders[idx];
        if (sh.firstCode <= subHeaderKey
                && subHeaderKey < ((sh.firstCode + sh.entryCount) & 0xffff)) {
            // The slot is the sub-header's range start relative to baseOffset, in 16-bit units,
            // plus the code's distance from firstCode; for example, a range start 20 bytes past
            // base, firstCode 0x40 and code 0x41 give slot 11.
            long position = (sh.glyphOffset + (sh.idRangeOffset & 0xffff) - baseOffset) / 2
                        + ((subHeaderKey & 0xff) - (sh.firstCode & 0xffff));
            if (position < 0 || position >= glyphIndexArray.length)
                return 0;
            int ndx = glyphIndexArray[(int)position] & 0xffff;
            // idDelta is added only when the stored value is not 0. Java's % keeps the sign, so a
            // small stored value with a negative idDelta can give a negative index.
            if (ndx != 0)
                ndx = (ndx + sh.idDelta) % 0x10000;
            return ndx;
        } else {
            return 0;
        }
    }

    @Override
    public GlyphTable buildGlyphMap(GlyphMetricsSource owner) {
        GlyphTable glyphMap = new GlyphTable(((FontData)getOwner()).getFontInfo());
        char unicode = (char)0;
        while (true) {
            int ndx = getGlyphIndex(unicode);
            // Only positive indices are kept, so 0 and any negative result from the delta are
            // skipped.
            if (ndx > 0) {
                Bounds bounds = owner.getBounds(ndx);
                CellRange range = new CellRange(unicode, ndx, bounds.getWidth(), bounds.getHeight());
                glyphMap.add(range);
                if (range.getSize() == 0)
                    glyphMap.addEmpty(range);
            }
            // The check comes before ++unicode so the char never wraps from 0xffff to 0.
            if (unicode >= 0xffff)
                break;
            ++unicode;
        }
        return glyphMap;
    }

    // Sub-header record of the subtable
    private static class SubHeader extends CloneableBase {
        private int firstCode;
        private int entryCount;
        private short idDelta;
        private int idRangeOffset;
        private long glyphOffset;

        public SubHeader() {
        }

        /**
         * Copies all five fields; duplicate, Clone and CloneTo all go through it.
         */
        public void copyTo(SubHeader obj) {
            obj.firstCode = this.firstCode;
            obj.entryCount = this.entryCount;
            obj.idDelta = this.idDelta;
            obj.idRangeOffset = this.idRangeOffset;
            obj.glyphOffset = this.glyphOffset;
        }

        public SubHeader duplicate() {
            SubHeader obj = new SubHeader();
            copyTo(obj);
            return obj;
        }

        private boolean sameAs(SubHeader obj) {
            return obj.firstCode == firstCode
                    && obj.entryCount == entryCount
                    && obj.idDelta == idDelta
                    && obj.idRangeOffset == idRangeOffset
                    && obj.glyphOffset == glyphOffset;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (!(obj instanceof SubHeader))
                return false;
            return sameAs((SubHeader)obj);
        }

        @Override
        public int hashCode() {
            // Uses only fields that equals compares, so equal sub-headers always hash alike.
            return entryCount | firstCode | (idDelta ^ idRangeOffset) & (int)glyphOffset;
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((SubHeader)obj);
        }
    }
}
