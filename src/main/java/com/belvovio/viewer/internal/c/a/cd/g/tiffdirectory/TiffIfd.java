package com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.components.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.components.imaging.core.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffUnknownType;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffTypeCounter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams.BigEndianStreamWriter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class TiffIfd
{
    private final ItemList<TiffDataType> tags;

    /**
     * Initializes a new instance of the <seealso cref="T:TiffIfd" /> class.
     *
     * @param baseTiffTagSet The base tiff tag set
     * @param exif           The exif
     * @param gps            The gps
     * @param extraTags      The extra tags
     */
    public TiffIfd(TiffDataType[] baseTiffTagSet, TiffDataType[] exif, TiffDataType[] gps, TiffDataType[] extraTags)
    {
        this(baseTiffTagSet, exif, gps, extraTags, false);
    }

    /**
     * Initializes a new instance of the <seealso cref="T:TiffIfd" /> class.
     *
     * @param baseTiffTagSet The base tiff tag set
     * @param exif           The exif
     * @param gps            The gps
     * @param extraTags      The extra tags
     * @param removeIcc      The remove icc
     */
    public TiffIfd(TiffDataType[] baseTiffTagSet, TiffDataType[] exif, TiffDataType[] gps, TiffDataType[] extraTags,
        boolean removeIcc)
    {
        // Works on a list built from the base set. Matching is on the low 16 bits of each id.
        this.tags = new ItemList<TiffDataType>(ArrayUtils2.toList(baseTiffTagSet));
        // Exif IFD (34665), GPS IFD (34853) and XMP (700) tags are dropped; ICC profile (34675) on request
        for (TiffDataType tag : baseTiffTagSet) {
            // Exif and GPS pointers from the base set are always removed and rebuilt below from
            // the given arrays. XMP is always dropped, and ICC only when removeIcc is set.
            if ((tag.getId() & 0xFFFF) == 34665 ||
                (tag.getId() & 0xFFFF) == 34853 ||
                (tag.getId() & 0xFFFF) == 700 ||
                (removeIcc && ((tag.getId() & 0xFFFF) == 34675))) {
                this.tags.removeItem(tag);
            }
        }

        // A null or empty exif array adds no pointer, so the base set's Exif pointer is lost
        // without a replacement.
        if (exif != null && exif.length > 0) {
            this.tags.addItem(new SubIfdEntry(exif, 34665));
        }

        if (gps != null && gps.length > 0) {
            this.tags.addItem(new SubIfdEntry(gps, 34853));
        }

        if (extraTags != null && extraTags.length > 0) {
            for (TiffDataType extraTag : extraTags) {
                this.tags.addItem(extraTag);
            }
        }

        // Sorting happens after all additions, so the appended sub-IFD and extra tags end up in
        // order too.
        this.tags.sort();
    }

    /**
     * Gets the tag count.
     *
     * @return Tag count
     */
    public final int getTagCount()
    {
        // Only tags that will actually be written are counted, keeping the entry count consistent
        // with writeTagEntries.
        return TiffTypeCounter.countValidTypes(this.tags.toArray(new TiffDataType[0]));
    }

    /**
     * Writes the header.
     *
     * @param writer The writer
     */
    public static void writeHeader(TiffStreamWriter writer)
    {
        // 0x4949 ("II") for little-endian, 0x4D4D ("MM") for big-endian writers
        int byteOrder = 18761;
        if (TypeHelper.isOfType(writer, BigEndianStreamWriter.class)) {
            byteOrder = 19789;
        }

        // The header is an order mark, 42, and the first IFD offset, which is the position just
        // past this field (8 when starting at 0).
        writer.writeSShort((short) byteOrder);
        writer.writeSShort((short) 42);
        writer.writeULong(writer.getPosition() + 4);
    }

    /**
     * Replaces the tags.
     *
     * @param newTags The new tags
     */
    public final void replaceTags(TiffDataType[] newTags)
    {
        // Only ids already present are replaced, at their first match. New ids are ignored, and
        // sort order is unchanged because ids match.
        for (TiffDataType newTag : newTags) {

            for (int i = 0; i < tags.size(); i++) {
                if (tags.get_Item(i).getId() == newTag.getId()) {
                    tags.set_Item(i, newTag);
                    break;
                }
            }
        }
    }

    /**
     * Calculates IFD size.
     *
     * @return IFD size in bytes
     */
    public final long getIfdSize()
    {
        // The size is a 2-byte entry count, 12 bytes per entry, and a 4-byte next offset. For
        // example, 10 tags give 126.
        return getTagCount() * 12
            + 2 + 4;
    }

    /**
     * Writes ifd.
     *
     * @param writer     The writer
     * @param offset     Offset of TIFF frame
     * @param lastFFrame Is it be last frame
     */
    public final void writeIfd(TiffStreamWriter writer, long offset, boolean lastFFrame)
    {
        // The data start is rounded up to a multiple of 4. For example, 126 becomes 128, and 128
        // stays 128.
        long newOffset = offset;
        long padding = 4 - offset % 4;
        if (padding != 4) {
            newOffset += padding;
        }

        writer.writeUShort(getTagCount());
        TiffDataType[] tagSet = tags.toArray(new TiffDataType[0]);

        // The end of the tag data is used as the next IFD offset, and 0 ends the chain for the
        // last frame.
        long nextOffset = writeTagEntries(writer, tagSet, newOffset);
        writer.writeULong(lastFFrame ? 0 : nextOffset);

        // Tag data goes at the aligned offset that the entries were computed from.
        writer.setPosition(newOffset);
        writeTagData(writer, tagSet);
    }

    /**
     * Writes tag entries.
     *
     * @param writer        The writer
     * @param tags          The tags
     * @param dataOffsetPos Position of the data offset.
     * @return Offset of data section
     */
    private static long writeTagEntries(TiffStreamWriter writer, TiffDataType[] tags, long dataOffsetPos)
    {
        // This uses the same skip rules as writeTagData, so each entry's offset matches where its
        // data lands. Offsets advance by aligned size.
        long dataOffset = dataOffsetPos;
        for (TiffDataType tag : tags) {
            if (tag == null) {
                continue;
            }

            if (!tag.isValid() || TypeHelper.isOfType(tag, TiffUnknownType.class)) {
                continue;
            }

            tag.writeTag(writer, dataOffset);
            dataOffset += tag.getAlignedDataSize();
        }
        return dataOffset;
    }

    /**
     * Writes tag data.
     *
     * @param writer The writer
     * @param tags   The tags
     */
    private static void writeTagData(TiffStreamWriter writer, TiffDataType[] tags)
    {
        for (TiffDataType tag : tags) {
            if (tag == null) {
                continue;
            }

            if (!tag.isValid() || TypeHelper.isOfType(tag, TiffUnknownType.class)) {
                continue;
            }

            // Each tag's data is zero-padded to 4 bytes to match getAlignedDataSize. For example,
            // 6 bytes written gives 2 padding bytes.
            long paddingCount = 4 - tag.writeAdditionalData(writer) % 4;
            if (paddingCount != 4) {
                byte[] padding = new byte[(int) paddingCount];
                writer.write(padding);
            }
        }
    }

    /**
     * File Directory Entry.
     */
    private static class SubIfdEntry extends TiffDataType
    {
        /**
         * This is a LONG pointer entry whose data is a whole nested IFD written inline after the
         * parent's entries.
         */
        private final TiffDataType[] subTags;
        private final long dataLength;
        private long tagCount;

        /**
         * Initializes a new instance of the <seealso cref="T:SubIfdEntry" /> class.
         *
         * @param tags The tags
         * @param id   The id
         */
        public SubIfdEntry(TiffDataType[] tags, int id)
        {
            super(id);
            this.subTags = tags;

            // The size counts only tags that will be written. For example, 3 tags with 20 data
            // bytes give 20 + 36 + 6 = 62, where the 6 covers the 2-byte count and the 4-byte
            // next directory offset. With no valid tags the size is 0.
            long subDataSize = 0;
            for (TiffDataType tag : subTags) {
                if (tag != null && tag.isValid() && !TypeHelper.isOfType(tag,
                    TiffUnknownType.class)) {
                    subDataSize += tag.getAlignedDataSize();
                    tagCount++;
                }
            }

            subDataSize += 12 * tagCount;
            if (subDataSize > 0) {
                subDataSize += 6;
            }

            dataLength = subDataSize;
        }

        @Override
        public long getCount()
        {
            return 1;
        }

        // LONG
        @Override
        public int getTagType()
        {
            return 4;
        }

        @Override
        public Object getValue()
        {
            throw new NotImplementedException2();
        }

        @Override
        public void setValue(Object val)
        {
            throw new NotImplementedException2();
        }

        @Override
        public long getDataSize()
        {
            return dataLength;
        }

        /**
         * Called when the tag data should be saved to the specified writer.
         *
         * @param writer The writer
         * @return Length of data written
         */
        @Override
        public long writeAdditionalData(TiffStreamWriter writer)
        {
            writer.writeUShort((int) (tagCount & 0xFFFF));

            // Sub-tag data starts after the entries and the 4-byte next directory offset written below.
            long subDataOffset = writer.getPosition() + 12 * tagCount + 4;
            writeTagEntries(writer, subTags, subDataOffset);
            writer.writeULong(0);
            writeTagData(writer, subTags);

            // Pads the nested IFD up to its aligned size, so the parent's offsets still line up.
            long paddingLength = getAlignedDataSize() - dataLength;
            if (paddingLength > 0) {
                byte[] padding = new byte[(int) paddingLength];
                writer.write(padding);
            }

            return getAlignedDataSize();
        }

        /**
         * Called when the tag data should be read from the reader.
         */
        @Override
        protected void readData(TiffStreamReader reader, long tagId, long dataPos)
        {
            throw new NotImplementedException2();
        }

        /**
         * Writes the tag value or offset.
         *
         * @param writer  The writer
         * @param dataPos The data position
         */
        @Override
        protected void writeTagValueOrOffset(TiffStreamWriter writer, long dataPos)
        {
            // The entry's value field holds the position of the nested IFD.
            writer.writeULong(dataPos);
        }

        /**
         * Creates an instance of the inheriting instance.
         *
         * @return The tag
         */
        @Override
        protected TiffDataType createInstance()
        {
            throw new NotImplementedException2();
        }
    }
}
