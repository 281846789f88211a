/*
 * Reads TIFF-structured data: it checks the four-byte header (a byte-order mark plus the value
 * 42), wraps the source in a TiffOutputStream, then walks the chain of image file directories
 * (IFDs) starting from the pointer at offset 4. Each IFD is parsed into tag entries by
 * readIfdBlock, and its Exif and GPS sub-directory pointers are followed by readSubIfds. Missing
 * strip byte counts are estimated, and one TiffFrame2 with its own TiffFrameDecoder is built per
 * directory. JPEG tables found in one directory carry over to later ones, and readDirectories
 * offers a separate metadata-only pass over the first directory. Most readers move the shared
 * stream position, so callers seek explicitly before reading.
 */
package com.belvovio.viewer.internal.tiff4;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffFrame2;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffFrameDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.SampleSizeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues.LongArrayValue;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.c.a.ps.internal.ccitt.IfdStripReader;
import com.belvovio.viewer.internal.c.a.ps.internal.ccitt.TableConsumer;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.TiffStreamFactory2;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.ImageStreamBase;
import com.belvovio.viewer.internal.c.a.ps.internal.enums.TiffCompression;
import com.belvovio.viewer.internal.c.a.ps.internal.imageloaders.ImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ByteOrderConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.RasterImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ByteStream;
import com.belvovio.viewer.internal.c.a.ps.internal.metadata.ColorModel2;
import com.belvovio.viewer.internal.c.a.ps.internal.metadata.FrameMetadata;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.types.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.TagParseException;
import com.belvovio.viewer.internal.c.a.ps.internal.failures.ScanLineSizeException;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;
import java.util.HashSet;

/**
 * ImageLoader that turns a TIFF byte stream into a TiffImage2 of frames; the parsing helpers keep
 * no state between calls apart from the fixed compression list.
 */
