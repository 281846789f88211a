/*
 * Parses a TIFF stream into a multi-frame image by checking the header and then walking the chain
 * of image file directories. load checks the byte-order mark and version 42 and wraps the stream
 * in a DataStream. readImageFiles then follows each next-directory pointer, starting at offset 4.
 * For each directory it reads the 12-byte entries through readEntries, pulls in EXIF and GPS
 * sub-directories, fills in missing strip byte counts, and builds one TiffFrame2 with its own
 * ImageDataSource. JPEG tables found in one directory are reused by later frames that lack their
 * own, and readDirectories is a separate path that gathers the first directory's tags and its EXIF
 * and GPS entries into a TiffDirectory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image4;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.StripLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffImage2;
import com.belvovio.viewer.internal.exif2.ExifMetadata;
import com.belvovio.viewer.internal.exif2.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ImagingBytes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.loader.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ShortArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.UnsignedLongArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff4.JpegStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff4.StreamStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff5.TiffCompression;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import java.util.HashSet;

public class TiffLoader2 implements ImageLoader {
    /**
     * TIFF compression codes accepted by readImageFiles, which looks a frame's code up with
     * binarySearch.
     */
    private static final GenericList<Integer> supportedCompressions = new GenericList<>();

    static {
        supportedCompressions.addItem(5);
        supportedCompressions.addItem(3);
        supportedCompressions.addItem(2);
        supportedCompressions.addItem(4);
        supportedCompressions.addItem(7);
        supportedCompressions.addItem(1);
        supportedCompressions.addItem(32946);
        supportedCompressions.addItem(8);
        supportedCompressions.addItem(6);
        supportedCompressions.addItem(32773);
        // binarySearch needs ascending order and the adds above are unordered, so any new code
        // must be added before this sort.
        supportedCompressions.sort();
    }

    /**
     * Requires a known byte-order mark, because readByteOrder is told to throw, and a version of
     * 42 read in that byte order. It then hands the stream to DataStreamReader starting at the
     * header.
     */
    public static DataStream readTiff(Stream entryStream) {
        DataStream result = null;
        byte[] header = new byte[4];
        entryStream.read(header, 0, 4);
        // The mark is read with BitConverter2 whatever the byte order; both accepted marks are
        // pairs of equal bytes ("II" and "MM"), so their value is the same in either endianness.
        short index = (short) BitConverter2.readInt16(header, 0);
        int[] byteOrder = new int[]{0};
        if (readByteOrder(index, true, byteOrder)) {
            short version;
            int order = byteOrder[0];
            // 19789 is "MM", the big-endian byte order mark
            if (order == 19789) {
                version = ImagingBytes.readBigEndianShort(header, 2);
            } else {
                version = (short) BitConverter2.readInt16(header, 2);
            }
            if (version != (short) 42) {
                throw new InvalidOperationException2("ImageLoadException: The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
            // The rewind is relative to the current position, so the header need not sit at offset
            // 0 of the stream.
            entryStream.setPosition(entryStream.getPosition() - 4);
            result = DataStreamReader.read(entryStream, order);
        }
        return result;
    }

    /**
     * Stores 18761 ("II", little-endian) or 19789 ("MM", big-endian) in orderData[0], which serves
     * as an out parameter. An unknown mark stores 0 and, depending on throwException, either
     * throws or returns false.
     */
    public static boolean readByteOrder(short byteOrder, boolean throwException, int[] orderData) {
        boolean result = true;
        if (byteOrder == (short) 18761) {
            orderData[0] = 18761;
        } else if (byteOrder == (short) 19789) {
            orderData[0] = 19789;
        } else {
            orderData[0] = 0;
            result = false;
            if (throwException) {
                throw new InvalidOperationException2("ImageLoadException: The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }
        return result;
    }

    /**
     * Same checks as readTiff, but flag chooses between throwing and returning null when the byte
     * order or the version is wrong.
     */
    public static DataStream readTiffOptional(Stream entryStream, boolean flag) {
        DataStream result = null;
        byte[] header = new byte[4];
        entryStream.read(header, 0, 4);
        short index = (short) BitConverter2.readInt16(header, 0);
        int[] byteOrder = new int[]{0};
        if (readByteOrder(index, flag, byteOrder)) {
            short version;
            int order = byteOrder[0];
            if (order == 19789) {
                version = ImagingBytes.readBigEndianShort(header, 2);
            } else {
                version = (short) BitConverter2.readInt16(header, 2);
            }
            boolean tiff = true;
            if (version != (short) 42) {
                tiff = false;
                if (flag) {
                    throw new InvalidOperationException2("ImageLoadException: The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }
            if (tiff) {
                // Unlike readTiff, this seeks to absolute position 0, so the header is expected at
                // the start of the stream.
                entryStream.seek(0, 0);
                result = DataStreamReader.read(entryStream, order);
            }
        }
        return result;
    }

    @Override
    public RasterImage2 load(OffsetStream entryStream, LoadOptions2 loadOptions) {
        // Passing true makes a bad header throw instead of yielding null; every frame found in the
        // directory chain goes into one TiffImage2.
        TiffFrame2[] result = readImageFiles(readTiffOptional(entryStream.getBaseStream(), true), loadOptions);
        return new TiffImage2(result);
    }

    /**
     * Reads the first directory pointer at offset 4 and returns null when it is zero or the
     * directory and its EXIF and GPS sub-directories hold no tags. If a second directory exists,
     * it is only scanned for an embedded JPEG block; its entries are not added to the result.
     */
    static TiffDirectory readDirectories(DataStream dataStream) {
        dataStream.seek(4, 0);
        RasterImage4 exifData = null;
        long index = TypeHelper.toUnsignedLong(dataStream.readUInt32(), (byte) 10);
        if (index > 0) {
            GenericList<TiffDataType2> tags = new GenericList<>();
            // seek returns the new position, which is kept to find the pointer that follows the
            // entries.
            long offset = dataStream.seek(index, 0);
            TiffDataType2[] entries = readEntries(dataStream);
            // Skips the 2-byte count and 12 bytes per entry to reach the next-directory pointer.
            // For example, a directory at 8 with 10 entries puts the pointer at 8+2+120 = 130; the
            // explicit seek is needed because readEntries does not leave the stream at a fixed
            // place.
            dataStream.seek(((((long) entries.length) * 12) + offset) + 2, 0);
            int nextIndex = TypeHelper.toIntValue(dataStream.readUInt32(), (byte) 10);
            tags.addRange(ArrayUtil.asIterable(entries));
            if (nextIndex != 0) {
                dataStream.seek((long) nextIndex, 0);
                TiffDataType2[] rdEntries = readEntries(dataStream);
                boolean containsJpegCompression = false;
                long offsetJpegInterchangeFormat = 0;
                long sizeJpegInterchangeFormat = 0;
                for (int i = 0; i < rdEntries.length; i++) {
                    // Looks for Compression (259) equal to 6 and for the JPEG interchange offset
                    // (513) and length (514).
                    if (TypeHelper.toUnsignedInt(Integer.valueOf(rdEntries[i].getTag()), (byte) 8) == 259 && TypeHelper.toUnsignedInt(Integer.valueOf(((ShortArrayField) rdEntries[i]).getValues()[0]), (byte) 8) == 6) {
                        containsJpegCompression = true;
                    }
                    if (TypeHelper.toUnsignedInt(Integer.valueOf(rdEntries[i].getTag()), (byte) 8) == 513) {
                        offsetJpegInterchangeFormat = ((UnsignedLongArrayValue) rdEntries[i]).getValues()[0];
                    }
                    if (TypeHelper.toUnsignedInt(Integer.valueOf(rdEntries[i].getTag()), (byte) 8) == 514) {
                        sizeJpegInterchangeFormat = ((UnsignedLongArrayValue) rdEntries[i]).getValues()[0];
                    }
                }
                // The block is read only when both values are positive, the offset lies inside the
                // stream, the length fits in the bytes after it, and the length fits in an int,
                // because it sizes the buffer.
                if (containsJpegCompression && TypeHelper.toLongValue(offsetJpegInterchangeFormat, (byte) 10) > 0 && TypeHelper.toLongValue(sizeJpegInterchangeFormat, (byte) 10) > 0
                        && offsetJpegInterchangeFormat <= dataStream.getLength()
                        && sizeJpegInterchangeFormat <= dataStream.getLength() - offsetJpegInterchangeFormat
                        && sizeJpegInterchangeFormat <= Integer.MAX_VALUE) {
                    dataStream.seek(TypeHelper.toUnsignedLong(Long.valueOf(offsetJpegInterchangeFormat), (byte) 10), 0);
                    dataStream.readChunk(new byte[((int) TypeHelper.toLongValue(Long.valueOf(sizeJpegInterchangeFormat), (byte) 10))], 0, TypeHelper.toIntValue(Long.valueOf(sizeJpegInterchangeFormat), (byte) 10));
                }
            }
            // EXIF and GPS entries are appended after the first directory's own entries.
            TiffDataType2[] exifEntries = readExifSubIfds(entries, dataStream);
            if (exifEntries != null) {
                tags.addRange(ArrayUtil.asIterable(exifEntries));
            }
            if (tags.size() > 0) {
                TiffDirectory tag = new TiffDirectory();
                tag.setEntries(tags.toArray(new TiffDataType2[0]));
                tag.setExifData(exifData);
                return tag;
            }
        }
        return null;
    }

    /**
     * Follows the EXIF (34665) and GPS (34853) pointer tags. Each scan runs from the last entry
     * backwards and stops at its first match, so only the last occurrence of each tag counts.
     * Returns null rather than an empty array when neither pointer yields entries.
     */
    static TiffDataType2[] readExifSubIfds(TiffDataType2[] entries, DataStream dataStream) {
        GenericList<TiffDataType2> result = new GenericList<>();
        int i;
        TiffDataType2 tag;
        for (i = entries.length - 1; i >= 0; i--) {
            if (TypeHelper.toUnsignedInt(Integer.valueOf(entries[i].getTag()), (byte) 8) == 34665) {
                tag = entries[i];
                // The pointer is followed only for a count of 1 or an unsigned long array value.
                // Otherwise, or when the offset lies past the stream length, the tag is skipped,
                // but the search still stops.
                if (TypeHelper.toLongValue(Long.valueOf(tag.getCount()), (byte) 10) == 1 || ObjectHelper.getType(tag) == TypeHelper.typeOf(UnsignedLongArrayValue.class)) {
                    // Saving and restoring the position lets callers such as readImageFiles keep
                    // their place in the directory chain.
                    long offset = dataStream.getPosition();
                    long exifOffset = TypeHelper.castArray(tag.getValue(), long[].class)[0];
                    if (exifOffset <= dataStream.getLength()) {
                        dataStream.seek(exifOffset, 0);
                        result.addRange(ArrayUtil.asIterable(readEntries(dataStream)));
                        dataStream.seek(offset, 0);
                        break;
                    }
                }
                break;
            }
        }
        for (i = entries.length - 1; i >= 0; i--) {
            if (TypeHelper.toUnsignedInt(Integer.valueOf(entries[i].getTag()), (byte) 8) == 34853) {
                tag = entries[i];
                if (TypeHelper.toLongValue(Long.valueOf(tag.getCount()), (byte) 10) == 1 || ObjectHelper.getType(tag) == TypeHelper.typeOf(UnsignedLongArrayValue.class)) {
                    long offset = dataStream.getPosition();
                    long tIFFCode = TypeHelper.castArray(tag.getValue(), long[].class)[0];
                    if (tIFFCode <= dataStream.getLength()) {
                        dataStream.seek(tIFFCode, 0);
                        result.addRange(ArrayUtil.asIterable(readEntries(dataStream)));
                        dataStream.seek(offset, 0);
                        break;
                    }
                }
                break;
            }
        }
        return result.size() > 0 ? result.toArray(new TiffDataType2[0]) : null;
    }

    /**
     * Loads with null options and attaches the OffsetStream to the image; the cast holds because
     * load always builds a TiffImage2.
     */
    public static TiffImage2 loadTiff(Stream entryStream) {
        OffsetStream offsetStream = new OffsetStream(entryStream);
        RasterImage2 result = new TiffLoader2().load(offsetStream, null);
        result.setStream(offsetStream);
        return (TiffImage2) result;
    }

    /**
     * Writes the value of the first JPEGTables (347) tag into output[0]. When no such tag exists,
     * output[0] keeps whatever the caller put there, which is how readImageFiles carries tables
     * over from an earlier frame.
     */
    private static void extractJpegTables(TiffDataType2[] entries, byte[][] output) {
        for (TiffDataType2 stripesTag : entries) {
            if (TypeHelper.toUnsignedInt(Integer.valueOf(stripesTag.getTag()), (byte) 8) == 347) {
                TiffDataType2 jpegTablesTag = stripesTag;
                output[0] = TypeHelper.castArray(jpegTablesTag.getValue(), byte[].class);
                return;
            }
        }
    }

    /**
     * Fills in strip byte counts when strip offsets exist but the counts are absent or start with
     * zero. The stream must be positioned at dataOffset, the next-directory pointer. That pointer
     * is read as the end of this image's data, and the stream is then sought back to dataOffset.
     */
    private static void fixStripOffsets(TiffOptions2 options, DataStream dataStream, long entryOffset, long dataOffset) {
        long value;
        TiffDataType2[] rawTags = options.getTags();
        long entries = TypeHelper.toLongValue(rawTags.length, (byte) 9);
        long[] stripByteCounts = options.getStripByteCounts();
        long[] stripOffsets = options.getStripOffsets();
        if (stripOffsets != null && stripOffsets.length > 0 && TypeHelper.toLongValue(Long.valueOf(stripOffsets[0]), (byte) 10) != 0
                && (stripByteCounts == null || stripByteCounts.length > 0 && TypeHelper.toLongValue(Long.valueOf(stripByteCounts[0]), (byte) 10) == 0)) {
            if (stripByteCounts == null) {
                stripByteCounts = new long[stripOffsets.length];
            }
            value = dataStream.readUInt32();
            dataStream.seek(dataOffset, 0);
            // A zero or out-of-range next pointer means the data is taken to run to the end of the
            // stream.
            if (TypeHelper.toLongValue(Long.valueOf(value), (byte) 10) == 0 || TypeHelper.toLongValue(value, (byte) 10) > dataStream.getLength()) {
                value = TypeHelper.toLongValue(dataStream.getLength(), (byte) 11);
            }
            if (options.getCompression() != 1) {
                // The directory's footprint is the entry offset, plus the 2-byte count, plus 12
                // bytes per entry, plus the 4-byte pointer, plus each tag's byte length. For
                // example, a directory at 8 with 10 entries whose values total 40 bytes gives
                // 8+2+120+4+40 = 174.
                long headersSize = TypeHelper.toLongValue(TypeHelper.toLongValue(TypeHelper.toLongValue(TypeHelper.toLongValue(TypeHelper.toLongValue(entryOffset, (byte) 11), (byte) 10) + TypeHelper.toLongValue(2L, (byte) 10), (byte) 10) + TypeHelper.toLongValue(TypeHelper.toLongValue(entries, (byte) 10) * TypeHelper.toLongValue(12, (byte) 9), (byte) 10), (byte) 10) + 4L, (byte) 10);
                for (TiffDataType2 value2 : rawTags) {
                    headersSize = TypeHelper.toLongValue(TypeHelper.toLongValue(headersSize, (byte) 10) + TypeHelper.toLongValue(value2.getByteLength(), (byte) 10), (byte) 10);
                }
                // The strip size is the data end minus the footprint; an end of 1174 with a
                // footprint of 174 gives 1000.
                long stripSize = TypeHelper.toLongValue(TypeHelper.toLongValue(value, (byte) 10) - TypeHelper.toLongValue(headersSize, (byte) 10), (byte) 10);
                // With planar configuration 2 the size is split among the samples, so 1000 with 3
                // samples per pixel gives 333.
                if (options.getPlanarConfiguration() == (short) 2) {
                    stripSize = TypeHelper.toLongValue(TypeHelper.toLongValue(stripSize, (byte) 10) / TypeHelper.toLongValue(options.getSamplesPerPixel(), (byte) 8), (byte) 10);
                }
                // Every strip gets the same estimated size.
                int i = 0;
                while (i < stripByteCounts.length) {
                    stripByteCounts[i] = stripSize;
                    i++;
                }
                // i now indexes the last strip, which exists because both branches above guarantee
                // a non-empty array. With a last offset of 900, a size of 1000 and an end of 1174,
                // the count is clipped to 274.
                i--;
                if (TypeHelper.toLongValue(TypeHelper.toLongValue(stripOffsets[i], (byte) 10) + TypeHelper.toLongValue(stripByteCounts[i], (byte) 10), (byte) 10) > TypeHelper.toLongValue(value, (byte) 10)) {
                    stripByteCounts[i] = TypeHelper.toLongValue(TypeHelper.toLongValue(value, (byte) 10) - TypeHelper.toLongValue(stripOffsets[i], (byte) 10), (byte) 10);
                }
            } else {
                // Uncompressed strips each get the estimated scan-line size times
                // StripLayout.getRowStride(options).
                long imageSize = TypeHelper.toLongValue(TypeHelper.toLongValue(estimateScanLineSize(options), (byte) 10) * TypeHelper.toLongValue(TypeHelper.toLongValue(StripLayout.getRowStride(options), (byte) 9), (byte) 10), (byte) 10);
                int i = 0;
                while (i < stripByteCounts.length) {
                    stripByteCounts[i] = imageSize;
                    i++;
                }
            }
            // Written back because a new array may have been created above.
            options.setStripByteCounts(stripByteCounts);
        }
    }

    /**
     * Returns bytes per row from the first BitsPerSample value, rounding bits up to whole bytes,
     * and throws when no bits per sample are given. Chunky data (planar configuration 1) counts
     * width times samples per pixel, so a width of 100 with 3 samples at 8 bits gives 2400 bits,
     * or 300 bytes. Other configurations count width only, so a width of 10 at 1 bit gives
     * (10+7)/8 = 2 bytes.
     */
    private static long estimateScanLineSize(TiffOptions2 options) {
        int[] bitsPerSamples = options.getBitsPerSample();
        if (bitsPerSamples == null || bitsPerSamples.length == 0) {
            throw new InvalidOperationException2("TiffImageException: Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }
        long rowWidth;
        long paddedWidth;
        if (options.getPlanarConfiguration() == (short) 1) {
            long imgRowSamples;
            TiffDataType2 tiffTageYCbCrSubSampling;
            // For YCbCr (photometric 6), horizontal subsampling comes from tag 530 and defaults to
            // 2 when the tag is absent; an empty, zero or non-int[] value throws.
            if (options.getPhotometricInterpretation() == (short) 6) {
                tiffTageYCbCrSubSampling = options.getTag(530);
                if (tiffTageYCbCrSubSampling == null) {
                    tiffTageYCbCrSubSampling = new ShortArrayField(530);
                    tiffTageYCbCrSubSampling.setValue(new int[]{2});
                }
                if (TypeHelper.isInstance(tiffTageYCbCrSubSampling.getValue(), int[].class)) {
                    int[] ycbrCcbCrSubSampling = TypeHelper.castArray(tiffTageYCbCrSubSampling.getValue(), int[].class);
                    if (ycbrCcbCrSubSampling.length == 0) {
                        throw new InvalidOperationException2("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                    }
                    int shorzontalSampling = ycbrCcbCrSubSampling[0];
                    if (TypeHelper.toUnsignedInt(Integer.valueOf(shorzontalSampling), (byte) 8) == 0) {
                        throw new InvalidOperationException2("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                    }
                    // Rounds the width up to whole groups of horizontal samples; a group count
                    // above the int range is replaced with 0.
                    long colGroups = (TypeHelper.toUnsignedLong(options.getImageWidth(), (byte) 10) + (TypeHelper.toUnsignedLong(shorzontalSampling, (byte) 8) - 1)) / TypeHelper.toUnsignedLong(shorzontalSampling, (byte) 8);
                    if (colGroups > 2147483647L) {
                        colGroups = 0;
                    }
                    // For example, a width of 101, sampling 2 and 8 bits gives 51 groups and 816
                    // bits. That is 102 bytes, with 51 elements per block row, so the result is
                    // 102 + 2×51 = 204 bytes.
                    imgRowSamples = TypeHelper.toLongValue(TypeHelper.toLongValue(TypeHelper.toLongValue(TypeHelper.toLongValue(TypeHelper.toLongValue(colGroups, (byte) 11), (byte) 10) * TypeHelper.toLongValue(shorzontalSampling, (byte) 8), (byte) 10), (byte) 10) * TypeHelper.toLongValue(bitsPerSamples[0], (byte) 8), (byte) 10);
                    long bytesRequired = TypeHelper.toLongValue(TypeHelper.toLongValue(imgRowSamples + 7L, (byte) 10) / 8L, (byte) 10);
                    long elementsPerBlockRow = TypeHelper.toLongValue(TypeHelper.toLongValue(bytesRequired, (byte) 10) / TypeHelper.toLongValue(shorzontalSampling, (byte) 8), (byte) 10);
                    return TypeHelper.toLongValue(TypeHelper.toLongValue(bytesRequired, (byte) 10) + TypeHelper.toLongValue(2L * elementsPerBlockRow, (byte) 10), (byte) 10);
                }
                throw new InvalidOperationException2("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
            }
            rowWidth = TypeHelper.toLongValue(TypeHelper.toLongValue(options.getImageWidth(), (byte) 10) * TypeHelper.toLongValue(options.getSamplesPerPixel(), (byte) 8), (byte) 10);
        } else {
            // Other planar configurations count one sample per pixel in each plane.
            rowWidth = options.getImageWidth();
        }
        paddedWidth = TypeHelper.toLongValue(TypeHelper.toLongValue(rowWidth, (byte) 10) * TypeHelper.toLongValue(bitsPerSamples[0], (byte) 8), (byte) 10);
        long numBytes = TypeHelper.toLongValue(TypeHelper.toLongValue(paddedWidth + 7L, (byte) 10) / 8L, (byte) 10);
        return numBytes;
    }

    /**
     * Walks the directory chain and returns one frame per non-empty directory. The walk ends at a
     * zero pointer, a pointer at or past the stream end, a revisited offset, or an empty
     * directory. Each frame gets options from its own entries, its own codec, and EXIF or GPS
     * metadata when present.
     */
    private TiffFrame2[] readImageFiles(DataStream dataStream, LoadOptions2 options) {
        GenericList<TiffFrame2> listTiffFrames = new GenericList<>();
        // dno holds where the next pointer is read; 4 is the first directory pointer, just after
        // the byte-order mark and version.
        long dno = 4;
        byte[] jpegTables = null;
        HashSet<Long> visitedOffsets = new HashSet<>();
        try {
            do {
                dataStream.seek(dno, 0);
                // The chain stops when a pointer is zero, points at or past the end of the
                // stream, or points at a directory already read.
                dno = TypeHelper.toUnsignedLong(dataStream.readUInt32(), (byte) 10);
                if (dno >= dataStream.getLength()) {
                    break;
                } else if (dno <= 0) {
                    break;
                } else if (!visitedOffsets.add(dno)) {
                    break;
                } else {
                    dataStream.seek(dno, 0);
                    TiffDataType2[] rawTags;
                    // The stream is unlocked only while entries are read, and the finally relocks
                    // it even when reading throws.
                    dataStream.setLocked(false);
                    try {
                        rawTags = readEntries(dataStream);
                    } finally {
                        dataStream.setLocked(true);
                    }
                    TiffOptions2 rawOptions = new TiffOptions2(rawTags);
                    TiffDataType2[] exifData = readExifSubIfds(rawTags, dataStream);
                    long entryOffset = dno;
                    // Position of the next-directory pointer, just past the count and entries;
                    // storing it in dno makes the next pass read that pointer.
                    long dataoffset = (2 + dno) + ((long) (rawTags.length * 12));
                    dataStream.seek(dataoffset, 0);
                    dno = dataoffset;
                    // Must follow the seek, because fixStripOffsets reads the pointer at the
                    // current position.
                    fixStripOffsets(rawOptions, dataStream, entryOffset, dataoffset);
                    // An empty directory ends the walk without adding a frame.
                    if (rawTags.length <= 0) {
                        break;
                    }
                    int imageHeight = TypeHelper.toIntValue(rawOptions.getImageLength(), (byte) 10);
                    int imageWidth = TypeHelper.toIntValue(rawOptions.getImageWidth(), (byte) 10);
                    // The current tables go in first, so a directory without tag 347 reuses the
                    // last tables seen.
                    byte[][] jpegTablesOutput = new byte[][]{jpegTables};
                    extractJpegTables(rawTags, jpegTablesOutput);
                    jpegTables = jpegTablesOutput[0];
                    // Only an explicit Compression tag is checked; a directory without one passes.
                    if (rawOptions.hasTag(259) && supportedCompressions.binarySearch(Integer.valueOf(rawOptions.getCompression())) < 0) {
                        throw new NotSupportedException3("Unsupported compression type " + EnumBase.getName(TiffCompression.class, rawOptions.getCompression()));
                    }
                    // The codec gets its own TiffOptions2 built from rawOptions, while the frame
                    // keeps rawOptions.
                    TiffOptions2 options2 = new TiffOptions2(rawOptions);
                    ImageDataSource dataSource = new ImageDataSource(options2, imageWidth, imageHeight, dataStream.getBaseStream(), options);
                    // Stream-strip codecs receive the carried JPEG tables, and JPEG strip codecs
                    // also receive the raw entries.
                    StreamStripImage streamStripImage = TypeHelper.castTo(dataSource.getCodec(), StreamStripImage.class);
                    if (streamStripImage != null) {
                        streamStripImage.setData(jpegTables);
                    }
                    if (TypeHelper.isInstance(dataSource.getCodec(), JpegStripImage.class)) {
                        TypeHelper.castTo(dataSource.getCodec(), JpegStripImage.class).setEntries(rawTags);
                    }
                    TiffFrame2 frame = new TiffFrame2(rawOptions, imageWidth, imageHeight, dataSource);
                    if (exifData != null) {
                        frame.setCache(new ExifMetadata());
                        frame.getTags().setTags(exifData);
                    }
                    listTiffFrames.addItem(frame);
                }
            } while (dno > 0);
            TiffFrame2[] result = new TiffFrame2[listTiffFrames.size()];
            listTiffFrames.copyToTArray(result, 0);
            return result;
        } catch (RuntimeException ex) {
            throw new InvalidOperationException2(StringHelper.concat(new String[]{"ImageLoadException: Unable to read file. Exception: ", ex.getMessage()}), ex);
        }
    }

    /**
     * Reads a 2-byte count, then that many entries at a 12-byte stride from just after the count.
     * It seeks before each entry so the stride holds wherever TiffDataType2.read leaves the
     * stream, and callers seek explicitly afterwards. A count of zero returns an empty array.
     */
    public static TiffDataType2[] readEntries(DataStream dataStream) {
        long entriesCount = TypeHelper.toLongValue(dataStream.readUInt16(), (byte) 8);
        long entrypos = dataStream.getPosition();
        TiffDataType2[] entries = new TiffDataType2[((int) TypeHelper.toLongValue(entriesCount, (byte) 10))];
        for (int i = 0; i < TypeHelper.toLongValue(entriesCount, (byte) 10); i++) {
            dataStream.seek(entrypos, 0);
            entries[i] = TiffDataType2.read(dataStream);
            entrypos += 12;
        }
        return entries;
    }
}
