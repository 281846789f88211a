/*
 * Parses TIFF data from a stream into image frames. readTiffHeader or readExifHeader checks the
 * byte-order mark and the magic number 42, then wraps the stream in a StreamWriter2 of matching
 * endianness. readImageFrames then walks the chain of image file directories. For each directory
 * it reads the entries with readEntries and the Exif and GPS sub-directories with
 * readSubIfdEntries, estimates missing strip byte counts with updateStripByteCounts, and builds a
 * TiffImageFrame around a TiffImageDecoder. JPEG tables found in one directory carry over to later
 * frames through a shared one-element array, while readDirectories separately gathers the first
 * directory plus its sub-directories into a TiffWriter.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.formats;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.lib.net.internal.imaging.BigEndianBitConverter;
import com.belvovio.viewer.internal.core.lib.net.internal.imaging.Image;
import com.belvovio.viewer.internal.core.lib.net.internal.imaging.ImageFrame;
import com.belvovio.viewer.internal.core.lib.net.internal.imaging.LoadOptions;
import com.belvovio.viewer.internal.core.lib.net.internal.imaging.StreamContainer;
import com.belvovio.viewer.internal.core.lib.net.internal.io.Stream;
import com.belvovio.viewer.internal.core.lib.net.internal.runtime.ArrayExtensions;
import com.belvovio.viewer.internal.core.lib.net.internal.runtime.BitConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.core.lib.net.internal.runtime.ObjectExtensions;
import com.belvovio.viewer.internal.core.lib.net.internal.runtime.StringExtensions;
import com.belvovio.viewer.internal.core.lib.net.internal.tiffdecoders.JpegDecoder;
import com.belvovio.viewer.internal.core.lib.net.internal.tiffdecoders.TagAwareDecoder;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.tiffdirectory.TiffDirectoryBase;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.tiffdirectory.TiffWriter;
import com.belvovio.viewer.internal.core.lib.net.internal.tiffenums.Compression;
import com.belvovio.viewer.internal.core.lib.net.internal.tiffimage.StripSizes;
import com.belvovio.viewer.internal.core.lib.net.internal.tiffimage.TiffDirectoryEntry;
import com.belvovio.viewer.internal.core.lib.net.internal.tiffimage.TiffImage;
import com.belvovio.viewer.internal.core.lib.net.internal.tiffimage.TiffImageDecoder;
import com.belvovio.viewer.internal.core.lib.net.internal.tiffimage.TiffImageFrame;
import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.core.lib.net.internal.tiffstreams.StreamWriter2;
import com.belvovio.viewer.internal.core.lib.net.internal.tiffstreams.TiffStreamWriters;
import com.belvovio.viewer.internal.core.lib.net.internal.tifftagtypes.TiffLongType;
import com.belvovio.viewer.internal.core.lib.net.internal.tifftagtypes.TiffShortType;
import com.belvovio.viewer.internal.core.lib.net.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

import java.util.HashSet;

/**
 * TIFF image reader.
 */
public class TiffReader {

    /**
     * Compression codes a frame may declare; readImageFrames rejects any other value, but only
     * when the directory has a compression tag at all.
     */
    private static final List<Integer> supportedCompressions = new List<Integer>();

    static {
        // TIFF compression codes accepted by the reader; sorted for binarySearch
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
        // The values are added in non-ascending order, so without this sort binarySearch in
        // readImageFrames could miss listed codes and reject valid files.
        supportedCompressions.sort();
    }

    /**
     * Reads the Exif header.
     *
     * @param stream The stream.
     * @return The TIFF stream writer or null if it's not a valid header.
     * @throws InvalidOperationException
     */
    public static StreamWriter2 readExifHeader(Stream stream) {
        StreamWriter2 writer = null;
        byte[] array = new byte[4];
        stream.read(array, 0, 4);
        // The first two bytes are the byte-order mark; reading them as a little-endian int and
        // keeping the low 16 bits works for either mark because each consists of two identical
        // bytes.
        short ordId = (short) BitConverter.readInt32(array, 0);
        int[] byteOrderHolder = new int[]{0};
        // With throwOnFail set, checkByteOrder either throws or returns true, so this method
        // returns a writer or throws rather than returning null on a bad mark.
        boolean result = TiffReader.checkByteOrder(ordId, true, byteOrderHolder);
        int byteorder = byteOrderHolder[0];
        if (result) {
            short magicNumber;
            // 19789 is the big-endian mark, so the magic number is read with the big-endian
            // converter; any other accepted mark is read little-endian.
            if (byteorder == 19789)
                magicNumber = BigEndianBitConverter.readShort(array, 2);
            else
                magicNumber = (short) BitConverter.readInt32(array, 2);
            if (magicNumber != 42)
                throw new InvalidOperationException("ImageLoadException: The EXIF header is unknown. " +
                        "Probably it is not a EXIF data format.");
            // Steps back over the four bytes just read so the writer is created at the header's
            // start; unlike readTiffHeader this does not rewind to position 0, so an Exif block
            // can sit anywhere in the stream.
            stream.setPosition(stream.getPosition() - 4L);
            writer = (TiffStreamWriters.create(stream, byteorder));
        }
        return writer;
    }

