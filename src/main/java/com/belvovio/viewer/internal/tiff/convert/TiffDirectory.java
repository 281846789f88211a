/*
 * Assembles and writes one TIFF image file directory from a list of tag entries, with exif and gps
 * entries folded in as nested sub-directories. The constructor drops existing entries carrying the
 * two sub-directory tags, adds a SubDirectory for each non-empty nested list and sorts the list.
 * write emits the entry count, then each entry through writeEntryData with the offset where its
 * value will go, then the next-directory offset. Each value then follows through alignEntries,
 * padded to 4 bytes. Both helpers apply the same filter over the same array, so values follow in
 * the order their offsets were assigned.
 */
package com.belvovio.viewer.internal.tiff.convert;

import com.belvovio.viewer.internal.lib.graphics.engine.formats.streams.BigEndianByteWriter;
import com.belvovio.viewer.internal.lib.graphics.engine.formats.streams.ByteWriter;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.TiffUnknownTag;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;
import com.belvovio.viewer.internal.lib.graphics.engine.formats.types.TypeHelper;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.lib.graphics.engine.system.exceptions.NotSupportedException2;

public class TiffDirectory
{
    private final ItemList<TiffDataType2> entries;

    public TiffDirectory(TiffDataType2[] entries, TiffDataType2[] exifEntries, TiffDataType2[] gpsEntries)
    {
        this.entries = new ItemList<TiffDataType2>(SystemArray.<TiffDataType2>toGenericList(entries));

        for (TiffDataType2 dataType : entries)
        {
            // Entries already holding the two tags used below as sub-directory pointers are
            // removed; they come back only when the matching nested list is non-empty.
            if (TypeHelper.castToInt(dataType.getTag(), 8) == 0x8769 ||
                TypeHelper.castToInt(dataType.getTag(), 8) == 0x8825)
            {
                this.entries.removeItem(dataType);
            }
        }

        if (exifEntries != null && exifEntries.length > 0)
        {
            this.entries.addItem(new SubDirectory(exifEntries, TypeHelper.<Integer>castToInt(0x8769, 9)));
        }

        if (gpsEntries != null && gpsEntries.length > 0)
        {
            this.entries.addItem(new SubDirectory(gpsEntries, TypeHelper.<Integer>castToInt(0x8825, 9)));
        }

        this.entries.sort();
    }

    public int getByteSize()
    {
        // Returns the countValidTags count, which write stores as the entry count and getLength
        // multiplies by 12; it is not a size in bytes.
        return TiffOptions2.countValidTags(entries.toArray(new TiffDataType2[0]));
    }

    public static void writeHeader(ByteWriter writer)
    {
        // 0x4949 marks little-endian order and 0x4D4D big-endian, chosen by whether the writer is
        // a BigEndianByteWriter.
        int order = 0x4949;
        if (TypeHelper.isInstance(writer, BigEndianByteWriter.class))
            order = 0x4D4D;

        writer.writeShort((short) order); // byte order marker
        writer.writeShort((short) 42); // TIFF version number (42)
        // At position 4 this writes 8, the offset just after the 4-byte field.
        writer.writeUInt32(TypeHelper.castToLong(
            TypeHelper.castToLong(TypeHelper.castToLong(writer.getPosition(), 11), 10) + 4L, 10)); // offset of the first directory, directly after this field
    }

    public void replaceEntries(TiffDataType2[] newEntries)
    {
        // Each new entry replaces only the first existing entry with the same tag; a new entry
        // whose tag is absent is dropped, not added.
        for (TiffDataType2 newEntry : newEntries)
        {
            for (int j = 0; j < entries.size(); j++)
            {
                if (TypeHelper.castToInt(entries.get_Item(j).getTag(), 8) == TypeHelper.castToInt(newEntry.getTag(), 8))
                {
                    entries.set_Item(j, newEntry);
                    break;
                }
            }
        }
    }

    public long getLength()
    {
        // Example: 5 entries give 5 * 12 + 2 + 4 = 66 bytes; out-of-line values and padding are
        // not included.
        return TypeHelper.castToLong(getByteSize() * 12 + 2 + 4L, 11);
        //número de tags * 12 + 2 + 4 bytes ( número de  entries, next IFD)
    }

    public void write(ByteWriter writer, long startOffset, boolean isEnd)
    {
        long alignTo = 4;
        // Rounds startOffset up to a multiple of 4. For example, 101 gives padding 3 and becomes
        // 104, while 100 gives padding 4, equal to alignTo, and stays.
        long paddingLength = alignTo - TypeHelper.castToLong(TypeHelper.castToLong(startOffset, 10) % alignTo, 10);
        if (TypeHelper.castToLong(paddingLength, 10) != alignTo)
            startOffset = TypeHelper.castToLong(TypeHelper.castToLong(startOffset, 10) + TypeHelper.castToLong(paddingLength, 10), 10);
        long ifdOffset = startOffset;

        writer.writeUInt16(TypeHelper.castToInt(getByteSize(), 9)); // number of entries
        TiffDataType2[] entriesArray = entries.toArray(new TiffDataType2[0]);
        // Each written entry moves startOffset past its value, so the next-directory field gets
        // the offset just after the last value.
        startOffset = writeEntryData(writer, entriesArray, startOffset);
        writer.writeUInt32(isEnd ? 0 : startOffset); // the offset to the next Image File Directory.
        writer.writeAt(TypeHelper.castToUnsignedLong(ifdOffset, 10), 0);
        // Values are written after the directory in the same order in which writeEntryData
        // assigned their offsets.
        alignEntries(writer, entriesArray);
    }

