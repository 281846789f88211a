/*
 * Parses TIFF data from a stream: it checks the byte-order mark and the magic number 42, wraps the
 * stream in a byte-order-aware binary reader, then walks the chain of image file directories and
 * builds one frame per directory. For each directory it reads the 12-byte entries, follows the
 * Exif and GPS pointer tags, fills in missing strip byte counts, checks the compression against a
 * sorted list and hands the options to a TiffImageReader. readDirectory is a separate path that
 * reads only the first directory and merges its entries with any pointed-to ones. Reads seek to
 * absolute offsets, so helpers that move the stream either restore its position or leave the
 * caller to seek again.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codec2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStream;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.c.a.i.internal.binarystreams.BinaryStreamFactory;
import com.belvovio.viewer.internal.bytes.BigEndianConverter;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.RasterImage2;
import com.belvovio.viewer.internal.bytes.RasterImage3;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.codecs.JpegTables;
import com.belvovio.viewer.internal.ccitt2.TiffJpegImage;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.errors.ImageFormatException;
import com.belvovio.viewer.internal.imaging.exceptions.OffsetRangeException;
import com.belvovio.viewer.internal.imaging.exif.ExifIfd;
import com.belvovio.viewer.internal.imaging.exif.TiffDirectory;
import com.belvovio.viewer.internal.c.a.i.internal.parsers.ImageParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UShortArrayValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UnsignedIntTagValue;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.tiffconstants.TiffCompression;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffFrame2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffImage2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffImageReader;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import java.util.HashSet;

public class TiffReader implements ImageParser {
    /**
     * Compression codes accepted by readImageFrames, which looks them up with binarySearch.
     */
    private static final ObjectList<Integer> supportedCompressions = new ObjectList<>();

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
        // binarySearch needs ascending order, and the codes above are not added in order, so this
        // sort must run after every addItem.
        supportedCompressions.sort();
    }

    /**
     * Reads the 4-byte header, checks the byte order (throwing when it is unknown) and the magic
     * number, then steps back 4 bytes so the returned reader starts at the header. It rewinds from
     * the current position, not to offset 0, so the header may sit anywhere in the stream.
     */
    public static BinaryStreamBase readExif(Stream2 stream) {
        BinaryStreamBase stream2 = null;
        byte[] headerBytes = new byte[4];
        stream.read(headerBytes, 0, 4);
        // Both byte-order marks are the same byte repeated, so reading the first two bytes
        // little-endian gives the same value whatever order the data uses.
        short first = (short) ByteConverter2.readInt32(headerBytes, 0);
        int byteOrder = 0;
        // The one-element array serves as an out parameter for readByteOrder.
        int[] tempVar = new int[]{byteOrder};
        boolean flag = readByteOrder(first, true, tempVar);
        byteOrder = tempVar[0];
        if (flag) {
            // Bytes 2 and 3 hold the magic number in the detected order; big-endian 00 2A and
            // little-endian 2A 00 both give 42.
            short num4 = byteOrder == 0x4d4d ? BigEndianConverter.readInt16(headerBytes, 2) : (short) ByteConverter2.readInt32(headerBytes, 2);
            if (num4 == 0x2a) {
                stream.setPosition(stream.getPosition() - 4L);
                stream2 = BinaryStreamFactory.create(stream, byteOrder);
            } else {
                throw new ImageFormatException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
        }

        return stream2;
    }

    // 0x4949 ("II") marks little-endian data, 0x4d4d ("MM") big-endian data.
    public static boolean readByteOrder(short value, boolean throwOnError, int[] byteOrder) {
        // The order goes into byteOrder[0], or 0 when unknown; false is returned only when the
        // mark is unknown and throwOnError is false.
        boolean flag = true;
        if (value == 0x4949) {
            byteOrder[0] = 0x4949;
        } else if (value == 0x4d4d) {
            byteOrder[0] = 0x4d4d;
        } else {
            byteOrder[0] = 0;
            flag = false;
            if (throwOnError) {
                throw new ImageFormatException(
                        "The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }

        return flag;
    }

    /**
     * Runs the same header checks as readExif, but when throwOnError is false it returns null
     * instead of throwing on an unknown byte order or magic number.
     */
    public static BinaryStreamBase readTiff(Stream2 stream, boolean throwOnError) {
        BinaryStreamBase stream2 = null;
        byte[] headerBytes = new byte[4];
        stream.read(headerBytes, 0, 4);
        short first = (short) ByteConverter2.readInt32(headerBytes, 0);
        int byteOrder = 0;
        int[] tempVar = new int[]{byteOrder};
        boolean flag = readByteOrder(first, throwOnError, tempVar);
        byteOrder = tempVar[0];
        if (flag) {
            boolean flag2 = true;
            short num4 = byteOrder == 0x4d4d ? BigEndianConverter.readInt16(headerBytes, 2) : (short) ByteConverter2.readInt32(headerBytes, 2);
            if (num4 != 0x2a) {
                flag2 = false;
                if (throwOnError) {
                    throw new ImageFormatException(
                            "The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }

            if (flag2) {
                // Directory offsets in TIFF count from the start of the file, so the reader is
                // rewound to 0 rather than stepped back.
                stream.seek(0L, 0);
                stream2 = BinaryStreamFactory.create(stream, byteOrder);
            }
        }

        return stream2;
    }

    @Override
    public RasterImage2 readImage(SubStream stream, ProgressInfo progress) {
        // With throwOnError true, readTiff throws rather than returning null, so tiff is non-null
        // here.
        BinaryStreamBase tiff = readTiff(stream.getBaseStream(), true);
        TiffFrame2[] tiffFrames = readImageFrames(tiff, progress);
        TiffImage2 image = new TiffImage2(tiffFrames);
        return image;
    }

    /**
     * Reads the directory that the header's pointer at offset 4 names. If a second directory
     * follows, it may also read a JPEG block from that directory. It then follows the Exif and GPS
     * pointers. The result is null when the pointer is 0, or when the directory has no entries and
     * no pointers.
     */
    static TiffDirectory readDirectory(BinaryStreamBase stream) {
        TiffDirectory tiffDirectory = null;
        stream.seek(4L, 0);
        RasterImage3 dataBlock = null;
        // Only the low 32 bits are kept, as an unsigned offset.
        long position = stream.readInt64() & 4294967295L;
        if (position > 0L) {
            long startPosition = stream.seek(position, 0);
            TiffDataEntry[] tagValues = readEntries(stream);
            // Skips the 2-byte count and 12 bytes per entry to reach the next-directory pointer;
            // for 10 entries at offset 8 the pointer sits at 8 + 2 + 120 = 130.
            stream.seek(startPosition + (12 * tagValues.length) + 2, 0);
            int num5 = TypeHelper.toInt(stream.readInt64(), 10);
            // A zero next-directory offset means no second directory, so the JPEG scan is skipped.
            if (num5 != 0) {
                stream.seek(num5, 0);
                TiffDataEntry[] tiffDataEntryArray = readEntries(stream);
                boolean flag = false;
                long num6 = 0L;
                long num7 = 0L;
                // Looks for compression tag 259 with value 6 and for tags 513 and 514, which give
                // the JPEG block's offset and length. The casts require those tags to hold the
                // value types named here.
                for (int i = 0; i < tiffDataEntryArray.length; i++) {
                    if (TypeHelper.narrowInt(tiffDataEntryArray[i].getTag(), 8) == 259
                            && TypeHelper.narrowInt(((UShortArrayValue) tiffDataEntryArray[i]).getData()[0], 8) == 6) {
                        flag = true;
                    }

                    if (TypeHelper.narrowInt(tiffDataEntryArray[i].getTag(), 8) == 513) {
                        num6 = ((UnsignedIntTagValue) tiffDataEntryArray[i]).getValues()[0];
                    }

                    if (TypeHelper.narrowInt(tiffDataEntryArray[i].getTag(), 8) == 514) {
                        num7 = ((UnsignedIntTagValue) tiffDataEntryArray[i]).getValues()[0];
                    }
                }

                // Reads the JPEG data referenced by the second directory when it uses compression 6.
                if (flag && TypeHelper.toLong(num6, 10) > 0 && TypeHelper.toLong(num7, 10) > 0) {
                    long jpegOffset = num6 & 4294967295L;
                    long jpegLength = num7 & 4294967295L;
                    long streamLength = stream.getLength();
                    // The length is checked against the bytes left after the offset rather than by
                    // adding the two, so the sum cannot overflow; for example, an offset of 950
                    // with a length of 100 in a 1000-byte stream is skipped.
                    if (jpegOffset < streamLength && jpegLength <= streamLength - jpegOffset
                            && jpegLength <= Integer.MAX_VALUE) {
                        stream.seek(jpegOffset, 0);
                        stream.readSegment(new byte[(int) jpegLength], 0, (int) jpegLength);
                    }
                }
            }

            // With no progress info, readEntryBlock rethrows offset errors instead of truncating.
            Ifds ifds = readPointerIfds(tagValues, stream, position, null);
            if (ifds.hasAnyIfd()) {
                ObjectList<TiffDataEntry> entries = new ObjectList<>();
                entries.addRange(Array2.toList(tagValues));
                // ifd0 holds this same array when a pointer refers back to its own directory; the
                // identity check keeps those entries from being added twice.
                if ((ifds.getIfd0() != null) && (ifds.getIfd0() != tagValues)) {
                    entries.addRange(Array2.toList(ifds.getIfd0()));
                }

                tiffDirectory = new TiffDirectory();
                tiffDirectory.setEntries(entries.toArray(new TiffDataEntry[0]));
                tiffDirectory.setExifEntries(ifds.getExifIfd());
                tiffDirectory.setGpsEntries(ifds.getGpsIfd());
                tiffDirectory.setDataBlock(dataBlock);
            } else if (tagValues.length > 0) {
                tiffDirectory = new TiffDirectory();
                tiffDirectory.setEntries(tagValues);
                tiffDirectory.setDataBlock(dataBlock);
            }
        }

        return tiffDirectory;
    }

    /**
     * Scans the entries from the last one back and stops at the first tag match, so only the last
     * matching entry is used. The offset must be single-valued or an unsigned int, and no greater
     * than the stream length, or the result is null. An offset equal to ifdOffset returns the same
     * array, which callers detect by identity; any other offset is read as a new entry block.
     */
    private static TiffDataEntry[] findIfd(TiffDataEntry[] entries, BinaryStreamBase stream, long ifdOffset, int tag,
                                           ProgressInfo progressInfo) {
        TiffDataEntry[] entries2 = null;
        for (int i = entries.length - 1; i >= 0; i--) {
            if (TypeHelper.narrowInt(entries[i].getTag(), 8) == TypeHelper.narrowInt(tag, 8)) {
                TiffDataEntry entry = entries[i];
                if ((TypeHelper.toLong(entry.getCount(), 10) == 1) || (TypeNames.typeOf(entry) == TypeHelper.typeOf(UnsignedIntTagValue.class))) {
                    long position = TypeHelper.convert(entries[i].getValue(), long[].class)[0] & 4294967295L;
                    if (position <= stream.getLength()) {
                        if (position == ifdOffset) {
                            entries2 = entries;
                        } else {
                            // The position is saved and restored so the caller's later seek-free
                            // reads are unaffected.
                            long num3 = stream.getPosition();
                            stream.seek(position, 0);
                            entries2 = readEntryBlock(stream, progressInfo).entries;
                            stream.seek(num3, 0);
                        }
                    }
                }

                // The loop stops here even when the type or range check failed, so earlier entries
                // with the same tag are never tried.
                break;
            }
        }

        return entries2;
    }

    // Follows the Exif (0x8769) and GPS (0x8825) pointer tags of a directory.
    private static Ifds readPointerIfds(TiffDataEntry[] entries, BinaryStreamBase stream, long ifdOffset,
                                        ProgressInfo progressInfo) {
        // A pointer back to the directory itself goes into ifd0; if the Exif and GPS pointers both
        // do this, ifd0 ends up holding the same array either way.
        Ifds x = new Ifds();

        final TiffDataEntry[] exifEntries = findIfd(entries, stream, ifdOffset, 0x8769, progressInfo);
        if (exifEntries != null) {
            if (exifEntries == entries) {
                x.setIfd0(exifEntries);
            } else {
                x.setExifIfd(exifEntries);
            }
        }

        final TiffDataEntry[] gpsEntries = findIfd(entries, stream, ifdOffset, 0x8825, progressInfo);
        if (gpsEntries != null) {
            if (gpsEntries == entries) {
                x.setIfd0(gpsEntries);
            } else {
                x.setGpsIfd(gpsEntries);
            }
        }

        return x;
    }

    /**
     * Passes no progress info, so any offset error is thrown; the returned block's entries array
     * is the same one that was read.
     */
    public static TiffDataEntry[] readEntries(BinaryStreamBase stream) {
        return readEntryBlock(stream, null).copy().entries;
    }

    /**
     * Reads a 16-bit entry count, then each 12-byte entry. With progress info whose mode is not 0,
     * an OffsetRangeException ends the read early and keeps only the entries read so far, in place
     * of failing.
     */
    private static EntryBlock readEntryBlock(BinaryStreamBase stream, ProgressInfo progressInfo) {
        long num = TypeHelper.toLong(stream.readUInt16(), 8);
        long position = stream.getPosition();
        // The count comes from 16 bits, at most 65535, so the cast to int is always safe.
        TiffDataEntry[] entries = new TiffDataEntry[(int) TypeHelper.toLong(num, 10)];
        for (int i = 0; i < TypeHelper.toLong(num, 10); i++) {
            // Seeks back to each entry's slot because TiffDataEntry.readEntry may leave the stream
            // elsewhere after reading out-of-line values.
            stream.seek(position, 0);
            TiffDataEntry entry;
            try {
                entry = TiffDataEntry.readEntry(stream);
            } catch (OffsetRangeException exception) {
                if ((progressInfo == null) || (progressInfo.getMode() == 0)) {
                    throw exception;
                }

                // Shrinks the array to the i entries read so far, leaving no null slots.
                TiffDataEntry[] entryArray = new TiffDataEntry[i];
                System.arraycopy(entries, 0, entryArray, 0, i);
                entries = entryArray;
                break;
            }

            entries[i] = entry;
            position += 12L;
        }

        EntryBlock block = new EntryBlock();
        // Keeps the declared count even when the entries were truncated, since readImageFrames
        // uses it to find the next-directory pointer.
        block.entryCount = num & 4294967295L;
        block.entries = entries;
        return block;
    }

    /**
     * Takes the first tag 347 (JPEGTables in TIFF); when the tag is absent, jpegTables[0] is left
     * as it was, so readImageFrames keeps the previous frame's tables.
     */
    private static void readJpegTables(TiffDataEntry[] entries, byte[][] jpegTables) {
        for (TiffDataEntry entry : entries) {
            if (TypeHelper.narrowInt(entry.getTag(), 8) == 347) {
                jpegTables[0] = TypeHelper.convert(entry.getValue(), byte[].class);
                return;
            }
        }

    }

    // Fills in strip byte counts that are missing or zero.
    private static void fixStripOffsets(TiffOptions2 options, BinaryStreamBase stream, long offset1, long offset2) {
        // Works only when the first strip offset is non-zero and the byte counts are either absent
        // or start with 0; otherwise the options are left unchanged.
        TiffDataEntry[] tags = options.getTags();
        long capacity = TypeHelper.toLong(tags.length, 9);
        long[] stripByteCounts = options.getStripByteCounts();
        long[] stripOffsets = options.getStripOffsets();
        if ((stripOffsets != null) && (stripOffsets.length > 0) && (TypeHelper.toLong(stripOffsets[0], 10) != 0L) &&
                ((stripByteCounts == null) || ((stripByteCounts.length > 0) && (TypeHelper.toLong(stripByteCounts[0], 10) == 0L)))) {
            if (stripByteCounts == null) {
                stripByteCounts = new long[stripOffsets.length];
            }

            // The stream sits at the next-directory pointer, offset2, so this reads the next
            // directory's offset and uses it as the end of this image's data.
            long length = stream.readInt64();
            // Seeks back so the caller is still at the pointer after this read.
            stream.seek(offset2, 0);
            // A zero or out-of-range end offset falls back to the whole stream length.
            if ((TypeHelper.toLong(length, 10) == 0L) || (TypeHelper.toLong(length, 10) > stream.getLength())) {
                length = TypeHelper.toLong(stream.getLength(), 11);
            }

            // For compressed data, each strip is given the bytes between the end of the directory
            // and the data end. Example: directory at 8, 10 tags each with getValueLong 0, end at
            // 1000 gives 8 + 2 + 120 + 4 = 134 and 1000 - 134 = 866 bytes per strip.
            if (options.getCompression() != 1) {
                long num = TypeHelper.toLong(TypeHelper.toLong(offset1, 11), 10) + TypeHelper.toLong(2L, 10);
                num = TypeHelper.toLong(num, 10) + TypeHelper.toLong(TypeHelper.toLong(capacity, 10) * TypeHelper.toLong(12, 9), 10);
                num = TypeHelper.toLong(TypeHelper.toLong(num, 10) + 4L, 10);
                for (TiffDataEntry entry : tags) {
                    num = TypeHelper.toLong(TypeHelper.toLong(num, 10) + TypeHelper.toLong(entry.getValueLong(), 10), 10);
                }

                num = TypeHelper.toLong(TypeHelper.toLong(length, 10) - TypeHelper.toLong(num, 10), 10);
                // With separate planes, the estimate is split evenly across the samples per pixel.
                if (options.getPlanarConfiguration() == 2) {
                    num = TypeHelper.toLong(TypeHelper.toLong(num, 10) / TypeHelper.toLong(options.getSamplesPerPixel(), 8), 10);
                }

                for (int i = 0; i < stripByteCounts.length; i++) {
                    stripByteCounts[i] = num;
                }

                int num5 = stripByteCounts.length - 1;
                // Clips the last strip to end at length; for example, an offset of 500 with a
                // count of 866 becomes 1000 - 500 = 500.
                if (TypeHelper.toLong(TypeHelper.toLong(stripOffsets[num5], 10) + TypeHelper.toLong(stripByteCounts[num5], 10), 10) > TypeHelper.toLong(length, 10)) {
                    stripByteCounts[num5] = TypeHelper.toLong(TypeHelper.toLong(length, 10) - TypeHelper.toLong(stripOffsets[num5], 10), 10);
                }
            } else {
                // For uncompressed data, each strip is exactly one scan line times its rows.
                long num7 = estimateScanLineSize(options);
                // Each strip holds rows per strip lines; a missing, zero or too large value means
                // one strip for the whole image.
                long rowsPerStrip = options.getRowsPerStrip() > 0 && options.getRowsPerStrip() <= options.getImageLength() ? options.getRowsPerStrip() : options.getImageLength();

                for (int i = 0; i < stripByteCounts.length; i++) {
                    stripByteCounts[i] = TypeHelper.toLong(TypeHelper.toLong(num7, 10) * TypeHelper.toLong(rowsPerStrip, 10), 10);
                }
            }

            options.setStripByteCounts(stripByteCounts);
        }

    }

    /**
     * Returns the bytes per row and uses only the first bits-per-sample value. Interleaved data
     * uses width × samples × bits, rounded up to whole bytes; planar data uses width × bits.
     */
    private static long estimateScanLineSize(TiffOptions2 options) {
        int[] data = options.getBitsPerSample();
        if ((data == null) || (data.length == 0)) {
            throw new InvalidEnumValueException(
                    "Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }

        long num;
        if (options.getPlanarConfiguration() == 1) {
            if (options.getPhotometric() == 6) {
                TiffDataEntry tag = options.getTag(530);
                if (tag == null) {
                    // When the subsampling tag is missing, a horizontal factor of 2 is assumed.
                    tag = new UShortArrayValue(530);
                    tag.setValue(new int[]{2});
                }

                if (!TypeHelper.isInstance(tag.getValue(), int[].class)) {
                    throw new InvalidEnumValueException(
                            "Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }

                int[] numArray2 = TypeHelper.convert(tag.getValue(), int[].class);
                if (numArray2.length == 0) {
                    throw new InvalidEnumValueException(
                            "Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }

                int num3 = numArray2[0];
                if (TypeHelper.narrowInt(num3, 8) == 0) {
                    throw new InvalidEnumValueException(
                            "Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }

                // Rounded-up division of the width by the horizontal factor, with both read as
                // unsigned; width 10 with factor 2 gives (10 + 1) / 2 = 5 blocks.
                num = ((options.getImageWidth() & 4294967295L) + ((num3 & 0xffffL) - 1L)) / (num3 & 0xffffL);
                // A block count beyond the int range is reset to 0.
                if (num > 0x7fffffffL) {
                    num = 0L;
                }

                long num4 = TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(num, 11), 10) * TypeHelper.toLong(num3, 8), 10);
                num4 = TypeHelper.toLong(TypeHelper.toLong(num4, 10) * TypeHelper.toLong(data[0], 8), 10);
                num4 = TypeHelper.toLong(TypeHelper.toLong(num4 + 7L, 10) / 8L, 10);

                // Example: 5 blocks × 2 × 8 bits = 80 bits, which is 10 bytes, plus 2 × (10 / 2) =
                // 10 more, giving 20 bytes per row.
                return TypeHelper.toLong(TypeHelper.toLong(num4, 10)
                        + TypeHelper.toLong(2L * TypeHelper.toLong(TypeHelper.toLong(num4, 10) / TypeHelper.toLong(num3, 8), 10), 10), 10);
            }

            num = TypeHelper.toLong(TypeHelper.toLong(options.getImageWidth(), 10) * TypeHelper.toLong(options.getSamplesPerPixel(), 8), 10);
        } else {
            num = options.getImageWidth();
        }

        // Example: width 100, 3 samples of 8 bits gives (300 × 8 + 7) / 8 = 300 bytes.
        return TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(num, 10) * TypeHelper.toLong(data[0], 8), 10) + 7L, 10) / 8L, 10);
    }

    /**
     * Follows the directory chain from the pointer at offset 4 and seeks to each pointer before
     * reading it. It stops at an offset at or beyond the stream length, at an offset already
     * visited, at a directory with no entries, or at a zero offset.
     */
    private TiffFrame2[] readImageFrames(BinaryStreamBase stream, ProgressInfo progressInfo) {
        ObjectList<TiffFrame2> list = new ObjectList<>();
        byte[] jpegTables = null;
        HashSet<Long> visitedOffsets = new HashSet<>();

        try {
            long position = 4L;
            do {
                stream.seek(position, 0);
                position = stream.readInt64() & 4294967295L;
                if (position >= stream.getLength()) {
                    break;
                }

                // The masked offset cannot be negative, so this is a zero offset; continue jumps
                // to the while test, which then ends the loop.
                if (position <= 0) {
                    continue;
                }

                // Seeing an offset twice means the chain loops, so reading stops there.
                if (!visitedOffsets.add(position)) {
                    break;
                }

                stream.seek(position, 0);
                // Paired with the finally below, so disposeInternal(true) runs even when reading
                // the entries throws.
                stream.disposeInternal(false);
                EntryBlock string;
                try {
                    string = new EntryBlock();
                    readEntryBlock(stream, progressInfo).copyInto(string);
                } finally {
                    stream.disposeInternal(true);
                }

                TiffOptions2 options = new TiffOptions2(string.entries);

                // Passing progressInfo lets pointer directories with out-of-range offsets come
                // back truncated instead of failing.
                Ifds ifds = readPointerIfds(string.entries, stream, position, progressInfo);

                long ifdOffset = position;
                // Uses the declared entry count, so position points at this directory's
                // next-directory pointer, which the next loop reads.
                position += (12 * string.entryCount) + 2;
                stream.seek(position, 0);
                // fixStripOffsets reads at position and then seeks back to it.
                fixStripOffsets(options, stream, ifdOffset, position);
                if (string.entries.length <= 0) {
                    break;
                }

                int imageLength = TypeHelper.toInt(options.getImageLength(), 10);
                int imageWidth = TypeHelper.toInt(options.getImageWidth(), 10);

                // Seeded with the last tables found, so a directory without its own tables reuses
                // an earlier frame's.
                byte[][] jpegTablesArr = new byte[][]{jpegTables};
                readJpegTables(string.entries, jpegTablesArr);
                jpegTables = jpegTablesArr[0];

                // Checked only when the compression tag is present; a negative binarySearch result
                // means the code is not in the list.
                if (options.hasTag(259) &&
                        (supportedCompressions.binarySearch(Integer.valueOf(options.getCompression())) < 0)) {
                    throw new NotSupportedException(
                            "Unsupported compression type " + EnumBase.getName(TiffCompression.class, options.getCompression()));
                }
                // The reader is given a separate TiffOptions2 built from options, while the frame
                // below receives options itself.
                TiffOptions2 readerOptions = new TiffOptions2(options);
                TiffImageReader reader =
                        new TiffImageReader(readerOptions, imageWidth, imageLength, stream.getBaseStream(), progressInfo);

                // A codec of type JpegTables gets the tables gathered so far, which may still be
                // null.
                JpegTables jpegTables1 = TypeHelper.asType(reader.getCodec(), JpegTables.class);
                if (jpegTables1 != null) {
                    jpegTables1.setJpegTables(jpegTables);
                }

                if (TypeHelper.isInstance(reader.getCodec(), TiffJpegImage.class)) {
                    TypeHelper.asType(reader.getCodec(), TiffJpegImage.class).readEntries(string.entries);
                }
                TiffFrame2 tiffFrame = new TiffFrame2(options, imageWidth, imageLength, reader);
                // The directory itself, the Exif directory and the GPS directory go to the
                // primary, secondary and thumbnail slots, in that order.
                if (ifds.hasAnyIfd()) {
                    ExifIfd exifIfd = new ExifIfd();

                    exifIfd.setPrimaryEntries(ifds.getIfd0());
                    exifIfd.setSecondaryEntries(ifds.getExifIfd());
                    exifIfd.setThumbnailEntries(ifds.getGpsIfd());
                    // Little-endian is inferred from the stream being a BinaryStream.
                    exifIfd.setLittleEndian(TypeHelper.isInstance(stream, BinaryStream.class));
                    tiffFrame.commit(exifIfd);
                }

                list.addItem(tiffFrame);
            } while (position > 0L);

            TiffFrame2[] tiffFrameArray = new TiffFrame2[list.size()];
            list.copyToTArray(tiffFrameArray, 0);

            return tiffFrameArray;

        } catch (RuntimeException exception) {
            // Any RuntimeException raised while walking the chain is rethrown as an
            // ImageFormatException that keeps only its message.
            throw new ImageFormatException(StringHelper.concat(new String[]{"Unable to read file. Exception: ", exception.getMessage()}));
        }
    }

    /**
     * Holds the directories readPointerIfds finds: ifd0 is set only when a pointer refers back to
     * the directory being read.
     */
    private static class Ifds {
        private TiffDataEntry[] ifd0;
        private TiffDataEntry[] exifIfd;
        private TiffDataEntry[] gpsIfd;

        public TiffDataEntry[] getIfd0() {
            return ifd0;
        }

        public void setIfd0(TiffDataEntry[] value) {
            ifd0 = value;
        }

        public TiffDataEntry[] getExifIfd() {
            return exifIfd;
        }

        public void setExifIfd(TiffDataEntry[] value) {
            exifIfd = value;
        }

        public TiffDataEntry[] getGpsIfd() {
            return gpsIfd;
        }

        public void setGpsIfd(TiffDataEntry[] value) {
            gpsIfd = value;
        }

        public boolean hasAnyIfd() {
            return (getIfd0() != null) || (getExifIfd() != null) || (getGpsIfd() != null);
        }
    }

    /**
     * Pairs the entries read with the count the directory declared; after truncation the two can
     * differ. copy, clone and CloneTo share the same entries array rather than duplicating it.
     */
    private static class EntryBlock extends DeepCloneable {
        public TiffDataEntry[] entries;
        public long entryCount;

        public EntryBlock() {
        }

        public void copyInto(EntryBlock target) {
            target.entries = this.entries;
            target.entryCount = this.entryCount;
        }

        public EntryBlock copy() {
            EntryBlock target = new EntryBlock();
            this.copyInto(target);
            return target;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean isSameAs(EntryBlock other) {
            boolean result;
            // Entries are compared with TypeNames.equal, and the counts are checked only when the
            // entries match.
            if (result = TypeNames.equal(other.entries, this.entries)) {
                result = other.entryCount == this.entryCount;
            }
            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (TypeNames.referenceEquals(null, other)) {
                return false;
            }
            if (TypeNames.referenceEquals(this, other)) {
                return true;
            }
            if (!(other instanceof EntryBlock)) {
                return false;
            }
            return isSameAs((EntryBlock) other);
        }

        public static boolean equalContents(EntryBlock x, EntryBlock y) {
            // x must be non-null; y may be null, which gives false.
            return x.equals(y);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            // target must be an EntryBlock, or the cast throws ClassCastException.
            copyInto((EntryBlock) target);
        }
    }
}
