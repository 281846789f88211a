/*
 * Builds one TIFF directory from a set of tags and writes it, and the file header, to a
 * TiffStream2. The constructor pulls EXIF, GPS and XMP entries out of the main list. It puts EXIF
 * and GPS back as nested-directory tags and XMP as plain tags, then sorts. Writing makes two
 * passes over one tag array: writeTagValues emits each 12-byte entry with the offset its data will
 * get, then writeAlignedData writes that data, padded to four bytes. Both passes and
 * SubDirectoryTag skip null, invalid and IgnoredTag entries alike, which keeps the offsets in step
 * with the data.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff3;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.formats.tiff.streams.DataSource;
import com.belvovio.viewer.internal.c.a.ps.formats.tiff.streams.TiffStream2;
import com.belvovio.viewer.internal.c.a.ps.options.TagUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.byteorder.BigEndianStreamWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.tags.IgnoredTag;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

/**
 * TIFF file directory.
 */
public class TiffDirectory {
    public static final int exifIfdTag = 0x8769;
    public static final int gpsIfdTag = 0x8825;
    public static final int xmpTag = 700;

    private final EntryIterable<TiffTag> tags;

    public TiffDirectory(TiffTag[] tags, TiffTag[] exifTags, TiffTag[] gpsTags, TiffTag[] xmpTags) {
        this.tags = new EntryIterable<>(Array2.toList(tags));
        for (TiffTag tag : tags) {
            // An entry with the EXIF, GPS or XMP ID is dropped even when the matching array below
            // is null or empty, so such data survives only through those arrays. The loop runs
            // over the parameter array, not the list it removes from.
            if ((tag.getId() & 0xFFFF) == exifIfdTag
                || (tag.getId() & 0xFFFF) == gpsIfdTag
                || (tag.getId() & 0xFFFF) == xmpTag) {
                this.tags.removeItem(tag);
            }
        }

        if (exifTags != null && exifTags.length > 0) {
            // A non-empty array becomes one SubDirectoryTag whose value is the offset of a nested
            // directory.
            this.tags.addItem(new SubDirectoryTag(exifTags, exifIfdTag));
        }

        if (gpsTags != null && gpsTags.length > 0) {
            this.tags.addItem(new SubDirectoryTag(gpsTags, gpsIfdTag));
        }

        if (xmpTags != null && xmpTags.length > 0) {
            for (TiffTag tag : xmpTags) {
                this.tags.addItem(tag);
            }
        }

        // Sorting runs last so the added entries take their place in the list's order instead of
        // staying at the end.
        this.tags.sort();
    }

    public static void writeHeader(TiffStream2 dataStream) {
        int magic = 0x4949; /* Little-endian */
        if (TypeHelper.isInstance(dataStream, BigEndianStreamWriter.class)) {
            magic = 0x4d4d; /* Big-endian */
        }

        dataStream.writeSShort((short) magic);
        dataStream.writeSShort((short) 0x002a);
        // At the start of a stream the position here is 4, so the header ends with 8: the first
        // directory sits right after this four-byte offset field.
        dataStream.writeULong((dataStream.getPosition() + 4) & 0xFFFFFFFFL);
    }

    /**
     * Returns the offset just past the data of every eligible entry, advancing by each tag's
     * aligned data size.
     */
    private static long writeTagValues(TiffStream2 dataStream, TiffTag[] tags, long offset) {
        for (TiffTag tag : tags) {
            if (tag != null && tag.isValid()) {
                if (!TypeHelper.isInstance(tag, IgnoredTag.class)) {
                    tag.writeTag(dataStream, offset);

                    offset += tag.getAlignedDataSize() & 0xFFFFFFFFL;
                }
            }
        }

        return offset;
    }

    private static void writeAlignedData(TiffStream2 dataStream, TiffTag[] tags) {
        for (TiffTag tag : tags) {
            if (tag != null && tag.isValid()) {
                if (!TypeHelper.isInstance(tag, IgnoredTag.class)) {
                    // Pads each tag's extra data to a multiple of four. Writing 6 bytes gives 4 -
                    // 2 = 2 zero bytes, while 0 or 8 bytes give 4, which means no padding.
                    long alignBytes = 4 - tag.writeAdditionalData(dataStream) % 4;
                    if (alignBytes != 4) {
                        dataStream.write(new byte[(int) alignBytes]);
                    }
                }
            }
        }
    }

    public int getTagCount() {
        return TagUtils.countTags(tags.toArray(new TiffTag[0]));
    }

