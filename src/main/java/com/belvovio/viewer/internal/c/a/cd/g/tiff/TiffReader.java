/*
 * Reads TIFF-structured data from streams. Static helpers check the 4-byte header (byte-order
 * marker and magic 42) and wrap the stream in a TiffOutputStream. readImage then follows the chain
 * of IFDs from the pointer at offset 4 and turns each IFD into a TiffImageWriter frame backed by a
 * TiffPageReader. For each IFD, readIfd reads the entries, readTagGroups resolves two pointer tags
 * into separate entry groups, and fixStripByteCounts fills in missing strip byte counts before the
 * frame is built. The helpers share one stream position, so they seek explicitly, and some put
 * back the position they found.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiff;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor;
import com.belvovio.viewer.internal.common.imaging.engine.formats.base.Image;
import com.belvovio.viewer.internal.common.imaging.engine.formats.base.LayoutContext;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.common.imaging.engine.formats.base.ThumbnailImage;
import com.belvovio.viewer.internal.ccitt.JpegStripDecoder;
import com.belvovio.viewer.internal.ccitt.TileDecoder;
import com.belvovio.viewer.internal.common.imaging.engine.formats.enums.TiffCompression;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwCodeException;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwFormatException;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwOverflowException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.common.imaging.engine.formats.helpers.ObjectUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.tiff.ifd2.IfdEntries;
import com.belvovio.viewer.internal.tiff.ifd2.TiffIfd;
import com.belvovio.viewer.internal.common.imaging.engine.formats.options.TiffOptions;
import com.belvovio.viewer.internal.common.imaging.engine.formats.runtime.Operators;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.common.imaging.engine.formats.streams.TiffOutputFactory;
import com.belvovio.viewer.internal.common.imaging.engine.formats.streams.TiffOutputStream;
import com.belvovio.viewer.internal.common.imaging.engine.formats.streams.TiffStreamAdapter;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.LongValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.tiff2.TiffImage2;
import com.belvovio.viewer.internal.tiff2.TiffImageWriter;
import com.belvovio.viewer.internal.tiff2.TiffPageReader;
import com.belvovio.viewer.internal.common.imaging.engine.formats.tiffimage.TiffSampleInfo;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.HashSet;

/**
 * Reads TIFF images and EXIF data from streams.
 */
public class TiffReader {
    /**
     * Compression codes that readFrames accepts. The list is kept sorted because readFrames looks
     * codes up with binarySearch.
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
        // Sorting must come after every addItem. binarySearch on an unsorted list could miss codes
        // that are in it.
        supportedCompressions.sort();
    }

    /**
     * Read exif data from stream
     *
     * @param stream Stream
     * @return {@code TiffOutputStream}
     */
    public static TiffOutputStream readExif(OutputSink stream) {
        byte[] header = new byte[4];
        stream.read(header, 0, header.length);

        // Both accepted markers are two equal bytes, so this value compares the same whichever
        // byte order toUInt16 uses.
        short byteOrder = (short) BitConverter2.toUInt16(header, 0);
        int[] order = new int[]{0};
        // throwOnFail is true here, so an unknown marker raises LzwFormatException from
        // checkByteOrder.
        if (checkByteOrder(byteOrder, true, order)) {
            short tiffNumber;

            // 19789 equals 0x4D4D, the second marker stored by checkByteOrder. For that order the
            // magic number is read with LayoutContext.readInt16; otherwise it is read with
            // BitConverter2.
            if (order[0] == 19789) {
                tiffNumber = LayoutContext.readInt16(header, 2);
            } else {
                tiffNumber = (short) BitConverter2.toUInt16(header, 2);
            }

            if (tiffNumber != 42)
            {
                throw new LzwFormatException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }

            // Rewinds by the four header bytes relative to the current position. The returned
            // stream therefore starts at this header wherever it sits in the sink, unlike
            // readTiff, which seeks to absolute 0.
            stream.setPosition(stream.getPosition() - header.length);
        } else {
            return null;
        }

        return TiffOutputFactory.create(stream, order[0]);
    }

