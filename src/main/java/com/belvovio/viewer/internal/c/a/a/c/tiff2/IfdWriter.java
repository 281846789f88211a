/*
 * Builds one TIFF image file directory and writes it. The constructor drops any base entries with
 * tags 0x8769, 0x8825 or 700. It then adds a nested-directory entry for each non-empty exif or gps
 * array, appends the extra entries and sorts the list. write emits the entry count, then the
 * 12-byte records through writeValues, then the next-directory offset. It then seeks to the value
 * area and emits the data through writeValuePadding, so both passes must see the same entry array
 * in the same order. SubIfdEntry packs a whole nested directory into the data of a single entry.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.imaging.engine.core.lib.errors.NotSupportedException;
import com.belvovio.viewer.internal.imaging.options.ItemCounter;
import com.belvovio.viewer.internal.tiff.io.BigEndianDataWriter;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.DataWriter;
import com.belvovio.viewer.internal.tiff.tagvalues.UndefinedValue;

public class IfdWriter {

    private final ArrayList2<TiffTagValue> entries;

    public IfdWriter(TiffTagValue[] baseEntries, TiffTagValue[] exifEntries, TiffTagValue[] gpsEntries, TiffTagValue[] otherEntries) {
        // The removal loop walks the input array rather than the list, so removing from the list
        // during the loop is allowed.
        this.entries = new ArrayList2<TiffTagValue>(SystemArray.asCollection(baseEntries));
        for (TiffTagValue te : baseEntries) {
            // Pointer tags already in the base entries are discarded, so the only pointer entries
            // are the ones created from exifEntries and gpsEntries below.
            if (((int) (te.getRawTag() & 0xFFFF) == 0x8769) || ((int) (te.getRawTag() & 0xFFFF) == 0x8825) || ((int) (te.getRawTag() & 0xFFFF) == 700)) {
                this.entries.remove(te);
            }
        }

        if (exifEntries != null && exifEntries.length > 0) {
            this.entries.add(new SubIfdEntry(exifEntries, 0x8769));
        }

        if (gpsEntries != null && gpsEntries.length > 0) {
            this.entries.add(new SubIfdEntry(gpsEntries, 0x8825));
        }

        if (otherEntries != null && otherEntries.length > 0) {
            for (TiffTagValue te : otherEntries) {
                this.entries.add(te);
            }
        }

        // Entries are written in this sorted order, and replaceEntries keeps each replaced entry
        // at its position.
        this.entries.sort();
    }

    public final int getEntryCount() {
        return ItemCounter.countItems(entries.toArray(new TiffTagValue[0]));
    }

    public static void writeHeader(DataWriter writer) {
        // Uses the TIFF byte-order marks: 0x4949 for little-endian and 0x4D4D for a
        // BigEndianDataWriter, followed by the magic number 42.
        short byteOrder = 0x4949;
        if (CharFactory.isInstanceOf(writer, BigEndianDataWriter.class))
            byteOrder = 0x4D4D;

        writer.writeShort(byteOrder);
        writer.writeShort((short) 42);
        // The first directory offset points just past this 4-byte field: a header written at
        // position 0 stores 8.
        writer.writeLong((writer.getPosition() + 4) & 0xFFFFFFFFL);
    }

    /**
     * Only the first entry with a matching raw tag is replaced, and new tags with no match are
     * ignored rather than added.
     */
    public final void replaceEntries(TiffTagValue[] newEntries) {
        for (TiffTagValue te : newEntries) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getRawTag() == te.getRawTag()) {
                    entries.set(i, te);
                    break;
                }
            }
        }
    }

    public final long getByteSize() {
        // 2 bytes for the count, 12 per entry and 4 for the next offset: 10 entries give 126
        // bytes.
        return (2 + (12 * (long) getEntryCount()) + 4);
    }

    public final void write(DataWriter writer, long valuePosition, boolean lastIfd) {
        // Rounds valuePosition up to a multiple of 4: 126 becomes 128, and 128 stays 128 because
        // padding 4 is skipped.
        long padding = 4 - valuePosition % 4;
        if (padding != 4)
            valuePosition += padding;
        writer.writeUnsignedShort(getEntryCount() & 0xFFFF);
        TiffTagValue[] copyEntries = entries.toArray(new TiffTagValue[0]);
        // The position just past the last reserved value serves as the next directory offset,
        // unless this is the last directory.
        long nextIfdPosition = writeValues(writer, copyEntries, valuePosition);
        writer.writeLong(lastIfd ? 0L : (nextIfdPosition & 0xFFFFFFFFL));
        writer.setPosition(valuePosition);
        writeValuePadding(writer, copyEntries);
    }

    private static long writeValues(DataWriter writer, TiffTagValue[] entries, long valuePosition) {
        for (TiffTagValue te : entries) {
            // Null entries, entries without a count and UndefinedValue entries are skipped here
            // and in writeValuePadding, which keeps the two passes in step.
            if (te != null && te.hasCount() && !CharFactory.isInstanceOf(te, UndefinedValue.class)) {
                te.write(writer, valuePosition);
                valuePosition += (te.getValueSize() & 0xFFFFFFFFL);
            }
        }
        return valuePosition;
    }

    private static void writeValuePadding(DataWriter writer, TiffTagValue[] entries) {
        for (TiffTagValue te : entries) {

            if (te != null && te.hasCount() && !CharFactory.isInstanceOf(te, UndefinedValue.class)) {
                // After each value, zero bytes pad up to a 4-byte boundary: writeData returning 5
                // adds 3 bytes.
                long padding = 4 - te.writeData(writer) % 4;
                if (padding != 4)
                    writer.writeArray(new byte[(int) padding]);
            }
        }
    }

    /**
     * Emitted as one LONG-typed entry (type 4, count 1) whose body is the offset of a nested
     * directory. Its data is that directory's count, records, zero next offset and values.
     */
    private static class SubIfdEntry extends TiffTagValue {
        /**
         * The reserved byte count computed in the constructor, returned as the raw value.
         */
        private final long size;
        private long entryCount;
        private final TiffTagValue[] entries;

        public SubIfdEntry(TiffTagValue[] entries, int tag) {
            super(tag);
            this.entries = entries;
            long totalDataSize = 0;
            for (TiffTagValue te : this.entries) {

                if (te != null && te.hasCount() && !CharFactory.isInstanceOf(te, UndefinedValue.class)) {
                    // The reserved size is the value sizes plus 12 per entry, plus 6 when
                    // non-zero, kept to 32 bits. For example, 3 entries with 10 data bytes give
                    // 52.
                    totalDataSize = ((totalDataSize & 0xFFFFFFFFL) + (te.getValueSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                    entryCount++;
                }
            }

            totalDataSize = ((totalDataSize & 0xFFFFFFFFL) + ((12 * (entryCount & 0xFFFFFFFFL)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            if ((totalDataSize & 0xFFFFFFFFL) > 0)
                totalDataSize = ((totalDataSize & 0xFFFFFFFFL) + 6) & 0xFFFFFFFFL;
            this.size = totalDataSize;
        }

        @Override
        public long getCount() {
            return 1;
        }

        @Override
        public int getType() {
            return 4;
        }

        @Override
        public long getRawValue() {
            return size;
        }

        @Override
        public Object getValue() {
            throw new NotSupportedException();
        }

        @Override
        public void setValue(Object value) {
            throw new NotSupportedException();
        }

        @Override
        public long writeData(DataWriter writer) {
            // Writes the nested directory at the current position, with value offsets counted from
            // the position just after the 2-byte count.
            long valueStart;
            writer.writeUnsignedShort((int) (entryCount & 0xFFFF));

            valueStart = writer.getPosition();
            // Nested values start after the 12-byte entries and the 4-byte zero next directory
            // offset written after them.
            long entriesSize = ((12 * (entryCount & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + 4;

            valueStart = valueStart + entriesSize;
            IfdWriter.writeValues(writer, entries, valueStart);
            writer.writeLong(0L);
            IfdWriter.writeValuePadding(writer, entries);

            long finalSize = getValueSize() & 0xFFFFFFFFL;
            long diff = (finalSize & 0xFFFFFFFFL) - (size & 0xFFFFFFFFL);

            // If getValueSize reports more than the reserved size, zero bytes fill the difference.
            // A smaller or equal size adds nothing.
            if (diff > 0) {
                writer.writeArray(new byte[(int) diff]);
            }
            return finalSize;
        }

        @Override
        protected void readValue(DataReader reader, long offset, long count) {
            throw new NotSupportedException();
        }

        @Override
        protected void writeBody(DataWriter writer, long valuePosition) {
            // The entry's value is the position where writeData will place the nested directory.
            writer.writeLong(valuePosition & 0xFFFFFFFFL);
        }

        @Override
        protected TiffTagValue createCopy() {
            throw new NotSupportedException();
        }
    }
}
