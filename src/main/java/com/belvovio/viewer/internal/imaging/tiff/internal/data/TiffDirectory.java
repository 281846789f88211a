/*
 * Collects the entries of one TIFF image directory and serializes them. writeHeader emits the file
 * header and getByteLength sizes a directory. writeDirectory writes the entry count, the 12-byte
 * entry records and the next-directory pointer, then each entry's data padded to 4-byte
 * boundaries. Exif and GPS sub-directories are not kept as plain pointer tags: the constructor
 * wraps their entry arrays in ArrayDataEntry, which writes a whole nested directory as its data.
 * writeEntryValues hands out data offsets and writeEntryPadding then writes the data in the same
 * order, so both must skip exactly the same entries.
 */
package com.belvovio.viewer.internal.imaging.tiff.internal.data;

import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStream;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UnsupportedValue;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class TiffDirectory {
    /**
     * Covers the two byte-order bytes, the 16-bit 42 and the 32-bit first-directory offset that
     * writeHeader writes.
     */
    public static final int HEADER_SIZE = 8;
    private static final int EXIF_IFD_TAG = 34665;
    private static final int GPS_IFD_TAG = 34853;

    /**
     * Replaces an Exif or GPS pointer tag. It has one value of field type 4, which is the offset
     * of a nested directory, and its data is that whole directory.
     */
    private static class ArrayDataEntry extends TiffDataEntry {
        private final TiffDataEntry[] entries;
        private final long dataLength;

        /**
         * Data length is 12 bytes per entry plus each entry's stored size, plus 6 when non-zero.
         * For example, 3 entries storing 8 bytes each give 36+24+6 = 66.
         */
        public ArrayDataEntry(TiffDataEntry[] entries, int tag) {
            super(tag);
            this.entries = entries;

            // Calculate required data length
            long length = TypeHelper.castToUInt32(12, 9) * TypeHelper.castToUInt32(TypeHelper.castToUInt32(this.entries.length, 9), 10);
            for (TiffDataEntry entry : this.entries) {
                length = TypeHelper.castToUInt32(TypeHelper.castToUInt32(length, 10) + TypeHelper.castToUInt32(entry.getStoredSize(), 10), 10);
            }
            // Entry count and next directory fields
            if (TypeHelper.castToUInt32(length, 10) > 0) {
                length = TypeHelper.castToUInt32(TypeHelper.castToUInt32(length, 10) + 6L, 10);
            }
            this.dataLength = length;
        }

        @Override
        public long getCount() {
            return 1L;
        }

        @Override
        protected void writeInlineValue(BinaryStreamBase binaryStreamBase, long offset) {
            throw new NotImplementedException();
        }

        @Override
        protected TiffDataEntry createCopy() {
            throw new NotImplementedException();
        }

        @Override
        public int getFieldType() {
            return 4;
        }

        @Override
        public long getDataLength() {
            return this.dataLength;
        }

        @Override
        protected void writeOffset(BinaryStreamBase binaryStreamBase, long offset) {
            // Only write the offset for this one
            binaryStreamBase.writeUInt32(offset);
        }

        @Override
        public Object getValue() {
            throw new NotImplementedException();
        }

        @Override
        public void setValue(Object obj) {
            throw new NotImplementedException();
        }

        @Override
        public long writeData(BinaryStreamBase binaryStreamBase) {
            binaryStreamBase.writeUInt16(TypeHelper.castToUInt16(this.entries.length, 9));

            // Data starts after the entries and the next directory field
            long currentOffset = TypeHelper.castToUInt32(TypeHelper.castToUInt32(TypeHelper.castToUInt32(TypeHelper.castToUInt32(binaryStreamBase.getPosition(), 11), 10)
                    + TypeHelper.castToUInt32(TypeHelper.castToUInt32(12, 9) * TypeHelper.castToUInt32(TypeHelper.castToUInt32(this.entries.length, 9), 10), 10), 10) + 4L, 10);
            // Computed after the count is written: 12 bytes per entry plus 4 more past the current
            // position.
            writeEntryValues(binaryStreamBase, this.entries, currentOffset);

            // Next directory is 0, as this is the last one
            binaryStreamBase.writeUInt32(0L);
            // The sub-entries' data follows the zero next-directory field, which is where
            // currentOffset pointed them.
            writeEntryPadding(binaryStreamBase, this.entries);

            long completedOffset = getStoredSize();

            // Pad to appropriate size to maintain compliance
            long dataStartOffset = TypeHelper.castToUInt32(TypeHelper.castToUInt32(completedOffset, 10) - TypeHelper.castToUInt32(this.dataLength, 10), 10);
            // Fills the gap between dataLength and the stored size with zeros. For example, a
            // stored size of 70 with a dataLength of 66 adds 4 zero bytes. The returned size is
            // what the caller then rounds to 4 bytes.
            if (TypeHelper.castToUInt32(dataStartOffset, 10) > 0) {
                binaryStreamBase.writeBytes(new byte[(int) TypeHelper.castToUInt32(dataStartOffset, 10)]);
            }
            return completedOffset;
        }
    }

    private final ObjectList<TiffDataEntry> entries;

    /**
     * Copies the main entries and drops any Exif or GPS pointer tags from the copy. It then
     * appends a generated ArrayDataEntry for each non-empty nested array; a null or empty array
     * adds nothing. Sorting comes last so the added entries take their place among the rest.
     */
    public TiffDirectory(TiffDataEntry[] entries, TiffDataEntry[] exifEntries, TiffDataEntry[] gpsEntries) {
        this.entries = new ObjectList<>(Array2.asList(entries));

        // Don't include inline IFD tags
        for (TiffDataEntry tag : entries) {
            if ((TypeHelper.castToUInt16(tag.getTagId(), 8) == EXIF_IFD_TAG) || (TypeHelper.castToUInt16(tag.getTagId(), 8) == GPS_IFD_TAG)) {
                // The loop walks the parameter array, not the list, so removing items from the
                // list does not disturb the iteration.
                this.entries.removeItem(tag);
            }
        }

        if ((exifEntries != null) && (exifEntries.length > 0)) {
            this.entries.addItem(new ArrayDataEntry(exifEntries, TypeHelper.castToUInt16(EXIF_IFD_TAG, 9)));
        }

        if ((gpsEntries != null) && (gpsEntries.length > 0)) {
            this.entries.addItem(new ArrayDataEntry(gpsEntries, TypeHelper.castToUInt16(GPS_IFD_TAG, 9)));
        }

        this.entries.sort();
    }

    public int getValidTagCount() {
        return TiffOptions2.countValidTags(this.entries.toArray(new TiffDataEntry[0]));
    }

    /**
     * Writes 8 bytes. The first-directory offset is the position after the first two writes plus
     * 4, so a stream starting at 0 points to 8, right after the header.
     */
    public static void writeHeader(BinaryStreamBase binaryStreamBase) {
        // Write appropriate byte order
        int value = 0x4949;
        // Both marks are byte-symmetric, so writeInt16 yields the same bytes in either byte order.
        // A BinaryStream gets the big-endian mark MM; any other stream gets the little-endian II.
        if (TypeHelper.isType(binaryStreamBase, BinaryStream.class)) {
            value = 0x4D4D;
        }
        binaryStreamBase.writeInt16((short) value);

        // Magic number 42
        binaryStreamBase.writeInt16((short) 0x2A);
        // First directory follows the header
        binaryStreamBase.writeUInt32(TypeHelper.castToUInt32(TypeHelper.castToUInt32(TypeHelper.castToUInt32(binaryStreamBase.getPosition(), 11), 10) + 4L, 10));
    }

    /**
     * Replaces only the first list entry whose tag id matches each new entry. New entries with no
     * matching tag are ignored, not added, and the list order is kept.
     */
    public void updateEntries(TiffDataEntry[] entries) {
        // Replace the entries that have the same tag
        for (TiffDataEntry entry : entries) {
            int index = 0;
            int size = this.entries.size();
            while (index < size) {
                if (this.entries.get_Item(index).getTagId() == entry.getTagId()) {
                    this.entries.set_Item(index, entry);
                    break;
                }
                index++;
            }
        }
    }

    public long getByteLength() {
        // Adds the 2-byte count, 12 bytes per valid tag and the 4-byte next pointer, masked to 32
        // bits; 10 valid tags give 120 + 2 + 4 = 126.
        return getValidTagCount() * 12 + 2 + 4L & 4294967295L;
    }

    public void writeDirectory(BinaryStreamBase binaryStreamBase, long offset, boolean lastDirectory) {
        // Offset may need to be padded to be dword aligned
        long padding = 4L - TypeHelper.castToUInt32(TypeHelper.castToUInt32(offset, 10) % 4L, 10);
        // Rounds the data offset up to a multiple of 4: 126 % 4 = 2 gives padding 2 and offset
        // 128. An aligned offset gives padding 4 and stays unchanged.
        if (TypeHelper.castToUInt32(padding, 10) != 4L) {
            offset = TypeHelper.castToUInt32(TypeHelper.castToUInt32(offset, 10) + TypeHelper.castToUInt32(padding, 10), 10);
        }

        binaryStreamBase.writeUInt16(TypeHelper.castToUInt16(getValidTagCount(), 9));
        TiffDataEntry[] values = this.entries.toArray(new TiffDataEntry[0]);
        // The return value is the offset just past the last entry's data, which also serves as the
        // next directory's offset.
        long nextDirectoryOffset = writeEntryValues(binaryStreamBase, values, offset);

        // Write 0 to indicate next directory is the last
        binaryStreamBase.writeUInt32(lastDirectory ? 0L : nextDirectoryOffset);

        // Move to the data offset
        binaryStreamBase.seek(offset & 4294967295L, 0);

        // Write the entry data, padded as required
        writeEntryPadding(binaryStreamBase, values);
    }

    /**
     * Writes the 12-byte record of each entry that is non-null, valid and not an UnsupportedValue,
     * passing the offset where its data will sit. The offset then advances by the entry's stored
     * size. Starting at 128 with stored sizes 8 and 0, the entries get 128 and 136 and the method
     * returns 136.
     */
    private static long writeEntryValues(BinaryStreamBase binaryStreamBase, TiffDataEntry[] values, long offset) {
        long currentOffset = offset;
        for (TiffDataEntry value : values) {
            if ((value == null) || !value.isValid() || TypeHelper.isType(value, UnsupportedValue.class)) {
                continue;
            }
            value.writeEntry(binaryStreamBase, currentOffset);
            currentOffset = TypeHelper.castToUInt32(TypeHelper.castToUInt32(currentOffset, 10) + TypeHelper.castToUInt32(value.getStoredSize(), 10), 10);
        }
        return currentOffset;
    }

    private static void writeEntryPadding(BinaryStreamBase binaryStreamBase, TiffDataEntry[] values) {
        for (TiffDataEntry value : values) {
            if ((value == null) || !value.isValid() || TypeHelper.isType(value, UnsupportedValue.class)) {
                continue;
            }
            // Zero-pads whatever writeData reports up to a multiple of 4: 6 bytes get 2 more and 8
            // bytes get none. The skip test above matches writeEntryValues, so the data lands at
            // the offsets already written.
            long effectedBytes = 4L - TypeHelper.castToUInt32(TypeHelper.castToUInt32(value.writeData(binaryStreamBase), 10) % 4L, 10);
            if (TypeHelper.castToUInt32(effectedBytes, 10) != 4L) {
                binaryStreamBase.writeBytes(new byte[(int) TypeHelper.castToUInt32(effectedBytes, 10)]);
            }
        }
    }

}