    /**
     * For each value, replaces the first entry with the same 16-bit ID. A value whose ID is absent
     * is not added, and later entries with that ID are left alone.
     */
    public void replaceTags(TiffTag[] values) {
        for (TiffTag value : values) {
            int i = 0;
            int count = tags.size();
            while (i < count) {
                if ((tags.get_Item(i).getId() & 0xFFFF) == (value.getId() & 0xFFFF)) {
                    this.tags.set_Item(i, value);
                    break;
                }

                i++;
            }
        }
    }

    public long getSize() {
        // A two-byte count, 12 bytes per entry and a four-byte next-directory offset: 10 tags give
        // 2 + 120 + 4 = 126.
        return (long) 2 + getTagCount() * 12L + 4;
    }

    public void writeDirectory(TiffStream2 dataStream, long dataOffset, boolean isLast) {
        // Rounds the data offset up to a multiple of four. 126 gives 4 - 2 = 2 and becomes 128,
        // while 128 gives 4 and stays.
        long alignBytes = 4 - dataOffset % 4;
        if (alignBytes != 4) {
            dataOffset += alignBytes;
        }

        dataStream.writeUShort(getTagCount() & 0xFFFF);

        TiffTag[] tagsArray = tags.toArray(new TiffTag[0]);
        long nextOffset = writeTagValues(dataStream, tagsArray, dataOffset);

        // Unless this is the last directory, the next one is expected right after this directory's
        // data area.
        dataStream.writeULong(isLast ? 0 : nextOffset & 0xFFFFFFFFL);

        // The stream jumps to the aligned data offset before the data pass, so no bytes are
        // written here between the end of the entries and that offset.
        dataStream.setPosition(dataOffset);
        writeAlignedData(dataStream, tagsArray);
    }

    /**
     * Tag whose value is the offset of a nested directory holding subTags. The whole nested
     * directory, entries and data, is written as this tag's additional data.
     */
    private static class SubDirectoryTag extends TiffTag {
        private final TiffTag[] subTags;
        /**
         * dataSize is the sum of the aligned sizes plus 12 per entry, plus 6 for the count and the
         * next directory offset when non-empty. For 3 entries with 8 data bytes, that gives
         * 8 + 36 + 6 = 50.
         */
        private final long dataSize; // Length calculated with respecting of alignment.
        private long entryCount;

        public SubDirectoryTag(TiffTag[] subTags, int codeValue) {
            super(codeValue);
            this.subTags = subTags;

            long size = 0;

            // Uses the same skip rule as writeTagValues and writeAlignedData, so the computed size
            // and entryCount match what writeAdditionalData writes.
            for (TiffTag tag : subTags) {
                if (tag != null && tag.isValid()) {
                    if (!TypeHelper.isInstance(tag, IgnoredTag.class)) {
                        size = (size + (tag.getAlignedDataSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                        entryCount += 1;
                    }
                }
            }

            size = (size + ((entryCount * 12) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            if ((size & 0xFFFFFFFFL) > 0) {
                size = (size + 6) & 0xFFFFFFFFL;
            }

            dataSize = size;
        }

        @Override
        public long getCount() {
            return 1;
        }

        @Override
        public int getTagType() {
            return 4; // unsigned 32-bit integer
        }

        @Override
        public long getDataSize() {
            return dataSize;
        }

        /**
         * The tag can only be written: value access, reading and createInstance all throw
         * NotImplementedException.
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
        public long writeAdditionalData(TiffStream2 dataStream) {
            dataStream.writeUShort((int) (entryCount & 0xFFFFFFFFL));

            // Tag data starts after the entries and the four-byte next directory offset
            long entriesEnd = dataStream.getPosition() + ((entryCount * 12) & 0xFFFFFFFFL) + 4;

            writeTagValues(dataStream, subTags, entriesEnd);

            dataStream.writeULong(0); // Zero next directory offset ending the SubIFD

            writeAlignedData(dataStream, subTags);

            // If the inherited aligned size exceeds dataSize, the difference is written as zero
            // bytes; for example, 52 against 50 gives 2.
            long written = getAlignedDataSize() & 0xFFFFFFFFL;
            long alignBytes = (written - (dataSize & 0xFFFFFFFFL));
            if (alignBytes > 0) {
                dataStream.write(new byte[(int) alignBytes]);
            }

            return written;
        }

        @Override
        protected void readData(DataSource dataStream, long dataPosition, long dataSize) {
            throw new NotImplementedException();
        }

        @Override
        protected void writeTagValueOrOffset(TiffStream2 dataStream, long dataOffset) {
            dataStream.writeULong(dataOffset & 0xFFFFFFFFL);
        }

        @Override
        protected TiffTag createInstance() {
            throw new NotImplementedException();
        }
    }
}
