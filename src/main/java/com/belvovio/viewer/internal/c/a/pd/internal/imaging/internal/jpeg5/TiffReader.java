/*
 * Reads TIFF-structured data from a stream. The four-byte header is checked for one of two
 * byte-order tags and the marker 42, and a ByteStream is then created from the rewound stream.
 * readFrames follows the chain of IFD offsets starting at byte 4 and reads each IFD's 12-byte
 * entries. For each IFD it fills in missing strip byte counts, rejects unlisted compression values
 * and wraps the IFD in a TiffFrame2 backed by an ImageDataReader, attaching EXIF and GPS sub-IFDs
 * found through pointer tags. readExif walks only the first IFD and its sub-IFDs to build
 * ExifProperties, and the stream position is shared state that findIfd and computeStripLayout put
 * back where their callers expect it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.EndianBitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffenums.CompressionType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.ShortArrayTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.UnsignedLongArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loading.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.ImageDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.MultiFrameTiffImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcore.TiffFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.IfdInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.TiffStreamFactory2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tifferrors.IfdReadException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tifferrors.TiffFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagingerrors.BufferTooSmallException;
import com.belvovio.viewer.internal.imaging.internal.exif.ExifData2;
import com.belvovio.viewer.internal.imaging.internal.exif.ExifProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt3.TiffByteStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt3.TiffJpegImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import java.util.HashSet;

/**
 * Implements ImageLoader by turning a whole TIFF stream into a MultiFrameTiffImage, one frame per
 * non-empty IFD in the chain.
 */
public class TiffReader implements ImageLoader {
    /**
     * Compression values accepted by readFrames; kept sorted because readFrames looks values up
     * with binarySearch, which gives meaningless results on an unsorted list.
     */
    private static final ItemList<Integer> supportedCompressions;

    static {
        supportedCompressions = new ItemList<Integer>();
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
        // Sorting must follow all additions; an item added after this call would break the
        // binarySearch lookup.
        supportedCompressions.sort();
    }

    /**
     * Reads an EXIF block that starts at the stream's current position. Because the byte-order
     * check is asked to throw, an unknown order raises TiffFormatException instead of returning
     * null, and a marker other than 42 also throws. Afterwards the stream is moved back by the
     * four header bytes, relative to where the caller left it rather than to offset 0, so the
     * ByteStream starts at the header.
     */
    public static ByteStream readExifFromStream(Stream2 stream) {
        ByteStream byteStream = null;
        final byte[] header = new byte[4];
        stream.read(header, 0, 4);
        final short byteOrderTag = (short) ByteConverter2.readUInt16(header, 0);
        final int[] byteOrder = new int[]{0};
        final boolean readResult = readByteOrder(byteOrderTag, true, byteOrder);
        final int byteOrder2 = byteOrder[0];
        if (readResult) {
            // The marker is read with EndianBitConverter for byte order 19789 and with
            // ByteConverter2 otherwise, so the comparison with 42 is made under the detected byte
            // order.
            final short tiffMarker = (byteOrder2 == 19789) ? EndianBitConverter.readInt16(header, 2) : ((short) ByteConverter2.readUInt16(header, 2));
            if (tiffMarker != 42) {
                throw (new TiffFormatException("The EXIF header is unknown. Probably it is not a EXIF data format."));
            }
            stream.setPosition(stream.getPosition() - 4L);
            byteStream = TiffStreamFactory2.create(stream, byteOrder2);
        }
        return byteStream;
    }

    /**
     * Reports the byte order through the one-element array byteOrderResult, used as an out
     * parameter. Only 18761 and 19789 are accepted; any other value stores 0 and returns false, or
     * throws TiffFormatException when raiseExceptionOnUnsupportedOrder is true, in which case the
     * false result is never seen.
     */
    public static boolean readByteOrder(short byteOrderTag, boolean raiseExceptionOnUnsupportedOrder, int[] byteOrderResult) {
        boolean readResult = true;
        if (byteOrderTag == 18761) {
            byteOrderResult[0] = 18761;
        } else if (byteOrderTag == 19789) {
            byteOrderResult[0] = 19789;
        } else {
            byteOrderResult[0] = 0;
            readResult = false;
            if (raiseExceptionOnUnsupportedOrder) {
                throw (new TiffFormatException("The tiff header byte order is unknown. Probably it is not a tiff file format."));
            }
        }
        return readResult;
    }