    /**
     * Checks the byte order.
     *
     * @param ordId       The ordId.
     * @param throwOnFail If set to <c>true</c> then throws exception on fail.
     * @param byteOrder   The byte order.
     * @return <c>true</c> if this instance is valid order; otherwise, <c>false</c>.
     */
    public static boolean checkByteOrder(short ordId, boolean throwOnFail, int[] byteOrder) {
        // Reports the byte order through byteOrder[0], a one-element array used as an out
        // parameter: 18761 or 19789 is copied through and anything else becomes 0.
        boolean flag = true;
        if (ordId == 18761) {
            byteOrder[0] = 18761;
        } else if (ordId == 19789) {
            byteOrder[0] = 19789;
        } else {
            byteOrder[0] = 0;
            flag = false;

            // When throwOnFail is false the caller instead receives false with byte order 0.
            if (throwOnFail)
                throw new InvalidOperationException("ImageLoadException: The tiff header byte order is unknown. " +
                        "Probably it is not a tiff file format.");
        }
        return flag;
    }

    /**
     * Reads the TIFF header.
     *
     * @param stream      The stream.
     * @param throwOnFail true to throw exception on fail.
     * @return The TIFF stream writer or null if it's not a valid header.
     * @throws InvalidOperationException
     */
    public static StreamWriter2 readTiffHeader(Stream stream, boolean throwOnFail) {
        StreamWriter2 writer = null;
        byte[] array = new byte[4];
        stream.read(array, 0, 4);
        short ordId = (short) BitConverter.readInt32(array, 0);
        int[] byteOrderHolder = new int[]{0};
        boolean result = TiffReader.checkByteOrder(ordId, throwOnFail, byteOrderHolder);
        int byteorder = byteOrderHolder[0];
        if (result) {
            short magicNumber;
            if (byteorder == 19789)
                magicNumber = BigEndianBitConverter.readShort(array, 2);
            else
                magicNumber = (short) BitConverter.readInt32(array, 2);
            // flag records the magic-number test so that, with throwOnFail false, a wrong value
            // yields null instead of a writer.
            boolean flag = true;
            if (magicNumber != 42) {
                flag = false;
                if (throwOnFail)
                    throw new InvalidOperationException("ImageLoadException: The tiff header is unknown. " +
                            "Probably it is not a tiff file format.");
            }
            if (flag) {
                // Rewinds to the stream start so the writer begins at the header and later
                // absolute seeks, such as to position 4 for the first directory offset, line up
                // with the file.
                stream.seek(0L, 0);
                writer = TiffStreamWriters.create(stream, byteorder);
            }
        }
        return writer;
    }

    public Image load(StreamContainer stream, LoadOptions options) {
        // throwOnFail is true, so a bad header throws here instead of passing a null writer to
        // readImageFrames.
        StreamWriter2 writer = readTiffHeader(stream.getBaseStream(), true);
        TiffImageFrame[] frames = readImageFrames(writer, options);

        TiffImage result = new TiffImage(frames);
        return result;
    }

