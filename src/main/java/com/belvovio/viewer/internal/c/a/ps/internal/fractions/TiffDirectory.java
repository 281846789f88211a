/*
 * Lays out one TIFF image file directory: a 2-byte entry count, a 12-byte record per entry, a
 * 4-byte next-directory offset, then each entry's out-of-line data padded to 4 bytes. The
 * constructor replaces any Exif or GPS pointer tags in the main list with SubDirectoryEntry
 * objects built from the separate tag arrays, and each of those writes a whole nested directory as
 * its value. writeHeader puts the byte-order mark, 42 and the first directory offset at the start
 * of the stream. write then emits the entry records, jumps to the value area and writes the data.
 * writeValues, writePadding and the SubDirectoryEntry size count use the same entry filter and
 * order, so the offsets written into records match where the data lands.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fractions;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffio.TiffBigEndianOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffio.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues.ItemCollection3;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;

// Writes a TIFF image file directory together with its Exif and GPS sub-directories.
public class TiffDirectory {

    private static final int Exif_Ifd_Tag = 0x8769;
    private static final int Gps_Ifd_Tag = 0x8825;
    /**
     * Working list of top-level entries. Its order is the write order, and updateEntries replaces
     * items in place.
     */
    private final com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable<TiffTagEntry> entries;

    /**
     * The tags array must not be null because it is iterated. If exifIfdTags or gpsIfdTags is null
     * or empty, no pointer to that sub-directory is written, even if tags contained one.
     */
    public TiffDirectory(TiffTagEntry[] tags, TiffTagEntry[] exifIfdTags, TiffTagEntry[] gpsIfdTags) {
        entries = new com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable<TiffTagEntry>(Array2.toList(tags));
        {
            TiffTagEntry[] tmpList = tags;
            // Iterates the original array rather than the list, so calling removeItem on the list
            // does not disturb the loop.
            for (TiffTagEntry entry : tmpList) {
                if (TypeHelper.castToUInt16(Integer.valueOf(entry.getTagId()), 8) == Exif_Ifd_Tag || TypeHelper.castToUInt16(Integer.valueOf(entry.getTagId()), 8) == Gps_Ifd_Tag) {
                    entries.removeItem(entry);
                }
            }
        }
        if (exifIfdTags != null && exifIfdTags.length > 0) {
            entries.addItem(new SubDirectoryEntry(exifIfdTags, TypeHelper.castToUInt16(Integer.valueOf(Exif_Ifd_Tag), 9)));
        }
        if (gpsIfdTags != null && gpsIfdTags.length > 0) {
            entries.addItem(new SubDirectoryEntry(gpsIfdTags, TypeHelper.castToUInt16(Integer.valueOf(Gps_Ifd_Tag), 9)));
        }
        // Sorting after adding the pointer entries lets them take their place among the other
        // tags.
        entries.sort();
    }

    public int getLength() {
        return TiffOptions2.countSupportedTags(entries.toArray(new TiffTagEntry[0]));
    }

    public static void writeHeader(TiffOutputStream tiffOutput) {
        // "II" for little-endian, "MM" for big-endian byte order
        int byteOrder = 0x4949;
        if (TypeHelper.isInstance(tiffOutput, TiffBigEndianOutputStream.class)) {
            byteOrder = 0x4d4d;
        }
        // Both byte-order values repeat the same byte, so they come out identical whatever byte
        // order the stream uses.
        tiffOutput.writeShort((short) byteOrder);
        tiffOutput.writeShort((short) 42);

        // The first directory offset points just past this 4-byte field. With the header at
        // position 0, the position is 4 after the two shorts, so the value written is 8.
        tiffOutput.writeUInt32(TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(tiffOutput.getPosition()), 11)), 10) + 4L), 10));
    }

    public void updateEntries(TiffTagEntry[] entries) {
        {
            TiffTagEntry[] tmpList = entries;
            for (TiffTagEntry entry : tmpList) {
                // Only the first entry with a matching tag id is replaced. Tags that are not
                // already in the list are ignored, never added.
                int size = (int) (TiffDirectory.this.entries.size());
                for (int i = 0; i < size; i++) {
                    if ((int) (TiffDirectory.this.entries.get_Item(i).getTagId()) == (int) entry.getTagId()) {
                        TiffDirectory.this.entries.set_Item(i, entry);
                        break;
                    }
                }
            }
        }
    }

    public static final int Element_Size = 8;

    public long getDirectorySize() {
        // 2 bytes to store the entries count
        // 12 bytes for each entry
        // 4 bytes after all entries for the next directory offset
        return getLength() * 12 + 2 + 4L & 0xffffffffL;
    }

    public void write(TiffOutputStream tiffOutput, long offset, boolean isLastDirectory) {
        // Write DE Values of sub directory entries should be dword aligned
        // Calculate padding needed
        long padding = 4L - TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(offset), 10) % 4L), 10);
        if (TypeHelper.castToUInt32(Long.valueOf(padding), 10) != 4L) {
            offset = TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(offset), 10) + TypeHelper.castToUInt32(Long.valueOf(padding), 10)), 10);
        }

        // Write tag count
        tiffOutput.writeUInt16(TypeHelper.castToUInt16(Integer.valueOf(getLength()), 9));

        // Write DE Values
        TiffTagEntry[] tags = entries.toArray(new TiffTagEntry[0]);
        // The returned offset is the end of this directory's value data. It becomes the
        // next-directory pointer, so a following directory must be written there.
        long offsetValue = writeValues(tiffOutput, tags, offset);

        // Write offset
        // To the next IFD if exist or zero to indicate
        // that this is the last directory.
        tiffOutput.writeUInt32(isLastDirectory ? 0L : offsetValue);

        // Move to the values offset
        tiffOutput.seek(offset & 0xffffffffL, 0);

        // Write padding
        writePadding(tiffOutput, tags);
    }

    private static long writeValues(TiffOutputStream tiffOutput, TiffTagEntry[] entries, long offsetValue) {
        long offsetValue1 = offsetValue;

        {
            TiffTagEntry[] tmpList = entries;
            for (TiffTagEntry entry : tmpList) {
                // Null entries, unsupported entries and ItemCollection3 instances are skipped.
                // writePadding and the SubDirectoryEntry constructor use this same test, so
                // offsets, counts and sizes stay in step.
                if (entry != null && entry.isSupported() && !TypeHelper.isInstance(entry, ItemCollection3.class)) {
                    entry.writeEntry(tiffOutput, offsetValue1);

                    // Update offset value which points to the next entry value
                    offsetValue1 = TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(offsetValue1), 10) + TypeHelper.castToUInt32(Long.valueOf(entry.getAlignedDataSize()), 10)), 10);
                }
            }
        }

        return offsetValue1;
    }

    private static void writePadding(TiffOutputStream tiffOutput, TiffTagEntry[] entries) {
        {
            TiffTagEntry[] tmpList = entries;
            for (TiffTagEntry entry : tmpList) {
                if (entry != null && entry.isSupported() && !TypeHelper.isInstance(entry, ItemCollection3.class)) {
                    // Each entry's data is padded to a multiple of 4: writeData returning 6 gives
                    // 6 % 4 = 2, so 2 zero bytes follow; returning 8 adds none.
                    long padding = 4L - TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(entry.writeData(tiffOutput)), 10) % 4L), 10);
                    if (TypeHelper.castToUInt32(Long.valueOf(padding), 10) != 4L) {
                        tiffOutput.write(new byte[(int) TypeHelper.castToUInt32(Long.valueOf(padding), 10)]);
                    }
                }
            }
        }
    }

    /**
     * Stands in for an Exif or GPS pointer tag. Its record holds an offset, and its data is a
     * complete nested directory with the child entries and their values.
     */
    private static class SubDirectoryEntry extends TiffTagEntry {

        private final TiffTagEntry[] children;
        private final long dataSize;
        private int entryCount;

        public SubDirectoryEntry(TiffTagEntry[] subEntries, int tag) {
            super(tag);
            children = subEntries;

            // Calculate data size
            long size = 6L;
            for (TiffTagEntry entry : children) {
                // Only the entries that writeValues writes are counted.
                if (entry != null && entry.isSupported() && !TypeHelper.isInstance(entry, ItemCollection3.class)) {
                    entryCount++;
                    size = TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(size), 10) + 12L + TypeHelper.castToUInt32(Long.valueOf(entry.getAlignedDataSize()), 10)), 10);
                }
            }

            dataSize = size;
        }

        @Override
        public long getValueCount() {
            return 1L;
        }

        @Override
        public int getDataType() {
            // Type 4 is the TIFF LONG type, one unsigned 32-bit offset as the record's value.
            return 4;
        }

        @Override
        public long getDataSize() {
            return dataSize;
        }

        @Override
        public Object getValue() {
            // A sub-directory has no single value to read or set, so both accessors throw.
            throw new NotImplementedException();
        }

        @Override
        public void setValue(Object value) {
            throw new NotImplementedException();
        }

        @Override
        public long writeData(TiffOutputStream tiffOutput) {
            // Number of entries
            tiffOutput.writeUInt16(TypeHelper.castToUInt16(Integer.valueOf(entryCount), 9));

            // Determine offset value
            long offsetValue = TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(tiffOutput.getPosition()), 11)), 10) + TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Integer.valueOf(12), 9) * TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Integer.valueOf(entryCount), 9)), 10)), 10)), 10) + 4L), 10);

            // Write tags DE entries
            writeValues(tiffOutput, children, offsetValue);

            // Write a zero value after the sub-directory entries
            tiffOutput.writeUInt32(0L);

            // Write tags DE values and padding
            writePadding(tiffOutput, children);

            // Calculate extra bytes
            long alignedSize = getAlignedDataSize();
            // Pads from the raw size up to the aligned size: raw 38 with aligned 40 adds 2 zero
            // bytes. The bytes written then equal the size counted by the parent's offsets, and
            // the parent's padding step finds nothing left to add.
            long extraSize = TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(alignedSize), 10) - TypeHelper.castToUInt32(Long.valueOf(dataSize), 10)), 10);
            if (TypeHelper.castToUInt32(Long.valueOf(extraSize), 10) > 0L) {
                tiffOutput.write(new byte[(int) TypeHelper.castToUInt32(Long.valueOf(extraSize), 10)]);
            }

            // Return full size of bytes written
            return alignedSize;
        }

        @Override
        protected void writeInlineValue(TiffOutputStream tiffOutput, long offsetValue) {
            // A sub-directory is always placed out of line; only the offset form below is
            // implemented.
            throw new NotImplementedException();
        }

        @Override
        protected void writeValueOffset(TiffOutputStream tiffOutput, long offsetValue) {
            // Write the offset for the directory
            tiffOutput.writeUInt32(offsetValue);
        }

        @Override
        protected TiffTagEntry createInstance() {
            // Copying this entry type is not supported and throws.
            throw new NotImplementedException();
        }

    }

}
