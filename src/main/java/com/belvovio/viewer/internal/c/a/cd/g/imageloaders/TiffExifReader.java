/*
 * Reads TIFF and EXIF structures. readExif and readTiff check the byte order mark and the magic
 * number 42 in the first four bytes, then wrap the data in a TiffStreamReader. readIfd and
 * readIfdTable decode an image file directory of 12-byte entries. readExifData starts from the
 * first IFD offset, follows the next IFD to find a JPEG thumbnail, resolves the EXIF and GPS
 * pointer tags through readSubIfds and findSubIfd, and assembles an ExifData2. readIfd keeps
 * per-thread state in RecursionGuard, and readIfdTable passes every table through
 * normalizeStripTags before returning it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.components.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.components.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.components.imaging.core.impl.raster2.JpegImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;

import java.util.Arrays;

public final class TiffExifReader {

    static final com.belvovio.viewer.internal.components.imaging.core.impl.collections.DataElement knownTags = new com.belvovio.viewer.internal.components.imaging.core.impl.collections.DataElement();

    static {
        knownTags.add(5);
        knownTags.add(3);
        knownTags.add(2);
        knownTags.add(4);
        knownTags.add(7);
        knownTags.add(1);
        knownTags.add(32946);
        knownTags.add(8);
        knownTags.add(6);
        knownTags.add(32773);
        // Sorting after the adds leaves the list in ascending order before any other code of this
        // class can read it.
        knownTags.sort();
    }

    /**
     * Returns null when fewer than four bytes follow offset. Otherwise the header must pass both
     * checks or ImageFormatException is thrown, because parseByteOrder is called with
     * throwException true.
     */
    public static TiffStreamReader readExif(byte[] imageData, int offset) {
        TiffStreamReader reader = null;
        if (imageData.length - offset >= 4) {
            // first two bytes are the byte order
            short byteOrder = (short) BitConverter2.readInt16(imageData, offset);
            offset += 2;
            int[] byteOrderOut = new int[]{0};
            parseByteOrder(byteOrder, true, byteOrderOut);
            int byteOrderMark = byteOrderOut[0];

            // next two bytes must be 0x2a
            short magic = byteOrderMark == 0x4d4d
                    ? com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2.readInt16BigEndian(imageData, offset)
                    : (short) BitConverter2.readInt16(imageData, offset);
            // The byte order mark reads the same in either byte order but the magic number does
            // not. It is therefore read big-endian for the 0x4d4d mark and through BitConverter2
            // otherwise.
            if (magic != 0x002a) {
                throw new com.belvovio.viewer.internal.components.imaging.core.exceptions.ImageFormatException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
            // Steps back to the byte order mark, so position 0 of the reader, which spans to the
            // end of the array, is the start of the TIFF header. readExifData expects the first
            // IFD offset at position 4 of that header.
            offset -= 2;

            reader = com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams.TiffStreamFactory2.createReaderFromBytes(imageData, offset, imageData.length - offset, byteOrderMark);
        }
        return reader;
    }

    /**
     * Accepts only 0x4d4d and 0x4949 and writes the accepted mark, or 0, into byteOrderOut[0],
     * which must be at least one element long. With throwException true an unknown mark throws, so
     * a false result only occurs when throwException is false.
     */
    static boolean parseByteOrder(short byteOrderData, boolean throwException, int[] byteOrderOut) {
        boolean byteOrderFound = false;
        if (byteOrderData == (short) 0x4d4d) {
            byteOrderOut[0] = 0x4d4d;
            byteOrderFound = true;
        } else if (byteOrderData == (short) 0x4949) {
            byteOrderOut[0] = 0x4949;
            byteOrderFound = true;
        } else {
            byteOrderOut[0] = 0;
            if (throwException) {
                throw new com.belvovio.viewer.internal.components.imaging.core.exceptions.ImageFormatException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }
        return byteOrderFound;
    }

    /**
     * With strict false, an unknown byte order or magic number yields null instead of
     * ImageFormatException. The header bytes are read under the stream's lock after seeking to 0.
     */
    static TiffStreamReader readTiff(StreamContainer stream, boolean strict) {
        TiffStreamReader reader = null;
        byte[] header = new byte[4];
        synchronized (stream.getSyncRoot()) {
            stream.seek(0L, 0);
            stream.read(header, 0, header.length);
        }
        boolean isValidFormat = false;

        // first two bytes are the byte order
        short byteOrder = (short) BitConverter2.readInt16(header, 0);
        int[] byteOrderOut = new int[]{0};
        // Ensure that the byte order is valid
        boolean isValidByteOrder = parseByteOrder(byteOrder, strict, byteOrderOut);
        int byteOrderMark = byteOrderOut[0];

        if (isValidByteOrder) {
            short magic = byteOrderMark == 0x4d4d
                    ? com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2.readInt16BigEndian(header, 2)
                    : (short) BitConverter2.readInt16(header, 2);
            isValidFormat = magic == 42;
            if (!isValidFormat && strict) {
                throw new com.belvovio.viewer.internal.components.imaging.core.exceptions.ImageFormatException("The tiff header is unknown. Probably it is not a tiff file format.");
            }

            // Return a tiff stream reader if it is the tiff file.
            if (isValidFormat) {
                // The lock was released after the header read, which left the position past the
                // four header bytes, so the stream is rewound under the lock again before the
                // factory receives it.
                synchronized (stream.getSyncRoot()) {
                    stream.seek(0L, 0);
                    reader = com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams.TiffStreamFactory2.createReader(stream, byteOrderMark);
                }
            }
        }
        return reader;
    }

    /**
     * Throws ArgumentException2 when the position is already held by an enclosing readIfd call on
     * the same thread. The finally block releases the entry even when reading fails. Passing null
     * options makes any tag read error throw instead of cutting the table short.
     */
    public static TiffDataType[] readIfd(TiffStreamReader reader, long position) {
        RecursionGuard guard = RecursionGuard.current();
        if (!guard.tryEnter(position))
            throw new ArgumentException2("Endless recursion occurred!", "position");

        try {
            // read the Image File Directory
            IfdTable table = readIfdTable(reader, null, position);
            return table.tags;
        } finally {
            guard.leave();
        }
    }

    static com.belvovio.viewer.internal.components.imaging.core.impl.exif.ExifData2 readExifData(TiffStreamReader reader) {
        JpegImage thumbnail = null;
        // Read the position of the first IFD
        long position = reader.readULong(4L) & 0xffffffffL;
        com.belvovio.viewer.internal.components.imaging.core.impl.exif.ExifData2 exifData = null;
        // check for the 0
        if (position > 0) {

            // read the Image File Directory
            TiffDataType[] mainExif = readIfd(reader, position);

            // go to the next IFD table
            int nextImagePosition = (int) (reader.readULong(position + ((long) mainExif.length * 12 + 2)) & 0xffffffffL);
            // The next IFD offset follows the 2-byte count and the 12-byte entries: 10 entries at
            // position 8 put it at 8 + 2 + 120 = 130. This relies on mainExif holding every entry,
            // which readIfd ensures by letting tag errors throw.
            if (nextImagePosition != 0) {

                // read the IFD of the thumbnail
                TiffDataType[] thumbIFD = readIfd(reader, nextImagePosition);

                // go through all IFD tags
                boolean compressedThumbnail = false;
                long thumbnailOffset = 0;
                long thumbnailLength = 0;
                for (TiffDataType tag : thumbIFD) {
                    // is thumbnail or preview compressed in JPEG compression?
                    if ((tag.getId() & 0xffff) == 0x0103 && (((TiffShortType) tag).getValues()[0] & 0xffff) == 6) {
                        compressedThumbnail = true;
                    }

                    // JPEG offset?
                    if ((tag.getId() & 0xffff) == 0x0201) {
                        thumbnailOffset = ((TiffLongType) tag).getValues()[0] & 0xffffffffL;
                    }

                    // JPEG length?
                    if ((tag.getId() & 0xffff) == 0x0202) {
                        thumbnailLength = ((TiffLongType) tag).getValues()[0] & 0xffffffffL;
                    }
                }

                // if it is obviously a compressed JPEG thumbnail, then read its data
                long streamLength = reader.getLength();
                // The length is compared with the room left after the offset instead of adding the
                // two, so a large offset plus length cannot overflow past the check. For example,
                // a 10000-byte stream with offset 9000 allows at most 1000 bytes.
                if (compressedThumbnail && thumbnailOffset > 0 && thumbnailLength > 0
                        && thumbnailOffset <= streamLength && thumbnailLength <= streamLength - thumbnailOffset) {
                    byte[] thumbData = reader.readBytes(thumbnailOffset, thumbnailLength);
                    thumbnail = (JpegImage) RasterImage2.openFromStart(new com.belvovio.viewer.internal.io.file.ByteStream(thumbData));
                }
            }

            // if we have found tags related to other IFD's, read them
            IfdTagGroups tagGroups = readSubIfds(mainExif, reader, position, null);
            // hasTags is true when the EXIF or GPS pointer resolved to a table, including one that
            // points back at the main IFD.
            if (tagGroups.hasTags()) {
                // read information on other IFD's
                com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<TiffDataType> mainTags = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<TiffDataType>();
                mainTags.addRange(ArrayUtils2.toList(mainExif));
                // Tags from readSubIfds are added only when they are a different array from
                // mainExif, so the main IFD is not listed twice.
                if (tagGroups.getMainTags() != null && tagGroups.getMainTags() != mainExif)
                    mainTags.addRange(tagGroups.getMainTags());

                exifData = new com.belvovio.viewer.internal.components.imaging.core.impl.exif.ExifData2();
                exifData.setCommonTags((TiffDataType[]) mainTags.toArray(new TiffDataType[0]));
                exifData.setExifTags(tagGroups.getExifTags());
                exifData.setGpsTags(tagGroups.getGpsTags());
                exifData.setThumbnail(thumbnail);

            } else if (mainExif.length > 0) {

                // no tags found yet, just create a simple IFD
                exifData = new com.belvovio.viewer.internal.components.imaging.core.impl.exif.ExifData2();
                // Without sub-IFDs the common tags are the main IFD alone. An empty main IFD with
                // no sub-IFDs leaves exifData null.
                exifData.setCommonTags(mainExif);
                exifData.setThumbnail(thumbnail);
            }
        }
        // return either the Exif data or nothing
        return null == exifData ? null : exifData;
    }

    /**
     * Scans backwards and stops at the last tag with the wanted id, compared as unsigned 16-bit
     * values, whether or not that tag is usable. The pointer is taken from a tag with count 1 or
     * of type TiffLongType and must not lie past the stream end. A pointer back to position
     * returns tagValues itself, so callers can tell by identity. Other tables are read by
     * readIfdTable, outside RecursionGuard.
     */
    static TiffDataType[] findSubIfd(TiffDataType[] tagValues, TiffStreamReader reader, long position, int subImageTag, ContextOptions options) {
        TiffDataType[] result = null;

        for (int i = tagValues.length - 1; i >= 0; i--) {
            if ((tagValues[i].getId() & 0xffff) == (subImageTag & 0xffff)) {
                TiffDataType tag = tagValues[i];
                if ((tag.getCount() & 0xffffffffL) == 1l ||
                        DelegateUtils.getTypeInfo(tag) == com.belvovio.viewer.internal.ifc.types.TypeHelper.getTypeDescriptor(TiffLongType.class)) {
                    // Obtain sub-Image position.
                    long subImagePosition = com.belvovio.viewer.internal.ifc.types.TypeHelper.castArray(tagValues[i].getValue(), long[].class)[0] & 0xffffffffL;
                    // Is the specified position valid?
                    if (subImagePosition <= reader.getLength()) {

                        long newPosition = subImagePosition;
                        if (newPosition == position) {
                            result = tagValues;
                        } else {
                            IfdTable subIfdTable = readIfdTable(reader, options, newPosition);
                            result = subIfdTable.tags;
                        }
                    }
                }
                break;
            }
        }

        return result;
    }

    /**
     * Looks up the EXIF pointer 0x8769 and the GPS pointer 0x8825. A result that is the array
     * passed in becomes the main tags, any other result becomes the EXIF or GPS tags, and a
     * missing one leaves its field null.
     */
    static IfdTagGroups readSubIfds(TiffDataType[] tagValues, TiffStreamReader reader, long position, ContextOptions options) {
        IfdTagGroups tagGroups = new IfdTagGroups();

        // look for the EXIF sub-IFD
        TiffDataType[] exifTags = findSubIfd(tagValues, reader, position, 0x8769, options);
        if (exifTags != null) {
            if (exifTags == tagValues)
                tagGroups.setMainTags(exifTags);
            else
                tagGroups.setExifTags(exifTags);
        }

        // look for the GPS sub-IFD
        TiffDataType[] gpsTags = findSubIfd(tagValues, reader, position, 0x8825, options);
        if (gpsTags != null) {
            if (gpsTags == tagValues)
                tagGroups.setMainTags(gpsTags);
            else
                tagGroups.setGpsTags(gpsTags);
        }
        return tagGroups;
    }

    /**
     * Reads the unsigned entry count from the first two bytes and decodes one tag per 12-byte
     * entry. With null options, or a level of 0, any ImageLoadException from a tag reaches the
     * caller.
     */
    static IfdTable readIfdTable(TiffStreamReader reader, ContextOptions options, long position) {
        // The first two bytes contain the number of 12-byte IFD entries that follow.
        int tagCount = reader.readUShort(position) & 0xffff;
        // set the position to the next IFDEntry
        long currentPosition = position + 2;

        TiffDataType[] tagValues = new TiffDataType[tagCount];
        for (int i = 0; i < tagCount; ++i) {
            try {
                tagValues[i] = TiffDataType.readTag(reader, currentPosition);
            } catch (com.belvovio.viewer.internal.components.imaging.core.exceptions.ImageLoadException ex) {
                // There was an error reading the tag and the appropriate
                // level was set (level != 0) to continue reading the tags:
                // keep only the tags read so far
                if (options != null && options.getLevel() != 0) {
                    TiffDataType[] temp = tagValues;
                    tagValues = new TiffDataType[i];
                    System.arraycopy(temp, 0, tagValues, 0, i);
                    break;
                } else
                    throw ex;
            }

            // set the position to the next IFDEntry
            currentPosition += 12;
        }

        IfdTable table = new IfdTable();
        // tagCount keeps the count stored in the file even when reading stopped early. For
        // example, 20 entries with a failure at index 7 give 7 tags and a tagCount of 20.
        table.tagCount = tagCount & 0xffffffffl;
        table.tags = tagValues;
        normalizeStripTags(table);
        return table;
    }

    /**
     * Handles TIFF grayscale floating-point data: PhotometricInterpretation 262 of 0 or 1 with
     * SampleFormat 339 of 3. Then the first SamplesPerPixel 277 value is set to 1 and
     * BitsPerSample 258 and SampleFormat are cut to one value. getIntTag gives 0 for a missing
     * tag, so a table with SampleFormat 3 and no tag 262 is normalized too. Only TiffShortType
     * tags are found.
     */
    private static void normalizeStripTags(IfdTable table) {
        TagLookup lookup = new TagLookup(table.tags);

        int photometricInterpretation = lookup.getIntTag(262) & 0xffff;
        int sampleFormat = lookup.getIntTag(339) & 0xffff;

        if ((photometricInterpretation == 0 || photometricInterpretation == 1) &&
                sampleFormat == 3) {
            TiffShortType samplesPerPixelTag = lookup.findShortTag(277);
            if (samplesPerPixelTag != null) {
                int[] values = samplesPerPixelTag.getValues();
                if ((values[0] & 0xffff) != 1)
                    values[0] = 1;
            }

            lookup.trimTagValues(258);
            lookup.trimTagValues(339);
        }
    }

    /**
     * Per-thread stack of IFD positions being read. tryEnter pushes an offset unless it is already
     * present, and leave pops the most recent one, so calls must pair in nested order. When the
     * stack empties the guard is removed from the thread, and the next current() on that thread
     * creates a fresh one.
     */
    private static class RecursionGuard {
        private static final ThreadLocal<RecursionGuard> instances = new ThreadLocal() {
            protected RecursionGuard createGuard() {
                return new RecursionGuard();
            }

            @Override
            protected Object initialValue() {
                return createGuard();
            }
        };
        private final com.belvovio.viewer.internal.components.imaging.core.impl.collections.LongList activeOffsets;

        private RecursionGuard() {
            this.activeOffsets = new com.belvovio.viewer.internal.components.imaging.core.impl.collections.LongList(50);
        }

        static RecursionGuard current() {
            return instances.get();
        }

        boolean tryEnter(long offset) {
            if (activeOffsets.contains(offset))
                return false;
            activeOffsets.add(offset);
            return true;
        }

        void leave() {
            activeOffsets.removeAt(activeOffsets.size() - 1);
            if (activeOffsets.isEmpty()) {
                instances.remove();
            }
        }
    }

    static class IfdTagGroups {
        /// <summary>
        /// The main tags
        /// </summary>
        private TiffDataType[] mainTags;
        /// <summary>
        /// The Exif tags
        /// </summary>
        private TiffDataType[] exifTags;
        /// <summary>
        /// The GPS Info tags
        /// </summary>
        private TiffDataType[] gpsTags;

        TiffDataType[] getMainTags() {
            return mainTags;
        }

        void setMainTags(TiffDataType[] value) {
            mainTags = value;
        }

        TiffDataType[] getExifTags() {
            return exifTags;
        }

        void setExifTags(TiffDataType[] value) {
            exifTags = value;
        }

        /// <summary>
        /// Gets the GPS Info tags.
        /// </summary>
        TiffDataType[] getGpsTags() {
            return gpsTags;
        }

        void setGpsTags(TiffDataType[] value) {
            gpsTags = value;
        }

        /// <summary>
        /// Gets a value indicating whether this instance has tags.
        /// </summary>
        /// <value>
        /// 	<c>true</c> if this instance has tags; otherwise, <c>false</c>.
        /// </value>
        boolean hasTags() {
            return getMainTags() != null || getExifTags() != null || getGpsTags() != null;
        }
    }

    final static class IfdTable {
        /// <summary>
        /// Collection of tags.
        /// </summary>
        TiffDataType[] tags;
        /// <summary>
        /// Number of tags in the IFD.
        /// </summary>
        long tagCount;
    }

    /**
     * Finds TiffShortType tags by id by passing itself as the predicate to ArrayUtils2.findIndex.
     * findShortTag stores the wanted id, masked to 16 bits, in tagId, and invoke hands each
     * element to matchesTag. Because the id is kept in the instance, one TagLookup must not run
     * two lookups at the same time. A tag with the right id but another type is passed over.
     */
    public static class TagLookup extends FuncDelegate {
        private final TiffDataType[] tagArray;
        private int tagId;

        public TagLookup(TiffDataType[] tagArray) {
            this.tagArray = tagArray;
        }

        /**
         * Returns the first value without masking, and 0 when the tag is missing or has no values,
         * so a missing tag and a stored 0 look the same.
         */
        public final int getIntTag(int tagId) {
            TiffShortType shortTag = this.findShortTag(tagId);

            if (shortTag != null) {
                int[] values = shortTag.getValues();
                return values.length > 0 ? values[0] : 0;
            }

            return 0;
        }

        public final TiffShortType findShortTag(int tagId) {
            this.tagId = tagId & 0xffff;
            int index = ArrayUtils2.findIndex(this.tagArray, this);
            return index >= 0 ? (TiffShortType) this.tagArray[index] : null;
        }

        /**
         * Keeps only the first value by passing a one-element copy to setValues; single-valued and
         * missing tags are left unchanged.
         */
        public final void trimTagValues(int tagId) {
            TiffShortType samplesPerPixelTag = findShortTag(tagId);
            if (samplesPerPixelTag != null) {
                int[] values = samplesPerPixelTag.getValues();
                if (values.length > 1)
                    samplesPerPixelTag.setValues(Arrays.copyOf(values, 1));
            }
        }

        public final boolean matchesTag(TiffDataType v) {
            return v.getId() == tagId && v instanceof TiffShortType;
        }

        @Override
        public boolean invoke(Object obj) {
            return matchesTag((TiffDataType) obj);
        }
    }
}
