/*
 * Reads TIFF-structured metadata by checking the byte-order flag and the value 42 at the start of
 * a buffer or stream, then wrapping the data in a ByteDataReader that uses the detected byte
 * order. It then walks image file directories made of 12-byte entries. readExifData is the main
 * path: it reads the first directory through readTags and may decode a JPEG thumbnail from the
 * next directory. It then follows the Exif and GPS pointer tags through collectSubIfds and
 * findTag, and packs the results into a TiffDirectory. readTags refuses to re-enter an offset that
 * the same thread is already reading, and every directory read goes through normalizeTags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CadFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectExt;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytes.BigEndianConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.OffsetList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffLongTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffShortTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.PositionException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

import java.util.Arrays;

public final class ExifParser {

    static final DwgTypeNames tagSet = new DwgTypeNames();

    static {
        tagSet.add(5);
        tagSet.add(3);
        tagSet.add(2);
        tagSet.add(4);
        tagSet.add(7);
        tagSet.add(1);
        tagSet.add(32946);
        tagSet.add(8);
        tagSet.add(6);
        tagSet.add(32773);
        tagSet.build();
    }

    private ExifParser() {
    }


    /**
     * Needs at least 4 bytes after offset, otherwise returns null. For example, with data length
     * 10 and offset 2, the flag is read at 2 and the 42 at 4. The offset then steps back to 2, so
     * the reader covers 8 bytes starting at the flag. An unknown flag or a value other than 42
     * throws ImageLoadException2.
     */
    public static ByteDataReader parseExif(byte[] data, int offset) {
        ByteDataReader exifStream = null;

        if ((data.length - offset) >= 4) {
            short byteOrderFlag = (short) ByteConverter2.readUnsignedShort(data, offset);
            offset += 2;
            int byteOrder = 0;
            int[] tempRef_byteOrder = new int[]{byteOrder};
            // validate is true here, so an unknown flag throws instead of leaving byteOrder at 0.
            ExifParser.parseByteOrder(byteOrderFlag, true, tempRef_byteOrder);
            byteOrder = tempRef_byteOrder[0];
            short fourtyTwo;
            // Flag 19789 means the following value is read with BigEndianConverter; the other
            // accepted flag uses ByteConverter2.
            if (byteOrder == 19789) {
                fourtyTwo = BigEndianConverter.readShort(data, offset);
            } else {
                fourtyTwo = (short) ByteConverter2.readUnsignedShort(data, offset);
            }
            if (fourtyTwo != 42) {
                throw new ImageLoadException2("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }

            // Steps back to the flag so the reader starts at the header, and positions in the
            // reader count from there.
            offset -= 2;
            exifStream = StreamFactory.createReaderFromBytes(data, offset, data.length - offset, byteOrder);
        }

        return exifStream;
    }

    /**
     * byteOrder is a one-element out array. The two accepted flags are copied into it unchanged.
     * Any other flag stores 0 and returns false, or throws when validate is true.
     */
    static boolean parseByteOrder(short byteOrderFlag, boolean validate, int[] byteOrder) {
        boolean valid = true;
        if (byteOrderFlag == 18761) {
            byteOrder[0] = 18761;
        } else if (byteOrderFlag == 19789) {
            byteOrder[0] = 19789;
        } else {
            byteOrder[0] = 0;
            valid = false;
            if (validate) {
                throw new ImageLoadException2("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }
        return valid;
    }

    /**
     * Same header check as parseExif, applied to the first 4 bytes of the stream, which are read
     * under its sync root. When validate is false, a bad flag or a value other than 42 returns
     * null instead of throwing. The reader is created only after seeking back to 0, so it starts
     * at the header.
     */
    static ByteDataReader parseTiffStream(OffsetStream stream, boolean validate) {
        ByteDataReader byteStream = null;
        byte[] b = new byte[4];
        // reset position to the start
        boolean valid;
        short fourtyTwo;
        int byteOrder = 0;
        Object tempVar = stream.getSyncRoot();
        synchronized (tempVar) {
            stream.seek(0, 0);
            stream.read(b, 0, 4);
        }
        short byteOrderFlag = (short) ByteConverter2.readUnsignedShort(b, 0);
        int[] tempRef_byteOrder = new int[]{byteOrder};
        valid = ExifParser.parseByteOrder(byteOrderFlag, validate, tempRef_byteOrder);
        byteOrder = tempRef_byteOrder[0];
        if (valid) {
            if (byteOrder == 19789) {
                fourtyTwo = BigEndianConverter.readShort(b, 2);
            } else {
                fourtyTwo = (short) ByteConverter2.readUnsignedShort(b, 2);
            }
            valid = (fourtyTwo == 42);
            if (!valid && validate) {
                throw new ImageLoadException2("The tiff header is unknown. Probably it is not a tiff file format.");
            }

            if (valid) {
                Object tempVar2 = stream.getSyncRoot();
                synchronized (tempVar2) {
                    stream.seek(0, 0);
                    byteStream = StreamFactory.createReader(stream, byteOrder);
                }
            }
        }

        return byteStream;
    }

    /// <summary>
    /// Parses Image File Directory of TIFF image
    /// </summary>
    /// <param name="data">Data stream</param>
    /// <param name="offset">Offset
    /// within stream where IFD is
    /// located</param>
    /// <returns>A collection of TIFF tags</returns>
    public static TiffDataType2[] readTags(ByteDataReader data, long offset) {
        // The guard is per thread and records offset for the length of the call, so a nested
        // readTags on the same offset throws. The finally block removes the entry even when
        // reading fails, so a later call on that offset still works.
        RecursionGuard recursive = RecursionGuard.current();
        if (!recursive.tryEnter(offset)) {
            throw new ArgumentException("Endless recursion occurred!", "position");
        }

        try {
            return readDirectory(data, null, offset).tags;
        } finally {
            recursive.leave();
        }
    }

    static TiffDirectory readExifData(ByteDataReader byteReader) {
        RasterImage2 imageData = null;
        // The 4 bytes at position 4 hold the first directory offset, masked to unsigned. A value
        // of 0 means there is no directory, and the method returns null.
        long ifdOffset = byteReader.readLong(4) & 0xFFFFFFFFL;
        TiffDataType2[] tags = null;
        TiffDirectory result = null;
        if (ifdOffset <= 0) {
            return null;
        }

        tags = readTags(byteReader, ifdOffset);

        /*
         * The next IFD may hold a JPEG compressed thumbnail
         */
        int nextIfdOffset = (int) (byteReader.readLong(ifdOffset + (12 * tags.length) + 2) & 0xFFFFFFFFL);
        // The next-directory pointer follows the 2-byte count and the 12-byte entries. For
        // example, a directory at 8 with 3 tags is followed by the pointer read at 8+2+36=46. A
        // pointer of 0 means there is no further directory.
        if (nextIfdOffset != 0) {
            TiffDataType2[] tmpTags = readTags(byteReader, nextIfdOffset);

            boolean jpeg = false;
            long offset = 0;
            long bytelength = 0;

            // Picks out compression (259), thumbnail offset (513) and thumbnail length (514). A
            // later tag with the same id overwrites an earlier value. The casts expect 259 as a
            // short tag and 513/514 as long tags.
            for (TiffDataType2 tag : tmpTags) {
                if ((tag.getId() & 0xFFFF) == 259) {
                    short compression = (short) (((TiffShortTag) tag).getValues()[0] & 0xFFFF);
                    if (compression == 6) {
                        jpeg = true;
                    }
                }

                if ((tag.getId() & 0xFFFF) == 513) {
                    offset = (long) ((TiffLongTag) tag).getValues()[0] & 0xFFFFFFFFL;
                }

                if ((tag.getId() & 0xFFFF) == 514) {
                    bytelength = (long) ((TiffLongTag) tag).getValues()[0] & 0xFFFFFFFFL;
                }
            }

            if (jpeg) {
                // The thumbnail is decoded only for compression 6 and only when it lies inside the
                // reader. The length test is written as bytelength <= length - offset so the sum
                // cannot overflow. For example, with reader length 1000 and offset 900, a length
                // of 100 passes and 101 is skipped.
                if (offset > 0 && bytelength > 0 && offset < byteReader.getLength() && bytelength <= byteReader.getLength() - offset) {
                    byte[] data = byteReader.readBytes(offset, bytelength);
                    imageData = (RasterImage2) FloatValue.load(new MemoryStream2(data));
                }
            }
        }

        /*
         * Parse tags of EXIF and GPS sub directories
         */
        ExifTagGroups tagGroups = collectSubIfds(tags, byteReader, ifdOffset, null);

        // When a sub directory was found, the entries are the main tags plus originalTags if that
        // is a different array. Exif tags are stored through setBitsPerSample and GPS tags through
        // setTransferFunction. Otherwise a result is built only when the main directory has tags,
        // so an empty directory gives null even if a thumbnail was decoded.
        if (tagGroups.hasAnyTags()) {
            ItemList<TiffDataType2> collectedItems = new ItemList<TiffDataType2>();
            collectedItems.addRange(ArrayUtils.asList(tags));
            if (tagGroups.getOriginalTags() != null && tagGroups.getOriginalTags() != tags) {
                collectedItems.addRange(tagGroups.getOriginalTags());
            }

            result = new TiffDirectory();
            result.setEntries((TiffDataType2[]) collectedItems.toArray(new TiffDataType2[0]));
            result.setBitsPerSample(tagGroups.getExifTags());
            result.setTransferFunction(tagGroups.getGpsTags());
            result.setImageData(imageData);
        } else if (tags.length > 0) {
            result = new TiffDirectory();
            result.setEntries(tags);
            result.setImageData(imageData);
        }

        return result;
    }

    /**
     * Scans from the last tag backwards, so the last tag with the id decides. Its first value is
     * used as an unsigned offset only when the count is 1 or the tag is a TiffLongTag; otherwise
     * the method returns null without checking earlier tags. An offset past the reader length
     * gives null. An offset equal to the current one returns tags itself. Any other offset reads
     * and normalizes that directory, and a missing id gives null.
     */
    static TiffDataType2[] findTag(TiffDataType2[] tags, ByteDataReader data, long offset, int type, ImageDataOptions options) {
        for (int i = tags.length - 1; i >= 0; i--) {
            if ((tags[i].getId() & 0xFFFF) == (type & 0xFFFF)) {
                TiffDataType2 singleTag = tags[i];
                if ((singleTag.getCount() & 0xFFFFFFFFL) == 1 || ObjectExt.typeOf(singleTag) == TypeHelper.typeOf(TiffLongTag.class)) {
                    long exifOffset = (long) (TypeHelper.cast(tags[i].getValue(), long[].class)[0]) & 0xFFFFFFFFL;
                    return exifOffset > data.getLength() ? null : exifOffset == offset ? tags : readDirectory(data, options, exifOffset).tags;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * data is a one-element out array. Because of the break, the first tag with id 347 wins, and
     * data[0] stays untouched when there is none.
     */
    static void readTagBytes(TiffDataType2[] metaDirectory, byte[][] data) {
        // check if there any bytes tags
        for (TiffDataType2 t : metaDirectory) {
            if ((t.getId() & 0xFFFF) == 347) {
                data[0] = TypeHelper.cast(t.getValue(), byte[].class);
                break;
            }
        }
    }

    /**
     * The loop does not break, so the last tag with id 700 wins. Its value is parsed only when it
     * passes the type check. The text is read with the default encoding, sized by the tag's data
     * size, and the stream is closed even if parsing throws. The method returns null when there is
     * no usable tag.
     */
    static XmpMetadata readXmpData(TiffDataType2[] metaDirectory) {
        TiffDataType2 dataType = null;

        /*
         * Attempt to read XMP tag
         */
        for (TiffDataType2 t : metaDirectory) {
            if ((t.getId() & 0xFFFF) == 700) {
                dataType = t;
            }
        }

        /*
         * Try get XMP metadata.
         */
        XmpMetadata result = null;
        if (dataType != null && dataType.getValue() != null && TypeHelper.isInstance(dataType.getValue(), ArrayUtils.class)) {
            Stream2 stream = new MemoryStream2(TypeHelper.cast(dataType.getValue(), byte[].class));
            try {
                String xmp = new TextReader(TextEncodingFactory.getDefaultEncoding()).read(stream, (int) (dataType.getDataSize() & 0xFFFFFFFFL));
                result = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmp.XmpPacketParser(xmp).parse();
            } finally {
                stream.close();
            }
        }

        return result;
    }

    /**
     * Follows the Exif pointer (34665) and then the GPS pointer (34853). A pointer leading back to
     * the directory at offset is stored as originalTags, not as a group. hasAnyTags is true when
     * any of the three results is set.
     */
    static ExifTagGroups collectSubIfds(TiffDataType2[] tags, ByteDataReader data, long offset, ImageDataOptions options) {
        ExifTagGroups result = new ExifTagGroups();

        /*
         * Read Exif tags
         */
        TiffDataType2[] exifTags = findTag(tags, data, offset, 34665, options);
        if (exifTags != null) {
            if (exifTags == tags) {
                result.setOriginalTags(exifTags);
            } else {
                result.setExifTags(exifTags);
            }
        }
        /*
         * Read GPS tags
         */
        TiffDataType2[] gpsTags = findTag(tags, data, offset, 34853, options);
        if (gpsTags != null) {
            if (gpsTags == tags) {
                result.setOriginalTags(gpsTags);
            } else {
                result.setGpsTags(gpsTags);
            }
        }

        return result;
    }

    static com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ExifParser.ImageFileDirectory readDirectory(ByteDataReader data, ImageDataOptions options, long offset) {
        // A directory is an unsigned 16-bit count followed by 12-byte entries. For example, at
        // offset 8 with 2 tags, the count is read at 8 and the entries at 10 and 22.
        int tagsCount = data.readUnsignedShort(offset) & 0xFFFF;
        offset += 2;

        TiffDataType2[] tags = new TiffDataType2[tagsCount];
        for (int i = 0; i < tags.length; i++) {
            try {
                tags[i] = TiffDataType2.readTag(data, offset);
            } catch (PositionException ex) {
                // In recovery mode, the tags read before the failing entry (i of them) are kept
                // and the loop stops. Otherwise the exception propagates and no directory is
                // returned.
                if (options != null && options.getDataRecoveryMode() != 0) {
                    /*
                     * Truncate the tags array to a last valid tag
                     */
                    TiffDataType2[] trunc = new TiffDataType2[i];
                    System.arraycopy(tags, 0, trunc, 0, i);
                    tags = trunc;
                } else {
                    throw ex;
                }
                break;
            }

            offset += 12;
        }

        ImageFileDirectory ifd = new ImageFileDirectory();
        ifd.nextOffset = tagsCount & 0xFFFFFFFFL;
        ifd.tags = tags;

        // Runs on every directory before it is returned, and may rewrite tag values in place.
        normalizeTags(ifd);

        return ifd;
    }

    /// <summary>
    /// For single-channel floating point data keeps one sample per pixel
    /// and a single bits-per-sample and sample format value.
    /// </summary>
    private static void normalizeTags(ImageFileDirectory ifd) {
        // getIntValue returns 0 for a missing tag, so a directory without a photometric tag counts
        // as 0 and qualifies when the sample format is 3. The samples-per-pixel value is forced to
        // 1 by writing into the array from getValues, and truncateTag keeps only the first
        // bits-per-sample and sample-format values.
        TagDirectory directory = new TagDirectory(ifd.tags);
        int photometric = directory.getIntValue(262) & 0xFFFF;
        int sampleFormat = directory.getIntValue(339) & 0xFFFF;
        if ((photometric == 0 || photometric == 1) && sampleFormat == 3) {
            TiffShortTag samplesPerPixel = directory.findTag(277);
            if (samplesPerPixel != null) {
                int[] values = samplesPerPixel.getValues();
                if ((values[0] & 0xFFFF) != 1) {
                    values[0] = 1;
                }
            }

            directory.truncateTag(258);
            directory.truncateTag(339);
        }
    }

    /**
     * Each thread gets its own guard through the ThreadLocal, and visited holds the offsets of
     * readTags calls still in progress on that thread.
     */
    private static class RecursionGuard {

        private final static ThreadLocal<RecursionGuard> instances = new ThreadLocal<RecursionGuard>() {
            @SuppressWarnings("synthetic-access")
            protected RecursionGuard create() {
                return new RecursionGuard();
            }

            @Override
            protected RecursionGuard initialValue() {
                return this.create();
            }
        };

        private final OffsetList visited = new OffsetList(50);

        static RecursionGuard current() {
            return instances.get();
        }

        boolean tryEnter(long offset) {
            if (this.visited.contains(offset)) {
                return false;
            }

            this.visited.add(offset);
            return true;
        }

        /**
         * Drops the most recent offset by lowering the count, so enter and leave must pair in
         * nested order. Once the list is empty the ThreadLocal entry is removed, and the next
         * current() creates a new guard.
         */
        void leave() {
            this.visited.setCount(this.visited.getCount() - 1);
            if (this.visited.isEmpty()) {
                instances.remove();
            }
        }
    }

    /// <summary>
    /// Exif and GPS tags can be found in sub IFDs. This structure holds the groups of the tags.
    /// </summary>
    static class ExifTagGroups {
        // Set when a sub IFD offset points back to the main directory
        private TiffDataType2[] originalTags;
        // Collection of Exif tags
        private TiffDataType2[] exifTags;
        // Collection of GPS tags
        private TiffDataType2[] gpsTags;

        TiffDataType2[] getOriginalTags() {
            return originalTags;
        }

        void setOriginalTags(TiffDataType2[] value) {
            originalTags = value;
        }

        TiffDataType2[] getExifTags() {
            return exifTags;
        }

        void setExifTags(TiffDataType2[] value) {
            exifTags = value;
        }

        TiffDataType2[] getGpsTags() {
            return gpsTags;
        }

        void setGpsTags(TiffDataType2[] value) {
            gpsTags = value;
        }

        /// <summary>
        /// Gets a value indicating whether this instance has any tags.
        /// </summary>
        boolean hasAnyTags() {
            return getOriginalTags() != null || getExifTags() != null || getGpsTags() != null;
        }
    }

    /**
     * Holds the tags read by readDirectory; readTags passes on only tags.
     */
    final static class ImageFileDirectory {
        TiffDataType2[] tags;
        long nextOffset;
    }

    /// <summary>
    /// Looks up short tags of a tag array by id
    /// </summary>
    public static class TagDirectory extends CadFilter<TiffDataType2> {
        private final TiffDataType2[] tags;
        private int targetId;

        public TagDirectory(TiffDataType2[] tags) {
            this.tags = tags;
        }

        /**
         * Returns the first value of the matching short tag, or 0 when the tag is absent or has no
         * values. A non-short tag with the id is not found.
         */
        public final int getIntValue(int id) {
            TiffShortTag tag = this.findTag(id);
            if (tag != null) {
                int[] values = tag.getValues();
                return values.length > 0 ? values[0] : 0;
            }

            return 0;
        }

        /**
         * The masked id is kept in targetId so that matches can read it while ArrayUtils.indexOf
         * scans with this instance as the filter. An instance therefore serves one lookup at a
         * time, and the first matching tag is returned.
         */
        public final TiffShortTag findTag(int id) {
            this.targetId = id & 0xFFFF;

            int index = ArrayUtils.indexOf(this.tags, this);
            return index >= 0 ? (TiffShortTag) this.tags[index] : null;
        }

        /**
         * Replaces the values with a one-element copy only when there is more than one value; an
         * absent tag or a single value is left as is.
         */
        public final void truncateTag(int id) {
            TiffShortTag tag = this.findTag(id);
            if (tag != null) {
                int[] values = tag.getValues();
                if (values.length > 1) {
                    tag.setValues(Arrays.copyOf(values, 1));
                }
            }
        }

        @Override
        public final boolean matches(TiffDataType2 t) {
            return t.getId() == this.targetId && t instanceof TiffShortTag;
        }
    }
}