    private static long writeEntryData(ByteWriter writer, TiffDataType2[] entries, long startOffset)
    {
        for (TiffDataType2 entry : entries)
        {
            // Entries that are null, hold no values or are TiffUnknownTag are skipped;
            // alignEntries and the SubDirectory size use the same test.
            if (entry != null && entry.hasValues() &&
                !TypeHelper.isInstance(entry, TiffUnknownTag.class))
            {
                entry.write(writer, startOffset);
                startOffset = TypeHelper.castToLong(TypeHelper.castToLong(startOffset, 10) + TypeHelper.castToLong(entry.getUnsignedValue(), 10), 10);
            }
        }

        return startOffset;
    }

    private static void alignEntries(ByteWriter stream, TiffDataType2[] directories)
    {
        for (TiffDataType2 directory : directories)
        {
            if (directory != null && directory.hasValues() &&
                !TypeHelper.isInstance(directory, TiffUnknownTag.class))
            {
                long alignTo = 4;
                // The length returned by readValue decides the zero padding: 6 is followed by 2
                // zero bytes, 8 by none.
                long paddingLength = alignTo - TypeHelper.castToLong(TypeHelper.castToLong(directory.readValue(stream), 10) % alignTo, 10);
                if (TypeHelper.castToLong(paddingLength, 10) != alignTo)
                    stream.writeBytes(new byte[(int) TypeHelper.castToLong(paddingLength, 10)]);
            }
        }
    }

    /**
     * Pointer entry of type 4 and count 1 whose out-of-line value is a whole nested directory.
     * Only writing is supported, so getValue, setValue, readData and newInstance throw
     * NotSupportedException2.
     */
    private static class SubDirectory extends TiffDataType2
    {
        private final TiffDataType2[] subEntries;
        private final long dataSize;

        public SubDirectory(TiffDataType2[] subEntries, int tag)
        {
            super(tag);
            this.subEntries = subEntries;

            // Adds 12 bytes per written entry, each written entry's value size, and 6 for the count
            // and the next directory offset. For example, 3 entries with 20 value bytes give
            // 36 + 20 + 6 = 62.
            long dataSize = TypeHelper.castToLong(12, 9) * TypeHelper.castToLong(TypeHelper.castToLong(TiffOptions2.countValidTags(this.subEntries), 9), 10) + 6L;
            for (TiffDataType2 entry : this.subEntries)
            {
                if (entry != null && entry.hasValues() &&
                    !TypeHelper.isInstance(entry, TiffUnknownTag.class))
                    dataSize = TypeHelper.castToLong(TypeHelper.castToLong(dataSize, 10) + TypeHelper.castToLong(entry.getUnsignedValue(), 10), 10);
            }

            this.dataSize = dataSize;
        }

        @Override
        public long getCount()
        {
            return 1;
        }

        @Override
        public int getType()
        {
            return 4;
        }

        @Override
        public long getRawValue()
        {
            return dataSize;
        }

        @Override
        public Object getValue()
        {
            throw new NotSupportedException2();
        }

        @Override
        public void setValue(Object value)
        {
            throw new NotSupportedException2();
        }

        @Override
        public long readValue(ByteWriter stream)
        {
            // Lays out the nested directory as count, entries, a zero next offset, then aligned
            // values, and pads with zeros up to getUnsignedValue.
            int validCount = TiffOptions2.countValidTags(this.subEntries);
            stream.writeUInt16(TypeHelper.castToInt(validCount, 9));


            // Values start after the 12-byte entries and the 4-byte zero written below. For
            // example, position 100 with 3 entries gives 140.
            long nextEntryOffset = TypeHelper.castToLong(TypeHelper.castToLong(TypeHelper.castToLong(TypeHelper.castToLong(stream.getPosition(), 11), 10)
                + TypeHelper.castToLong(TypeHelper.castToLong(12, 9) * TypeHelper.castToLong(TypeHelper.castToLong(validCount, 9), 10), 10), 10) + 4L, 10);
            writeEntryData(stream, this.subEntries, nextEntryOffset);

            stream.writeUInt32(0L); // zero in place of the next directory offset
            alignEntries(stream, this.subEntries);

            long unsignedValue = getUnsignedValue();

            // Any surplus of getUnsignedValue over dataSize is zero-filled; for example, 64
            // against 62 writes 2 bytes, and zero or less writes nothing.
            long paddingLength = TypeHelper.castToLong(TypeHelper.castToLong(unsignedValue, 10) - TypeHelper.castToLong(dataSize, 10), 10);
            if (TypeHelper.castToLong(paddingLength, 10) > 0L)
                stream.writeBytes(new byte[(int) TypeHelper.castToLong(paddingLength, 10)]);

            return unsignedValue;
        }

        @Override
        protected void readData(ByteWriter reader, long startOffset)
        {
            throw new NotSupportedException2();
        }

        @Override
        protected void writeData(ByteWriter writer, long offset)
        {
            // The entry's own value is the offset of the nested directory, written as a 32-bit
            // unsigned value.
            writer.writeUInt32(offset);
        }

        @Override
        protected TiffDataType2 newInstance()
        {
            throw new NotSupportedException2();
        }
    }
}