    /**
     * Checks the header like readExifFromStream, but when throwOnError is false an unknown byte
     * order or a marker other than 42 returns null and leaves the stream four bytes past where it
     * was. On success the stream is seeked to absolute offset 0, so the header must sit at the
     * start of the stream.
     */
    public static ByteStream readTiff(Stream2 stream, boolean throwOnError) {
        ByteStream byteStream = null;
        final byte[] header = new byte[4];
        stream.read(header, 0, 4);
        final short byteOrderTag = (short) ByteConverter2.readUInt16(header, 0);
        final int[] byteOrder = new int[]{0};
        final boolean readResult = readByteOrder(byteOrderTag, throwOnError, byteOrder);
        final int byteOrder2 = byteOrder[0];
        if (readResult) {
            final short tiffMarker = (byteOrder2 == 19789) ? EndianBitConverter.readInt16(header, 2) : ((short) ByteConverter2.readUInt16(header, 2));
            boolean doRead = true;
            if (tiffMarker != 42) {
                doRead = false;
                if (throwOnError) {
                    throw (new TiffFormatException("The tiff header is unknown. Probably it is not a tiff file format."));
                }
            }
            if (doRead) {
                stream.seek(0L, 0);
                byteStream = TiffStreamFactory2.create(stream, byteOrder2);
            }
        }
        return byteStream;
    }

    /**
     * Validates strictly (throwOnError true), so a non-TIFF stream fails here rather than passing
     * null to readFrames.
     */
    @Override
    public RasterImage4 createImage(BinaryStream stream, LoadOptions2 loadOptions) {
        TiffFrame2[] frames = this.readFrames(readTiff(stream.getStream(), true), loadOptions);
        return new MultiFrameTiffImage(frames);
    }

