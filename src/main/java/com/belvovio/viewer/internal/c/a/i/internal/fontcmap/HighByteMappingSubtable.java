/*
 * Decodes a cmap subtable in which the first byte of a character code selects a sub-header, and
 * each sub-header maps a range of second bytes to glyph indices through one shared glyph index
 * array. applyStyle reads the 256 keys, the sub-headers and the slice of the source that all
 * sub-headers point into. getCharWidth splits a char into bytes, picks a sub-header and indexes
 * that slice, and openReader probes every char value through getCharWidth. Sub-header offsets are
 * kept as absolute source positions and glyphArrayBase is subtracted on lookup, so both must come
 * from the same applyStyle pass.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fontcmap;

import com.belvovio.viewer.internal.c.a.i.internal.fonttable.CmapTable;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontTable;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.Glyph;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.GlyphCollection;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.HorizontalMetric;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.resources2.ArrayHelper;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.resources2.ByteConverter;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;

/// <summary>
/// Represents a cmap subtable that maps non-Unicode TrueType and OpenType fonts.
/// </summary>
public class HighByteMappingSubtable extends CharEncoder {
    private SubHeader[] subHeaders;
    /**
     * One key per possible first byte; divided by 8 it gives the index into subHeaders.
     */
    private final int[] subHeaderKeys = new int[256];
    private int[] glyphIndexArray;
    /**
     * Source position of the first entry held in glyphIndexArray; lookups subtract it to turn
     * absolute positions into array indexes.
     */
    private long glyphArrayBase;

    /**
     * Initializes a new subtable with the specified platform ID and encoding ID.
     *
     * @param platformId platform ID for this subtable
     * @param encodingId encoding ID for this subtable
     * @param table      the cmap table this subtable belongs to.
     */
    public HighByteMappingSubtable(final int platformId, final int encodingId, FontTable table) {
        super(platformId, encodingId, table);
    }

    /**
     * Initializes the character to glyph mappings using the specified reader.
     *
     * @param reader the reader object to read the character to glyph mappings from.
     */
    @Override
    public void applyStyle(final BinaryReader reader) {
        reader.readSwappedInt();
        reader.readSwappedInt();

        // The number of distinct keys decides how many sub-headers are read, so repeated keys add
        // no headers; for example, keys using only 0 and 8 give two headers.
        final Hashtable2 uniqueKeys = new Hashtable2();
        for (int i = 0; i < 256; i++) {
            subHeaderKeys[i] = reader.readSwappedInt();
            uniqueKeys.setItem(subHeaderKeys[i], null);
        }

        subHeaders = (SubHeader[]) ArrayHelper.toJavaArray(
                ArrayHelper.createInstance(TypeHelper.getType(SubHeader.class), uniqueKeys.size()));

        // Starts at the last source position so that the smallest start found below replaces it.
        glyphArrayBase = reader.getSource().getLength() - 1;

        // end of the glyph index array
        long glyphArrayTop = 0;

        for (int i = 0; i < subHeaders.length; i++) {
            subHeaders[i] = new SubHeader();
            subHeaders[i].firstCode = reader.readSwappedInt();
            subHeaders[i].entryCount = reader.readSwappedInt();
            subHeaders[i].idDelta = reader.readShort();
            subHeaders[i].idRangeOffset = reader.readSwappedInt();
            // idRangeOffset counts from this position, two bytes before where the reader stands
            // after reading it.
            subHeaders[i].glyphArrayOffset = reader.getSource().getPosition() - 2;

            // Each sub-header covers entryCount two-byte entries from start to end, and the loop
            // widens [glyphArrayBase, glyphArrayTop) to hold all of them. For example, ranges
            // 600–700 and 620–900 give base 600, top 900 and 150 entries.
            long start = subHeaders[i].glyphArrayOffset + (subHeaders[i].idRangeOffset & 0xFFFF);
            long end = subHeaders[i].glyphArrayOffset + (subHeaders[i].idRangeOffset & 0xFFFF) + (subHeaders[i].entryCount & 0xFFFFL) * 2;

            if (start < glyphArrayBase) {
                glyphArrayBase = start;
            }

            if (end > glyphArrayTop) {
                glyphArrayTop = end;
            }
        }

        glyphIndexArray = new int[(int) ((glyphArrayTop - glyphArrayBase) / 2)];
        // Seeks back to the lowest start, so all entries are read in one pass whatever order the
        // sub-headers point in.
        reader.getSource().seek(glyphArrayBase, 0);
        for (long i = 0; i < glyphIndexArray.length; i++) {
            glyphIndexArray[(int) i] = reader.readSwappedInt();
        }

        super.applyStyle(reader);
    }

    /**
     * Gets a glyph index for a specified character code.
     *
     * @param charCode character code to get the glyph index for
     * @return a glyph index or 0 if the character is not supported by the font
     */
    @Override
    public int getCharWidth(char charCode) {

        byte[] codes = ByteConverter.getBytesInt16((short) charCode);
        // Non-legacy versions take the bytes from encodeChar instead of the raw 16-bit value.
        if (!isLegacyVersion()) {
            codes = encodeChar(charCode);
        }

        int ch1 = codes[0] & 0xFF;

        int subHeaderIndex;
        int ch2;
        // A one-byte code always uses sub-header 0 with that byte. For two bytes, a key of 0 also
        // sends the code to sub-header 0 with the first byte, and any other key / 8 picks the
        // header and the second byte is looked up.
        if (codes.length > 1) {
            subHeaderIndex = subHeaderKeys[ch1] / 8;
            if (subHeaderIndex == 0) {
                ch2 = ch1;
            } else {
                ch2 = codes[1] & 0xFF;
            }
        } else {
            subHeaderIndex = 0;
            ch2 = ch1;
        }

        SubHeader header = subHeaders[subHeaderIndex];
        // Within range, addr is the sub-header's first entry in glyphIndexArray, and the second
        // byte's distance from firstCode is added to it. For example, glyphArrayOffset 610,
        // idRangeOffset 10 and base 600 give addr 10, and ch2 one past firstCode reads entry 11. A
        // stored 5 with idDelta 3 yields glyph 8, while a stored 0 is returned unchanged.
        if (header.firstCode <= ch2 && ch2 < (header.firstCode + header.entryCount & 0xFFFF)) {
            int addr = (int) (header.glyphArrayOffset + (header.idRangeOffset & 0xFFFF) - glyphArrayBase) / 2;
            int index = (int) (addr + ((ch2 & 0xFF) - (header.firstCode & 0xFFFF)));
            int gid = glyphIndexArray[index] & 0xFFFF;
            if (gid != 0) {
                gid = (gid + header.idDelta) % 65536;
            }
            return gid;
        }

        return 0;
    }

    /**
     * Opens a reader that allows to get information about characters supported by the font.
     *
     * @param hmtx The Horizontal Metrics. Should not be null.
     * @return the glyphs of the characters supported by the font.
     */
    @Override
    public GlyphCollection openReader(HorizontalMetrics hmtx) {
        GlyphCollection glyphEncoder = new GlyphCollection(((CmapTable) this.getContext()).isSymbol());
        char ch = 0;
        // Every char from 0 to 0xFFFF is probed. The check before ch++ ends the loop at 0xFFFF,
        // because incrementing there would wrap to 0 and the loop would never stop.
        do {
            int gid = getCharWidth(ch);

            if (gid > 0) {
                HorizontalMetric metric = hmtx.getMetric(gid);
                Glyph encoding =
                        new Glyph((char) ch, gid, metric.getAdvanceWidth(), metric.getLeftSideBearing());
                glyphEncoder.addGlyph(encoding);
                if (encoding.getRefCount() == 0) {
                    glyphEncoder.setDefaultGlyph(encoding);
                }
            }

            if (ch == '\uFFFF') {
                break;
            }

            ch++;
        } while (true);

        return glyphEncoder;
    }

    static {
        // Registers a TypeHelper factory that builds empty SubHeader instances.
        TypeHelper.registerFactory(SubHeader.class, new ObjectFactory() {
            public SubHeader createSubHeader() {
                return new SubHeader();
            }

            @Override
            public Object create() {
                return createSubHeader();
            }
        });
    }


    /**
     * One sub-header as read from the table. firstCode and entryCount bound the accepted bytes,
     * idDelta is added to nonzero glyph ids, and idRangeOffset with glyphArrayOffset locate its
     * entries.
     */
    private static class SubHeader extends DeepCloneable {
        private int firstCode;
        private int entryCount;
        private short idDelta;
        private int idRangeOffset;
        private long glyphArrayOffset;

        public void copyTo(SubHeader cloneTo) {
            cloneTo.firstCode = firstCode;
            cloneTo.entryCount = entryCount;
            cloneTo.idDelta = idDelta;
            cloneTo.idRangeOffset = idRangeOffset;
            cloneTo.glyphArrayOffset = glyphArrayOffset;
        }

        public SubHeader copy() {
            SubHeader copy = new SubHeader();
            copyTo(copy);
            return copy;
        }

        private boolean fieldsEqual(SubHeader o) {
            return o.firstCode == firstCode &&
                    o.entryCount == entryCount &&
                    o.idDelta == idDelta &&
                    o.idRangeOffset == idRangeOffset &&
                    o.glyphArrayOffset == glyphArrayOffset;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this)
                return true;
            if (!(obj instanceof SubHeader))
                return false;
            return fieldsEqual((SubHeader) obj);
        }

        @Override
        public int hashCode() {
            // Combines all five fields compared by fieldsEqual, so equal headers always hash
            // alike.
            return entryCount | firstCode | (idDelta ^ idRangeOffset) & (int) glyphArrayOffset;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object cloneTo) {
            copyTo((SubHeader) cloneTo);
        }
    }
}
