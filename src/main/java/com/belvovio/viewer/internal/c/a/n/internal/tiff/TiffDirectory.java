/*
 * Builds a TIFF directory from standard tags plus optional Exif and GPS sub-directories, and
 * writes it through a StreamWriter2. The constructor drops any incoming Exif or GPS pointer tags,
 * adds SubDirectoryEntry objects built from the supplied arrays, and sorts the list. write runs in
 * two passes. First it writes the entry block, with layoutEntries giving each value its offset,
 * and then the next-directory offset. Then it seeks to the value area, where writePadding calls
 * computeSize on each entry; for a sub-directory that writes the nested directory in full.
 * layoutEntries and writePadding use the same filter, so both passes visit the same entries in the
 * same order.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tiff;

import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.common.api.imaging.internal.writers.BigEndianStreamWriter;
import com.belvovio.viewer.internal.common.api.imaging.internal.writers.StreamWriter2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.DeferredTagValue;
import com.belvovio.viewer.internal.common.api.imaging.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public class TiffDirectory {
    /**
     * Sorted once in the constructor; updateEntries only replaces items at their index, so
     * positions never move afterwards.
     */
    private final List<TiffTag> entries;

    public TiffDirectory(TiffTag[] standardEntries, TiffTag[] exifEntries, TiffTag[] gpsEntries) {
        // standardEntries must be non-null, because the loop below iterates it directly.
        entries = new List<>(SystemArray.asList(standardEntries));
        // 34665 is the Exif IFD pointer tag, 34853 the GPS IFD pointer tag
        for (TiffTag tag : standardEntries) {
            // Iterating the array rather than the list lets matches be removed from the list
            // inside the loop. A pointer tag passed in directly is dropped even when no Exif or
            // GPS array replaces it.
            if (TypeCast.castInt(Integer.valueOf(tag.getRawTagCode()), 8) == 34665
                    || TypeCast.castInt(Integer.valueOf(tag.getRawTagCode()), 8) == 34853) {
                entries.removeItem(tag);
            }
        }
        // A null or empty array adds no sub-directory, so the directory then has no pointer tag of
        // that kind.
        if (exifEntries != null && exifEntries.length > 0) {
            entries.addItem(new SubDirectoryEntry(exifEntries, TypeCast.castInt(Integer.valueOf(34665), 9)));
        }
        if (gpsEntries != null && gpsEntries.length > 0) {
            entries.addItem(new SubDirectoryEntry(gpsEntries, TypeCast.castInt(Integer.valueOf(34853), 9)));
        }
        // Runs after the additions so the appended pointer entries are ordered together with the
        // standard ones.
        entries.sort();
    }

    public int getDataSize() {
        return TiffImageInfo.countTags(entries.toArray(new TiffTag[0]));
    }

    /**
     * Writes the 8-byte header: the byte-order mark, the value 42, and the offset of the first
     * directory.
     */
    public static void writeHeader(StreamWriter2 writer) {
        // "II" (little-endian) unless the writer is big-endian ("MM")
        int byteOrder = 18761;
        if (TypeCast.isInstanceOf(writer, BigEndianStreamWriter.class)) {
            byteOrder = 19789;
        }
        writer.writeShort((short) byteOrder);
        writer.writeShort((short) 42);
        // After the two shorts the position is 4 when the header starts at 0, so the first
        // directory is announced at 4 + 4 = 8, directly after this field.
        writer.writeUInt32(TypeCast.castLong(Long.valueOf(TypeCast.castLong(Long.valueOf(TypeCast.castLong(Long.valueOf(writer.getPosition()),
                11)), 10) + 4L), 10));
    }

    /**
     * For each given tag, replaces the first entry with the same raw tag code. Tags with no match
     * are ignored. A later tag with the same code replaces the earlier replacement again.
     */
    public void updateEntries(TiffTag[] tags) {
        for (TiffTag tag : tags) {
            for (int i = 0; i < entries.size(); i++) {
                if (TypeCast.castInt(Integer.valueOf(entries.get_Item(i).getRawTagCode()), 8)
                        == TypeCast.castInt(Integer.valueOf(tag.getRawTagCode()), 8)) {
                    entries.set_Item(i, tag);
                    break;
                }
            }
        }
    }

    public long getLength() {
        // Size of the entry block alone: a 2-byte count, 12 bytes per entry and a 4-byte next
        // offset, with values excluded. A data size of 10 gives 126.
        return TypeCast.castLong(getDataSize() * 12 + 2 + 4L, 11);
    }

    public void write(StreamWriter2 writer, long offset, boolean isLast) {
        // Rounds the value offset up to a multiple of 4. Offset 10 gives 4 - 2 = 2 and becomes 12;
        // offset 8 gives 4, which means it is already aligned and is left as is.
        long alignment = 4 - TypeCast.castLong(TypeCast.castLong(offset, 10) % 4, 10);
        if (TypeCast.castLong(Long.valueOf(alignment), 10) != 4) {
            offset = TypeCast.castLong(TypeCast.castLong(offset, 10) + TypeCast.castLong(alignment, 10), 10);
        }
        writer.writeUInt16(TypeCast.castInt(Integer.valueOf(getDataSize()), 9));
        TiffTag[] allEntries = entries.toArray(new TiffTag[0]);
        // nextOffset is the first position after all laid-out values. It is announced as the start
        // of the following directory unless isLast.
        long nextOffset = layoutEntries(writer, allEntries, offset);
        writer.writeOffset(writer.getPosition());
        writer.writeUInt32(isLast ? 0L : nextOffset);
        // Returns to the aligned offset from which layoutEntries began assigning value positions,
        // before the values are written.
        writer.seek(TypeCast.convertLong(Long.valueOf(offset), 10), 0);
        writePadding(writer, allEntries);
    }

    /**
     * Writes each qualifying entry with its value offset and advances by getByteLength. Entries
     * that are null, have no positive count or are DeferredTagValue are skipped and take no space.
     * Starting at 200 with lengths 8 and 4, the offsets assigned are 200 and 208, and the method
     * returns 212.
     */
    private static long layoutEntries(StreamWriter2 writer, TiffTag[] allEntries, long offset) {
        for (TiffTag entry : allEntries) {
            if (entry != null && entry.hasPositiveCount() && !TypeCast.isInstanceOf(entry, DeferredTagValue.class)) {
                entry.writeEntry(writer, offset);
                offset = TypeCast.castLong(TypeCast.castLong(offset, 10) + TypeCast.castLong(entry.getByteLength(), 10), 10);
            }
        }
        return offset;
    }

    /**
     * Calls computeSize on each qualifying entry, then adds zero bytes up to a multiple of 4. A
     * size of 6 gives padding 2; a size of 8 gives 4, which counts as none.
     */
    private static void writePadding(StreamWriter2 writer, TiffTag[] allEntries) {
        for (TiffTag entry : allEntries) {
            if (entry != null && entry.hasPositiveCount() && !TypeCast.isInstanceOf(entry, DeferredTagValue.class)) {
                long padding = 4 - TypeCast.castLong(TypeCast.castLong(entry.computeSize(writer), 10) % 4, 10);
                if (TypeCast.castLong(Long.valueOf(padding), 10) != 4) {
                    byte[] paddingArray = new byte[(int) TypeCast.castLong(Long.valueOf(padding), 10)];
                    writer.writeBytes(paddingArray);
                }
            }
        }
    }

    /**
     * Pointer entry for a nested directory: a count of 1 of TIFF type 4 (LONG), whose value is the
     * nested directory's offset. Its computeSize writes that nested directory itself. getValue,
     * setValue, write and createEmpty throw.
     */
    private static class SubDirectoryEntry extends TiffTag {
        private final TiffTag[] subEntries;
        private final long dataSize;
        /**
         * Counts only sub-entries that pass the same filter as layoutEntries, so the count written
         * matches the entries laid out.
         */
        private int entryCount;

        public SubDirectoryEntry(TiffTag[] subEntries, int tagCode) {
            super(tagCode);
            this.subEntries = subEntries;
            // A nested directory needs a 2-byte count, 12 bytes per entry and a 4-byte next offset,
            // plus the sub-values. Two entries with value lengths 0 and 8 give 24 + 8 + 6 = 38.
            // Only the entries that layoutEntries writes are counted.
            long length = 6L;
            for (TiffTag subEntry : this.subEntries) {
                if (subEntry != null && subEntry.hasPositiveCount() && !TypeCast.isInstanceOf(subEntry, DeferredTagValue.class)) {
                    entryCount++;
                    length = TypeCast.castLong(TypeCast.castLong(length, 10) + 12L + TypeCast.castLong(subEntry.getByteLength(), 10), 10);
                }
            }
            dataSize = length;
        }

        @Override
        public long getCount() {
            return 1;
        }

        @Override
        public int getDataType() {
            return 4;
        }

        @Override
        public long getSize() {
            return dataSize;
        }

        @Override
        public Object getValue() {
            throw new NotImplementedException();
        }

        @Override
        public void setValue(Object value) {
            throw new NotImplementedException();
        }

        @Override
        public long computeSize(StreamWriter2 writer) {
            writer.writeUInt16(TypeCast.castInt(Integer.valueOf(entryCount), 9));
            // Values start after the entries and the 4-byte next offset. With the position at 202
            // after the count and 3 entries, that is 202 + 36 + 4 = 242.
            long offset = TypeCast.castLong(TypeCast.castLong(TypeCast.castLong(TypeCast.castLong(writer.getPosition(), 11), 10)
                    + TypeCast.castLong(TypeCast.castLong(12, 9) * TypeCast.castLong(TypeCast.castLong(entryCount, 9), 10), 10), 10) + 4L, 10);
            layoutEntries(writer, subEntries, offset);
            // A zero next offset: the nested directory has no successor.
            writer.writeUInt32(0L);
            writePadding(writer, subEntries);
            // Adds zero bytes when getByteLength exceeds the size computed in the constructor, and
            // returns getByteLength in either case.
            long currentLength = getByteLength();
            long padding = TypeCast.castLong(TypeCast.castLong(currentLength, 10) - TypeCast.castLong(dataSize, 10), 10);
            if (TypeCast.castLong(padding, 10) > 0) {
                byte[] paddingArray = new byte[(int) TypeCast.castLong(Long.valueOf(padding), 10)];
                writer.writeBytes(paddingArray);
            }
            return currentLength;
        }

        @Override
        protected void write(StreamWriter2 writer, long offset) {
            throw new NotImplementedException();
        }

        @Override
        protected void writeValue(StreamWriter2 writer, long offset) {
            // The 4-byte value is the offset that layoutEntries assigned, which is where
            // computeSize later writes the nested directory.
            writer.writeUInt32(offset);
        }

        @Override
        protected TiffTag createEmpty() {
            throw new NotImplementedException();
        }
    }
}