    /**
     * Builds ExifProperties from the first IFD only. Returns null when the first IFD offset is
     * zero, or when that IFD has no entries and no EXIF or GPS pointer resolves. The stream
     * position is moved and not restored.
     */
    @SuppressWarnings("ArraysObjectsEquals")
    static ExifProperties readExif(ByteStream byteStream) {
        ByteStream byteStream2 = byteStream;
        byteStream2.seek(4L, 0);
        RasterImage3 rasterImage3 = null;
        // Offset 4 holds the unsigned 32-bit offset of the first IFD; the mask keeps it
        // non-negative.
        long long1 = byteStream2.readUInt32() & 4294967295L;
        ExifProperties exifProperties = null;
        if (long1 > 0L) {
            final long long2 = byteStream2.seek(long1, 0);
            final TiffDataType2[] tiffDataTypes = readIfdEntries(byteStream2);
            // The next-IFD offset follows the 2-byte count and the 12-byte entries; an IFD whose
            // seek reports 8 with 5 entries puts it at 8 + 5 * 12 + 2 = 70. The array length
            // matches the declared count here because readIfdEntries throws on a bad entry instead
            // of truncating.
            byteStream2.seek(long2 + (tiffDataTypes.length * 12 + 2), 0);
            final int int1 = TypeHelper.toIntFromLong(byteStream2.readUInt32(), 10);
            if (int1 != 0) {
                byteStream2.seek(int1, 0);
                TiffDataType2[] tiffDataTypes2 = readIfdEntries(byteStream2);
                boolean bl = false;
                long long3 = 0L;
                long long4 = 0L;
                for (int n = 0; n < tiffDataTypes2.length; ++n) {
                    // In the next IFD, tag 259 with first value 6, together with positive values
                    // for tags 513 and 514, selects a block read at the offset from 513 with the
                    // length from 514. The casts require those entries to be ShortArrayTagValue
                    // and UnsignedLongArrayValue, or a ClassCastException follows.
                    if (TypeHelper.toInt(tiffDataTypes2[n].getTag(), 8) == 259 && TypeHelper.toInt(((ShortArrayTagValue) tiffDataTypes2[n]).getValues()[0], 8) == 6) {
                        bl = true;
                    }
                    if (TypeHelper.toInt(tiffDataTypes2[n].getTag(), 8) == 513) {
                        long3 = (((UnsignedLongArrayValue) tiffDataTypes2[n]).getValues())[0];
                    }
                    if (TypeHelper.toInt(tiffDataTypes2[n].getTag(), 8) == 514) {
                        long4 = (((UnsignedLongArrayValue) tiffDataTypes2[n]).getValues())[0];
                    }
                }
                // The read happens only when offset plus length, taken as unsigned 32-bit values,
                // fits within the stream; offset 1000 and length 500 need a stream of at least
                // 1500 bytes.
                if (bl && TypeHelper.toLong(long3, 10) > 0L && TypeHelper.toLong(long4, 10) > 0L
                        && (long3 & 4294967295L) + (long4 & 4294967295L) <= byteStream2.getLength()) {
                    byteStream2.seek(long3 & 4294967295L, 0);
                    byteStream2.read((new byte[(int) (long4 & 4294967295L)]), 0, TypeHelper.toIntFromLong(long4, 10));
                }
            }
            // Null load options mean any IfdReadException inside an EXIF or GPS sub-IFD propagates
            // instead of truncating it.
            SubImageResult subImageResult = readSubIfds(tiffDataTypes, byteStream2, long1, null);
            if (subImageResult.hasAny()) {
                // When a sub-IFD pointer resolves, the result keeps the first IFD's entries and
                // stores the EXIF and GPS entry arrays separately on the properties.
                ItemList<TiffDataType2> tiffDataTypes3 = new ItemList<TiffDataType2>();
                tiffDataTypes3.addRange(ArrayUtils.toList(tiffDataTypes));
                if ((subImageResult.getPrimary() != null) && !subImageResult.getPrimary().equals(tiffDataTypes)) {
                    tiffDataTypes3.addRange(ArrayUtils.toList(subImageResult.getPrimary()));
                }
                exifProperties = new ExifProperties();
                exifProperties.setEntries(tiffDataTypes3.toArray(new TiffDataType2[0]));
                exifProperties.setExifIfd(subImageResult.getExif());
                exifProperties.setGpsIfd(subImageResult.getGps());
                exifProperties.setWriter(rasterImage3);
            } else if (tiffDataTypes.length > 0) {
                exifProperties = new ExifProperties();
                exifProperties.setEntries(tiffDataTypes);
                exifProperties.setWriter(rasterImage3);
            }
        }
        return exifProperties;
    }

    /**
     * Returns the entries of the IFD that the last entry with the given tag points to. Returns
     * null when no such entry exists, when that entry has a count other than 1 and is not an
     * UnsignedLongArrayValue, or when the pointer lies beyond the stream length. A pointer equal
     * to ifdOffset returns the caller's own array without rereading, and readSubIfds relies on
     * that reference identity. Otherwise the position is saved and restored around the nested
     * read, leaving the caller's position unchanged.
     */
    private static TiffDataType2[] findIfd(TiffDataType2[] tiffDataTypes, ByteStream byteStream, long ifdOffset, int tag, LoadOptions2 loadOptions) {
        TiffDataType2[] tiffDataTypes2 = null;
        for (int n = tiffDataTypes.length - 1; n >= 0; --n) {
            if (TypeHelper.toInt(tiffDataTypes[n].getTag(), 8) == TypeHelper.toInt(tag, 8)) {
                TiffDataType2 tiffDataType = tiffDataTypes[n];
                if (TypeHelper.toLong(tiffDataType.getCount(), 10) == 1L || ObjectUtils.typeOf(tiffDataType) == TypeHelper.getTypeId(UnsignedLongArrayValue.class)) {
                    // The first element of the value, taken as long[] and masked to unsigned 32
                    // bits, is the target offset.
                    final long long1 = (TypeHelper.castTo(tiffDataTypes[n].getValue(), long[].class))[0] & 4294967295L;
                    if (long1 <= byteStream.getLength()) {
                        if (long1 == ifdOffset) {
                            tiffDataTypes2 = tiffDataTypes;
                        } else {
                            final long position = byteStream.getPosition();
                            byteStream.seek(long1, 0);
                            IfdReadResult ifdResult = readIfd(byteStream, loadOptions);
                            tiffDataTypes2 = ifdResult.entries;
                            byteStream.seek(position, 0);
                        }
                    }
                }
                // only the last entry with the requested tag is considered
                break;
            }
        }
        return tiffDataTypes2;
    }