public class TiffReader implements ImageLoader {
    /**
     * Compression tag values the frame decoder accepts; readFrames checks a directory's value
     * against this list.
     */
    private static final EntryIterable<Integer> supportedCompressions = new EntryIterable<>();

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
        // Sorting is required because readFrames looks values up with binarySearch, which gives
        // wrong answers on an unsorted list.
        supportedCompressions.sort();
    }

    /**
     * Checks a header at the current stream position and returns a TiffOutputStream over the
     * stream. A bad byte-order mark or a second short other than 42 throws ImageFormatException,
     * so it either throws or returns what TiffStreamFactory2 creates. Unlike the two-argument
     * overload, it rewinds four bytes relative to where it read, so the header may sit anywhere
     * inside a larger source.
     */
    public static TiffOutputStream readImage(ImageSource stream) {
        TiffOutputStream tiff = null;
        byte[] header = new byte[]{0, 0, 0, 0};
        stream.read(header, 0, 4);
        // The mark is read little-endian, but both accepted marks consist of two equal bytes, so
        // the result is the same in either byte order.
        short val = (short) ByteArrays.readUInt16LE(header, 0);

        int temp = 0;
        int endianness[] = {0};
        boolean isValidByteOrder = checkByteOrder(val, true, endianness);
        int endianValue = endianness[0];
        if (isValidByteOrder) {
            // Only the second short depends on byte order: 0x4D4D selects big-endian, and 0x4949
            // selects little-endian. Example: bytes 4D 4D 00 2A give 42, as do 49 49 2A 00.
            temp = endianValue == 0x4D4D ? ByteOrderConverter.readInt16BigEndian(header, 2) : (short) ByteArrays.readUInt16LE(header, 2);
            // EXIF data stream: the second header short must be 42.
            if (temp == 42) {
                // Steps back over the four header bytes so the created stream starts at the
                // header, which is where TIFF offsets are measured from.
                stream.setPosition(stream.getPosition() - 4);
                tiff = TiffStreamFactory2.create(stream, endianValue);
            } else {
                throw new ImageFormatException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
        }
        return tiff;
    }

    /**
     * Recognises the byte-order mark and reports it through orderChecked[0], a one-element array
     * used as an output parameter: 0x4949 or 0x4D4D on success, 0 on failure. On an unknown mark
     * it either throws ImageFormatException or returns false, depending on throwExceptionIfFail.
     */
    public static boolean checkByteOrder(short val, boolean throwExceptionIfFail, int[] orderChecked) {
        boolean result = true;
        if (val == 0x4949) {
            orderChecked[0] = 0x4949;
            return result;
        }

        if (val == 0x4D4D) {
            orderChecked[0] = 0x4D4D;
            return result;
        }

        result = false;
        orderChecked[0] = 0;
        if (throwExceptionIfFail) {
            throw new ImageFormatException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
        }

        return result;
    }

    /**
     * Performs the same header check, but with throwExceptionIfFail false a bad mark or a second
     * short other than 42 yields null instead of an exception. On success it seeks to absolute
     * position 0, so the header must be at the start of the source.
     */
    public static TiffOutputStream readImage(ImageSource stream, boolean throwExceptionIfFail) {
        TiffOutputStream tiff = null;
        byte[] header = new byte[]{0, 0, 0, 0};
        stream.read(header, 0, 4);
        short val = (short) ByteArrays.readUInt16LE(header, 0);

        int temp = 0;
        int[] checkedOrder = {0};
        boolean isValidByteOrder = checkByteOrder(val, throwExceptionIfFail, checkedOrder);
        int endianness = checkedOrder[0];
        if (isValidByteOrder) {
            temp = endianness == 0x4D4D ? ByteOrderConverter.readInt16BigEndian(header, 2) : (short) ByteArrays.readUInt16LE(header, 2);
            // The second header short must be 42.
            boolean ok = temp == 42;
            if (!ok && throwExceptionIfFail) {
                throw new ImageFormatException("The tiff header is unknown. Probably it is not a tiff file format.");
            }

            if (ok) {
                stream.seek(0, 0);
                tiff = TiffStreamFactory2.create(stream, checkedOrder[0]);
            }
        }
        return tiff;
    }

    @Override
    public ImageBase createFrames(ByteStream stream, ImageContainer image) {
        // Passes true so that a malformed header throws here rather than handing readFrames a null
        // stream.
        TiffFrame2[] frames = readFrames(TiffReader.readImage(stream.getSource(), true), image);
        return new TiffImage2(frames);
    }

    /**
     * Metadata-only pass: reads the first IFD and, if a next pointer exists, the second. Returns a
     * ColorModel2 holding the first directory's tags plus any Exif and GPS groups. Returns null
     * when the first-IFD pointer is 0, or when the first directory is empty and has no sub-groups.
     */
    static ColorModel2 readDirectories(TiffOutputStream stream) {
        ColorModel2 result = null;
        RasterImage2 raster = null;
        TiffTagEntry[] firstDirectory;

        stream.seek(4, 0);
        // Masks the pointer to unsigned 32-bit, so a value with the top bit set becomes a large
        // positive offset rather than a negative one.
        long firstIfdOffset = stream.readUInt32() & 0xFFFFFFFFL;
        if (firstIfdOffset > 0) {
            long eofOffset = stream.seek(firstIfdOffset, 0);
            firstDirectory = readEntries(stream);
            // The next-IFD pointer follows the two-byte entry count and twelve bytes per entry.
            // Example: a directory at 8 with 10 entries has its pointer at 8 + 2 + 120 = 130.
            stream.seek(eofOffset + (2 + firstDirectory.length * 12), 0);
            long thumbnailOffset = stream.readUInt32();
            int nextIfdOffset = TypeHelper.castToInt(Long.valueOf(thumbnailOffset), 10);
            if (nextIfdOffset != 0) {
                stream.seek(nextIfdOffset, 0);
                TiffTagEntry[] nextDirectory = readEntries(stream);
                boolean found = false;
                long offset = 0;
                long size = 0;
                for (int i = 0; i < nextDirectory.length; i++) {
                    // Tag 259 is Compression, and the second directory qualifies only if its value
                    // is 6. Tags 0x201 and 0x202 give the offset and byte length of the data
                    // region handled below.
                    if (TypeHelper.toInt(Integer.valueOf(nextDirectory[i].getTagId()), 8) == 259 && TypeHelper.toInt(Integer.valueOf(((UnsignedShortArrayValue) nextDirectory[i]).getValues()[0]), 8) == 6) {
                        found = true;
                    }

                    if (TypeHelper.toInt(Integer.valueOf(nextDirectory[i].getTagId()), 8) == 0x201) {
                        offset = ((LongArrayValue) nextDirectory[i]).getValues()[0];
                    }

                    if (TypeHelper.toInt(Integer.valueOf(nextDirectory[i].getTagId()), 8) == 0x202) {
                        size = ((LongArrayValue) nextDirectory[i]).getValues()[0];
                    }
                }

                // All bounds must hold before allocating: both values positive, the length small
                // enough for a Java array, and offset plus length inside the stream. Example:
                // offset 1000 with size 500 needs a stream of at least 1500 bytes.
                if (found && TypeHelper.toLong(Long.valueOf(offset), 10) > 0 && TypeHelper.toLong(Long.valueOf(size), 10) > 0
                        && (size & 0xFFFFFFFFL) <= Integer.MAX_VALUE
                        && (offset & 0xFFFFFFFFL) + (size & 0xFFFFFFFFL) <= stream.getLength()) {
                    stream.seek(offset & 0xFFFFFFFFL, 0);
                    byte[] buff = new byte[(int) (size & 0xFFFFFFFFL)];
                    stream.write(buff, 0, TypeHelper.castToInt(Long.valueOf(size), 10));
                }
            }

            // Sub-IFDs are read with a null image here, so any TagParseException inside them
            // propagates rather than being tolerated.
            TagGroups subGroups = readSubIfds(firstDirectory, stream, firstIfdOffset, null);
            if (subGroups.hasEntries()) {
                EntryIterable<TiffTagEntry> entries = new EntryIterable<>();
                entries.addRange(Array2.toList(firstDirectory));
                // mainEntries is set only when a sub-IFD pointer points back at this same
                // directory, in which case it is the firstDirectory array itself; the reference
                // check keeps those tags from being added twice.
                if (subGroups.getMainEntries() != null && subGroups.getMainEntries() != firstDirectory) {
                    entries.addRange(Array2.toList(subGroups.getMainEntries()));
                }
                result = new ColorModel2();
                result.setMainEntries(entries.toArray(new TiffTagEntry[0]));
                result.setExifEntries(subGroups.getExifEntries());
                result.setGpsEntries(subGroups.getGpsEntries());
                result.setRasterImage(raster);
            } else {
                // Without Exif or GPS groups, an empty first directory produces no result.
                if (firstDirectory.length > 0) {
                    result = new ColorModel2();
                    result.setMainEntries(firstDirectory);
                    result.setRasterImage(raster);
                }
            }
        }

        return result;
    }

    /**
     * Finds the last entry carrying tagId (the loop runs backwards and stops at the first hit) and
     * follows it as a pointer to another IFD. Returns null when no entry matches, when the entry's
     * count is not 1 and it is not a LongArrayValue, or when the offset lies beyond the stream
     * length. A pointer equal to mainIfdOffset returns the passed-in entries array itself, which
     * readSubIfds detects by reference.
     */
    private static TiffTagEntry[] findIfdEntries(TiffTagEntry[] entries, TiffOutputStream tiff, long mainIfdOffset, int tagId, ImageContainer image) {
        TiffTagEntry[] ifdEntries = null;
        for (int i = entries.length - 1; i >= 0; i--) {
            if (TypeHelper.toInt(Integer.valueOf(entries[i].getTagId()), 8) == TypeHelper.toInt(Integer.valueOf(tagId), 8)) {
                TiffTagEntry entry = entries[i];
                if (TypeHelper.toLong(Long.valueOf(entry.getCount()), 10) == 1 || ObjectUtil.classOf(entry) == TypeHelper.typeOf(LongArrayValue.class)) {
                    long subIfdOffset = TypeHelper.cast(entries[i].getValue(), long[].class)[0] & 0xFFFFFFFFL;
                    if (subIfdOffset <= tiff.getLength()) {
                        if (subIfdOffset == mainIfdOffset) {
                            ifdEntries = entries;
                        } else {
                            // The position is saved and restored so callers working through the
                            // parent directory are not left inside the sub-IFD.
                            long returnOffset = tiff.getPosition();
                            tiff.seek(subIfdOffset, 0);
                            ifdEntries = readIfdBlock(tiff, image).entries;
                            tiff.seek(returnOffset, 0);
                        }
                    }
                }
                // Stops after the first matching tag even if its pointer was rejected, so earlier
                // duplicates of the tag are never tried.
                break;
            }
        }
        return ifdEntries;
    }

    /**
     * Follows a directory's Exif IFD pointer (0x8769) and GPS IFD pointer (0x8825). A sub-IFD that
     * resolves to the directory itself is stored as main entries, others as Exif or GPS entries. A
     * missing tag leaves its group null.
     */
    private static TagGroups readSubIfds(TiffTagEntry[] entries, TiffOutputStream tiff, long mainIfdOffset, ImageContainer image) {
        TagGroups tagGroups = new TagGroups();

        TiffTagEntry[] exifIfdEntries = findIfdEntries(entries, tiff, mainIfdOffset, 0x8769, image);
        if (exifIfdEntries != null) {
            if (exifIfdEntries == entries) {
                tagGroups.setMainEntries(exifIfdEntries);
            } else {
                tagGroups.setExifEntries(exifIfdEntries);
            }
        }

        TiffTagEntry[] gpsIfdEntries = findIfdEntries(entries, tiff, mainIfdOffset, 0x8825, image);
        if (gpsIfdEntries != null) {
            if (gpsIfdEntries == entries) {
                tagGroups.setMainEntries(gpsIfdEntries);
            } else {
                tagGroups.setGpsEntries(gpsIfdEntries);
            }
        }

        return tagGroups;
    }

    /**
     * Public form of readIfdBlock without an ImageContainer, so a malformed entry always throws
     * TagParseException. duplicate creates a new block, but it shares the same entries array.
     */
    public static TiffTagEntry[] readEntries(TiffOutputStream tiff) {
        return readIfdBlock(tiff, null).duplicate().entries;
    }

    /**
     * Reads a directory at the current position: a 16-bit entry count followed by 12-byte entries.
     * The returned nextOffset holds that entry count (masked unsigned), not a file offset;
     * readFrames uses it to step over the entries to the next-IFD pointer. On return, the stream
     * position is wherever the last entry read left it.
     */
    private static IfdBlock readIfdBlock(TiffOutputStream tiff, ImageContainer image) {
        long fieldsCount = TypeHelper.toLong(Integer.valueOf(tiff.readUInt16()), 8);
        long eofOffset = tiff.getPosition();
        TiffTagEntry[] entries = new TiffTagEntry[(int) TypeHelper.toLong(Long.valueOf(fieldsCount), 10)];

        for (long i = 0; i < TypeHelper.toLong(Long.valueOf(fieldsCount), 10); i++) {
            // Seeks to each 12-byte slot before reading, so every entry starts at its own slot
            // regardless of where the previous read left the stream.
            tiff.seek(eofOffset, 0);
            try {
                entries[(int) i] = TiffTagEntry.read(tiff);
            } catch (TagParseException e) {
                // With an image whose error mode is non-zero, parsing stops and the entries read
                // so far are kept. Example: a count of 10 failing at index 3 yields 3 entries.
                // Otherwise, including the null-image case, the exception propagates.
                if (image != null && image.getErrorMode() != 0) {
                    TiffTagEntry[] validEntries = new TiffTagEntry[(int) i];
                    System.arraycopy(entries, 0, validEntries, 0, (int) i);
                    entries = validEntries;
                    break;
                }
                throw e;
            }
            eofOffset += 12;
        }

        IfdBlock block = new IfdBlock();
        block.nextOffset = fieldsCount & 0xFFFFFFFFL;
        block.entries = entries;
        return block;
    }

    /**
     * Copies the value of the first tag 0x15B into jpegTables[0]. If no such tag exists, the slot
     * keeps its earlier value, which is how readFrames carries tables forward from a previous
     * directory.
     */
    private static void readJpegTables(TiffTagEntry[] entries, byte[][] jpegTables) {
        for (TiffTagEntry entry : entries) {
            // JPEGTables tag
            if (TypeHelper.toInt(Integer.valueOf(entry.getTagId()), 8) == 0x15B) {
                jpegTables[0] = TypeHelper.cast(entry.getValue(), byte[].class);
                break;
            }
        }
    }


    // Fills in missing strip byte counts from the strip offsets.
    private static void fixStripOffsets(TiffOptions2 options, TiffOutputStream tiff, long eofOffset, long startOffset) {
        // Callers pass the IFD start as eofOffset and the position of the next-IFD pointer as
        // startOffset. The stream must already be at that pointer, because the first read below
        // takes it as the end of this image's data.
        TiffTagEntry[] entries = options.getTags();
        long entriesCount = TypeHelper.toLong(Integer.valueOf(entries.length), 9);
        long[] stripSizes = options.getStripByteCounts();
        long[] stripOffsets = options.getStripOffsets();
        // There is nothing to estimate from when offsets are absent or the first offset is 0.
        if (stripOffsets == null || stripOffsets.length <= 0 || TypeHelper.toLong(Long.valueOf(stripOffsets[0]), 10) == 0)
            return;

        // Acts only when byte counts are null or the first count is 0. An empty non-null array or
        // a non-zero first count leaves the counts untouched.
        if (stripSizes == null || stripSizes.length > 0 && TypeHelper.toLong(Long.valueOf(stripSizes[0]), 10) == 0) {
            if (stripSizes == null) {
                stripSizes = new long[stripOffsets.length];
            }

            // Reads the next-IFD pointer at the current position, then returns to it. A pointer of
            // 0 or one past the end means the data runs to the stream length.
            long eof32 = tiff.readUInt32();
            tiff.seek(startOffset, 0);

            if (TypeHelper.toLong(Long.valueOf(eof32), 10) == 0 || TypeHelper.toLong(Long.valueOf(eof32), 10) > tiff.getLength()) {
                eof32 = TypeHelper.toLong(Long.valueOf(tiff.getLength()), 11);
            }

            // For compressed data, strips are taken to start right after this directory: its
            // start, 2 count bytes, 12 bytes per entry, 4 pointer bytes, and each entry's
            // getDataLength. Example: an IFD at 8 with 10 entries and 40 data bytes gives 8 + 2 +
            // 120 + 4 + 40 = 174.
            if (options.getCompression() != 1) {
                long stripOffset = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(eofOffset), 11)), 10) + TypeHelper.toLong(Long.valueOf(2L), 10);

                long imageSize = TypeHelper.toLong(Long.valueOf(entriesCount), 10) * TypeHelper.toLong(Integer.valueOf(12), 9);
                stripOffset = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(stripOffset), 10) + TypeHelper.toLong(Long.valueOf(imageSize), 10)), 10) + 4L), 10);

                for (TiffTagEntry entry : entries) {
                    stripOffset = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(stripOffset), 10) + TypeHelper.toLong(Long.valueOf(entry.getDataLength()), 10)), 10);
                }

                // Every strip gets the whole remaining span, divided by samples per pixel for
                // planar configuration 2. Example: end 1174 and start 174 give 1000, or 250 with
                // four planes.
                long stripSize = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(eof32), 10) - TypeHelper.toLong(Long.valueOf(stripOffset), 10)), 10);
                if (options.getPlanarConfiguration() == 2) {
                    stripSize = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(stripSize), 10) / TypeHelper.toLong(Integer.valueOf(options.getSamplesPerPixel()), 8)), 10);
                }

                for (int i = 0; i < stripSizes.length; i++) {
                    stripSizes[i] = stripSize;
                }

                // Clips the last strip so it ends at the end bound. Example: last offset 1100 with
                // size 250 against end 1174 becomes 74.
                if (TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(stripOffsets[stripSizes.length - 1]), 10) + TypeHelper.toLong(Long.valueOf(stripSizes[stripSizes.length - 1]), 10)), 10) > TypeHelper.toLong(Long.valueOf(eof32), 10)) {
                    stripSizes[stripSizes.length - 1] = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(eof32), 10) - TypeHelper.toLong(Long.valueOf(stripOffsets[stripSizes.length - 1]), 10)), 10);
                }
            } else {
                // Uncompressed (compression 1) strips are sized as bytes per row times rows per
                // strip. Example: 300-byte rows with 16 rows per strip give 4800 for every strip,
                // including the last.
                long scanLineSize = estimateScanLineSize(options);
                long rowsPerStrip = TypeHelper.toLong(Integer.valueOf(SampleSizeHelper.getRowsPerStrip(options)), 9);
                for (int i = 0; i < stripSizes.length; i++) {
                    stripSizes[i] = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(scanLineSize), 10) * TypeHelper.toLong(Long.valueOf(rowsPerStrip), 10)), 10);
                }
            }

            options.setStripByteCounts(stripSizes);
        }
    }

    /**
     * Estimates bytes per row from width, samples per pixel and only the first BitsPerSample
     * value, rounding bits up to whole bytes. Throws ScanLineSizeException when BitsPerSample is
     * missing or empty, or when the YCbCr subsampling data is unusable.
     */
    private static long estimateScanLineSize(TiffOptions2 options) {
        int[] bps = options.getBitsPerSample();
        if (bps == null || bps.length == 0) {
            throw new ScanLineSizeException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        } else {
            long realImageWidth;
            if (options.getPlanarConfiguration() == 1) {
                // Photometric 6 with chunky layout (planar 1) takes the subsampled path, reading
                // tag 0x212 and defaulting its horizontal factor to 2 when the tag is absent.
                if (options.getPhotometric() == 6) {
                    TiffTagEntry tte = options.getTag(0x212);
                    if (tte == null) {
                        tte = new UnsignedShortArrayValue(0x212);
                        tte.setValue(new int[]{2});
                    }

                    if (!TypeHelper.isInstanceOf(tte.getValue(), int[].class)) {
                        throw new ScanLineSizeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                    } else {
                        int[] ycbcrSubsampling = TypeHelper.cast(tte.getValue(), int[].class);
                        if (ycbcrSubsampling.length == 0) {
                            throw new ScanLineSizeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                        } else {
                            int subsampleX = ycbcrSubsampling[0];
                            if (TypeHelper.toInt(Integer.valueOf(subsampleX), 8) == 0) {
                                throw new ScanLineSizeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                            } else {
                                // Rounds width up to whole subsampling blocks, treating width as
                                // unsigned 32-bit and the factor as unsigned 16-bit; results above
                                // Integer.MAX_VALUE collapse to 0.
                                long widthSubsampled = ((options.getImageWidth() & 4294967295L) + ((subsampleX & 0xFFFFL) - 1L)) / (subsampleX & 0xFFFFL);
                                if (widthSubsampled > 2147483647L) {
                                    widthSubsampled = 0L;
                                }

                                long bytesPerBlock = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(widthSubsampled), 11)), 10) * TypeHelper.toLong(Integer.valueOf(subsampleX), 8)), 10);
                                realImageWidth = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(bytesPerBlock), 10) * TypeHelper.toLong(Integer.valueOf(bps[0]), 8)), 10) + 7L), 10) / 8L), 10);
                                // Adds two chroma values per block to the luma bytes. Example:
                                // width 101, factor 2 and 8 bits give 51 blocks, 102 luma bytes,
                                // and 102 + 2 * 51 = 204.
                                return TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(realImageWidth), 10) + TypeHelper.toLong(Long.valueOf(2L * TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(realImageWidth), 10) / TypeHelper.toLong(Integer.valueOf(subsampleX), 8)), 10)), 10)), 10);
                            }
                        }
                    }
                } else {
                    // Chunky data interleaves samples, so width is multiplied by samples per
                    // pixel; planar data holds one sample per pixel in each plane.
                    realImageWidth = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(options.getImageWidth()), 10) * TypeHelper.toLong(Integer.valueOf(options.getSamplesPerPixel()), 8)), 10);
                }
            } else {
                realImageWidth = options.getImageWidth();
            }

            realImageWidth = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(realImageWidth), 10) * TypeHelper.toLong(Integer.valueOf(bps[0]), 8)), 10);
            // Rounds bits up to bytes. Example: width 100 with 3 samples of 8 bits gives 2400
            // bits, which is 300 bytes, and a 10-pixel 1-bit plane gives 2.
            return TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(realImageWidth + 7L), 10) / 8L), 10);


        }
    }

    /**
     * Walks the IFD chain from the pointer at offset 4 and builds one frame per directory. The
     * loop ends on a 0 pointer, a pointer at or past the stream end, an offset seen before, or an
     * empty directory.
     */
    private TiffFrame2[] readFrames(TiffOutputStream tiff, ImageContainer image) {
        EntryIterable<TiffFrame2> frames = new EntryIterable<>();
        byte[] jpegTables = null;
        HashSet<Long> visitedOffsets = new HashSet<>();
        try {
            long eofOffset = 4;
            do {
                tiff.seek(eofOffset, 0);
                long offset = (long) tiff.readUInt32();
                // Masks the pointer to unsigned 32-bit before comparing it with the stream length.
                eofOffset = offset & 0xFFFFFFFFL;

                if (eofOffset >= tiff.getLength()) {
                    break;
                }

                // In a do-while, continue jumps to the loop condition, which is false for 0, so a
                // zero pointer ends the chain.
                if (eofOffset <= 0) {
                    continue;
                }

                // Records every directory offset, so a chain that loops back stops instead of
                // producing frames forever.
                if (!visitedOffsets.add(eofOffset)) {
                    break;
                }
                tiff.seek(eofOffset, 0);
                // Buffering is turned off only while the directory is read, and the finally block
                // restores it even if parsing throws.
                tiff.setBuffered(false);
                IfdBlock ifdBlock = new IfdBlock();
                try {
                    readIfdBlock(tiff, image).copyTo(ifdBlock);
                } finally {
                    tiff.setBuffered(true);
                }
                TiffOptions2 options = new TiffOptions2(ifdBlock.entries);
                // Sub-IFDs receive the image here, so its error mode also governs malformed Exif
                // or GPS entries.
                TagGroups tagGroups = readSubIfds(ifdBlock.entries, tiff, eofOffset, image);
                long startOffset = eofOffset;
                // nextOffset is the entry count, so this gives the position of the next-IFD
                // pointer. Example: an IFD at 8 with 12 entries gives 8 + 144 + 2 = 154, and the
                // next iteration reads the next directory offset from there.
                eofOffset += 12L * ifdBlock.nextOffset + 2L;
                // The stream must be at the pointer before strip byte counts are estimated,
                // because that step reads the pointer as the end of this image's data.
                tiff.seek(eofOffset, 0);

                fixStripOffsets(options, tiff, startOffset, eofOffset);

                // An empty directory ends the walk without adding a frame; strip estimation has
                // already run on it by this point.
                if (ifdBlock.entries.length <= 0) {
                    break;
                }

                int height = TypeHelper.castToInt(Long.valueOf(options.getImageLength()), 10);
                int width = TypeHelper.castToInt(Long.valueOf(options.getImageWidth()), 10);

                // Starts from the previous directory's tables, so frames whose IFD lacks the tag
                // reuse them.
                byte[][] jpegTablesContainer = new byte[][]{jpegTables};
                readJpegTables(ifdBlock.entries, jpegTablesContainer);
                jpegTables = jpegTablesContainer[0];

                // Rejects only when the Compression tag (259) is present, so a directory without
                // that tag passes.
                if (options.hasTag(259) && supportedCompressions.binarySearch(Integer.valueOf(options.getCompression())) < 0) {
                    throw new NotSupportedException("Unsupported compression type " + EnumBase.getName(TiffCompression.class, options.getCompression()));
                }
                // The decoder gets its own copy of the options, separate from the instance given
                // to the frame.
                TiffOptions2 bufferOptions = new TiffOptions2(options);
                // Create the data decoder (dataProcessor)
                TiffFrameDecoder dataProcessor = new TiffFrameDecoder(bufferOptions, width, height, tiff.getByteOrder(), image);
                // Codecs that accept tables get the current JPEG tables, which may be null; codecs
                // that read strips themselves get the raw directory entries.
                TableConsumer tableProvider = TypeHelper.asType(dataProcessor.getCodec(), TableConsumer.class);

                if (tableProvider != null) {
                    tableProvider.setTables(jpegTables);
                }

                if (TypeHelper.isInstanceOf(dataProcessor.getCodec(), IfdStripReader.class)) {
                    TypeHelper.asType(dataProcessor.getCodec(), IfdStripReader.class).loadEntries(ifdBlock.entries);
                }

                TiffFrame2 frame = new TiffFrame2(options, width, height, dataProcessor);
                // Metadata is attached only when an Exif, GPS or self-referencing group was found;
                // setStreamBased records whether the source is an ImageStreamBase.
                if (tagGroups.hasEntries()) {
                    FrameMetadata frameMetadata = new FrameMetadata();
                    frameMetadata.setMainEntries(tagGroups.getMainEntries());
                    frameMetadata.setExifEntries(tagGroups.getExifEntries());
                    frameMetadata.setGpsEntries(tagGroups.getGpsEntries());
                    frameMetadata.setStreamBased(TypeHelper.isInstanceOf(tiff, ImageStreamBase.class));
                    frame.replaceCache(frameMetadata);
                }
                frames.addItem(frame);
            }
            while (eofOffset > 0);
            TiffFrame2[] result = new TiffFrame2[frames.size()];
            frames.copyToTArray(result, 0);
            return result;
        } catch (RuntimeException ex) {
            throw new ImageFormatException(StringFormatter.concat(new String[]{"Unable to read file. Exception: ", ex.getMessage()}));
        }
    }

    /**
     * Holds the three tag arrays readSubIfds can find; each stays null until its pointer resolves.
     */
    private static class TagGroups {
        private TiffTagEntry[] mainEntries;
        private TiffTagEntry[] exifEntries;
        private TiffTagEntry[] gpsEntries;

        public TiffTagEntry[] getMainEntries() {
            return this.mainEntries;
        }

        public void setMainEntries(TiffTagEntry[] value) {
            this.mainEntries = value;
        }

        public TiffTagEntry[] getExifEntries() {
            return this.exifEntries;
        }

        public void setExifEntries(TiffTagEntry[] value) {
            this.exifEntries = value;
        }

        public TiffTagEntry[] getGpsEntries() {
            return this.gpsEntries;
        }

        public void setGpsEntries(TiffTagEntry[] value) {
            this.gpsEntries = value;
        }

        public boolean hasEntries() {
            return getMainEntries() != null || getExifEntries() != null || getGpsEntries() != null;
        }
    }

    /**
     * One parsed directory: its entries and, in nextOffset, the entry count read from its header.
     */
    private static class IfdBlock extends CloneableBase {
        public TiffTagEntry[] entries;
        public long nextOffset;

        public IfdBlock() {
        }

        /**
         * Copies references only, so both blocks then share the same entries array.
         */
        public void copyTo(IfdBlock ifdBlock) {
            ifdBlock.entries = this.entries;
            ifdBlock.nextOffset = this.nextOffset;
        }

        public IfdBlock duplicate() {
            IfdBlock ifdBlock = new IfdBlock();
            this.copyTo(ifdBlock);
            return ifdBlock;
        }

        @Override
        public Object clone() {
            return this.duplicate();
        }

        /**
         * Equality covers both fields, with entries compared through ObjectUtil.equals.
         */
        private boolean fieldsEqual(IfdBlock ifdBlock) {
            return ObjectUtil.equals(ifdBlock.entries, this.entries) && ifdBlock.nextOffset == this.nextOffset;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtil.referenceEquals(null, obj))
                return false;
            if (ObjectUtil.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof IfdBlock))
                return false;
            return this.fieldsEqual((IfdBlock) obj);
        }

        /**
         * left must not be null, since equals is called on it.
         */
        public static boolean isEqual(IfdBlock left, IfdBlock right) {
            return left.equals(right);
        }

        /**
         * Both Clone and clone return a duplicate that shares the entries array.
         */
        @Override
        public Object Clone() {
            return this.duplicate();
        }

        @Override
        public void CloneTo(Object holder) {
            // holder must be an IfdBlock, or the cast throws ClassCastException.
            this.copyTo((IfdBlock) holder);
        }
    }
}
