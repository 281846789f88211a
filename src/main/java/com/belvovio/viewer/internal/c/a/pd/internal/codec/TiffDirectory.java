/*
 * Builds and writes one TIFF image file directory. The constructor gathers the tag entries and
 * drops any entry tagged EXIF_IFD_TAG or GPS_IFD_TAG. For each non-empty exif or gps array it adds
 * a SubDirectoryEntry, then sorts the list. writeHeader writes the file header. write then emits
 * the entry count, a table record per entry pointing into a data area, the next-directory offset,
 * alignment zeros and each entry's data padded to 4 bytes. SubDirectoryEntry reuses the same
 * static helpers to lay out a nested directory inside its own data block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.BigEndianDataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.UndefinedField;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public class TiffDirectory {
    public static final int BYTE_BITS = 8;
    /**
     * Working list that write emits in its current order; only the constructor and replaceEntries
     * change it, and replaceEntries swaps items in place, so its size is fixed once construction
     * ends.
     */
    private final GenericList<TiffDataType2> entries;
    private static final int EXIF_IFD_TAG = 34665;
    private static final int GPS_IFD_TAG = 34853;

    /**
     * Removal loops over the caller's array rather than the list, so removing items does not
     * disturb the iteration. A null or empty exif or gps array adds no sub-directory, yet any
     * pointer entry with that tag is still dropped.
     */
    public TiffDirectory(TiffDataType2[] entries, TiffDataType2[] exif, TiffDataType2[] gps) {
        this.entries = new GenericList<>(ArrayUtil.asList(entries));
        // existing EXIF/GPS pointer entries are replaced by generated sub-directories below
        for (TiffDataType2 entry : entries) {
            if (TypeHelper.convertInt((Integer) entry.getTag(), (int) 8) == 34665 || TypeHelper.convertInt((Integer) entry.getTag(), (int) 8) == 34853) {
                this.entries.removeItem(entry);
            }
        }
        if (exif != null && exif.length > 0) {
            this.entries.addItem(new SubDirectoryEntry(exif, TypeHelper.convertInt((Integer) 34665, (int) 9)));
        }
        if (gps != null && gps.length > 0) {
            this.entries.addItem(new SubDirectoryEntry(gps, TypeHelper.convertInt((Integer) 34853, (int) 9)));
        }
        // Sorting after the additions places the new sub-directory entries among the others by
        // GenericList's ordering, which write then keeps.
        this.entries.sort();
    }

    public int getEntryCount() {
        // Counts through TiffOptions2.countUsedTags on an array snapshot of the list; write emits
        // this number as the entry count and getDataSize sizes the table from it.
        return TiffOptions2.countUsedTags(this.entries.toArray(new TiffDataType2[0]));
    }

    /**
     * Writes the 8-byte header: a byte-order mark chosen by the stream's class, the value 42, then
     * the offset of the first directory.
     */
    public static void writeHeader(DataStream stream) {
        // "II" for little-endian, "MM" for big-endian streams
        int byteOrder = 18761;
        if (TypeHelper.isInstance(stream, BigEndianDataStream.class)) {
            byteOrder = 19789;
        }
        stream.writeShort((short) byteOrder);
        stream.writeShort((short) 42);
        // The first directory goes right after this 4-byte field, so the offset is the current
        // position plus 4; starting at position 0 the position here is 4, giving 8.
        stream.writeUInt32(TypeHelper.convertLong((Long) (TypeHelper.convertLong((Long) TypeHelper.convertLong((Long) stream.getPosition(), (int) 11), (int) 10) + 4L), (int) 10));
    }

    /**
     * Each replacement overwrites only the first entry with an equal tag. A replacement whose tag
     * is absent is dropped rather than added, so the entry count stays the same.
     */
    public void replaceEntries(TiffDataType2[] replacements) {
        for (TiffDataType2 option : replacements) {
            for (int i = 0; i < this.entries.size(); ++i) {
                if (TypeHelper.convertInt((Integer) this.entries.get_Item((int) i).getTag(), (int) 8) != TypeHelper.convertInt((Integer) option.getTag(), (int) 8)) continue;
                this.entries.set_Item((int) i, option);
                break;
            }
        }
    }

    public long getDataSize() {
        // Table size is 12 bytes per counted entry plus 2 for the count and 4 for the
        // next-directory offset; 3 entries give 36 + 6 = 42 bytes.
        return TypeHelper.convertLong((Long) (this.getEntryCount() * 12 + 2 + 4L), (int) 11);
    }

    /**
     * size is the offset where the data area starts; it is rounded up to a multiple of 4 before
     * use, so 10 becomes 12 while 12 is kept.
     */
    public void write(DataStream stream, long size, boolean isLast) {
        // align the data offset to a 4-byte boundary
        long num = 4 - TypeHelper.convertLong((Long) (TypeHelper.convertLong((Long) size, (int) 10) % 4), (int) 10);
        if (TypeHelper.convertLong((Long) num, (int) 10) != 4) {
            size = TypeHelper.convertLong((Long) (TypeHelper.convertLong((Long) size, (int) 10) + TypeHelper.convertLong((Long) num, (int) 10)), (int) 10);
        }
        stream.writeCount(TypeHelper.convertInt((Integer) this.getEntryCount(), (int) 9));
        TiffDataType2[] entries = this.entries.toArray(new TiffDataType2[0]);
        // Writes every table record against the running data offset and gets back the offset just
        // past all entry data, which becomes the next directory's offset unless isLast is set.
        long num2 = TiffDirectory.writeEntryData(stream, entries, size);
        stream.seek(stream.getPosition());
        stream.writeUInt32(isLast ? 0L : num2);
        // Zero bytes fill the gap between the table end and the rounded data start: num % 4 is 2
        // for size 10, and 0 when size was already aligned because num is then 4.
        stream.writeBytes(new byte[(int) (num % 4)]);
        // writePadding walks the entries in the same order and with the same filter as
        // writeEntryData, writing each entry's data in the order its offset was assigned.
        TiffDirectory.writePadding(stream, entries);
    }

    /**
     * Skips null entries, entries whose needsData() is false and UndefinedField instances. Each
     * remaining entry gets writeAt with the current offset, which then grows by entry.getSize();
     * from 100 with sizes 8 and 6 the offsets handed out are 100 and 108, and 114 is returned.
     */
    private static long writeEntryData(DataStream stream, TiffDataType2[] entries, long size) {
        for (TiffDataType2 entry : entries) {
            if (entry == null || !entry.needsData() || TypeHelper.isInstance(entry, UndefinedField.class)) continue;
            entry.writeAt(stream, (long)size);
            size = TypeHelper.convertLong((Long) (TypeHelper.convertLong((Long) size, (int) 10) + TypeHelper.convertLong((Long) entry.getSize(), (int) 10)), (int) 10);
        }
        return size;
    }

    private static void writePadding(DataStream stream, TiffDataType2[] entries) {
        for (TiffDataType2 entry : entries) {
            long num2;
            // writeTo runs inside the condition, so each kept entry's data is written even when no
            // padding follows. Its returned length decides the padding: 6 bytes give 4 - 2 = 2
            // zero bytes, while 8 bytes give 4, which means none.
            if (entry == null || !entry.needsData() || TypeHelper.isInstance(entry, UndefinedField.class) || TypeHelper.convertLong((Long) (num2 = 4 - TypeHelper.convertLong((Long) (TypeHelper.convertLong(entry.writeTo(stream), (int) 10) % 4), (int) 10)), (int) 10) == 4) continue;
            stream.writeBytes(new byte[(int)TypeHelper.convertLong((Long) num2, (int) 10)]);
        }
    }

    /**
     * Tag entry standing for a whole nested directory; its data block is a complete directory of
     * the child entries, sized once in the constructor.
     */
    private static class SubDirectoryEntry
            extends TiffDataType2 {
        private final long dataSize;
        private final TiffDataType2[] children;
        private int entryCount;

        public SubDirectoryEntry(TiffDataType2[] children, int tag) {
            super(tag);
            this.children = children;
            // 12 bytes per written child entry plus its data, plus 6 for the count and next offset;
            // children of sizes 4 and 8 give 24 + 12 + 6 = 42.
            long num = 6L;
            // Applies the same filter as writeEntryData and writePadding, so entryCount and
            // dataSize cover exactly the children that writeTo emits.
            for (TiffDataType2 option : this.children) {
                if (option == null || !option.needsData() || TypeHelper.isInstance(option, UndefinedField.class)) continue;
                this.entryCount++;
                num = TypeHelper.convertLong((Long) (TypeHelper.convertLong((Long) num, (int) 10) + 12 + TypeHelper.convertLong((Long) option.getSize(), (int) 10)), (int) 10);
            }
            this.dataSize = num;
        }

        @Override
        public long getTables() {
            return 1;
        }

        @Override
        public int flush() {
            return 4;
        }

        @Override
        public long getByteSize() {
            return this.dataSize;
        }

        /**
         * This entry has no single value: getValue and setValue, like writeOffset and copyEntry
         * below, throw NotSupportedException4.
         */
        @Override
        public Object getValue() {
            throw new NotSupportedException4();
        }

        @Override
        public void setValue(Object value) {
            throw new NotSupportedException4();
        }

        /**
         * Writes the nested directory at the current position: the count, the child records, then
         * a zero next offset since nothing is chained after it. Next come the child data with
         * padding, and zero bytes up to getSize() when that exceeds dataSize. The returned
         * getSize() is what the outer writePadding aligns.
         */
        @Override
        public long writeTo(DataStream stream) {
            stream.writeCount(TypeHelper.convertInt((Integer) this.entryCount, (int) 9));
            // child data starts after the entry table and its 4-byte next offset
            long size = TypeHelper.convertLong((Long) (TypeHelper.convertLong((Long) (TypeHelper.convertLong((Long) TypeHelper.convertLong((Long) stream.getPosition(), (int) 11), (int) 10) + TypeHelper.convertLong((Long) (TypeHelper.convertLong(12, (int) 9) * TypeHelper.convertLong((Long) TypeHelper.convertLong(this.entryCount, (int) 9), (int) 10)), (int) 10)), (int) 10) + 4L), (int) 10);
            // With the count ending at position 200 and two children, child data offsets start at
            // 200 + 24 + 4 = 228.
            TiffDirectory.writeEntryData(stream, this.children, size);
            stream.writeUInt32(0L);
            TiffDirectory.writePadding(stream, this.children);
            long size2 = this.getSize();
            long num = TypeHelper.convertLong((Long) (TypeHelper.convertLong((Long) size2, (int) 10) - TypeHelper.convertLong((Long) this.dataSize, (int) 10)), (int) 10);
            if (TypeHelper.convertLong((Long) num, (int) 10) > 0) {
                stream.writeBytes(new byte[(int)TypeHelper.convertLong((Long) num, (int) 10)]);
            }
            return size2;
        }

        @Override
        protected void writeOffset(DataStream stream, long size) {
            throw new NotSupportedException4();
        }

        /**
         * Writes the given offset as an unsigned 32-bit field.
         */
        @Override
        protected void writeLong(DataStream stream, long size) {
            stream.writeUInt32(size);
        }

        @Override
        protected TiffDataType2 copyEntry() {
            throw new NotSupportedException4();
        }
    }
}