    /**
     * Reads the directories.
     *
     * @param streamWriter The TIFF stream writer.
     * @return The list of directories or null if it's not valid.
     */
    static TiffWriter readDirectories(StreamWriter2 streamWriter) {
        // Bytes 4 to 7 of the header hold the offset of the first directory; an offset of zero
        // means there is none and null is returned.
        streamWriter.seek(4L, 0);
        ImageFrame imageFrame = null;
        long offset = TypeCast.toLongOffset(streamWriter.readOffset(), 10);
        if (offset > 0L) {
            List<TiffDirectoryEntry> list = new List<>();
            long position = streamWriter.seek(offset, 0);
            TiffDirectoryEntry[] entries = TiffReader.readEntries(streamWriter);
            // A directory is a 2-byte entry count, 12 bytes per entry, then the 4-byte offset of
            // the next directory; 10 entries at offset 8 put the next offset at 8 + 120 + 2 = 130.
            streamWriter.seek((position + ((entries.length * 12) + 2L)), 0);
            int nextOffset = TypeCast.toIntChecked(streamWriter.readOffset(), 10);
            list.addRange(ArrayExtensions.asList(entries));
            // The second directory is scanned only for tags 259, 513 and 514; its entries are not
            // added to the result.
            if (nextOffset != 0) {
                streamWriter.seek(nextOffset, 0);
                TiffDirectoryEntry[] nextEntries = TiffReader.readEntries(streamWriter);
                boolean flag = false;
                long num2 = 0L;
                long num3 = 0L;
                {

                    int i = 0;
                    while (true) {
                        if ((i >= nextEntries.length)) {
                            break;
                        }
                        // Compression (259) is old-style JPEG (6)
                        if (TypeCast.toInt(Integer.valueOf(nextEntries[i].getRawTagCode()), 8) == 259 &&
                                TypeCast.toInt(Integer.valueOf(((TiffShortType) nextEntries[i]).getValues()[0]), 8) == 6) {
                            flag = true;
                        }
                        // JPEG interchange format offset
                        if (TypeCast.toInt(Integer.valueOf(nextEntries[i].getRawTagCode()), 8) == 513) {
                            num2 = ((TiffLongType) nextEntries[i]).getValues()[0];
                        }
                        // JPEG interchange format length
                        if (TypeCast.toInt(Integer.valueOf(nextEntries[i].getRawTagCode()), 8) == 514) {
                            num3 = ((TiffLongType) nextEntries[i]).getValues()[0];
                        }
                        i++;
                    }
                }
                // The bounds test subtracts the offset from the stream length instead of adding
                // offset and length, so a huge length cannot overflow; bytes are read only for
                // compression 6 with both values positive and inside the stream.
                if ((((flag && TypeCast.toLong(num2, 10) > 0L) && TypeCast.toLong(num3, 10) > 0L)) &&
                        TypeCast.toLong(num2, 10) < streamWriter.getLength() &&
                        TypeCast.toLong(num3, 10) <= streamWriter.getLength() - TypeCast.toLong(num2, 10)) {
                    streamWriter.seek(TypeCast.toLongOffset(Long.valueOf(num2), 10), 0);
                    streamWriter.read(new byte[((int) TypeCast.toLong(Long.valueOf(num3), 10))], 0,
                            TypeCast.toIntChecked(Long.valueOf(num3), 10));
                }
            }
            // Exif and GPS sub-directory entries of the first directory are appended after its own
            // entries; readSubIfdEntries returns null when there are none.
            entries = TiffReader.readSubIfdEntries(entries, streamWriter);
            if (entries != null)
                list.addRange(ArrayExtensions.asList(entries));
            if (list.size() > 0) {
                TiffWriter tiffWriter = new TiffWriter();
                tiffWriter.setEntries((TiffDirectoryEntry[]) list.toArray(new TiffDirectoryEntry[0]));
                tiffWriter.setWriter(imageFrame);
                return tiffWriter;
            }
        }
        return null;
    }

