package com.belvovio.viewer.internal.c.a.t.b.decoder;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.ComponentCounter;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.BigEndianArrayWriter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.tiff.values2.UnparsedTagValue;
import com.belvovio.viewer.internal.imaging.engine.core.system.NotImplementedException2;

public class TiffDirectory {
    /**
     * Initializes a new instance of the class.
     *
     * @param tags      The tags.
     * @param exifTags  Exif tags.
     * @param gpsTags   Gps tags.
     * @param otherTags other tags.
     */
    public TiffDirectory(TiffTagEntry[] tags, TiffTagEntry[] exifTags, TiffTagEntry[] gpsTags, TiffTagEntry[] otherTags) {
        this.entries = new VersionedList<TiffTagEntry>(BaseArray.asList(tags));
        for (TiffTagEntry tag : tags) {

            // Tags 34665 and 34853 are rebuilt below from exifTags and gpsTags, so copies in tags
            // are dropped. Tag 700 is dropped as well.
            if ((int) (tag.getTag() & 0xffff) == 34665 || (int) (tag.getTag() & 0xffff) == 34853 || (int) (tag.getTag() & 0xffff) == 700) {
                entries.removeItem(tag);
            }
        }
        // A null or empty exifTags or gpsTags array adds no sub-directory entry.
        if ((exifTags != null) && (exifTags.length > 0)) {
            entries.addItem(new SubIfdTag(exifTags, 34665));
        }
        if ((gpsTags != null) && (gpsTags.length > 0)) {
            entries.addItem(new SubIfdTag(gpsTags, 34853));
        }
        if ((otherTags != null) && (otherTags.length > 0)) {
            for (TiffTagEntry otherTag : otherTags) {
                entries.addItem(otherTag);
            }
        }

        // Sort entries
        entries.sortNatural();
    }

    /**
     * Gets the size of the data.
     *
     * @return The size of the data.
     */
    public final int getDataSize() {
        // Also sets the entry count written by write and the size reported by getLength.
        return ComponentCounter.countVisibleComponents(entries.toArray(new TiffTagEntry[0]));
    }

    private final VersionedList<TiffTagEntry> entries;

    /**
     * Writes header.
     *
     * @param writer The writer.
     */
    public static void writeHeader(ArrayWriter writer) {
        // 19789 is written for a big-endian writer and 18761 for any other.
        short byteOrder = 18761;
        if (TypeHelper.isInstanceOf(writer, BigEndianArrayWriter.class)) {
            byteOrder = 19789;
        }
        writer.writeShort(byteOrder);
        writer.writeShort((short) 42);
        // The first directory starts right after the header. Called at position 0, this writes 8.
        writer.writeUInt32((writer.getPosition() + 4) & 0xffffffffL);
    }

    /**
     * Replaces specified entries with another values.
     *
     * @param values The new entries.
     */
    public final void replaceEntries(TiffTagEntry[] values) {
        // Only the first entry with a matching tag is replaced. Tags not present are ignored, not
        // added. The tag is unchanged, so sort order holds.
        for (TiffTagEntry entry : values) {
            for (int i = 0; i < entries.size(); ++i) {
                if (entries.getAt(i).getTag() == entry.getTag()) {
                    entries.setAt(i, entry);
                    break;
                }
            }
        }
    }

    /**
     * Gets the length of the directory with data.
     *
     * @return Length of the directory with data.
     */
    public final long getLength() {
        // Each entry takes 12 bytes, plus a 2-byte count and a 4-byte next-directory offset. For
        // example, 10 entries give 126.
        return (getDataSize() * 12L) + 2 + 4;
    }

    /**
     * Writes the specified writer.
     *
     * @param writer     The writer.
     * @param dataOffset The data offset.
     * @param isLastIfd  if set to <c>true</c> [is last ifd].
     */
    public final void write(ArrayWriter writer, long dataOffset, boolean isLastIfd) {
        // Correct offset to be byteboundary
        long value = 4 - dataOffset % 4;
        // Rounds the offset up to a multiple of 4. For example, 126 becomes 128, and 128 stays
        // 128.
        if (value != 4) {
            dataOffset += value;
        }

        // Write count
        writer.writeUShort(getDataSize() & 0xffff);

        // Snapshot the entries
        TiffTagEntry[] entries = this.entries.toArray(new TiffTagEntry[0]);

        // Write values
        long endOffset = writeValues(writer, entries, dataOffset);

        // Optionally write offset of next ifd
        writer.writeUInt32(isLastIfd ? 0 : (endOffset & 0xffffffffL));

        // Write rest of data
        writer.seek(dataOffset);
        // Field data is written from the aligned offset in the same order and with the same filter
        // used in writeValues to assign offsets.
        writePadding(writer, entries);

    }

    /**
     * Writes the values.
     *
     * @param writer The writer.
     * @param data   The data.
     * @param offset The offset.
     * @return Communicates the cursor.
     */
    private static long writeValues(ArrayWriter writer, TiffTagEntry[] data, long offset) {
        for (TiffTagEntry frameInfoTiff : data) {
            // Null entries, entries without data, and unparsed values are skipped. writePadding
            // and SubIfdTag must use the same filter so offsets match the data.
            if (frameInfoTiff != null && frameInfoTiff.hasData() && !TypeHelper.isInstanceOf(frameInfoTiff, UnparsedTagValue.class)) {
                frameInfoTiff.write(writer, offset);
                // The next entry's data offset advances by this entry's value length.
                offset += (frameInfoTiff.getLongValue() & 0xffffffffL);
            }
        }

        return offset;
    }

