/*
 * Reads TIFF and EXIF structures from byte arrays or streams into DataSource objects and tag
 * arrays. A caller first gets a DataSource from readTiffHeader or readExif, which both check the
 * byte-order mark and the 0x2A magic value. readMetadata then follows the first IFD offset stored
 * at byte 4, the next-IFD link and the sub-IFD pointer tags, and gathers the results into a
 * MaskBuffer. readIfd is the one place that parses an entry table, and readTags and readSubIfd
 * call it. IfdBlock and TagSet are small holders passed between these steps.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.TagReadException;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.fileformats.tiff.streams.DataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.primitives.IntList;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.xmputil.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffio.ByteOrderWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.tifftags.TiffLongTag;
import com.belvovio.viewer.internal.c.a.ps.internal.tifftags.TiffShortField;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.xmp4.XmpDomReader;
import com.belvovio.viewer.internal.drawing7.tiff.MaskBuffer;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

public final class TiffReader {
    /**
     * Compression codes listed by the static block; the list is filled once during class
     * initialization and then frozen.
     */
    static final IntList SUPPORTED_COMPRESSIONS = new IntList();

    static {
        SUPPORTED_COMPRESSIONS.add(5);
        SUPPORTED_COMPRESSIONS.add(3);
        SUPPORTED_COMPRESSIONS.add(2);
        SUPPORTED_COMPRESSIONS.add(4);
        SUPPORTED_COMPRESSIONS.add(7);
        SUPPORTED_COMPRESSIONS.add(1);
        SUPPORTED_COMPRESSIONS.add(32946);
        SUPPORTED_COMPRESSIONS.add(8);
        SUPPORTED_COMPRESSIONS.add(6);
        SUPPORTED_COMPRESSIONS.add(32773);
        SUPPORTED_COMPRESSIONS.freeze();
    }


    /**
     * Only static methods, so instances are never created.
     */
    private TiffReader() {
    }

    /**
     * Returns null when fewer than 4 bytes remain after offset, otherwise a DataSource over
     * everything from offset to the end of data; an unknown byte-order mark or a wrong magic value
     * throws InvalidFormatException instead.
     */
    public static DataSource readExif(byte[] data, int offset) {
        DataSource dataSource = null;
        if (data.length - offset >= 4) {
            int byteOrder = 0;

            short b1 = (short) ByteArrays.readUnsignedShort(data, offset);
            offset += 2;

            int[] byteOrderRef = {byteOrder};
            // Passing required=true makes an unrecognized mark throw, so byteOrder always holds
            // one of the two marks after this call.
            readByteOrder(b1, true, byteOrderRef);
            byteOrder = byteOrderRef[0];

            short b2;
            // 19789 equals 0x4d4d, so the magic value is read big-endian only for that mark.
            if (byteOrder == 19789) {
                b2 = BigEndianBytes.readShort(data, offset);
            } else {
                b2 = (short) ByteArrays.readUnsignedShort(data, offset);
            }
            // 0x2A is the TIFF magic number
            if (b2 != 0x2A) {
                throw new InvalidFormatException(
                        "The EXIF header is unknown. Probably it is not a EXIF data format.");
            }

            // Steps back to the byte-order mark so the DataSource starts at the header itself;
            // e.g. offset 6 becomes 8 after the mark and returns to 6 here.
            offset -= 2;
            dataSource = ByteOrderWriter.fromBytes(data, offset, data.length - offset, byteOrder);

        }
        return dataSource;
    }


    /**
     * Reports the recognized mark through out_byteOrder[0] and returns true; for any other value
     * it stores 0 and returns false, or throws when required is set. The caller must pass an array
     * of length at least 1.
     */
    public static boolean readByteOrder(short byteOrder, boolean required, int[] out_byteOrder) {
        boolean read = true;

        // 0x4949 is "II" (little-endian), 0x4d4d is "MM" (big-endian)
        if (byteOrder == 0x4949)
            out_byteOrder[0] = 0x4949;
        else if (byteOrder == 0x4d4d)
            out_byteOrder[0] = 0x4d4d;
        else {
            out_byteOrder[0] = 0;
            read = false;
            if (required)
                throw new InvalidFormatException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
        }

        return read;
    }

    /**
     * Reads the first four bytes of stream and, if they hold a known byte-order mark followed by
     * 0x2A, returns a DataSource in that byte order; otherwise it returns null, or throws when
     * required is set. Both the peek and the final wrap seek to 0 under the stream's sync root.
     */
    public static DataSource readTiffHeader(StreamContainer2 stream, boolean required) {
        DataSource result = null;

        byte[] header = new byte[4];
        synchronized (stream.getSyncRoot()) {
            stream.seek(0L, 0);
            stream.read(header, 0, 4);
        }

        short b1 = (short) ByteArrays.readUnsignedShort(header, 0);
        int b2;

        int[] byteOrderRef = {0};
        boolean read = readByteOrder(b1, required, byteOrderRef);
        int byteOrder = byteOrderRef[0];

        if (read) {
            short b2RawValue;
            int b2Value;
            if (byteOrder == 0x4d4d) {
                b2RawValue = BigEndianBytes.readShort(header, 2);
            } else {
                b2RawValue = (short) ByteArrays.readUnsignedShort(header, 2);
            }
            b2Value = (short) b2RawValue;
            b2 = (b2Value);

            if (b2 != 0x2A) {
                read = false;
                if (required)
                    throw new InvalidFormatException(
                            "The tiff header is unknown. Probably it is not a tiff file format.");
            }
            if (read) {
                synchronized (stream.getSyncRoot()) {
                    // Rewinds again after the 4-byte peek so the DataSource is built from the
                    // start of the header.
                    stream.seek(0L, 0);
                    result = ByteOrderWriter.fromStream(stream, byteOrder);
                }
            }
        }

        return result;
    }

    /**
     * Passes no load options, so any TagReadException from a damaged entry propagates instead of
     * being trimmed away.
     */
    public static TiffTag[] readTags(DataSource dataSource, long offset) {
        return readIfd(dataSource, null, offset).tags;
    }

    /**
     * Returns null when the header's first-IFD offset is 0 or when that IFD has no entries;
     * otherwise the MaskBuffer holds at least the main IFD tags.
     */
    public static MaskBuffer readMetadata(DataSource dataSource) {
        MaskBuffer md = null;
        RasterImage3 palette = null;
        long tagOffset;

        // The 32-bit value at byte 4 of the header is the first IFD offset; masking keeps it
        // unsigned.
        tagOffset = (dataSource.readULong(4) & 0xffffffffL);
        if ((tagOffset > 0)) {
            TiffTag[] tags = readTags(dataSource, tagOffset);
            // The next-IFD offset follows the 2-byte entry count and the 12-byte entries; with 10
            // entries at offset 8 it is read at 8 + 10*12 + 2 = 130.
            int index = (int) (dataSource.readULong(tagOffset + ((long) tags.length * 12 + 2)) & 0xffffffffL);

            if ((index != 0)) {
                TiffTag[] tags2 = readTags(dataSource, index);

                boolean isJPEG = false;
                long offset = 0;
                long count = 0;

                // Scans the second IFD for tag 0x103 with first value 6, and for the offset
                // (0x201) and byte count (0x202) of an embedded image; a later 0x201 or 0x202
                // overwrites an earlier one.
                for (TiffTag tag : tags2) {
                    if ((tag.getId() & 0xffff) == 0x103) {
                        if ((((TiffShortField) tag).getValues()[0] & 0xffff) == 6)
                            isJPEG = true;
                    }

                    if ((tag.getId() & 0xffff) == 0x201)
                        offset = (((TiffLongTag) tag).getValues()[0] & 0xffffffffL);

                    if ((tag.getId() & 0xffff) == 0x202)
                        count = (((TiffLongTag) tag).getValues()[0] & 0xffffffffL);
                }

                // Comparing count with length minus offset, rather than offset plus count with
                // length, keeps the bounds check from overflowing; e.g. with length 1000 and
                // offset 900 the count may be at most 100.
                if (isJPEG && offset > 0 && count > 0
                        && offset <= dataSource.getLength()
                        && count <= dataSource.getLength() - offset) {
                    byte[] bytes = dataSource.readBytes(offset, count);
                    palette = (RasterImage3) Image3.load(new ByteArrayStream(bytes));
                }
            }

            // Passes no load options, so errors while reading a sub-IFD also propagate.
            TagSet tagSet = readSubIfds(tags, dataSource, tagOffset, null);
            if (tagSet.hasTags()) {
                EntryIterable<TiffTag> exifTagList = new EntryIterable<TiffTag>();
                // Main IFD tags come first, followed by the Exif tags unless readSubIfds returned
                // the main array itself, which would otherwise be added twice.
                exifTagList.addRange(Array2.asList(tags));
                if ((tagSet.getExifTags() != null))
                    if (tagSet.getExifTags() != tags)
                        exifTagList.addRange(Array2.asList(tagSet.getExifTags()));
                md = new MaskBuffer();
                md.setExifTags(exifTagList.toArray(new TiffTag[0]));
                md.setInteropTags(tagSet.getInteropTags());
                md.setGpsTags(tagSet.getGpsTags());
                md.setPalette(palette);
            } else if ((tags.length > 0)) {
                md = new MaskBuffer();
                md.setExifTags(tags);
                md.setPalette(palette);
            }
        }
        return md;
    }

    /**
     * Searches parentTags from the end, so the last tag with tagId decides; the loop stops at that
     * tag even when its count or type rules it out, leaving null. An offset past the data length
     * also gives null, and an offset equal to parentTagOffset returns parentTags itself without
     * re-reading, which callers detect by reference.
     */
    public static TiffTag[] readSubIfd(TiffTag[] parentTags, DataSource dataSource, long parentTagOffset, int tagId, ImageLoadOptions imageLoadOptions) {
        TiffTag[] tags = null;

        for (int index = parentTags.length - 1; index >= 0; index--) {
            if ((parentTags[index].getId() & 0xffff) == (tagId & 0xffff)) {
                if ((parentTags[index].getCount() & 0xffffffffL) == 1 || ObjectUtil.getValueType(parentTags[index]) == TypeHelper.typeOf(TiffLongTag.class)) {
                    long offset = TypeHelper.<long[]>castTo(parentTags[index].getValue(), long[].class)[0] & 0xffffffffL;

                    if (offset <= dataSource.getLength()) {
                        if (offset == parentTagOffset)
                            tags = parentTags;
                        else
                            tags = readIfd(dataSource, imageLoadOptions, offset).tags;
                    }
                }

                break;
            }
        }

        return tags;
    }

    /**
     * Uses the last tag with id 700 when several are present; returns null if there is none, or if
     * its value is null or not an Array2.
     */
    public static XmpMetadata readXmpPacket(TiffTag[] tags) {
        TiffTag xmpTag = null;
        int xpmId = 700;

        for (TiffTag tag : tags) {
            if ((tag.getId() & 0xffff) == xpmId)
                xmpTag = tag;
        }

        XmpMetadata metadata = null;

        if (xmpTag != null) {
            if (xmpTag.getValue() != null) {
                if (TypeHelper.isInstanceOf(xmpTag.getValue(), Array2.class)) {
                    ImageSource stream = new ByteArrayStream(TypeHelper.<byte[]>castTo(xmpTag.getValue(), byte[].class));
                    try {
                        // Decodes exactly the tag's data size in bytes with the default encoding
                        // before parsing the XML.
                        String xml = new BinaryStreamHelper(EncodingBase.getDefaultEncoding()).readString(stream, (int) (xmpTag.getDataSize() & 0xffffffffL));
                        metadata = new XmpDomReader(xml).getMetadata();
                    } finally {
                        // Closed in finally so the stream is released even when decoding or
                        // parsing throws.
                        stream.close();
                    }
                }
            }
        }

        return metadata;
    }

    /**
     * A pointer that resolves to the parent IFD itself is stored as the Exif tags; a distinct
     * 34665 sub-IFD goes into the interop slot and a distinct 34853 sub-IFD into the GPS slot.
     * Pointers that do not resolve leave their slot null.
     */
    public static TagSet readSubIfds(TiffTag[] parentTags, DataSource dataSource, long tagOffset, ImageLoadOptions imageLoadOptions) {
        TagSet tagSet = new TagSet();

        TiffTag[] exifTags = readSubIfd(parentTags, dataSource, tagOffset, 34665, imageLoadOptions);
        if (exifTags != null) {
            if (exifTags == parentTags)
                tagSet.setExifTags(exifTags);
            else
                tagSet.setInteropTags(exifTags);
        }

        TiffTag[] gpsTags = readSubIfd(parentTags, dataSource, tagOffset, 34853, imageLoadOptions);
        if (gpsTags != null) {
            if (gpsTags == parentTags)
                tagSet.setExifTags(gpsTags);
            else
                tagSet.setGpsTags(gpsTags);
        }

        return tagSet;
    }

    /**
     * Reads the unsigned 16-bit entry count at offset, then one tag per 12-byte entry starting at
     * offset + 2; with 3 entries at offset 8 the tags sit at 10, 22 and 34. block.count keeps the
     * declared count even when recovery trims tags, so it can exceed tags.length.
     */
    public static IfdBlock readIfd(DataSource dataSource, ImageLoadOptions imageLoadOptions, long offset) {
        long count = dataSource.readUShort(offset) & 0xffff;

        long tagOffset = offset + 2;
        TiffTag[] tags = new TiffTag[(int) (count & 0xffffffffL)];
        int index = 0;

        while (index < (count & 0xffffffffL)) {
            try {
                tags[index] = TiffTag.readTag(dataSource, tagOffset);
            } catch (TagReadException exp) {
                // Without options, or with recovery mode 0, the failure is rethrown.
                if (imageLoadOptions == null || imageLoadOptions.getDataRecoveryMode() == 0)
                    throw exp;
                else {
                    // Keep the tags read so far when data recovery is enabled
                    TiffTag[] arTags = new TiffTag[index];
                    System.arraycopy(tags, 0, arTags, 0, index);
                    tags = arTags;
                    break;
                }
            }

            // Each IFD entry is 12 bytes long
            tagOffset += 12;
            index++;
        }

        IfdBlock block = new IfdBlock();
        block.count = count & 0xffffffffL;
        block.tags = tags;
        return block;
    }

    /**
     * Stores the value of the first tag with id 347 in jpegTables[0] and stops; if no tag matches,
     * jpegTables[0] is left as the caller set it.
     */
    public static void readJpegTables(TiffTag[] tags, byte[][] jpegTables) {
        for (TiffTag tag : tags) {
            if ((tag.getId() & 0xffff) == 347) {
                jpegTables[0] = TypeHelper.<byte[]>castTo(tag.getValue(), byte[].class);
                break;
            }
        }
    }


    /**
     * Pairs a tag array with the entry count read from the IFD. copy and Clone share the same tags
     * array rather than copying it; equality compares both fields while hashCode uses only count,
     * which stays consistent because equal blocks have equal counts.
     */
    static class IfdBlock extends CloneableBase {
        TiffTag[] tags;
        long count;

        public void copyTo(IfdBlock obj) {
            obj.tags = tags;
            obj.count = count;
        }

        public IfdBlock copy() {
            IfdBlock result = new IfdBlock();
            copyTo(result);
            return result;
        }

        private boolean _ifdBlockEquals(IfdBlock other) {
            return ObjectUtil.equals(other.tags, tags)
                    && (other.count == count);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null) return false;
            if (!(obj instanceof IfdBlock)) return false;
            return _ifdBlockEquals((IfdBlock) obj);
        }

        @Override
        public int hashCode() {
            return (int) count;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((IfdBlock) obj);
        }
    }


    /**
     * Holds the tag arrays resolved from sub-IFD pointers; each stays null until set, and hasTags
     * is true once any of the three holds a non-null array.
     */
    static class TagSet {
        private TiffTag[] exifTags;
        private TiffTag[] interopTags;
        private TiffTag[] gpsTags;

        TiffTag[] getExifTags() {
            return exifTags;
        }

        void setExifTags(TiffTag[] exifTags) {
            this.exifTags = exifTags;
        }

        TiffTag[] getInteropTags() {
            return interopTags;
        }

        void setInteropTags(TiffTag[] interopTags) {
            this.interopTags = interopTags;
        }

        TiffTag[] getGpsTags() {
            return gpsTags;
        }

        void setGpsTags(TiffTag[] gpsTags) {
            this.gpsTags = gpsTags;
        }

        boolean hasTags() {
            return getExifTags() != null || getInteropTags() != null || getGpsTags() != null;
        }
    }

}