    /**
     * Resolves the pointer tags 34665 and 34853 into the exif and gps slots. A pointer that refers
     * back to the IFD at ifdOffset is stored as primary instead, so if both do, primary is set
     * twice to the same array.
     */
    private static SubImageResult readSubIfds(TiffDataType2[] tiffDataTypes, ByteStream byteStream, long ifdOffset, LoadOptions2 loadOptions) {
        SubImageResult subImageResult = new SubImageResult();
        final TiffDataType2[] findIfd = findIfd(tiffDataTypes, byteStream, ifdOffset, 34665, loadOptions);
        if (findIfd != null) {
            if (findIfd == tiffDataTypes) {
                subImageResult.setPrimary(findIfd);
            } else {
                subImageResult.setExif(findIfd);
            }
        }
        final TiffDataType2[] findIfd2 = findIfd(tiffDataTypes, byteStream, ifdOffset, 34853, loadOptions);
        if (findIfd2 != null) {
            if (findIfd2 == tiffDataTypes) {
                subImageResult.setPrimary(findIfd2);
            } else {
                subImageResult.setGps(findIfd2);
            }
        }
        return subImageResult;
    }

    /**
     * Reads one IFD at the current position with no load options, so any entry failure throws;
     * copy() yields a new result object that shares the same entries array.
     */
    public static TiffDataType2[] readIfdEntries(ByteStream byteStream) {
        return readIfd(byteStream, null).copy().entries;
    }

    /**
     * Reads the entry count at the current position, then each entry from its 12-byte slot after
     * the count. When an entry fails and the load options carry a non-zero error mode, the entries
     * read so far are kept and the rest dropped; otherwise the IfdReadException is rethrown.
     */
    private static IfdReadResult readIfd(ByteStream byteStream, LoadOptions2 loadOptions) {
        long long1 = TypeHelper.toLong(byteStream.readEntryCount(), 8);
        long position = byteStream.getPosition();
        TiffDataType2[] tiffDataTypes = new TiffDataType2[(int) TypeHelper.toLong(long1, 10)];
        for (int n = 0; n < TypeHelper.toLong(long1, 10); ++n) {
            // Seeking before each read puts every entry at its own slot regardless of where the
            // previous read left the stream.
            byteStream.seek(position, 0);
            try {
                tiffDataTypes[n] = TiffDataType2.read(byteStream);
            } catch (final IfdReadException ourEx) {
                if ((loadOptions != null) && (loadOptions.getErrorMode() != 0)) {
                    // A declared count of 10 with a failure at index 4 leaves entries 0 to 3.
                    final TiffDataType2[] array = new TiffDataType2[n];
                    System.arraycopy(tiffDataTypes, 0, array, 0, n);
                    tiffDataTypes = array;
                    break;
                }
                throw ourEx;
            }
            position += 12L;
        }
        IfdReadResult ifdResult = new IfdReadResult();
        // entryCount keeps the declared count even after truncation, so readFrames still locates
        // the next-IFD offset at 2 + 12 * count bytes after the IFD start, which is 122 bytes for
        // 10 declared entries.
        ifdResult.entryCount = long1 & 4294967295L;
        ifdResult.entries = tiffDataTypes;
        return ifdResult;
    }

    /**
     * Stores the byte array value of the first entry with tag 347 in xmpBufferResult[0]; when no
     * entry has that tag, the slot keeps whatever the caller put there.
     */
    private static void readXmp(TiffDataType2[] tiffDataTypes, byte[][] xmpBufferResult) {
        for (final TiffDataType2 tiffDataType : tiffDataTypes) {
            if (TypeHelper.toInt(tiffDataType.getTag(), 8) == 347) {
                xmpBufferResult[0] = TypeHelper.castTo(tiffDataType.getValue(), byte[].class);
                break;
            }
        }
    }

