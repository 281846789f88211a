/*
 * Builds and serializes a directory of tagged entries for a TIFF stream. The constructor drops any
 * entry whose tag equals one of the two sub-directory tags, appends a SubDirectoryEntry for each
 * non-empty Exif or GPS attribute array, then sorts the list. Writing makes two passes over the
 * same sorted array. writeEntryData emits the entry table with data offsets counted up from the
 * given position. The stream then seeks to that position and padEntryData writes each entry's data
 * in the same order, padded to four bytes. Both passes skip the same entries (null, valueless or
 * UnreadableValue), which keeps the table's offsets matched to the data.
 */
package com.belvovio.viewer.internal.tiff2;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.api.imaging.graphics.streams.BigEndianOutputStream;
import com.belvovio.viewer.internal.core.api.imaging.graphics.streams.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.UnreadableValue;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ImageFileDirectory {
    /**
     * Sorted once in the constructor; updateEntries only swaps in entries whose tag is already
     * present, so the order is kept afterwards.
     */
    private final ItemList<IfdEntry> entries;

    public ImageFileDirectory(IfdEntry[] entries, IfdEntry[] exifAttrs, IfdEntry[] gpsAttrs) {
        this.entries = new ItemList<IfdEntry>(ArrayUtils2.asList(entries));
        // Iterates the caller's array rather than the list, so removeItem does not disturb the
        // loop.
        for (IfdEntry entry : entries) {
            // 0x8769 and 0x8825 equal the 34665 and 34853 tags used below, so any supplied entry
            // with those tags is removed; if the matching attribute array is null or empty, no
            // replacement is added.
            if ((TypeHelper.convertToInt(entry.getTagId(), 8) == 0x8769) ||
                    (TypeHelper.convertToInt(entry.getTagId(), 8) == 0x8825)) {
                this.entries.removeItem(entry);
            }
        }

        if ((exifAttrs != null) && (exifAttrs.length > 0)) {
            this.entries.addItem(new SubDirectoryEntry(exifAttrs, TypeHelper.convertToInt(34665, 9)));
        }

        if ((gpsAttrs != null) && (gpsAttrs.length > 0)) {
            this.entries.addItem(new SubDirectoryEntry(gpsAttrs, TypeHelper.convertToInt(34853, 9)));
        }

        // Sorting after the appends puts the new entries in sort order instead of leaving them at
        // the end.
        this.entries.sort();
    }

    public int getDataSize() {
        return TiffOptions2.countTags(entries.toArray(new IfdEntry[0]));
    }

    public static void writeHeader(TiffOutputStream output) {
        // "II" for little-endian, "MM" for big-endian
        int signature = 0x4949;
        if (TypeHelper.isInstance(output, BigEndianOutputStream.class)) {
            signature = 0x4D4D;
        }

        output.writeInt16((short) signature);
        output.writeInt16((short) 0x002A);
        // Offset of the first directory: the position before this 4-byte field plus 4, i.e.
        // directly after the header. Written from position 0, the two 16-bit values end at 4, so 8
        // is stored.
        output.writeUInt32(
                TypeHelper.convertToLong((TypeHelper.convertToLong((TypeHelper.convertToLong(output.getPosition(), 11)), 10) + 4L), 10)
        );
    }

    /**
     * For each incoming entry, replaces the first stored entry with the same tag id; incoming tags
     * with no match are ignored rather than added.
     */
    public void updateEntries(IfdEntry[] from) {
        for (IfdEntry entry : from) {
            int count = entries.size();
            for (int i = 0; i < count; i++) {
                if (entries.get_Item(i).getTagId() == entry.getTagId()) {
                    entries.set_Item(i, entry);
                    break;
                }
            }
        }
    }

    public long getDirectorySize() {
        // Table size in bytes: 12 per entry, a 2-byte count and a 4-byte next-directory offset,
        // kept to 32 bits. Ten entries give 120 + 2 + 4 = 126.
        return ((12 * getDataSize()) + 0x0002 + 4L) & 0xFFFF_FFFFL;
    }

    public void write(TiffOutputStream output, long position, boolean isLast) {
        // align the directory start to a 4-byte boundary
        long diff = 4L - TypeHelper.convertToLong(TypeHelper.convertToLong(position, 10) % 4L, 10);
        if (TypeHelper.convertToLong(diff, 10) != 4L) {
            position = TypeHelper.convertToLong(TypeHelper.convertToLong(position, 10) + TypeHelper.convertToLong(diff, 10), 10);
        }

        output.writeUInt16(TypeHelper.convertToInt(getDataSize(), 9));
        IfdEntry[] entries = this.entries.toArray(new IfdEntry[0]);
        long nextDataPosition = writeEntryData(output, entries, position);
        // A last directory stores 0; otherwise the value stored is the position just past this
        // directory's entry data.
        output.writeUInt32(isLast ? 0L : nextDataPosition);
        // Seeks to the aligned position passed in, not to nextDataPosition, so the data pass
        // starts at the offset the table records were computed from.
        output.seek(position & 0xFFFF_FFFFL, 0);
        padEntryData(output, entries);
    }

    /**
     * Writes each entry's record with position as its data offset and advances by the entry's
     * getOffset, returning the offset past all data. From 100, entries with getOffset 8 and 4 get
     * offsets 100 and 108, and 112 is returned.
     */
    private static long writeEntryData(TiffOutputStream output, IfdEntry[] entries, long position) {
        for (IfdEntry entry : entries) {
            if ((entry == null) || !entry.hasValues() || TypeHelper.isInstance(entry, UnreadableValue.class)) {
                continue;
            }

            entry.write(output, position);
            position = TypeHelper.convertToLong(TypeHelper.convertToLong(position, 10) + TypeHelper.convertToLong(entry.getOffset(), 10), 10);
        }

        return position;
    }

    /**
     * readValue writes an entry's data and returns its byte length, and zero bytes pad that length
     * to a multiple of 4: a 6-byte value gets 2 padding bytes, an 8-byte value none.
     */
    private static void padEntryData(TiffOutputStream output, IfdEntry[] entries) {
        for (IfdEntry entry : entries) {
            if ((entry == null) || !entry.hasValues() || TypeHelper.isInstance(entry, UnreadableValue.class)) {
                continue;
            }

            long diff = 4L - TypeHelper.convertToLong(TypeHelper.convertToLong(entry.readValue(output), 10) % 4L, 10);
            if (TypeHelper.convertToLong(diff, 10) != 4L) {
                output.writeBytes(new byte[(int) TypeHelper.convertToLong(diff, 10)]);
            }
        }
    }

    /**
     * Pointer to a nested directory: type 4, count 1. dataSize is 12 per written entry plus each
     * entry's getOffset, plus 6. Three entries with offset 0 give 42.
     */
    private static class SubDirectoryEntry extends IfdEntry {
        private final IfdEntry[] entries;
        /**
         * The 6 it starts from covers the 2-byte count and the 4-byte next offset that readValue
         * writes around the table.
         */
        private final long dataSize;
        /**
         * Counts only entries passing the same skip test as writeEntryData, so it matches the
         * number of records readValue writes.
         */
        private int entryCount;

        public SubDirectoryEntry(IfdEntry[] entries, int tagId) {
            super(tagId);
            this.entries = entries;
            long size = 6L;
            for (IfdEntry entry : this.entries) {
                if ((entry == null) || !entry.hasValues() || TypeHelper.isInstance(entry, UnreadableValue.class)) {
                    continue;
                }

                this.entryCount++;
                size = TypeHelper.convertToLong(TypeHelper.convertToLong(size, 10) + 12L + TypeHelper.convertToLong(entry.getOffset(), 10), 10);
            }

            this.dataSize = size;
        }

        @Override
        public long getCount() {
            return 1L;
        }

        @Override
        public int getDataType() {
            return 4;
        }

        @Override
        public long getRawOffset() {
            return dataSize;
        }

        @Override
        public Object getValue() {
            throw new NotImplementedException2();
        }

        @Override
        public void setValue(Object value) {
            throw new NotImplementedException2();
        }

        @Override
        public long readValue(TiffOutputStream output) {
            // Serializes the nested directory as this entry's data: count, record table, a zero
            // next offset, then the entries' data.
            output.writeUInt16(TypeHelper.convertToInt(entryCount, 9));
            // Data starts after the 12-byte entry table and the 4-byte next offset written below. A
            // count ending at 100 with 3 entries puts data at 140.
            long position = TypeHelper.convertToLong(TypeHelper.convertToLong(
                    TypeHelper.convertToLong(TypeHelper.convertToLong(output.getPosition(), 11), 10)
                            + TypeHelper.convertToLong(TypeHelper.convertToLong(12, 9) * TypeHelper.convertToLong(TypeHelper.convertToLong(entryCount, 9), 10), 10), 10) + 4L, 10);
            writeEntryData(output, entries, position);
            // A zero next offset means no directory follows this nested one.
            output.writeUInt32(0L);
            padEntryData(output, entries);
            // Returns getOffset rather than dataSize and zero-fills any excess, so the bytes
            // written equal what the enclosing writeEntryData advanced for this entry.
            long size = getOffset();
            long remaining = TypeHelper.convertToLong(TypeHelper.convertToLong(size, 10) - TypeHelper.convertToLong(dataSize, 10), 10);
            if (TypeHelper.convertToLong(remaining, 10) > 0L) {
                output.writeBytes(new byte[(int) TypeHelper.convertToLong(remaining, 10)]);
            }

            return size;
        }

        @Override
        protected void readData(TiffOutputStream output, long position) {
            throw new NotImplementedException2();
        }

        @Override
        protected void writeData(TiffOutputStream output, long position) {
            // The 4-byte value field holds the nested directory's start offset.
            output.writeUInt32(position);
        }

        @Override
        protected IfdEntry newInstance() {
            throw new NotImplementedException2();
        }
    }
}
