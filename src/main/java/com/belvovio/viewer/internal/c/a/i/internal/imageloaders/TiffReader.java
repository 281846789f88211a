/*
 * Reads TIFF-structured tag data through a DataReader: the byte-order header, image file
 * directories, their EXIF and GPS sub-directories, an XMP packet, and a JPEG thumbnail in the
 * second directory. readMetadata drives the flow. It reads the first directory offset and reads
 * that directory with readTags, then checks the next directory for a thumbnail and merges the
 * sub-directories found by readSubDirectories into one ImageFileDirectory. Each directory read
 * goes through readDirectoryAt, which also trims sample values for floating point grayscale or
 * bilevel data. readTags holds a per-thread RecursionGuard while it reads and refuses a position
 * already being read on that thread.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.i.exceptions.TagReadException;
import com.belvovio.viewer.internal.c.a.i.exif.ImageFileDirectory;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataAccessFactory;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.UInt32ArrayTag;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.UShortArrayTag;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.converters.FloatColorWriter;
import com.belvovio.viewer.internal.c.a.i.internal.binary.converters.ShortWriter;
import com.belvovio.viewer.internal.c.a.i.internal.directories.DirectoryLayout;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io4.StreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.LongList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.xmp.XmpXmlParser;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

import java.util.Arrays;

public final class TiffReader {

    /**
     * The values are added out of order and then sorted once in the static block.
     */
    static final ArrayRecord SUPPORTED_TAGS = new ArrayRecord();

    static {
        SUPPORTED_TAGS.add(5);
        SUPPORTED_TAGS.add(3);
        SUPPORTED_TAGS.add(2);
        SUPPORTED_TAGS.add(4);
        SUPPORTED_TAGS.add(7);
        SUPPORTED_TAGS.add(1);
        SUPPORTED_TAGS.add(32946);
        SUPPORTED_TAGS.add(8);
        SUPPORTED_TAGS.add(6);
        SUPPORTED_TAGS.add(32773);
        SUPPORTED_TAGS.sort();
    }

    /**
     * The class has only static members and is never instantiated.
     */
    private TiffReader() {
    }

    // Reads EXIF data from a byte array that starts with a tiff header.
    public static DataReader readExif(byte[] tiffHeader, int startIndex) {
        DataReader result = null;
        // With fewer than four bytes from startIndex there is no room for a header, and null is
        // returned.
        if (tiffHeader.length - startIndex >= 4) {
            // The byte order is read little-endian, which doesn't matter here: each mark repeats
            // one byte, so either order gives the same value.
            short byteOrder = FloatColorWriter.toInt16(tiffHeader, startIndex);
            startIndex += 2;
            // Passing true makes an unknown mark throw rather than return 0.
            int order = checkByteOrder(byteOrder, true);
            if (order != 0) {
                short b2;
                // "MM": big-endian byte order
                if (order == 19789) {
                    b2 = ShortWriter.toInt16(tiffHeader, startIndex);
                } else {
                    b2 = FloatColorWriter.toInt16(tiffHeader, startIndex);
                }
                // The magic number 42, read in the file's own byte order, must follow the
                // byte-order mark.
                if (b2 != 42) {
                    throw new ImageFormatException("The EXIF header is unknown. Probably it is not an EXIF data format.");
                }

                // Steps back to the byte-order mark so that the reader's offsets are relative to
                // the start of the TIFF header.
                startIndex -= 2;
                result = DataAccessFactory.createReaderFromBytes(tiffHeader, startIndex, tiffHeader.length - startIndex, order);
            }
        }
        return result;
    }

    /**
     * Returns the mark itself for the two known byte orders. Anything else throws, or returns 0
     * when throwing is turned off.
     */
    public static int checkByteOrder(short byteOrder, boolean throwExceptionIfUnknownHeader) {
        // "II": little-endian byte order
        if (byteOrder == 18761) {
            return 18761;
        }
        // "MM": big-endian byte order
        if (byteOrder == 19789) {
            return 19789;
        }
        if (throwExceptionIfUnknownHeader) {
            throw new ImageFormatException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
        }
        return 0;
    }

    public static TiffDataType2[] readTags(DataReader reader, long position) {
        // The guard is per thread. A position already being read on this thread means a directory
        // chain points back into itself.
        final RecursionGuard guard = RecursionGuard.getCurrent();
        if (!guard.tryEnter(position)) {
            throw new ArgumentException("Endless recursion occurred!", "position");
        }
        try {
            // The position is released in finally, even when reading throws.
            return readDirectoryAt(reader, null, position).tags;
        } finally {
            guard.exit();
        }
    }

    static ImageFileDirectory readMetadata(DataReader reader) {
        RasterImage3 thumbnail = null;
        // The first directory offset is the unsigned 32-bit value at offset 4, after the
        // byte-order mark and the magic number. A value of 0 means there is no directory, and the
        // result stays null.
        long position = reader.readUInt(4) & 0xFFFFFFFFL;
        ImageFileDirectory result = null;

        if (position > 0) {
            final TiffDataType2[] tiffTags = readTags(reader, position);
            // The next-directory offset follows the count field and the 12-byte entries. Example:
            // a directory at 8 with 10 tags and a 2-byte count field puts it at 8 + 2 + 120 = 130.
            final int offsetToNext = (int) reader.readUInt(position + ((long) tiffTags.length) * 12 + ((new DirectoryLayout(reader).getCountSize() & 0xFF)));

            // A nonzero next offset is read as a second directory, which is searched only for a
            // JPEG thumbnail.
            if (offsetToNext != 0) {
                final TiffDataType2[] nextDirectoryTags = readTags(reader, offsetToNext);
                boolean isJpegThumbnail = false;
                long offset = 0;
                long length = 0;
                for (final TiffDataType2 tiffDataType : nextDirectoryTags) {
                    // Tag 259 with value 6 marks the thumbnail as JPEG, and tags 513 and 514 give
                    // its offset and length as unsigned values.
                    if ((tiffDataType.getId() & 0xFFFF) == 259 && (((UShortArrayTag) tiffDataType).getValues()[0] & 0xFFFF) == 6) {
                        isJpegThumbnail = true;
                    }

                    if ((tiffDataType.getId() & 0xFFFF) == 513) {
                        offset = ((UInt32ArrayTag) tiffDataType).getValues()[0] & 0xFFFFFFFFL;
                    }

                    if ((tiffDataType.getId() & 0xFFFF) == 514) {
                        length = ((UInt32ArrayTag) tiffDataType).getValues()[0] & 0xFFFFFFFFL;
                    }
                }

                // The check compares length with the space left after offset instead of adding the
                // two, so a large offset plus length cannot overflow past the reader's length.
                if (isJpegThumbnail && offset > 0 && length > 0 && offset <= reader.getLength()
                        && length <= reader.getLength() - offset) {
                    final byte[] thumbData = reader.readBytes(offset, length);
                    final LoadOptions2 options = new LoadOptions2();
                    options.setRecoveryMode(true);
                    // The thumbnail is decoded in recovery mode from an in-memory copy of its
                    // bytes.
                    thumbnail = (RasterImage3) Image2.load(new MemoryStream2(thumbData), options);
                }
            }

            // Sub-directories are looked up only among the first directory's tags.
            TiffDirectories directories = readSubDirectories(tiffTags, reader, position, null);
            if (directories.hasTags()) {

                // The root tags come first. The directories' own tags are appended only when they
                // are a different array, so a pointer back to the root doesn't duplicate it.
                final ObjectList<TiffDataType2> rootTags = new ObjectList<TiffDataType2>();
                rootTags.addRange(Array2.toList(tiffTags));
                if (directories.getTags() != null && directories.getTags() != tiffTags) {
                    rootTags.addRange(directories.getTags());
                }

                result = new ImageFileDirectory();
                result.setTags(rootTags.toArray(new TiffDataType2[0]));
                result.setExifTags(directories.getExifTags());
                result.setGpsTags(directories.getGpsTags());
                result.setThumbnail(thumbnail);
            } else if (tiffTags.length > 0) {
                result = new ImageFileDirectory();
                result.setTags(tiffTags);
                result.setThumbnail(thumbnail);
            }
        }

        return result;
    }

    /**
     * Tries to find and read a sub directory with the specified {@code id}.
     *
     * @param rootTags the root tags.
     * @param reader   the data reader.
     * @param position the position in the stream.
     * @param id       the tag id.
     * @param options  the tiff load options.
     * @return the tag set or {@code null}.
     */
    static TiffDataType2[] findSubDirectory(final TiffDataType2[] rootTags, final DataReader reader, final long
            position, final int id, final LoadOptions2 options) {
        TiffDataType2[] result = null;
        // Searches from the end, so the last tag with the id wins, and stops at the first match
        // even when it can't be followed.
        for (int i = rootTags.length - 1; i >= 0; i--) {
            if ((rootTags[i].getId() & 0xFFFF) == (id & 0xFFFF)) {
                final TiffDataType2 tag = rootTags[i];
                // The tag is followed only if it holds a single value or is a 32-bit unsigned
                // array; its first value, taken as unsigned, is the sub-directory offset.
                if (tag.getCount() == 1 || TypeNames.typeOf(tag) == TypeHelper.typeOf(UInt32ArrayTag.class)) {
                    final long subPosition = TypeHelper.cast(rootTags[i].getValue(), long[].class)[0] & 0xFFFFFFFFL;
                    // An offset beyond the reader's length gives null. An offset equal to position
                    // returns rootTags itself, so the caller can tell a self-reference from a real
                    // sub-directory.
                    if (subPosition <= reader.getLength()) {
                        if (subPosition == position) {
                            result = rootTags;
                        } else {
                            // This read goes straight to readDirectoryAt and passes options, so
                            // recovery mode applies.
                            result = readDirectoryAt(reader, options, subPosition).tags;
                        }
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * Writes the value of the first tag 347 into result[0] as bytes; if no such tag is found,
     * result is left as it was.
     */
    static void readXmpPacket(TiffDataType2[] tags, byte[][] result) {
        for (final TiffDataType2 tag : tags) {
            if ((tag.getId() & 0xFFFF) == 347) {
                result[0] = TypeHelper.cast(tag.getValue(), byte[].class);
                return;
            }
        }
    }

    /**
     * The last tag 700 is used when several exist.
     */
    static XmpMetadata readXmp(TiffDataType2[] tags) {
        TiffDataType2 xmpTag = null;
        for (final TiffDataType2 tag : tags) {
            if ((tag.getId() & 0xFFFF) == 700) {
                xmpTag = tag;
            }
        }

        XmpMetadata xmpMetaData = null;
        // Only an array value is decoded. It is read as UTF-8 text, up to the size from
        // getAdditionalDataSize, and parsed into XMP metadata.
        if (xmpTag != null && xmpTag.getValue() != null && TypeHelper.is(xmpTag.getValue(), Array2.class)) {
            final MemoryStream2 stream = new MemoryStream2(TypeHelper.cast(xmpTag.getValue(), byte[].class));
            try {
                final String packet = new StreamHelper(Encoding2.getUtf8()).readString(stream, (int) xmpTag
                        .getAdditionalDataSize((byte) 4));
                XmpXmlParser parser = new XmpXmlParser(packet);
                xmpMetaData = parser.getValue();
            } finally {
                stream.close();
            }
        }
        return xmpMetaData;
    }

    /**
     * Tries to find and read EXIF and GPS sub directories.
     *
     * @param tags    the root tags.
     * @param reader  the data reader.
     * @param offset  the offset in the stream.
     * @param options the tiff load options.
     * @return the TiffDirectories object.
     */
    static TiffDirectories readSubDirectories(TiffDataType2[] tags, DataReader reader, long offset,
                                              LoadOptions2 options) {
        TiffDirectories result = new TiffDirectories();
        // When a pointer refers back to offset, the root tags are stored as tags rather than as
        // EXIF or GPS tags.
        final TiffDataType2[] exifTags = findSubDirectory(tags, reader, offset, 34665, options);
        if (exifTags != null) {
            if (exifTags == tags) {
                result.setTags(exifTags);
            } else {
                result.setExifTags(exifTags);
            }
        }

        final TiffDataType2[] gpsTags = findSubDirectory(tags, reader, offset, 34853, options);
        if (gpsTags != null) {
            if (gpsTags == tags) {
                result.setTags(gpsTags);
            } else {
                result.setGpsTags(gpsTags);
            }
        }
        return result;
    }

    /**
     * Reads the TIFF directory placed on the specified position in the stream.
     *
     * @param reader  the data reader.
     * @param options the tiff load options.
     * @param offset  the offset to the tiff directory.
     */
    static Directory2 readDirectoryAt(DataReader reader, LoadOptions2 options, long offset) {
        // The entry count is read as an unsigned 16-bit value. The count field size and entry size
        // come from the reader's layout, masked as unsigned bytes.
        long tagCount = reader.readUShortAsLong(offset);
        final DirectoryLayout layout = new DirectoryLayout(reader);
        long currentOffset = offset + (layout.getCountSize() & 0xFF);
        final int tagSize = layout.getEntrySize() & 0xFF;

        // Entries are read one after another, each tagSize bytes apart.
        TiffDataType2[] tiffTags = new TiffDataType2[(int) tagCount];
        for (int i = 0; i < tagCount; i++) {
            try {
                tiffTags[i] = TiffDataType2.readTag(reader, currentOffset);
            } catch (TagReadException e) {
                // With no options, or with recovery mode 0, a bad tag fails the whole directory.
                if (options == null || options.getDataRecoveryMode() == 0) {
                    throw e;
                }

                // In recovery mode, the tags read so far are kept and the rest are dropped.
                // Example: 5 declared tags failing at index 3 leave 3 tags, while tagCount stays
                // 5.
                TiffDataType2[] p = new TiffDataType2[i];
                System.arraycopy(tiffTags, 0, p, 0, i);
                tiffTags = p;
                break;
            }
            currentOffset += tagSize;
        }

        Directory2 result = new Directory2();
        result.tagCount = tagCount;
        result.tags = tiffTags;
        fixOrientation(result);

        return result;
    }

    private static void fixOrientation(Directory2 dir) {
        // A grayscale or bilevel directory with a floating point sample format (tag 339) would be decoded as float,
        // so the samples per pixel and the per-sample values are reduced to a single one.
        TagFinder tf = new TagFinder(dir.tags);
        // getIntValue returns 0 for a missing tag, so a missing tag 262 takes the same branch as
        // the value 0.
        int photometricTag = tf.getIntValue(262) & 0xffff;
        int sampleFormatTag = tf.getIntValue(339) & 0xffff;

        if ((photometricTag == 0 || photometricTag == 1) && sampleFormatTag == 3) {
            // such data always has 1 sample/pixel
            UShortArrayTag samplesPerPixel = tf.findEntry(277);
            if (samplesPerPixel != null) {
                int[] samplesVal = samplesPerPixel.getValues();
                if ((samplesVal[0] & 0xffff) != 1) {
                    samplesVal[0] = 1;
                }
            }

            // keep only the first bits per sample and sample format values
            tf.trimValues(258);
            tf.trimValues(339);
        }
    }

    /**
     * Holds the directories found by readSubDirectories; tags is set only when a pointer refers
     * back to the root directory.
     */
    static class TiffDirectories {
        private TiffDataType2[] tags;
        private TiffDataType2[] exifTags;
        private TiffDataType2[] gpsTags;

        TiffDataType2[] getTags() {
            return this.tags;
        }

        void setTags(TiffDataType2[] value) {
            this.tags = value;
        }

        TiffDataType2[] getExifTags() {
            return this.exifTags;
        }

        void setExifTags(TiffDataType2[] value) {
            this.exifTags = value;
        }

        TiffDataType2[] getGpsTags() {
            return this.gpsTags;
        }

        void setGpsTags(TiffDataType2[] value) {
            this.gpsTags = value;
        }

        /**
         * Returns true when at least one of the directories is not null; otherwise - false.
         */
        boolean hasTags() {
            return this.getTags() != null || this.getExifTags() != null || this.getGpsTags() != null;
        }
    }

    /**
     * tagCount is the count declared in the data and may exceed tags.length after recovery.
     */
    static final class Directory2 {
        TiffDataType2[] tags;
        long tagCount;
    }

    private static class RecursionGuard {
        /**
         * Each thread gets its own guard, created on first use.
         */
        private static final ThreadLocal<RecursionGuard> current = new ThreadLocal<RecursionGuard>() {
            protected RecursionGuard create() {
                return new RecursionGuard();
            }

            @Override
            protected RecursionGuard initialValue() {
                return create();
            }
        };
        /**
         * Positions currently being read, in nesting order.
         */
        private final LongList visited = new LongList(50);


        static RecursionGuard getCurrent() {
            return current.get();
        }

        /**
         * Records position and returns true, unless the position is already on the list.
         */
        boolean tryEnter(long position) {
            if (visited.contains(position)) {
                return false;
            }

            visited.add(position);
            return true;
        }

        /**
         * Drops the most recently entered position, so calls must pair with tryEnter in nested
         * order. An empty list removes the thread's guard.
         */
        void exit() {
            visited.setSize(visited.size() - 1);
            if (visited.isEmpty()) {
                current.remove();
            }
        }

    }

    /**
     * Helps to find {@link UShortArrayTag} entries by tag id.
     */
    public static class TagFinder extends Filter<TiffDataType2> {
        private final TiffDataType2[] tags;
        /**
         * Id of the current lookup, masked to 16 bits. findEntry sets it and matches reads it, so
         * one instance serves one lookup at a time.
         */
        private int tagId;

        public TagFinder(TiffDataType2[] tags) {
            this.tags = tags;
        }

        /**
         * Returns the first value raw, without masking, or 0 when the tag is missing or has no
         * values, so callers can't tell those cases from a real 0.
         */
        public final int getIntValue(int tagId) {
            UShortArrayTag tag = findEntry(tagId);
            if (tag != null) {
                int[] values = tag.getValues();
                return values.length > 0 ? values[0] : 0;
            }
            return 0;
        }

        /**
         * Returns {@link UShortArrayTag} by specified tag id or null.
         */
        public final UShortArrayTag findEntry(int tagId) {
            this.tagId = tagId & 0xFFFF;
            // The finder passes itself as the filter, so matches compares against the tagId just
            // stored.
            int index = Array2.indexOf(tags, this);
            if (index >= 0) {
                return (UShortArrayTag) tags[index];
            } else {
                return null;
            }
        }

        /**
         * Truncates the values of the tag with the specified id to 1 element.
         */
        public final void trimValues(int tagId) {
            UShortArrayTag tag = findEntry(tagId);
            if (tag != null) {
                int[] values = tag.getValues();
                if (values.length > 1) {
                    // Keeps only the first value by replacing the array with a copy of length 1;
                    // an array with one value or none is left alone.
                    tag.setValues(Arrays.copyOf(values, 1));
                }
            }
        }

        @Override
        public final boolean matches(TiffDataType2 item) {
            // A tag with the right id but a type other than UShortArrayTag doesn't match, which
            // keeps findEntry's cast valid.
            return item.getId() == this.tagId && item instanceof UShortArrayTag;
        }
    }

}