    static TiffDirectoryEntry[] readSubIfdEntries(TiffDirectoryEntry[] entries, StreamWriter2 streamWriter) {
		/*
			Read gps and exif directories
		 */
        List<TiffDirectoryEntry> list = new List<>();
        // Scans from the last entry backwards and stops at the first match, so if tag 34665
        // appears more than once only its last occurrence is followed.
        for (int i = entries.length - 1; i >= 0; i--)
            if (TypeCast.toInt(Integer.valueOf(entries[i].getRawTagCode()), 8) == 34665) {
                TiffDirectoryEntry tiffDirectoryEntry = entries[i];
                // The pointer is followed when the entry has a count of 1 or is a TiffLongType;
                // its value is taken as a long array and only the first element is used as the
                // directory offset.
                if ((TypeCast.toLong(Long.valueOf(tiffDirectoryEntry.getCount()), 10) == 1L ||
                        ObjectExtensions.getType(tiffDirectoryEntry) == TypeCast.typeOf(TiffLongType.class))) {
                    // Saving and restoring the position lets callers such as readImageFrames find
                    // the stream where they left it.
                    long position = streamWriter.getPosition();
                    long offset = TypeCast.castTo(entries[i].getValue(), long[].class)[0];
                    // An offset past the stream length is skipped rather than failing the load.
                    if (offset <= streamWriter.getLength()) {
                        streamWriter.seek(offset, 0);
                        TiffDirectoryEntry[] array = TiffReader.readEntries(streamWriter);
                        list.addRange(ArrayExtensions.asList(array));
                        streamWriter.seek(position, 0);
                    }
                }
                break;
            }
        // Same lookup for the GPS directory pointer, tag 34853; its entries follow any Exif
        // entries in the returned array.
        for (int i = entries.length - 1; i >= 0; i--)
            if (TypeCast.toInt(Integer.valueOf(entries[i].getRawTagCode()), 8) == 34853) {
                TiffDirectoryEntry tiffDirectoryEntry = entries[i];
                if ((TypeCast.toLong(Long.valueOf(tiffDirectoryEntry.getCount()), 10) == 1L ||
                        ObjectExtensions.getType(tiffDirectoryEntry) == TypeCast.typeOf(TiffLongType.class))) {
                    long position = streamWriter.getPosition();
                    long offset = TypeCast.castTo(entries[i].getValue(), long[].class)[0];
                    if (offset <= streamWriter.getLength()) {
                        streamWriter.seek(offset, 0);
                        TiffDirectoryEntry[] array = TiffReader.readEntries(streamWriter);
                        list.addRange(ArrayExtensions.asList(array));
                        streamWriter.seek(position, 0);
                    }
                }
                break;
            }
        // Returns null rather than an empty array, and both callers test for null before using the
        // result.
        return list.size() > 0 ? (TiffDirectoryEntry[]) list.toArray(new TiffDirectoryEntry[0]) : null;

    }

    /**
     * Reads the entries.
     *
     * @param streamWriter The TIFF stream writer.
     * @return The TIFF entries
     */
    public static TiffDirectoryEntry[] readEntries(StreamWriter2 streamWriter) {
        TiffDirectoryEntry[] result;
        // The stream must be positioned at a directory's count field; readEntryCount consumes it
        // and leaves the position at the first entry. A count of zero yields an empty array.
        long num = TypeCast.toLong(streamWriter.readEntryCount(), 8);
        long position = streamWriter.getPosition();
        result = new TiffDirectoryEntry[(int) TypeCast.toLong(num, 10)];
        for (int i = 0; i < TypeCast.toLong(num, 10); i++) {
            // Seeking before each read makes entry i start 12 * i bytes after the count field,
            // wherever the previous read left the stream; callers therefore seek explicitly
            // afterwards instead of relying on the final position.
            streamWriter.seek(position, 0);
            result[i] = TiffDirectoryEntry.read(streamWriter);
            position += 12L;
        }
        return result;
    }

    private static void findJpegTables(TiffDirectoryEntry[] dirs, byte[][] tableData) {
        // Leaves tableData[0] unchanged when tag 347 is absent, so tables from an earlier
        // directory stay in effect for later frames; only the first 347 entry is taken.
        for (TiffDirectoryEntry dir : dirs)
            // JPEG tables tag
            if (TypeCast.toInt(Integer.valueOf(dir.getRawTagCode()), 8) == 347) {
                tableData[0] = TypeCast.castTo(dir.getValue(), byte[].class);
                break;
            }
    }