    /**
     * Writes the padding.
     *
     * @param writer The writer.
     * @param data   The data.
     */
    private static void writePadding(ArrayWriter writer, TiffTagEntry[] data) {
        for (TiffTagEntry frameInfoTiff : data) {
            if (frameInfoTiff != null && frameInfoTiff.hasData() && !TypeHelper.isInstanceOf(frameInfoTiff, UnparsedTagValue.class)) {
                // Pads each field's data to a multiple of 4. For example, 6 bytes get 2 zero
                // bytes.
                long value = 4 - frameInfoTiff.copyFieldsTo(writer) % 4;
                if (value != 4) {
                    writer.writeBytes(new byte[(int) value]);
                }
            }
        }
    }

    /**
     * Represents the tag for sub directories.
     */
    private static class SubIfdTag extends TiffTagEntry {
        /**
         * The entries.
         */
        private final TiffTagEntry[] entries;
        /**
         * The data length.
         */
        private final long dataLength;
        /**
         * The count.
         */
        private long count;

        /**
         * Initializes a new instance of the class.
         *
         * @param data         The data.
         * @param exifIfdValue value to identify tag type.
         */
        public SubIfdTag(TiffTagEntry[] data, int exifIfdValue) {
            super(exifIfdValue);

            this.entries = data;

            // Calculate data length
            long dl = 0;
            for (TiffTagEntry frameInfoTiff : entries) {
                if (frameInfoTiff != null && frameInfoTiff.hasData() && !TypeHelper.isInstanceOf(frameInfoTiff, UnparsedTagValue.class)) {
                    // Sums the value lengths of the entries that will be written, wrapping at 32
                    // bits.
                    dl = (dl & 0xffffffffL) + (frameInfoTiff.getLongValue() & 0xffffffffL) & 0xffffffffL;
                    count += 1;
                }
            }
            // Directory length
            dl = (dl & 0xffffffffL) + (12L * (count & 0xffffffffL) & 0xffffffffL) & 0xffffffffL;
            // Add 6 bytes (count and next offset) for a non-empty directory
            if ((dl & 0xffffffffL) > 0L) {
                // The 6 bytes are added only when the length is non-zero. For example, 3 entries
                // with 8 data bytes each give 24 + 36 + 6 = 66.
                dl = (dl & 0xffffffffL) + 6 & 0xffffffffL;
            }

            // Store data length
            this.dataLength = dl;
        }

        /**
         * Gets the count.
         *
         * @return The count.
         */
        @Override
        public long count() {
            // Written as one value of type 4 holding the sub-directory offset, which writeValues
            // emits as a 32-bit number.
            return 1;
        }

        /**
         * Returns datatype.
         */
        @Override
        public int getType() {
            return 4;
        }

        /**
         * The length of values data in bytes.
         */
        @Override
        public long getRawValue() {
            return dataLength;
        }

        /**
         * Gets the value.
         *
         * @return The value.
         */
        @Override
        public Object getValue() {
            throw new NotImplementedException2();
        }

        /**
         * Sets the value.
         *
         * @param value The value.
         */
        @Override
        public void setValue(Object value) {
            throw new NotImplementedException2();
        }

        /**
         * Copy fields to stream.
         *
         * @param writer Stream to write to.
         * @return Correct length of output data.
         */
        @Override
        public long copyFieldsTo(ArrayWriter writer) {
            // Actual number of items
            writer.writeUShort((int) (count & 0xffffL));

            // Offset of data
            long offset = writer.getPosition() + (12L * (count & 0xffffffffL) & 0xffffffffL) + 4;

            // Write items with big offset
            TiffDirectory.writeValues(writer, entries, offset);

            // Write no offset for next directory
            writer.writeUInt32(0);

            // Write rest of data
            TiffDirectory.writePadding(writer, entries);

            // Correct length of data
            long cl = getLongValue() & 0xffffffffL;
            // Fills with zeros up to the expected length when the written data is shorter.
            long diff = cl - (dataLength & 0xffffffffL);
            if (diff > 0L) {
                writer.writeBytes(new byte[(int) diff]);
            }

            // Return correct length of data
            return cl;
        }

        /**
         * Reads the values.
         *
         * @param reader      The reader.
         * @param valueOffset The value offset.
         * @param byteCount   The byte count.
         */
        @Override
        protected void readValues(ArrayReader reader, long valueOffset, long byteCount) {
            throw new NotImplementedException2();
        }

        /**
         * Writes the values.
         *
         * @param writer The writer.
         * @param offset The offset.
         */
        @Override
        protected void writeValues(ArrayWriter writer, long offset) {
            writer.writeUInt32(offset & 0xffffffffL);
        }

        /**
         * Creates the copy of this instance to push into dictionary.
         *
         * @return The clone.
         */
        @Override
        protected TiffTagEntry createCopy() {
            throw new NotImplementedException2();
        }
    }
}
