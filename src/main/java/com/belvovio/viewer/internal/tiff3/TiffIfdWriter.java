package com.belvovio.viewer.internal.tiff3;

import com.belvovio.viewer.internal.shaded.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.layout.ByteLayout;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.layout.ByteSink;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;

public class TiffIfdWriter {
    private static final int EXIF_IFD_TAG = 34665;
    private static final int GPS_IFD_TAG = 34853;
    private static final int XMP_TAG = 700;
    private static final int ICC_TAG = 34675;

    private final ObjectList<TiffDataType2> tags;

    public TiffIfdWriter(TiffDataType2[] primaryTags, TiffDataType2[] exifTags, TiffDataType2[] gpsTags, TiffDataType2[] additionalTags) {
        this(primaryTags, exifTags, gpsTags, additionalTags, false);
    }

    /**
     * Initializes a new instance of the {@link TiffIfdWriter} class.
     */
    public TiffIfdWriter(TiffDataType2[] primaryTags, TiffDataType2[] exifTags, TiffDataType2[] gpsTags, TiffDataType2[] additionalTags, boolean isThumbnail) {
        // Starts from all primary tags. Sub-IFD pointers and XMP are removed and rebuilt below.
        tags = new ObjectList<>(Array2.toList(primaryTags));
        for (TiffDataType2 tag : primaryTags) {
            int tagId = tag.getId() & 0xFFFF;
            if (tagId == EXIF_IFD_TAG
                    || tagId == GPS_IFD_TAG
                    || tagId == XMP_TAG
                    || (isThumbnail && tagId == ICC_TAG)) {
                // Removal goes through the list while the loop walks the original array, so the
                // iteration is unaffected. For thumbnails the ICC profile is dropped as well.
                tags.removeItem(tag);
            }
        }

        if (exifTags != null && exifTags.length > 0) {
            // An EXIF or GPS pointer is written only when it has sub tags. An empty or null array
            // drops it entirely.
            tags.addItem(new SubIfdTag(exifTags, 34665));
        }

        if (gpsTags != null && gpsTags.length > 0) {
            tags.addItem(new SubIfdTag(gpsTags, 34853));
        }

        if (additionalTags != null && additionalTags.length > 0) {
            for (TiffDataType2 tag : additionalTags) {
                // Additional tags are appended without a duplicate check, so an ID that is already
                // present stays twice.
                tags.addItem(tag);
            }
        }

        // Sorting happens once, after every addition, so tags added above are ordered along with
        // the primary ones.
        tags.sort();
    }


    /**
     * Tag whose additional data is a nested IFD holding the given sub tags.
     */
    private static class SubIfdTag extends TiffDataType2 {
        private final TiffDataType2[] subTags;
        private final long dataSize;
        private long subTagCount;