    /**
     * sp is the directory's start offset and ep the position just after its entries, where the
     * next-directory offset is stored; the writer must already be at ep.
     */
    private static void updateStripByteCounts(TiffImageInfo tiffImageInfo, StreamWriter2 writer, long sp, long ep) {
        TiffDirectoryEntry[] entries = tiffImageInfo.getEntries();
        long num = TypeCast.toLong(entries.length, 9);
        long[] stripByteCounts = tiffImageInfo.getStripByteCounts();
        long[] stripOffsets = tiffImageInfo.getStripOffsets();
        // Runs only when strip offsets exist with a nonzero first offset and byte counts are
        // either absent or start with 0; otherwise the stored counts are kept.
        if (((stripOffsets != null) && (stripOffsets.length > 0)) &&
                ((TypeCast.toLong(Long.valueOf(stripOffsets[0]), 10) != 0L &&
                        ((stripByteCounts == null)
                                || ((stripByteCounts.length > 0) &&
                                (TypeCast.toLong(Long.valueOf(stripByteCounts[0]), 10) == 0L)))))) {
            if (stripByteCounts == null)
                stripByteCounts = new long[stripOffsets.length];
            // The next directory's offset serves as the end of this directory's image data;
            // reading it advances the stream, hence the seek back to ep.
            long length = writer.readOffset();
            writer.seek(ep, 0);
            // When there is no next directory, or its offset lies past the end, the stream length
            // becomes the end instead.
            if (TypeCast.toLong(Long.valueOf(length), 10) == 0L || TypeCast.toLong(length, 10) > writer.getLength())
                length = TypeCast.toLong(writer.getLength(), 11);
            if (tiffImageInfo.getCompression() != 1) {
                // Estimates where image data starts: directory start, 2-byte count, 12 bytes per
                // entry, 4-byte next offset, plus getSize of every entry. With sp 8 and 10 entries
                // whose sizes total 100 this is 8 + 2 + 120 + 4 + 100 = 234, so an end of 1234
                // gives each strip 1000 bytes.
                long pos = TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(
                        TypeCast.toLong(sp, 11),
                        10) + TypeCast.toLong(2L, 10),
                        10) + TypeCast.toLong(TypeCast.toLong(num, 10) * TypeCast.toLong(12, 9), 10), 10) + 4L, 10);
                for (TiffDirectoryEntry dir : entries)
                    pos = TypeCast.toLong(TypeCast.toLong(pos, 10) + TypeCast.toLong(dir.getSize(), 10), 10);
                long dataLength = TypeCast.toLong(TypeCast.toLong(length, 10) - TypeCast.toLong(pos, 10), 10);
                // With planar configuration 2 the estimate is divided among the samples, so 1000
                // bytes with 3 samples per pixel gives 333 per strip by integer division.
                if (tiffImageInfo.getPlanarConfiguration() == 2)
                    dataLength = TypeCast.toLong(TypeCast.toLong(dataLength, 10) /
                            TypeCast.toLong(tiffImageInfo.getSamplesPerPixel(), 8), 10);
                int num2 = 0;
                // Every strip gets the same whole estimate; only the last one is then clipped.
                while (num2 < stripByteCounts.length) {
                    stripByteCounts[num2] = dataLength;
                    num2++;
                }
                // num2 equals the array length after the loop, so num3 indexes the last strip,
                // whose count is cut so its offset plus count does not pass the end.
                int num3 = num2 - 1;
                if ((TypeCast.toLong(TypeCast.toLong(stripOffsets[num3], 10) +
                        TypeCast.toLong(stripByteCounts[num3], 10), 10) >
                        TypeCast.toLong(length, 10)))
                    stripByteCounts[num3] = (TypeCast.toLong(TypeCast.toLong(length, 10) -
                            TypeCast.toLong(stripOffsets[num3], 10), 10));
            } else {
                // Uncompressed data (compression 1) is sized from image geometry instead: each
                // strip gets estimateScanLineSize multiplied by the StripSizes.getRowBytes value.
                long estimatedScanLineSize = estimateScanLineSize(tiffImageInfo);
                long rowBytes = TypeCast.toLong(StripSizes.getRowBytes(tiffImageInfo), 9);
                for (int i = 0; i < stripByteCounts.length; i++)
                    stripByteCounts[i] = TypeCast.toLong(
                            TypeCast.toLong(estimatedScanLineSize, 10) * TypeCast.toLong(rowBytes, 10), 10);
            }
            // Stores the counts back, which also covers the case where a new array was allocated
            // above.
            tiffImageInfo.setStripByteCounts(stripByteCounts);
        }
    }

    private static long estimateScanLineSize(TiffImageInfo tiffImageInfo) {
        int[] bitsPerSample = tiffImageInfo.getBitsPerSample();
        // Every branch below uses only the first bits-per-sample value.
        if ((bitsPerSample == null) || (bitsPerSample.length == 0))
            throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since bits per sample is not specified.");

        long num2;
        // Planar configuration 1 stores samples interleaved per pixel; any other value is sized
        // from the width alone.
        if (tiffImageInfo.getPlanarConfiguration() == 1) {
            // Photometric interpretation 6 is YCbCr, whose chroma subsampling changes the row
            // size.
            if (tiffImageInfo.getPhotometricInterpretation() == 6) {
                // YCbCr subsampling tag
                TiffDirectoryEntry dirEntry = tiffImageInfo.getTag(530);
                // A missing subsampling tag is treated as a horizontal factor of 2.
                if (dirEntry == null) {
                    dirEntry = new TiffShortType(530);
                    dirEntry.setValue(new int[]{2});
                }
                if ((!TypeCast.isInstanceOf(dirEntry.getValue(), int[].class))) {
                    throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }
                int[] valueArray = TypeCast.castTo(dirEntry.getValue(), int[].class);
                if (valueArray.length == 0) {
                    throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }
                int ss = valueArray[0];
                if (TypeCast.toInt(Integer.valueOf(ss), 8) == 0) {
                    throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }
                // Counts blocks of ss pixels across the row, rounding width up; a block count
                // above the int range is replaced by 0.
                long num3 = (TypeCast.toLongOffset(tiffImageInfo.getWidth(), 10) +
                        (TypeCast.toLongOffset(ss, 8) - 1L)) / TypeCast.toLongOffset(ss, 8);
                if (num3 > 2147483647L) {
                    num3 = 0L;
                }
                // Luma bytes per row, rounded up to whole bytes.
                long rowSize = TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(
                        TypeCast.toLong(TypeCast.toLong(num3, 11),
                        10) * TypeCast.toLong(ss, 8),
                        10), 10) * TypeCast.toLong(bitsPerSample[0], 8),
                        10) + 7L, 10) / 8L, 10);
                // Adds two chroma values per block: width 100, ss 2 and 8 bits give 50 blocks, a
                // rowSize of (100 * 8 + 7) / 8 = 100 and a result of 100 + 2 * 50 = 200.
                return TypeCast.toLong(TypeCast.toLong(rowSize, 10) +
                        TypeCast.toLong(2L * TypeCast.toLong(TypeCast.toLong(rowSize, 10) /
                                TypeCast.toLong(ss, 8), 10), 10), 10);
            } else {
                // Interleaved non-YCbCr data carries samplesPerPixel samples for every pixel.
                num2 = TypeCast.toLong(
                        TypeCast.toLong(tiffImageInfo.getWidth(), 10) *
                                TypeCast.toLong(tiffImageInfo.getSamplesPerPixel(), 8), 10);
            }

        } else {
            num2 = tiffImageInfo.getWidth();
        }

        // Converts bits to bytes rounding up: width 10, 3 samples and 8 bits give 30, while width
        // 10 at 1 bit gives (10 + 7) / 8 = 2.
        return TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(
                TypeCast.toLong(num2, 10) * TypeCast.toLong(bitsPerSample[0], 8), 10) + 7L, 10) / 8L, 10);
    }

    /**
     * Reads the TIFF images.
     *
     * @param streamWriter  The TIFF stream writer.
     * @param creationParam The TIFF creation parameters.
     * @return List of TIFF image frames.
     * @throws InvalidOperationException
     */
    private TiffImageFrame[] readImageFrames(StreamWriter2 streamWriter, LoadOptions creationParam) {
        List<TiffImageFrame> list = new List<>();
        // One-element holder through which findJpegTables replaces the JPEG tables across
        // iterations; it starts null, so a JPEG decoder built before any tables are found receives
        // null.
        byte[][] jpegTableData = new byte[1][];
        jpegTableData[0] = null;
        try {
            // The first directory offset is stored at header position 4; later iterations read the
            // next offset just after the previous directory's entries.
            long offset = 4L;
            HashSet<Long> visitedOffsets = new HashSet<Long>();
            do {
                streamWriter.seek(offset, 0);
                offset = TypeCast.toLongOffset(streamWriter.readOffset(), 10);
                // An offset at or past the end of the stream ends the walk, keeping the frames
                // read so far.
                if (offset >= streamWriter.getLength()) {
                    break;
                }
                // Each offset is visited once; a chain that loops back to an earlier directory
                // ends the walk instead of repeating forever.
                if (offset > 0L && !visitedOffsets.add(offset)) {
                    break;
                }
                if (offset > 0L) {
                    TiffDirectoryEntry[] entries;
                    streamWriter.seek(offset, 0);
                    // Safe reads are off only while entries are read; the finally block turns them
                    // back on even if reading throws.
                    streamWriter.setSafeReads(false);
                    try {
                        entries = TiffReader.readEntries(streamWriter);
                    } finally {
                        streamWriter.setSafeReads(true);
                    }

                    TiffImageInfo tiffImageInfo = new TiffImageInfo(entries);
                    // Reads sub-directories while still inside this directory; readSubIfdEntries
                    // restores the stream position.
                    TiffDirectoryEntry[] array = TiffReader.readSubIfdEntries(entries, streamWriter);
                    // sp keeps the directory start, and offset is moved to this directory's
                    // next-directory field, which updateStripByteCounts reads and the next
                    // iteration reads again.
                    long sp = offset;
                    offset += (long) ((entries.length * 12) + 2);
                    streamWriter.seek(offset, 0);
                    TiffReader.updateStripByteCounts(tiffImageInfo, streamWriter, sp, offset);
                    // An empty directory stops the walk without adding a frame, though
                    // updateStripByteCounts has already run for it.
                    if (entries.length <= 0)
                        break;
                    // toIntChecked is used because the decoder and frame take int dimensions.
                    int height = TypeCast.toIntChecked(tiffImageInfo.getHeight(), 10);
                    int width = TypeCast.toIntChecked(tiffImageInfo.getWidth(), 10);
                    findJpegTables(entries, jpegTableData);
                    // Compression tag
                    if (tiffImageInfo.hasTag(259) && (TiffReader.supportedCompressions.binarySearch(tiffImageInfo.getCompression()) < 0)) {
                        // Reached only when the directory has a compression tag and binarySearch
                        // finds no match in the sorted list.
                        throw new NotSupportedException("Unsupported compression type " +
                                EnumHelper.getName(Compression.class, tiffImageInfo.getCompression()));
                    }
                    // The decoder gets its own TiffImageInfo built from this one, while the frame
                    // keeps the original.
                    TiffImageInfo decoderInfo = new TiffImageInfo(tiffImageInfo);
                    TiffImageDecoder tiffImageDecoder = new TiffImageDecoder(decoderInfo, width, height,
                            streamWriter.getBaseStream(), creationParam);
                    // JPEG decoders receive the tables found so far, possibly from an earlier
                    // directory.
                    JpegDecoder jpegDecoder = TypeCast.tryCastTo(tiffImageDecoder.getDecoder(), JpegDecoder.class);
                    if ((jpegDecoder != null)) {
                        jpegDecoder.setData(jpegTableData[0]);
                    }
                    // Decoders that use tags get this directory's own entries, not its Exif or GPS
                    // entries.
                    if (TypeCast.isInstanceOf(tiffImageDecoder.getDecoder(), TagAwareDecoder.class)) {
                        TypeCast.tryCastTo(tiffImageDecoder.getDecoder(), TagAwareDecoder.class).setTags(entries);
                    }
                    TiffImageFrame tiffImageFrame = new TiffImageFrame(tiffImageInfo, width, height,
                            tiffImageDecoder);
                    // Exif and GPS entries, when present, become the frame's tags.
                    if (array != null) {
                        tiffImageFrame.setTags(new TiffDirectoryBase());
                        tiffImageFrame.getTags().setEntries(array);
                    }
                    list.addItem(tiffImageFrame);
                }
            } while (offset > 0L);
            TiffImageFrame[] result = new TiffImageFrame[list.size()];
            list.copyToTArray(result, 0);
            return result;
        } catch (RuntimeException ex) {
            // Runtime failures from any step are rethrown as an InvalidOperationException carrying
            // the original message, with the original as its cause.
            throw new InvalidOperationException(StringExtensions.concat(new String[]{
                    "ImageLoadException: Unable to read file. Exception: ", ex.getMessage()}), ex);
        }
    }

    public static TiffImage read(Stream fs) {
        // load and loadFrom both use this one container; no load options are given.
        StreamContainer container = new StreamContainer(fs);
        Image image = new TiffReader().load(container, null);
        image.loadFrom(container);
        // The cast holds because load builds a TiffImage.
        return (TiffImage) image;
    }
}