    /**
     * checks first two bytes of a TIFF header for the big/little endian marker
     *
     * @param byteOrder   porder part of the TIFF header
     * @param throwOnFail throws an exception
     * @param order       out
     * @return is True if check succeeded
     */
    public static boolean checkByteOrder(short byteOrder, boolean throwOnFail, int[] order) {
        // order is a one-element out array. For example, 0x4949 sets order[0] to 0x4949 and
        // returns true. 0x1234 with throwOnFail false sets order[0] to 0 and returns false.
        if (byteOrder == (short) 0x4949) {
            order[0] = 0x4949;
        } else if (byteOrder == (short) 0x4D4D) {
            order[0] = 0x4D4D;
        } else {
            order[0] = 0;
            if (throwOnFail) {
                throw new LzwFormatException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
            return false;
        }

        return true;
    }

    /**
     * Read tiff from the stream
     *
     * @param stream        Stream
     * @param throwOnNotTiff throw or not exception, if stream is not tiff.
     * @return {@code TiffOutputStream}
     */
    public static TiffOutputStream readTiff(OutputSink stream, boolean throwOnNotTiff) {
        byte[] header = new byte[4];
        stream.read(header, 0, header.length);

        short byteOrder = (short) BitConverter2.toUInt16(header, 0);
        int[] order = new int[]{0};
        // When throwOnNotTiff is false, a bad marker or magic number gives null. The stream is
        // then left four bytes past where reading began.
        boolean boolResult = checkByteOrder(byteOrder, throwOnNotTiff, order);
        if (boolResult) {
            short tiffNumber;

            if (order[0] == 19789) {
                tiffNumber = LayoutContext.readInt16(header, 2);
            } else {
                tiffNumber = (short) BitConverter2.toUInt16(header, 2);
            }

            boolResult = true;
            if (tiffNumber != 42) {
                boolResult = false;
                if (throwOnNotTiff)
                    throw new LzwFormatException("The tiff header is unknown. Probably it is not a tiff file format.");
            }

            if (boolResult) {
                // Seeking to absolute 0 means the header must sit at the start of the sink.
                // Offsets read later, such as the first IFD pointer at 4, are then taken as
                // absolute.
                stream.seek(0L, 0);
            } else {
                return null;
            }
        } else {
            return null;
        }

        return TiffOutputFactory.create(stream, order[0]);
    }

    /**
     * Read tiff from substream
     *
     * @param stream        Stream
     * @param backgroundColor Options passed on to the frame readers
     * @return {@code Image}
     */
    public Image readImage(SubStream stream, BackgroundColor backgroundColor) {
        // Works on the SubStream's base stream, so the TIFF must start at offset 0 of that base. A
        // non-TIFF header throws because throwOnNotTiff is true.
        TiffOutputStream tifStream = readTiff(stream.getBaseStream(), true);
        return new TiffImage2(readFrames(tifStream, backgroundColor));
    }

    static TiffIfd readMainIfd(TiffOutputStream stream) {
        // Offset 4, right after the byte-order marker and magic number, holds the pointer to the
        // first IFD.
        stream.seekTo(4L, 0);
        ThumbnailImage thumbnail = null;

        // Masked to treat the 32-bit pointer as unsigned. A value of 0 leaves ifdBlock null.
        long offset = stream.readUInt32() & 0xFFFFFFFFL;
        TiffIfd ifdBlock = null;
        if (offset > 0) {
            long ifdPosition = stream.seekTo(offset, 0);
            IfdEntry[] entries = readEntries(stream);
            // The next-IFD pointer follows the 2-byte entry count and 12 bytes per entry. For
            // example, an IFD at 8 with 10 entries has its pointer at 8 + 122 = 130.
            stream.seekTo(ifdPosition + (entries.length * 12 + 2), 0);
            long ns = stream.readUInt32();
            int next = Operators.castToInt(Long.valueOf(ns), 10);

            // A non-zero pointer means a second IFD follows. Its entries are only scanned for the
            // JPEG data described below.
            if (next != 0) {
                stream.seekTo(next, 0);

                IfdEntry[] nextEntries = readEntries(stream);

                // compression 6 together with the JPEG interchange format offset (513) and length (514)
                boolean needReplace = false;
                long startOffset = 0, byteLength = 0;
                // The last matching entry wins for each tag. The compression entry is cast to
                // UnsignedShortArrayValue and the offset and length entries to LongValue.
                for (int i = 0; i < nextEntries.length; i++) {
                    if (Operators.unboxToInt(Integer.valueOf(nextEntries[i].getTagId()), 8) == 259
                            && Operators.unboxToInt(Integer.valueOf(((UnsignedShortArrayValue) nextEntries[i]).getValues()[0]), 8) == 6)
                        needReplace = true;
                    if (Operators.unboxToInt(Integer.valueOf(nextEntries[i].getTagId()), 8) == 513)
                        startOffset = ((LongValue) nextEntries[i]).getValues()[0];
                    if (Operators.unboxToInt(Integer.valueOf(nextEntries[i].getTagId()), 8) == 514)
                        byteLength = ((LongValue) nextEntries[i]).getValues()[0];
                }

                // All conditions must hold: compression 6, a positive offset and length, a length
                // that fits an int array, and a range inside the stream. For example, offset 1000
                // and length 500 need a stream length of at least 1500.
                if (needReplace && Operators.castToLong(Long.valueOf(startOffset), 10) > 0
                        && Operators.castToLong(Long.valueOf(byteLength), 10) > 0
                        && (0x00000000FFFFFFFFL & byteLength) <= Integer.MAX_VALUE
                        && (0x00000000FFFFFFFFL & startOffset) + (0x00000000FFFFFFFFL & byteLength)
                        <= stream.getLength()) {
                    stream.seekTo((0x00000000FFFFFFFFL & startOffset), 0);
                    stream.read(new byte[(int) (0x00000000FFFFFFFFL & byteLength)], 0,
                            Operators.castToInt(Long.valueOf(byteLength), 10));
                }
            }

            // bg is null, so a failing entry in a pointed-to IFD throws instead of being skipped.
            TagGroups tagGroups = readTagGroups(entries, stream, offset, null);
            // With any group found, IFD0 keeps the original entries. The returned entries are
            // appended only when they are a different array from entries.
            if (tagGroups.hasEntries()) {
                ItemList<IfdEntry> tmpEntries = new ItemList<IfdEntry>();
                tmpEntries.addRange(ArrayUtils2.toList(entries));
                if (tagGroups.getEntries() != null && tagGroups.getEntries() != entries)
                    tmpEntries.addRange(ArrayUtils2.toList(tagGroups.getEntries()));

                ifdBlock = new TiffIfd();
                ifdBlock.setIfd0Entries((IfdEntry[]) tmpEntries.toArray(new IfdEntry[0]));
                ifdBlock.setIfd1Entries(tagGroups.getExifEntries());
                ifdBlock.setIfd2Entries(tagGroups.getGpsEntries());
                ifdBlock.setThumbnail(thumbnail);
            } else if (entries.length > 0) {
                ifdBlock = new TiffIfd();
                ifdBlock.setIfd0Entries(entries);
                ifdBlock.setThumbnail(thumbnail);
            }
        }

        return ifdBlock;
    }

    private static IfdEntry[] findTagEntries(IfdEntry[] entries, TiffOutputStream stream, long entriesOffset,
                                             int tag, BackgroundColor bg) {
        // Scans from the end, so only the last entry with this tag is examined. The break after
        // the first match means earlier duplicates are never looked at.
        for (int i = entries.length - 1; i >= 0; i--) {
            if (Operators.unboxToInt(Integer.valueOf(entries[i].getTagId()), 8)
                    != Operators.unboxToInt(Integer.valueOf(tag), 8))
                continue;

            IfdEntry entry = entries[i];
            // The entry counts as a pointer if it has a count of 1 or is a LongValue. Its first
            // long value is then used as an unsigned offset.
            if (Operators.castToLong(Long.valueOf(entry.getCount()), 10) == 1L
                    || ObjectUtils.getTypeInfo(entry) == Operators.typeOf(LongValue.class)) {
                long groupOffset = Operators.cast(entries[i].getValue(), long[].class)[0] & 0x00000000FFFFFFFFL;
                // An offset past the stream length gives null, the same as an absent tag.
                if (groupOffset <= stream.getLength()) {
                    // A pointer back to the IFD being read returns the very same array.
                    // readTagGroups tells this case apart by reference identity.
                    if (groupOffset == entriesOffset)
                        return entries;
                    else {
                        // The caller's position is saved and restored around the nested IFD read,
                        // so callers can keep reading where they were.
                        long currentOffset = stream.getPosition();
                        stream.seekTo(groupOffset, 0);
                        IfdBlock local = readIfd(stream, bg);
                        stream.seekTo(currentOffset, 0);
                        return local.entries;
                    }
                }
            }
            break;
        }

        return null;
    }

    private static TagGroups readTagGroups(IfdEntry[] entries, TiffOutputStream stream, long entriesOffset,
                                           BackgroundColor bg) {
        TagGroups tagGroups = new TagGroups();
        // The first pointer tag. Its target goes to the exif group, or to the entries group when
        // it points at this same IFD.
        IfdEntry[] container = findTagEntries(entries, stream, entriesOffset, 34665, bg);
        if (container != null) {
            if (container == entries)
                tagGroups.setEntries(container);
            else
                tagGroups.setExifEntries(container);
        }
        // The second pointer tag, handled the same way but stored as the gps group. A
        // self-reference overwrites entries with the same array.
        container = findTagEntries(entries, stream, entriesOffset, 34853, bg);
        if (container != null) {
            if (container == entries)
                tagGroups.setEntries(container);
            else
                tagGroups.setGpsEntries(container);
        }
        return tagGroups;
    }

    /**
     * Read Ifd entries for current frame
     * @param stream TiffOutputStream
     * @return {@code IfdEntry[]}
     */
    public static IfdEntry[] readEntries(TiffOutputStream stream) {
        // Passes a null background, so any entry read failure throws. copy() shares the entries
        // array with the block it copies.
        return readIfd(stream, null).copy().entries;
    }

    private static IfdBlock readIfd(TiffOutputStream stream, BackgroundColor bg) {
        IfdBlock ifd;

        // The count is read first. The fixed-size 12-byte entry records follow directly from the
        // position saved next.
        long entriesCount = Operators.castToLong(Integer.valueOf(stream.readEntryCount()), 8);
        long offsetEntry = stream.getPosition();
        IfdEntry[] entries;
        entries = new IfdEntry[(int) Operators.castToLong(Long.valueOf(entriesCount), 10)];

        for (int i = 0; i < Operators.castToLong(Long.valueOf(entriesCount), 10); i++) {
            // Re-seeks to each record's own slot before reading. The next entry is therefore read
            // correctly wherever IfdEntry.read leaves the stream.
            stream.seekTo(offsetEntry, 0);
            try {
                entries[i] = IfdEntry.read(stream);
                offsetEntry = offsetEntry + 12;
            } catch (LzwCodeException ex) {
                // Failures are rethrown unless a background colour with non-zero alpha is given.
                // In that case the array is cut to the entries read so far; for example, a
                // declared 10 that fails at index 4 keeps 4 entries.
                if (bg == null || bg.getAlpha() == 0) {
                    throw ex;
                } else {
                    IfdEntry[] region = new IfdEntry[i];
                    System.arraycopy(entries, 0, region, 0, region.length);
                    entries = region;
                }
                break;
            }
        }

        ifd = new IfdBlock();
        // entryCount keeps the declared count even after truncation. readFrames therefore still
        // finds the next-IFD pointer at the position the declared count implies.
        ifd.entryCount = entriesCount & 0x00000000FFFFFFFFL;
        ifd.entries = entries;
        return ifd;
    }

    /**
     * jpegTables is a one-element out array. It is overwritten only when tag 347 is present, so a
     * previous value survives otherwise. The first matching entry wins.
     */
    private static void readJpegTables(IfdEntry[] entries, byte[][] jpegTables) {
        for (IfdEntry entry : entries) {
            if (Operators.unboxToInt(Integer.valueOf(entry.getTagId()), 8) == 347) {
                jpegTables[0] = Operators.cast(entry.getValue(), byte[].class);
                return;
            }
        }
    }

    private static void fixStripByteCounts(TiffOptions opts, TiffOutputStream stream, long entriesOffset,
                                           long startOffset) {
        IfdEntry[] entries = opts.getTags();
        long numberOfDirectoryEntries = Operators.castToLong(Integer.valueOf(entries.length), 9);
        long[] byteCounts = opts.getStripByteCounts();
        long[] stripOffsets = opts.getStripOffsets();
        // Runs only when strip offsets exist with a non-zero first offset, and byte counts are
        // either missing or start with 0.
        if (!(stripOffsets == null || stripOffsets.length <= 0
                || Operators.castToLong(Long.valueOf(stripOffsets[0]), 10) == 0L) &&
                !(byteCounts != null && (byteCounts.length <= 0
                        || Operators.castToLong(Long.valueOf(byteCounts[0]), 10) != 0L))) {
            // Missing counts get one slot per strip offset.
            if (byteCounts == null) {
                byteCounts = new long[stripOffsets.length];
            }

            // Reads the uint32 at the current position, which readFrames leaves at the next-IFD
            // pointer, as the upper bound of the image data. Then it seeks back to startOffset so
            // the caller's position is unchanged.
            long maxRowsOffset = stream.readUInt32();
            stream.seekTo(startOffset, 0);
            // A zero bound (last IFD) or one past the stream's end falls back to the stream
            // length.
            if (Operators.castToLong(Long.valueOf(maxRowsOffset), 10) == 0L
                    || Operators.castToLong(Long.valueOf(maxRowsOffset), 10) > stream.getLength()) {
                maxRowsOffset = Operators.castToLong(Long.valueOf(stream.getLength()), 11);
            }

            if (opts.getCompression() != 1) {
                // Data is assumed to start after the IFD: the 2-byte count, 12 bytes per entry and
                // the 4-byte pointer, plus each entry's data size. For example, an IFD at 8 with
                // 10 entries and 100 bytes of data gives 234.
                long offset = Operators.castToLong(Long.valueOf(
                        Operators.castToLong(Long.valueOf(
                                Operators.castToLong(Long.valueOf(
                                        Operators.castToLong(Long.valueOf(
                                                Operators.castToLong(Long.valueOf(entriesOffset), 11)), 10)
                                                + Operators.castToLong(Long.valueOf(2L), 10)), 10)
                                        + Operators.castToLong(Long.valueOf(
                                        Operators.castToLong(Long.valueOf(numberOfDirectoryEntries), 10)
                                                * Operators.castToLong(Integer.valueOf(12), 9)), 10)), 10)
                                + 4L), 10);
                for (IfdEntry t : entries) {
                    offset = Operators.castToLong(Long.valueOf(Operators.castToLong(Long.valueOf(offset), 10)
                            + Operators.castToLong(Long.valueOf(t.getDataSize()), 10)), 10);
                }
                // The estimate is the space between that start and the bound. With a bound of
                // 10234, the example gives 10000.
                offset = Operators.castToLong(Long.valueOf(Operators.castToLong(Long.valueOf(maxRowsOffset), 10)
                        - Operators.castToLong(Long.valueOf(offset), 10)), 10);
                // With planar configuration 2 the space is split evenly among the samples per
                // pixel.
                if (opts.getPlanarConfiguration() == 2)
                    offset = Operators.castToLong(Long.valueOf(Operators.castToLong(Long.valueOf(offset), 10)
                            / Operators.castToLong(Integer.valueOf(opts.getSamplesPerPixel()), 8)), 10);

                for (int i = 0; i < byteCounts.length; i++) {
                    byteCounts[i] = offset;
                }

                // The last strip is clipped to end at the bound. For example, an offset of 9000
                // with count 10000 against a bound of 10234 becomes 1234.
                if (Operators.castToLong(Long.valueOf(
                        Operators.castToLong(Long.valueOf(stripOffsets[byteCounts.length - 1]), 10)
                                + Operators.castToLong(Long.valueOf(byteCounts[byteCounts.length - 1]), 10)), 10)
                        > Operators.castToLong(Long.valueOf(maxRowsOffset), 10))
                    byteCounts[byteCounts.length - 1] = Operators.castToLong(Long.valueOf(
                            Operators.castToLong(Long.valueOf(maxRowsOffset), 10)
                                    - Operators.castToLong(Long.valueOf(stripOffsets[byteCounts.length - 1]), 10)), 10);
            } else {
                // Uncompressed strips each get estimateScanLineSize(opts) multiplied by
                // TiffSampleInfo.bytesPerSample(opts), the same value for every strip.
                long rowsCount = estimateScanLineSize(opts);
                long rowSize = Operators.castToLong(Integer.valueOf(TiffSampleInfo.bytesPerSample(opts)),
                        9);
                for (int i = 0; i < byteCounts.length; i++) {
                    byteCounts[i] = Operators.castToLong(Long.valueOf(Operators.castToLong(Long.valueOf(rowsCount), 10)
                            * Operators.castToLong(Long.valueOf(rowSize), 10)), 10);
                }
            }

            opts.setStripByteCounts(byteCounts);
        }
    }

    private static long estimateScanLineSize(TiffOptions opts) {
        int[] bits = opts.getBitsPerSample();
        long scanLineSize;

        // Bits per sample must be present. Only bits[0] is used, for every sample.
        if (bits == null || bits.length == 0)
            throw new LzwOverflowException("Cannot estimate scan line size for YcBcR since bits per sample is not " +
                    "specified.");

        if (opts.getPlanarConfiguration() == 1) {
            // Planar configuration 1 with photometric 6 uses the horizontal subsampling factor
            // from tag 530.
            if (opts.getPhotometric() == 6) {
                IfdEntry entry = opts.getTag(530);
                // When the tag is absent, a subsampling value of 2 is assumed.
                if (entry == null) {
                    entry = new UnsignedShortArrayValue(530);
                    entry.setValue(new int[]{2});
                }

                if (!Operators.is(entry.getValue(), int[].class))
                    throw new LzwOverflowException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling " +
                            "tag is not short type.");
                int[] ycbcr = Operators.cast(entry.getValue(), int[].class);
                if (ycbcr.length == 0)
                    throw new LzwOverflowException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling " +
                            "tag contains empty array.");
                int val = ycbcr[0];

                // A zero factor is rejected because it is the divisor below.
                if (Operators.unboxToInt(Integer.valueOf(val), 8) == 0)
                    throw new LzwOverflowException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling " +
                            "tag contains invalid value.");

                // Groups are the width divided by the factor, rounded up. For example, width 101
                // with factor 2 gives (101 + 1) / 2 = 51.
                long groupCount = ((opts.getImageWidth() & 0x00000000FFFFFFFFL) + ((val & 0x000000000000FFFFL) - 1L))
                        / (val & 0x000000000000FFFFL);
                // A group count beyond int range is forced to 0, so the size comes out as 0.
                if (groupCount > Integer.MAX_VALUE)
                    groupCount = 0;

                // Bits are rounded up to whole bytes. In the example, (51 * 2 * 8 + 7) / 8 = 102.
                scanLineSize = Operators.castToLong(Long.valueOf(
                        Operators.castToLong(Long.valueOf(
                                Operators.castToLong(Long.valueOf(
                                        Operators.castToLong(Long.valueOf(
                                                Operators.castToLong(Long.valueOf(
                                                        Operators.castToLong(Long.valueOf(
                                                                Operators.castToLong(Long.valueOf(groupCount), 11)), 10)
                                                                * Operators.castToLong(Integer.valueOf(val), 8)), 10)), 10)
                                        * Operators.castToLong(Integer.valueOf(bits[0]), 8)), 10)
                                + 7L), 10)
                        / 8L), 10);
                // Adds two more bytes per group on top of the scan line, so the example returns
                // 102 + 2 * 51 = 204.
                return Operators.castToLong(Long.valueOf(Operators.castToLong(Long.valueOf(scanLineSize), 10)
                        + Operators.castToLong(Long.valueOf(2L * Operators.castToLong(Long.valueOf(
                        Operators.castToLong(Long.valueOf(scanLineSize), 10)
                                / Operators.castToLong(Integer.valueOf(val), 8)), 10)), 10)), 10);
            } else {
                // Other interleaved data: width times samples per pixel before the bits are
                // applied.
                scanLineSize = Operators.castToLong(Long.valueOf(
                        Operators.castToLong(Long.valueOf(opts.getImageWidth()), 10)
                                * Operators.castToLong(Integer.valueOf(opts.getSamplesPerPixel()), 8)), 10);
            }
        } else {
            // Any other planar configuration counts one sample per pixel.
            scanLineSize = opts.getImageWidth();
        }
        // Rounds bits up to whole bytes. For example, width 10, 3 samples and 8 bits give (240 +
        // 7) / 8 = 30.
        return Operators.castToLong(Long.valueOf(
                Operators.castToLong(Long.valueOf(
                        Operators.castToLong(Long.valueOf(
                                Operators.castToLong(Long.valueOf(scanLineSize), 10)
                                        * Operators.castToLong(Integer.valueOf(bits[0]), 8)), 10)
                                + 7L), 10)
                        / 8L), 10);
    }

    private TiffImageWriter[] readFrames(TiffOutputStream inputStream, BackgroundColor bg) {
        ItemList<TiffImageWriter> frames = new ItemList<TiffImageWriter>();

        TiffOptions opts = null;
        long nextOffset;

        IfdBlock next = null;
        long entriesOffset;

        byte[] jpegTables = null;
        try {
            // The first pointer sits at offset 4. After that, each pointer follows the previous
            // IFD's entries.
            nextOffset = 4;
            // Remembers the offset of each IFD already read, so a chain that loops back ends the
            // walk instead of repeating forever.
            HashSet<Long> visitedOffsets = new HashSet<Long>();
            do {
                inputStream.seekTo(nextOffset, 0);
                nextOffset = inputStream.readUInt32() & 0x00000000FFFFFFFFL;

                // A pointer at or past the stream length ends the walk. Frames read so far are
                // kept.
                if (nextOffset >= inputStream.getLength())
                    break;

                if (nextOffset > 0 && !visitedOffsets.add(nextOffset))
                    break;

                if (nextOffset > 0) {
                    inputStream.seekTo(nextOffset, 0);

                    // The stream is unlocked only while the IFD is read. The finally block locks
                    // it again even when reading fails.
                    inputStream.setLocked(false);

                    try {
                        next = new IfdBlock();
                        // Passing bg lets readIfd keep a truncated IFD when a visible background
                        // colour is given.
                        readIfd(inputStream, bg).copyTo(next);
                    } finally {
                        inputStream.setLocked(true);
                    }

                    opts = new TiffOptions(next.entries);
                    TagGroups tagGroups = readTagGroups(next.entries, inputStream, nextOffset, bg);

                    entriesOffset = nextOffset;
                    // Position of this IFD's next pointer, computed from the declared count. For
                    // example, an IFD at 8 with 10 entries gives 130.
                    nextOffset = nextOffset + ((12L * next.entryCount) + 2L);
                    inputStream.seekTo(nextOffset, 0);

                    // fixStripByteCounts reads the pointer at nextOffset and seeks back. The loop
                    // head then re-reads the same pointer as the next IFD offset.
                    fixStripByteCounts(opts, inputStream, entriesOffset, nextOffset);

                    // An IFD with no entries ends the walk without adding a frame.
                    if (next.entries.length <= 0)
                        break;

                    int width, height;
                    height = Operators.castToInt(Long.valueOf(opts.getImageLength()), 10);
                    width = Operators.castToInt(Long.valueOf(opts.getImageWidth()), 10);
                    // jpegTables carries over between frames. A frame without tag 347 reuses the
                    // previous frame's tables.
                    byte[][] obj = new byte[][]{jpegTables};
                    readJpegTables(next.entries, obj);
                    jpegTables = obj[0];

                    // Compression is validated only when the tag is present. A code not in the
                    // sorted list raises NotSupportedException2 with the enum name.
                    if (opts.hasTag(259)) {
                        if (supportedCompressions.binarySearch(Integer.valueOf(opts.getCompression())) < 0) {
                            String Compression = "";
                            Compression =
                                    EnumBase.getName(TiffCompression.class
                                            , opts.getCompression());
                            throw new NotSupportedException2("Unsupported compression type " + Compression);
                        }
                    }

                    // The page reader gets its own copy of the options, while the writer keeps
                    // opts.
                    TiffOptions copy = new TiffOptions(opts);
                    TiffPageReader reader = new TiffPageReader(copy, width, height,
                            inputStream.getBaseStream(), bg);
                    // A tile decoder gets the JPEG tables, which may be null. A JpegStripDecoder
                    // instead parses this IFD's entries itself.
                    TileDecoder tileDecoder = Operators.as(reader.getCodec(), TileDecoder.class);
                    if (tileDecoder != null) {
                        tileDecoder.setSourceBytes(jpegTables);
                    }
                    if (Operators.is(reader.getCodec(), JpegStripDecoder.class)) {
                        Operators.as(reader.getCodec(), JpegStripDecoder.class).parseEntries(next.entries);
                    }
                    TiffImageWriter image = new TiffImageWriter(opts, width, height, reader);
                    // The pointer groups are attached only when one was found. Swapped is set when
                    // the stream is a TiffStreamAdapter.
                    if (tagGroups.hasEntries()) {
                        IfdEntries entries = new IfdEntries();
                        entries.setIfd0Entries(tagGroups.getEntries());
                        entries.setIfd1Entries(tagGroups.getExifEntries());
                        entries.setIfd2Entries(tagGroups.getGpsEntries());
                        entries.setSwapped(Operators.is(inputStream, TiffStreamAdapter.class));
                        image.finishRender(entries);
                    }
                    frames.addItem(image);
                }
            } while (nextOffset > 0);

            TiffImageWriter[] outFrames = new TiffImageWriter[frames.size()];
            frames.copyToTArray(outFrames, 0);
            return outFrames;
        } catch (RuntimeException ex) {
            throw new LzwFormatException(Strings.concat(new String[]{"Unable to read file. Exception: ", ex.getMessage()}));
        }
    }

    /**
     * Holds one IFD's entries together with its declared entry count. The count can exceed
     * entries.length when readIfd truncated the array.
     */
    private static class IfdBlock extends TypedBase {
        public IfdEntry[] entries;
        public long entryCount;

        public IfdBlock() {
        }

        /**
         * Assigns the array reference, so source and target share one entries array.
         */
        public void copyTo(IfdBlock target) {
            target.entries = this.entries;
            target.entryCount = this.entryCount;
        }

        public IfdBlock copy() {
            IfdBlock instance = new IfdBlock();
            copyTo(instance);
            return instance;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean contentEquals(IfdBlock value) {
            return ObjectUtils.areEqual(value.entries, entries) && value.entryCount == entryCount;
        }

        /**
         * Blocks are equal when their entries match by ObjectUtils.areEqual and the declared
         * counts are the same. Null and non-IfdBlock objects are unequal.
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.areSame(null, obj)) return false;
            if (ObjectUtils.areSame(this, obj)) return true;

            if (!(obj instanceof IfdBlock)) return false;

            return contentEquals((IfdBlock) obj);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        /**
         * Copies into target, which must be an IfdBlock or the cast fails.
         */
        @Override
        public void CloneTo(Object target) {
            this.copyTo((IfdBlock) target);
        }
    }

    /**
     * Holds the IFD groups resolved from pointer tags. entries is set only when a pointer refers
     * back to the IFD itself; the other two hold separately read IFDs.
     */
    private static class TagGroups {
        private IfdEntry[] entries;
        private IfdEntry[] exifEntries;
        private IfdEntry[] gpsEntries;

        public IfdEntry[] getEntries() {
            return entries;
        }

        public void setEntries(IfdEntry[] value) {
            entries = value;
        }

        public IfdEntry[] getExifEntries() {
            return exifEntries;
        }

        public void setExifEntries(IfdEntry[] value) {
            exifEntries = value;
        }

        public IfdEntry[] getGpsEntries() {
            return gpsEntries;
        }

        public void setGpsEntries(IfdEntry[] value) {
            gpsEntries = value;
        }

        /**
         * True when any of the three groups was found.
         */
        public boolean hasEntries() {
            return getEntries() != null || getExifEntries() != null || getGpsEntries() != null;
        }
    }
}