        public SubIfdTag(TiffDataType2[] subTags, int id) {
            super(id);
            this.subTags = subTags;
            long length = 0;
            for (TiffDataType2 subTag : subTags) {
                if (isValidTag(subTag)) {
                    // Only valid sub tags count toward the size and the entry count. The sums wrap
                    // to unsigned 32 bits.
                    length = length + (subTag.getAlignedDataSize((byte) 4) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    subTagCount++;
                }
            }

            // For example, three valid tags with aligned data of 0, 8 and 4 bytes give 12 + 36 =
            // 48 bytes, plus 2 for the count and 4 for the next offset, which makes 54. With no
            // valid tags the size stays 0.
            long dataSize = length + (12L * (subTagCount & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            if ((dataSize & 0xFFFFFFFFL) > 0) {
                dataSize += 6L;
                dataSize &= 0xFFFFFFFFL;
            }

            this.dataSize = dataSize;
        }

        @Override
        public long getCount() {
            return 1L;
        }

        @Override
        public long getDataSize() {
            return dataSize;
        }

        @Override
        public int getTagType() {
            return 4;
        }

        @Override
        public long getAdditionalDataSize(byte ifdOffsetSize) {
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
        protected TiffDataType2 createInstance() {
            throw new NotImplementedException();
        }

        @Override
        protected void readData(DataReader dataReader, long tiffDataTypeOffset, long dataPos) {
            throw new NotImplementedException();
        }

        @Override
        protected void writeTagValueOrOffset(TiffStreamWriter2 tiffStreamWriter, long value) {
            tiffStreamWriter.writeOffset(value & 0xFFFFFFFFL);
        }

        @Override
        public long writeAdditionalData(TiffStreamWriter2 writer) {
            writer.writeUInt16(subTagCount);

            ByteLayout layout = new ByteLayout(writer);

            long dataPos = writer.getPosition();

            // Sub tag data starts after the entry table and the trailing field that follows it.
            dataPos += ((layout.getEntrySize() & 0xFF) * (subTagCount & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (layout.getOffsetSize() & 0xFF);
            writeTagValues(writer, subTags, dataPos);
            writer.writeOffset(0L);

            writeAdditionalDataAll(writer, subTags);

            long totalDataSize = getAlignedDataSize(layout.getOffsetSize());
            long currentDataSize = dataSize & 0xFFFFFFFFL;
            // This advances past any alignment gap so that the writer ends at the aligned size
            // reported to the caller.
            long delta = totalDataSize - currentDataSize;
            if (delta > 0) {
                writer.setPosition(writer.getPosition() + delta);
            }

            return totalDataSize;
        }
    }

    /**
     * Writes the entries of the given tags, assigning their data positions starting at dataPos.
     *
     * @param writer the writer
     * @param tags   the tags
     * @param dataPos the data pos
     * @return Data position
     */
    private static long writeTagValues(TiffStreamWriter2 writer, TiffDataType2[] tags, long dataPos) {
        for (TiffDataType2 tt : tags) {
            if (TiffDataType2.isValidTag(tt)) {
                tt.writeTag(writer, dataPos);
                // Data positions advance only for valid tags. The return value is the position
                // just past the last tag's data.
                dataPos += tt.getAlignedDataSize(new ByteLayout(writer).getOffsetSize());
            }
        }
        return dataPos;
    }

    /**
     * Writes all large TiffData at the specified position.
     *
     * @param writer the writer
     * @param tags   All TiffData's contained in this file
     */
    private static void writeAdditionalDataAll(TiffStreamWriter2 writer, TiffDataType2[] tags) {
        for (TiffDataType2 tt : tags) {
            if (TiffDataType2.isValidTag(tt)) {
                long newDataPos = tt.writeAdditionalData(writer);
                // Padding follows only tags that report having written additional data.
                if (newDataPos > 0) {
                    TiffDataType2.writePadding(writer, tt.getDataSize());
                }
            }
        }
    }

    public int getTagCount() {
        return TiffDataType2.countValidTags(tags);
    }

    /**
     * Replace (all valid) identical tags in this IFD with tags from the given IFD.
     *
     * @param newTags the new tags
     */
    public void replaceTags(ObjectList<TiffDataType2> newTags) {
        // Only the first tag with a matching ID is replaced. New tags with no match are ignored,
        // not added.
        int count = tags.size();
        for (TiffDataType2 newTag : newTags) {
            int tagID = newTag.getId();
            for (int tagPos = 0; tagPos < count; tagPos++) {
                if (tags.get_Item(tagPos).getId() == tagID) {
                    tags.set_Item(tagPos, newTag);
                    break;
                }
            }
        }
    }

    /**
     * Computes the number of bytes of this IFD's header: the entry count, the entries and the next IFD offset.
     * @param layout Desired layout.
     * @return  The size.
     */
    public final long computeSize(ByteSink layout) {
        int tagCount = getTagCount();
        ByteLayout sink = new ByteLayout(layout);
        // Invalid tags are not counted. For example, with entry size 12, count size 2 and offset
        // size 4, ten tags need 120 + 2 + 4 = 126 bytes.
        return tagCount * (sink.getEntrySize() & 0xFFL) + (sink.getCountSize() & 0xFFL) + (sink.getOffsetSize() & 0xFFL);
    }

    /**
     * Writes this IFD. The stream position is assumed to be pointed at the start of this IFD.
     *
     * @param writer The stream writer.
     * @param alignToOffset Position of the tag data; it is aligned up to the offset size.
     * @param isThumbnailIfd When writing this TiffFrame as thumbnail, use nextIfdOffset = 0 to signal that no further frames follow.
     */
    public void writeTo(TiffStreamWriter2 writer, long alignToOffset, boolean isThumbnailIfd) {
        ByteLayout sink = new ByteLayout(writer);
        byte ifdOffsetLength = sink.getOffsetSize();
        // This rounds up to a multiple of the offset size. For example, with size 4, 10 becomes 12
        // while 12 stays 12, because a delta equal to the full size means the value is already
        // aligned.
        long remainder = alignToOffset % (ifdOffsetLength & 0xFF);
        long delta = (ifdOffsetLength & 0xFF) - remainder;
        if (delta != (ifdOffsetLength & 0xFF)) {
            alignToOffset += delta;
        }

        // The count covers only valid tags, matching the entries writeTagValues writes.
        writer.writeUInt16(getTagCount() & 0xFFFFFFFFL);

        // Array of the main tags;
        TiffDataType2[] mainTags = tags.toArray(new TiffDataType2[0]);

        // Write the tagsOfIfd
        long dataPos = writeTagValues(writer, mainTags, alignToOffset);

        // Write next frame reference
        writer.writeOffset(isThumbnailIfd ? 0 : dataPos);


        // Set position for main elements
        writer.setPosition(alignToOffset);

        // Write the non-aligned elements (arrays that previously reserved space but require additional data)
        writeAdditionalDataAll(writer, mainTags);

        // With no valid tags nothing follows, so padding to the stream end is skipped.
        if (getTagCount() == 0) {
            return;
        }

        writer.padToStreamEnd();
    }
}