    /**
     * Fills in strip byte counts only when strip offsets are present with a non-zero first offset
     * and the counts are absent or start with zero. Expects the stream at the next-IFD offset
     * field, which supplies the end of this image's data, and seeks back to entriesOffset
     * afterwards.
     */
    private static void computeStripLayout(TiffOptions3 tiffOptions, ByteStream byteStream, long ifdOffset, long entriesOffset) {
        TiffDataType2[] tag = tiffOptions.getTags();
        // Counts the entries actually parsed, which can be fewer than the declared count after a
        // tolerated failure.
        long long1 = TypeHelper.toLong(tag.length, 9);
        long[] stripByteCounts = tiffOptions.getStripByteCounts();
        long[] stripOffsets = tiffOptions.getStripOffsets();
        // byte counts are estimated only when offsets exist but counts are missing or zero
        if ((stripOffsets != null)
                && (stripOffsets.length > 0)
                && (TypeHelper.toLong(stripOffsets[0], 10) != 0L)
                && ((stripByteCounts == null)
                || ((stripByteCounts.length > 0)
                && (TypeHelper.toLong(stripByteCounts[0], 10) == 0L)))) {
            if (stripByteCounts == null) {
                stripByteCounts = new long[stripOffsets.length];
            }
            // The next-IFD offset serves as the end of this image's data; zero, which ends the
            // chain in readFrames, or a value past the stream end falls back to the stream length.
            long long3 = byteStream.readUInt32();
            byteStream.seek(entriesOffset, 0);
            if ((TypeHelper.toLong(long3, 10) == 0L)
                    || (TypeHelper.toLong(long3, 10) > (byteStream.getLength()))) {
                long3 = TypeHelper.toLong(byteStream.getLength(), 11);
            }
            if (tiffOptions.getCompression() != 1) {
                // For compressions other than 1, data is assumed to start right after the IFD:
                // ifdOffset plus 2 count bytes, 12 bytes per entry, 4 next-offset bytes and each
                // entry's getSizeInBytes. An IFD at 8 with 10 entries whose sizes total 40 gives 8
                // + 2 + 120 + 4 + 40 = 174.
                long long4 = TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(ifdOffset, 11), 10) + TypeHelper.toLong(2L, 10), 10) + TypeHelper.toLong(TypeHelper.toLong(long1, 10) * TypeHelper.toLong(12, 9), 10), 10) + 4L, 10);
                for (final TiffDataType2 entry : tag) {
                    long4 = TypeHelper.toLong(TypeHelper.toLong(long4, 10) + TypeHelper.toLong(entry.getSizeInBytes(), 10), 10);
                }
                // Each strip is given all bytes from that start to the end; an end of 10000 and a
                // start of 174 give 9826. Planar configuration 2 divides this by samples per
                // pixel, so 3 samples give 3275.
                long long5 = TypeHelper.toLong(TypeHelper.toLong(long3, 10) - TypeHelper.toLong(long4, 10), 10);
                if (tiffOptions.getPlanarConfiguration() == 2) {
                    long5 = TypeHelper.toLong(TypeHelper.toLong(long5, 10) / TypeHelper.toLong(tiffOptions.getSamplesPerPixel(), 8), 10);
                }
                int n = 0;
                while (n < stripByteCounts.length) {
                    stripByteCounts[n++] = long5;
                }
                // The entry condition guarantees at least one strip, and the loop leaves n equal
                // to the strip count, so n2 is the last strip. It is clamped to end at the data
                // end: offset 9000 with 9826 bytes against an end of 10000 becomes 1000.
                final int n2 = n - 1;
                if (TypeHelper.toLong(TypeHelper.toLong(stripOffsets[n2], 10) + TypeHelper.toLong(stripByteCounts[n2], 10), 10) > TypeHelper.toLong(long3, 10)) {
                    stripByteCounts[n2] = TypeHelper.toLong(TypeHelper.toLong(long3, 10) - TypeHelper.toLong(stripOffsets[n2], 10), 10);
                }
            } else {
                // For compression 1 the size comes from image geometry instead, as bytes per row
                // times rows per strip. Rows of 300 bytes and 16 rows per strip give 4800 bytes
                // for every strip, including the last.
                final long estimateScanLineSize = estimateScanLineSize(tiffOptions);
                // Each strip holds rows per strip lines; a missing, zero or too large value means
                // one strip for the whole image.
                final long long6 = tiffOptions.getRowsPerStrip() > 0 && tiffOptions.getRowsPerStrip() <= tiffOptions.getImageLength() ? tiffOptions.getRowsPerStrip() : tiffOptions.getImageLength();
                for (int k = 0; k < stripByteCounts.length; ++k) {
                    stripByteCounts[k] = TypeHelper.toLong(TypeHelper.toLong(estimateScanLineSize, 10) * (TypeHelper.toLong(long6, 10)), 10);
                }
            }
            // Storing the array back matters when it was freshly created; an existing array was
            // changed in place.
            tiffOptions.setStripByteCounts(stripByteCounts);
        }
    }

    /**
     * Estimates bytes per row from width, samples and the first bits-per-sample value, rounded up
     * to whole bytes. Missing bits per sample throws BufferTooSmallException. For planar
     * configuration 1 with photometric 6, a non-short, empty or zero subsampling value also
     * throws.
     */
    private static long estimateScanLineSize(TiffOptions3 tiffOptions) {
        final int[] bitsPerSample = tiffOptions.getBitsPerSample();
        if ((bitsPerSample == null) || (bitsPerSample.length == 0)) {
            throw (new BufferTooSmallException("Cannot estimate scan line size for YcBcR since bits per sample is not specified."));
        }
        long long1;
        if (tiffOptions.getPlanarConfiguration() == 1) {
            if (tiffOptions.getPhotometric() == 6) {
                TiffDataType2 ycbcrSubSampling = tiffOptions.getTag(530);
                if (ycbcrSubSampling == null) {
                    // A missing tag 530 defaults to a subsampling factor of 2.
                    ycbcrSubSampling = new ShortArrayTagValue(530);
                    ycbcrSubSampling.setValue(new int[] {2});
                }
                if (!(TypeHelper.isType(ycbcrSubSampling.getValue(), int[].class))) {
                    throw (new BufferTooSmallException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type."));
                }
                final int[] values = TypeHelper.castTo(ycbcrSubSampling.getValue(), int[].class);
                if (values.length == 0) {
                    throw (new BufferTooSmallException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array."));
                }
                final int n = values[0];
                if (TypeHelper.toInt(n, 8) == 0) {
                    throw (new BufferTooSmallException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value."));
                }
                // Blocks per row is width divided by the factor, rounded up, with width read as
                // unsigned 32-bit and the factor as unsigned 16-bit; a result above
                // Integer.MAX_VALUE becomes 0.
                long long2 = ((tiffOptions.getImageWidth() & 4294967295L) + ((n & 65535L) - 1L)) / (n & 65535L);
                if (long2 > 2147483647L) {
                    long2 = 0L;
                }
                // With width 101, factor 2 and 8 bits: 51 blocks give 51 * 2 * 8 = 816 bits, t =
                // (816 + 7) / 8 = 102 bytes, and adding 2 * (102 / 2) = 102 yields 204 bytes per
                // row.
                final long long3 = TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(long2, 11), 10) * TypeHelper.toLong(n, 8), 10), 10) * TypeHelper.toLong(bitsPerSample[0], 8), 10);
                final long t = TypeHelper.toLong(TypeHelper.toLong(long3 + 7L, 10) / 8L, 10);
                final long long4 = TypeHelper.toLong(TypeHelper.toLong(t, 10) + TypeHelper.toLong(2L * TypeHelper.toLong(TypeHelper.toLong(t, 10) / TypeHelper.toLong(n, 8), 10), 10), 10);
                return long4;
            }
            // Planar configuration 1 counts all samples of a pixel in one row: width 100 with 3
            // samples of 8 bits gives (300 * 8 + 7) / 8 = 300 bytes. Other planar values count one
            // sample per pixel.
            long1 = TypeHelper.toLong(TypeHelper.toLong(tiffOptions.getImageWidth(), 10) * TypeHelper.toLong(tiffOptions.getSamplesPerPixel(), 8), 10);
        } else {
            long1 = tiffOptions.getImageWidth();
        }
        return TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(long1, 10) * TypeHelper.toLong(bitsPerSample[0], 8), 10) + 7L, 10) / 8L, 10);
    }

    /**
     * Walks the IFD chain and returns one frame per IFD. The walk stops at a zero offset, an
     * offset at or past the stream end, an offset already visited, or an IFD with no entries.
     * long1 alternates between the position of a next-IFD offset field and the IFD offset read
     * from it. Any RuntimeException is rewrapped in a TiffFormatException whose message carries
     * the original one.
     */
    private TiffFrame2[] readFrames(ByteStream byteStream, LoadOptions2 loadOptions) {
        ItemList<TiffFrame2> tiffFrames = new ItemList<TiffFrame2>();
        // The tag-347 buffer carries over between iterations, so a frame without that tag receives
        // the last value found in an earlier IFD.
        byte[] xmpBuffer = null;
        // Recording each IFD offset ends a chain that loops back on itself, which would otherwise
        // never stop.
        HashSet<Long> visitedOffsets = new HashSet<>();
        try {
            // Offset 4 of the header holds the first IFD offset.
            long long1 = 4L;
            do {
                byteStream.seek(long1, 0);
                long1 = byteStream.readUInt32() & 4294967295L;
                if (long1 >= (byteStream.getLength())) {
                    break;
                }
                if (!visitedOffsets.add(long1)) {
                    break;
                }
                if (long1 > 0L) {
                    byteStream.seek(long1, 0);
                    // Buffering is off only while the IFD is parsed and is turned back on in the
                    // finally block even when parsing throws.
                    byteStream.setBuffered(false);
                    IfdReadResult ifdResult = new IfdReadResult();
                    try {
                        readIfd(byteStream, loadOptions).copyTo(ifdResult);
                    } finally {
                        byteStream.setBuffered(true);
                    }
                    TiffOptions3 tiffOptions = new TiffOptions3(ifdResult.entries);
                    SubImageResult subImageResult = readSubIfds(ifdResult.entries, byteStream, long1, loadOptions);
                    // long2 keeps the IFD start for computeStripLayout. long1 then points at this
                    // IFD's next-offset field, placed by the declared entry count, and the next
                    // iteration reads the following IFD offset from there.
                    final long long2 = long1;
                    long1 += 12L * ifdResult.entryCount + 2L;
                    byteStream.seek(long1, 0);
                    computeStripLayout(tiffOptions, byteStream, long2, long1);
                    // An empty IFD ends the walk without a frame, after the strip layout step has
                    // already run.
                    if (ifdResult.entries.length <= 0) {
                        break;
                    }
                    int height = TypeHelper.toIntFromLong(tiffOptions.getImageLength(), 10);
                    int width = TypeHelper.toIntFromLong(tiffOptions.getImageWidth(), 10);
                    byte[][] xmpBufferResult = new byte[][] {xmpBuffer};
                    TiffReader.readXmp(ifdResult.entries, xmpBufferResult);
                    xmpBuffer = xmpBufferResult[0];
                    // Compression is checked only when tag 259 is present; a value missing from
                    // the sorted list throws NotSupportedException naming it.
                    if ((tiffOptions.hasTag(259))
                            && (TiffReader.supportedCompressions.binarySearch(tiffOptions.getCompression()) < 0)) {
                        throw (new NotSupportedException("Unsupported compression type " + EnumBase.getName(CompressionType.class, (tiffOptions.getCompression()))));
                    }
                    // The reader gets its own copy of the options while the frame keeps the
                    // original instance.
                    TiffOptions3 tiffOptions2 = new TiffOptions3(tiffOptions);
                    ImageDataReader imageDataReader = new ImageDataReader(tiffOptions2, width, height, (byteStream.getSource()), loadOptions);
                    TiffByteStripImage tiffByteStripImage = TypeHelper.tryCast(imageDataReader.getResult(), TiffByteStripImage.class);
                    if (tiffByteStripImage != null) {
                        tiffByteStripImage.setData(xmpBuffer);
                    }
                    if (TypeHelper.isType(imageDataReader.getResult(), TiffJpegImage.class)) {
                        (TypeHelper.tryCast(imageDataReader.getResult(), TiffJpegImage.class)).setEntries(ifdResult.entries);
                    }
                    TiffFrame2 tiffFrame = new TiffFrame2(tiffOptions, width, height, imageDataReader);
                    if (subImageResult.hasAny()) {
                        ExifData2 exifData = new ExifData2();
                        exifData.setIfd0Entries(subImageResult.getPrimary());
                        exifData.setIfd1Entries(subImageResult.getExif());
                        exifData.setIfd2Entries(subImageResult.getGps());
                        // The little-endian flag is set from whether the stream built by
                        // TiffStreamFactory2 is an IfdInfo.
                        exifData.setLittleEndian(TypeHelper.isType(byteStream, IfdInfo.class));
                        tiffFrame.setExifData(exifData);
                    }
                    tiffFrames.addItem(tiffFrame);
                }
            } while (long1 > 0L);
            TiffFrame2[] result = new TiffFrame2[tiffFrames.size()];
            tiffFrames.copyToTArray(result, 0);
            return result;
        } catch (final RuntimeException ourEx) {
            throw (new TiffFormatException(StringUtils.concat(new String[]{"Unable to read file. Exception: ", ourEx.getMessage()})));
        }
    }

    /**
     * Holds the sub-IFD entries found through the pointer tags; primary is set only when a pointer
     * refers back to the IFD that contains it.
     */
    private static class SubImageResult {
        private TiffDataType2[] primary;

        public TiffDataType2[] getPrimary() {
            return primary;
        }

        public void setPrimary(TiffDataType2[] value) {
            primary = value;
        }

        private TiffDataType2[] exif;

        public TiffDataType2[] getExif() {
            return exif;
        }

        public void setExif(TiffDataType2[] value) {
            exif = value;
        }

        private TiffDataType2[] gps;

        public TiffDataType2[] getGps() {
            return gps;
        }

        public void setGps(TiffDataType2[] value) {
            gps = value;
        }

        public boolean hasAny() {
            return (getPrimary() != null) || (getExif() != null) || (getGps() != null);
        }
    }

    /**
     * Result of one IFD read, where entries may be shorter than entryCount after a tolerated
     * failure. copy and copyTo are shallow, so copies share the entries array.
     */
    private static class IfdReadResult extends CloneableBase {
        public TiffDataType2[] entries;
        public long entryCount;

        public IfdReadResult() {
        }

        public void copyTo(IfdReadResult target) {
            target.entries = this.entries;
            target.entryCount = this.entryCount;
        }

        public IfdReadResult copy() {
            IfdReadResult target = new IfdReadResult();
            this.copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Equality compares the entries through ObjectUtils.areEqual and the declared count.
         */
        @SuppressWarnings("ArraysObjectsEquals")
        private boolean isEqualTo(IfdReadResult peer) {
            boolean result = ObjectUtils.areEqual(peer.entries, this.entries);
            result &= peer.entryCount == this.entryCount;
            return result;
        }

        @Override
        public boolean equals(Object objectToCompare) {
            if (ObjectUtils.referenceEquals(null, objectToCompare)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, objectToCompare)) {
                return true;
            } else if (!(objectToCompare instanceof IfdReadResult)) {
                return false;
            }
            return this.isEqualTo((IfdReadResult) objectToCompare);
        }

        /**
         * Delegates to objA.equals, so objA must not be null.
         */
        public static boolean areEqual(IfdReadResult objA, IfdReadResult objB) {
            return objA.equals(objB);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        /**
         * The target must be an IfdReadResult or the cast throws ClassCastException.
         */
        @Override
        public void CloneTo(Object target) {
            this.copyTo((IfdReadResult) target);
        }
    }
}
