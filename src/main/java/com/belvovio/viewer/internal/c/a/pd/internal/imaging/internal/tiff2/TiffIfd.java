/*
 * Builds one TIFF image file directory from tag arrays and writes it, together with the tags'
 * out-of-line data, to a StreamWriter2. The constructor merges core tags, optional EXIF and GPS
 * sub-directories and extra tags into one sorted list. write then emits the entry count, each
 * entry with the data offset assigned to it, the next-directory offset and finally the data
 * blocks. writeEntries and writeEntryPadding skip the same entries in the same order, which keeps
 * the offset given to each tag in step with where its data lands. SubIfdTag reuses both helpers to
 * nest a directory inside a tag's data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.LittleEndianWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.UnknownTypeTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class TiffIfd {
    public static final int EXIF_IFD_TAG = 34665;
    public static final int GPS_IFD_TAG = 34853;
    public static final int XMP_TAG = 700;
    private static final int ICC_PROFILE_TAG = 34675;
    private final ItemList<TiffDataType2> entries;

    public TiffIfd(TiffDataType2[] coreEntries, TiffDataType2[] exifEntries, TiffDataType2[] gpsEntries,
                   TiffDataType2[] extraFields) {
        this(coreEntries, exifEntries, gpsEntries, extraFields, false);
    }

    public TiffIfd(TiffDataType2[] coreEntries, TiffDataType2[] exifEntries, TiffDataType2[] gpsEntries,
                   TiffDataType2[] extraFields, boolean skipIccProfile) {
        // Starts from all core entries. The loop below walks the original array rather than the
        // list, so removing items from the list while looping is not a problem.
        this.entries = new ItemList<TiffDataType2>(ArrayUtils.toList(coreEntries));

        for (TiffDataType2 item : coreEntries) {
            int itemId = item.getId() & 0xFFFF;

            // Pointer tags from the source are dropped because EXIF and GPS are rebuilt below from
            // the given arrays. XMP is dropped as well, and the ICC profile only when
            // skipIccProfile is true. Ids are compared as unsigned 16-bit values.
            if ((itemId == EXIF_IFD_TAG) || (itemId == GPS_IFD_TAG) || (itemId == XMP_TAG) || (skipIccProfile && (itemId == ICC_PROFILE_TAG))) {
                this.entries.removeItem(item);
            }
        }

        // A null or empty array adds no EXIF tag at all, so a source EXIF pointer removed above is
        // not replaced.
        if ((exifEntries != null) && (exifEntries.length > 0)) {
            this.entries.addItem(new SubIfdTag(exifEntries, EXIF_IFD_TAG));
        }

        if ((gpsEntries != null) && (gpsEntries.length > 0)) {
            this.entries.addItem(new SubIfdTag(gpsEntries, GPS_IFD_TAG));
        }

        // Extra fields are added after the filtering, so they are kept even when they carry one of
        // the removed ids.
        if ((extraFields != null) && (extraFields.length > 0)) {
            for (TiffDataType2 item : extraFields) {
                this.entries.addItem(item);
            }
        }

        // Sorted once here; write emits entries in this list order. replaceEntries later swaps
        // items in place without sorting again.
        this.entries.sort();
    }

    public static void writeHeader(StreamWriter2 writer) {
        int byteOrderMarker = 0x4949;

        if (TypeHelper.isInstance(writer, LittleEndianWriter.class)) {
            byteOrderMarker = 0x4D4D;
        }

        writer.writeShort((short) byteOrderMarker);
        writer.writeShort((short) 0x002A); // magic number
        // Points at the first directory, right after this 4-byte offset field. With the header at
        // position 0 the two shorts end at 4, so the value written is 8.
        writer.writeLong((writer.getPosition() + 4) & 0xFFFFFFFFL);
    }

    private static long writeEntries(StreamWriter2 writer, TiffDataType2[] entries, long offset) {
        // Each valid entry is told where its out-of-line data starts, and the cursor then moves on
        // by the entry's aligned data size, kept to 32 bits. Starting at 16 with aligned sizes 8
        // and 4 gives offsets 16 and 24 and a return value of 28.
        long entryOffset = offset;
        for (TiffDataType2 entry : entries) {
            if (entry == null || !entry.isValid() || TypeHelper.isInstance(entry, UnknownTypeTag.class)) {
                continue;
            }

            entry.writeTag(writer, entryOffset);
            entryOffset += entry.getAlignedDataSize() & 0xFFFFFFFFl;
        }
        return entryOffset;
    }

    private static void writeEntryPadding(StreamWriter2 writer, TiffDataType2[] entries) {
        for (TiffDataType2 entry : entries) {
            if ((entry == null) || !entry.isValid() || TypeHelper.isInstance(entry, UnknownTypeTag.class)) {
                continue;
            }

            // Pads each entry's data to a multiple of 4 bytes. Writing 5 bytes adds 3 zero bytes,
            // while writing 8 or 0 bytes gives delta 4 and no padding.
            long delta = 4 - entry.writeAdditionalData(writer) % 4;

            if (delta != 4) {
                writer.writeBytes(new byte[(int) delta]);
            }
        }
    }

    public int getSize() {
        // Returns count of tags
        return ClipRecord.calculateSize(entries.toArray(new TiffDataType2[0]));
    }

    /**
     * Each updated entry replaces only the first list entry with the same unsigned 16-bit id. An
     * id that is not present is ignored rather than added, and if updatedEntries repeats an id the
     * later one wins.
     */
    public void replaceEntries(TiffDataType2[] updatedEntries) {
        for (TiffDataType2 entry : updatedEntries) {
            int index = 0;
            int size = entries.size();

            for (; index < size; index++) {
                if ((entries.get_Item(index).getId() & 0xFFFF) == (entry.getId() & 0xFFFF)) {
                    this.entries.set_Item(index, entry);
                    break;
                }
            }
        }
    }

    public long getByteSize() {
        // 12 bytes per entry plus the 2-byte count and the 4-byte next offset: 10 entries give 126
        // bytes. Out-of-line data is not included.
        return (getSize() * 12L) + 2 + 4;
    }

    public void write(StreamWriter2 writer, long offset, boolean isLast) {
        // Rounds the data offset up to a multiple of 4. An offset of 13 gives delta 3 and becomes
        // 16, while 16 gives delta 4 and stays 16.
        long delta = 4 - offset % 4;
        long entryOffset = offset;

        if (delta != 4) {
            entryOffset = offset + delta;
        }

        // count of entries
        writer.writeInt16(getSize() & 0xFFFF);

        TiffDataType2[] sortedEntries = entries.toArray(new TiffDataType2[0]);

        // The offset returned after the tag data of all entries is used as the next IFD offset.
        long nextIfdOffset = writeEntries(writer, sortedEntries, entryOffset);
        // The last directory ends the chain with 0. Otherwise the next directory is expected at
        // the first byte after this directory's data.
        writer.writeLong(isLast ? 0 : nextIfdOffset & 0xFFFFFFFFL);

        // Write any extra data associated with tags (strings, byte[]'s, etc.)
        writer.setPosition(entryOffset);
        writeEntryPadding(writer, sortedEntries);
    }

    // Tag pointing to a nested IFD (EXIF or GPS) whose entries are written as its additional data.
    private static class SubIfdTag extends TiffDataType2 {
        private final TiffDataType2[] subEntries;
        private final long dataSize;
        /**
         * Number of valid sub-entries, counted with the same filter that writeEntries uses. It is
         * the count written at the start of the nested directory.
         */
        private long entryCount;

        /**
         * dataSize is the sum of the aligned sizes of valid entries, plus 12 per entry, plus 6 if
         * nonzero, kept to 32 bits. Two entries with 8 aligned bytes give 8 + 24 + 6 = 38.
         */
        public SubIfdTag(TiffDataType2[] entries, int tagId) {
            super(tagId);

            this.subEntries = entries;
            long dataSize = 0;

            for (TiffDataType2 entry : entries) {
                if ((entry == null) || !entry.isValid() || TypeHelper.isInstance(entry, UnknownTypeTag.class)) {
                    continue;
                }

                dataSize = (dataSize & 0xFFFFFFFFl) + (entry.getAlignedDataSize() & 0xFFFFFFFFl) & 0xFFFFFFFFl;
                entryCount++;
            }

            dataSize = (dataSize & 0xFFFFFFFFl) + ((12 * entryCount) & 0xFFFFFFFFl) & 0xFFFFFFFFl;

            // six more bytes (count and next offset) for a non-empty sub-IFD
            if ((dataSize & 0xFFFFFFFFl) > 0) {
                dataSize = (dataSize & 0xFFFFFFFFl) + 6 & 0xFFFFFFFFl;
            }

            this.dataSize = dataSize;
        }

        @Override
        public long getCount() {
            return 1;
        }

        @Override
        public int getTagType() {
            return 4; // TIFF LONG
        }

        @Override
        public long getDataSize() {
            return dataSize;
        }

        /**
         * Value access, reading and instance creation throw NotImplementedException. The tag's
         * content exists only as the nested directory written by writeAdditionalData.
         */
        @Override
        public Object getValue() {
            throw new NotImplementedException();
        }

        @Override
        public void setValue(Object value) {
            throw new NotImplementedException();
        }

        @Override
        public long writeAdditionalData(StreamWriter2 writer) {
            // count of entries
            writer.writeInt16((int) entryCount);

            // Sub-entry data starts after the 2-byte count, the 12-byte entries and the 4-byte
            // next offset. At position p after the count with 3 entries it starts at p + 36 + 4.
            long offset = ((12 * (entryCount & 0xFFFFFFFFl)) & 0xFFFFFFFFl) + writer.getPosition() + 4;
            writeEntries(writer, subEntries, offset);

            // Writes 0 as the nested directory's next offset, so it never chains to another
            // directory.
            writer.writeLong(0);
            writeEntryPadding(writer, subEntries);

            // If the aligned size exceeds dataSize, the gap is filled with zeros so the bytes
            // written match the returned value. With dataSize 38 and an aligned size of 40, 2
            // bytes are added.
            long aligned = getAlignedDataSize() & 0xFFFFFFFFl;
            long tail = aligned - (dataSize & 0xFFFFFFFFl);

            if (tail > 0) {
                writer.writeBytes(new byte[(int) tail]);
            }

            return aligned;
        }

        @Override
        protected void readData(ByteDataReader reader, long offset, long dataSize) {
            throw new NotImplementedException();
        }

        @Override
        protected void writeTagValueOrOffset(StreamWriter2 writer, long offset) {
            // The tag's value is the offset where its nested directory is written, kept to 32
            // bits.
            writer.writeLong(offset & 0xFFFFFFFFL);
        }

        @Override
        protected TiffDataType2 createInstance() {
            throw new NotImplementedException();
        }
    }
}
