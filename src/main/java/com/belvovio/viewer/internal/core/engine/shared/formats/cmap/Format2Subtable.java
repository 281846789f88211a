/*
 * Reads a mixed one- and two-byte character map. The first byte of a code picks a subheader
 * through a 256-entry key table, and that subheader maps the lone byte or the second byte through
 * a shared glyph array plus a delta. read must run before any lookup. It builds firstByteIndex and
 * the subheader array, then reads one glyphIds block starting at baseOffset, which getGlyphIndex
 * indexes by absolute stream offsets. toCharMap tries every char code and keeps those that map to
 * a positive glyph.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.cmap;

import com.belvovio.viewer.internal.core.engine.shared.common.Hashtable;
import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.opentype.FontProviderBase;
import com.belvovio.viewer.internal.c.a.s.c.opentype.GlyphRangeEntry;
import com.belvovio.viewer.internal.core.engine.shared.formats.opentype.GlyphRangeList;
import com.belvovio.viewer.internal.c.a.s.c.opentype.LocaEntry;
import com.belvovio.viewer.internal.c.a.s.c.opentype.LocaTable;
import com.belvovio.viewer.internal.core.engine.shared.formats.opentype.OpenTypeFont;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class Format2Subtable extends CmapSubtable {
    private LookupEntry[] subtables;
    /**
     * Subheader key for each possible first-byte value, read as an unsigned 16-bit value.
     */
    private int[] firstByteIndex = new int[256];
    private int[] glyphIds;
    /**
     * Stream offset that glyphIds[0] was read from. After read, the glyph at absolute offset p is
     * glyphIds[(p - baseOffset) / 2].
     */
    private long baseOffset;

    public Format2Subtable(int platformId, int encodingId, FontProviderBase font) {
        super(platformId, encodingId, font);
    }

    @Override
    public void read(BinaryReader binaryReader)
    {
        int format = binaryReader.readIntLe();
        int length = binaryReader.readIntLe();

        Hashtable subheadOffsets = new Hashtable();
        for (int index = 0; index < 256; index++)
        {
            firstByteIndex[index] = (binaryReader.readIntLe() & 0xFFFF);
            // Only the keys matter here. After the loop, the table's size is the number of
            // distinct key values: for example, all keys 0 except a single 8 gives two subheaders.
            subheadOffsets.set_Item(firstByteIndex[index], null);
        }

        // one subheader per distinct key value
        subtables = (LookupEntry[])SystemArray.toJavaArray(SystemArray.createArray(TypeUtil.getType(LookupEntry.class), subheadOffsets.size()));
        // Starts at the end of the stream so that any real run start compares lower.
        baseOffset = binaryReader.readHeader().getLength() - 1;
        long minOffset = baseOffset;
        long maxSectionOffset = 0;

        for (int index = 0; index < subtables.length; index++)
        {
            subtables[index] = new LookupEntry();
            subtables[index].unitStart = binaryReader.readIntLe();
            subtables[index].unitCount = binaryReader.readIntLe();
            subtables[index].delta = binaryReader.readShort();
            subtables[index].dataLength = binaryReader.readIntLe();
            // Position minus 2 is the start of the field just read, which is the point the range
            // offset is counted from. So dataOffset + dataLength is the absolute start of this
            // subheader's glyph run.
            subtables[index].dataOffset = binaryReader.readHeader().getPosition() - 2;
            long nextOffset = subtables[index].dataOffset + (subtables[index].dataLength & 0xFFFF);
            // End of the run: unitCount two-byte entries after its start.
            long maxOffset = subtables[index].dataOffset + (subtables[index].dataLength & 0xFFFF) + (subtables[index].unitCount & 0xFFFF) * 2;
            if (nextOffset < minOffset)
                minOffset = nextOffset;
            if (maxOffset > maxSectionOffset)
                maxSectionOffset = maxOffset;
        }
        // One array spans from the lowest run start to the highest run end. For example, runs
        // [100,108) and [104,120) give min 100, max 120 and 10 entries.
        glyphIds = new int[(int)((maxSectionOffset - minOffset) / 2)];
        // Moves back to the lowest run start so the whole block is read in one pass.
        binaryReader.readHeader().seek(minOffset, 0);
        for (long index = 0; index < glyphIds.length; index++)
        {
            glyphIds[(int)index] = binaryReader.readIntLe();
        }
        baseOffset = minOffset;

        super.read(binaryReader);
    }

    @Override
    public int getGlyphIndex(char code)
    {
        byte[] array = BinaryConverter.getBytesInt16((short)code);
        // For platform 3 / encoding 4 the char is first converted by encodeChar, so the array
        // holds its Big5 bytes.
        if (!isStandardEncoding())
        {
            array = encodeChar(code);
        }

        // array[0] is the byte that selects the subheader.
        byte lowByte = array[0];
        int offset = 0;
        int highByte = lowByte;
        if (array.length > 1)
        {
            // Keys are byte offsets into 8-byte subheader records, so dividing by 8 gives the
            // index: key 16 selects subtables[2]. With subheader 0 the first byte itself is the
            // value looked up. Any other subheader looks up the second byte.
            offset = firstByteIndex[lowByte & 0xFF] / 8;
            if (offset == 0)
            {
                highByte = lowByte;
            }
            else
            {
                highByte = array[1];
            }
        }

        // Works on a copy, so the stored subheader is never modified by a lookup.
        LookupEntry handler = subtables[offset].copy();
        // The accepted range is [unitStart, unitStart + unitCount), compared with the byte taken
        // as unsigned.
        if (((handler.unitStart & 0xFFFF) <= (highByte & 0xFF) && (highByte & 0xFF) < ((handler.unitStart & 0xFFFF) + (handler.unitCount & 0xFFFF))))
        {
            // The run start is turned into a glyphIds index, then offset by the byte's place in
            // the range. For example, a run at baseOffset + 20 with unitStart 0x40 and byte 0x42
            // reads glyphIds[10 + 2].
            int resId = (glyphIds[(int)((handler.dataOffset + (handler.dataLength & 0xFFFF) - baseOffset) / 2 + ((highByte & 0xFF) - (handler.unitStart & 0xFFFF)))] & 0xFFFF);
            // A zero entry means no glyph and is returned without the delta. Otherwise, for
            // example, 0xFFF0 plus delta 0x20 gives 0x10010, which the modulo reduces to 0x10.
            if (resId != 0)
            {
                // apply the signed delta modulo 65536
                resId = (resId + handler.delta) % 0x10000;
            }
            return resId;
        }

        return 0;
    }

    @Override
    public GlyphRangeList toCharMap(LocaTable locaTable)
    {
        GlyphRangeList charMap = new GlyphRangeList(((OpenTypeFont)getFont()).getFontInfo());
        char code = 0;
        // Every code from 0 to 0xFFFF is looked up, so building the map always costs 65536 lookups
        // whatever the table size.
        for (char index = code; index <= 0xFFFF; index++)
        {
            int glyphIndex = getGlyphIndex(index);
            // Only positive glyph indexes are added.
            if (glyphIndex > 0)
            {
                LocaEntry location = locaTable.getLocation(glyphIndex).createCopy();
                GlyphRangeEntry range = new GlyphRangeEntry(index, glyphIndex, location.offset & 0xFFFF, location.length);
                charMap.add(range);
                if (range.getIndex() == 0)
                {
                    charMap.setMissingGlyph(range);
                }
            }
            // The char loop condition is always true, so this break is what ends the scan at
            // 0xFFFF instead of wrapping to 0.
            if (index >= 0xFFFF)
            {
                break;
            }
        }

        return charMap;
    }

    /**
     * One subheader. It holds the accepted byte range as start and count, a signed delta, a range
     * offset, and the absolute stream position that offset is counted from.
     */
    private static class LookupEntry extends AbstractValueProvider
    {
        public int unitStart;
        public int unitCount;
        public short delta;
        public int dataLength;
        public long dataOffset;

        public LookupEntry()
        {
        }

        public void copyTo(LookupEntry output)
        {
            LookupEntry copy = output == null ? new LookupEntry() : output;
            copy.unitStart = this.unitStart;
            copy.unitCount = this.unitCount;
            copy.delta = this.delta;
            copy.dataLength = this.dataLength;
            copy.dataOffset = this.dataOffset;
        }

        /**
         * Returns a new entry with all five fields copied from this one.
         */
        public LookupEntry copy()
        {
            LookupEntry output = new LookupEntry();
            copyTo(output);
            return output;
        }

        /**
         * Both clone and Clone return the same field-by-field copy.
         */
        @Override
        public Object clone()
        {
            return copy();
        }

        /**
         * Field-wise comparison of all five values, used by equals once the null, identity and
         * type checks pass.
         */
        private boolean sameFields(LookupEntry other)
        {
            return other.unitStart == this.unitStart &&
                    other.unitCount == this.unitCount &&
                    other.delta == this.delta &&
                    other.dataLength == this.dataLength &&
                    other.dataOffset == this.dataOffset;
        }

        @Override
        public boolean equals(Object o)
        {
            if (ObjectUtils.referenceEquals(null, o))
            {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, o))
            {
                return true;
            }

            if (!(o instanceof LookupEntry))
            {
                return false;
            }

            return sameFields((LookupEntry)o);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }
    }

    static
    {
        // Registers a supplier for LookupEntry.class with TypeUtil. Its produce returns a new
        // empty entry on every call.
        TypeUtil.register(LookupEntry.class, new ValueSupplier() {
            public LookupEntry copy() {
                return new LookupEntry();
            }
            @Override
            public Object produce() {
                return copy();
            }
        });
    }
}
