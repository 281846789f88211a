/*
 * Parses TIFF and EXIF byte streams into tag entries and image frames. The 4-byte header is
 * checked first: a byte-order mark, then the 16-bit magic value 42. The stream is then wrapped in
 * a ByteWriter that reads in that byte order, and the chain of image file directories (IFDs) is
 * walked. readImage goes through readTiff and readAllIfds; for each IFD, readIfd reads the
 * entries, readSubIfds and findIfdByTag resolve the EXIF and GPS directories, adjustStripOffsets
 * fills in missing strip byte counts, and a TiffFrame2 with its own TiffImageReader codec is
 * built. readMetadata is a separate path that returns only tag entries. Every step shares the
 * reader's position, so each method seeks before it reads.
 */
package com.belvovio.viewer.internal.jpeg.reader;

import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.tiff.convert.TiffFrame2;
import com.belvovio.viewer.internal.tiff.convert.TiffImageReader;
import com.belvovio.viewer.internal.tiff.convert.TiffMultiFrameImage;
import com.belvovio.viewer.internal.tiff.convert.ScanlineConverterFactory;
import com.belvovio.viewer.internal.ccitt.codec.JpegStripReader;
import com.belvovio.viewer.internal.ccitt.codec.StripRenderer;
import com.belvovio.viewer.internal.codecs.base.imaging.formats.tiffenums.CompressionType;
import com.belvovio.viewer.internal.codecs.base.imaging.formats.tiffstreams.ByteWriter;
import com.belvovio.viewer.internal.codecs.base.imaging.formats.tiffstreams.TiffStreamFactory2;
import com.belvovio.viewer.internal.codecs.base.imaging.formats.tiffstreams.TiffStreamType;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.IntSegment;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.UIntArrayTagValue;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ClosedException;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.RangeException;
import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.FormatException2;
import com.belvovio.viewer.internal.codecs.base.imaging.formats.imagecore.ByteConverter;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorSettings;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterSource;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.codecs.base.imaging.formats.operators.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.frames.RecordSet;
import com.belvovio.viewer.internal.c.a.e.a.frames.SignedRecordSet;
import com.belvovio.viewer.internal.codecs.base.imaging.system.ByteConverter2;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.codecs.base.imaging.system.io.SeekableStream;
import com.belvovio.viewer.internal.codecs.base.imaging.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.collections4.ItemList;

import java.util.HashSet;

/**
 * Has no instance fields; readImage is the only instance entry point, and it keeps no state
 * between calls apart from the static supportedCompressions table.
 */
public class TiffDirectoryReader
{

    /**
     * Checks if the byte order meets the tiff/exif requirements.
     *
     * @param byteOrder       Byte order value (valid values: 0x4D4D and 0x4949)
     * @param throwOnError    If true then an exception is thrown on wrong byte order.
     * @param byteOrderResult Receives the recognized byte order, or 0 if it is not recognized.
     * @return True if the byte order is recognized.
     */
    public static boolean checkByteOrder(short byteOrder, boolean throwOnError, int[] byteOrderResult)
    {
        // byteOrderResult is an out-parameter and needs at least one slot. It always receives the
        // recognised mark, or 0 when the mark is unknown and no exception is thrown.
        boolean result = true;
        // Both valid marks are made of two equal bytes, so the 16-bit value matches no matter
        // which byte order toInt16 used to read it.
        if (byteOrder == 0x4949)
        {
            byteOrderResult[0] = 0x4949;
        }
        else if (byteOrder == 0x4D4D)
        {
            byteOrderResult[0] = 0x4D4D;
        }
        else
        {
            // Clearing the slot lets callers that pass throwOnError=false tell a failed check from
            // a recognised order just by looking at the slot.
            byteOrderResult[0] = 0;
            result = false;
            if (throwOnError)
            {
                throw new ClosedException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }
        return result;
    }


    /**
     * Checks the tiff header of the stream and creates a reader over it.
     *
     * @param s
     * @param throwException If true then an exception is thrown on an unknown header.
     * @return Reader over the tiff data, or null if the stream does not contain tiff data.
     */
    public static ByteWriter readTiff(SeekableStream s, boolean throwException)
    {
        int b = 0;
        ByteWriter rw = null;
        byte[] buffer = new byte[4];
        // The header is the first four bytes at the current stream position: a two-byte order mark
        // followed by the 16-bit magic value.
        s.read(buffer, 0, 4);
        /**
         * Get byte order.
         */
        short byteOrder = (short) ByteConverter2.toInt16(buffer, 0);
        int[] byteOrderResult = new int[1];
        byteOrderResult[0] = b;
        // With throwException=false, an unknown mark makes the method return null instead of
        // throwing.
        boolean isB = checkByteOrder(byteOrder, throwException, byteOrderResult);
        b = byteOrderResult[0];
        if (isB)
        {
            short result;
            // The magic value has to be read in the file's own order. The big-endian mark uses
            // ByteConverter.readShort; the other uses the same ByteConverter2.toInt16 that read
            // the mark.
            if (b == 0x4D4D)
            {
                result = ByteConverter.readShort(buffer, 2);
            }
            else
            {
                result = (short) ByteConverter2.toInt16(buffer, 2);
            }
            boolean isTiff = true;
            // Any value other than 42 counts as not TIFF. This gives null, or a ClosedException
            // when throwException is set.
            if (result != 42)
            {
                isTiff = false;
                /**
                 * The tiff header is unknown. Probably it is not a tiff file format.
                 */
                if (throwException)
                {
                    throw new ClosedException("The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }
            if (isTiff)
            {
                // Rewinds to the start of the stream so the created reader's offsets count from
                // the header. readAllIfds and readMetadata both rely on this when they later seek
                // to offset 4 to find the first IFD pointer.
                s.seek(0L, 0);
                rw = TiffStreamFactory2.create(s, b);
            }
        }
        return rw;
    }

    /**
     * Returns exif data from stream according to tiff/exif specification.
     *
     * @param s
     * @return Reader over the exif data.
     */
    public static ByteWriter readExif(SeekableStream s)
    {
        int b = 0;
        ByteWriter rw = null;
        byte[] buffer = new byte[4];
        // Unlike readTiff, this path always validates strictly. checkByteOrder is called with
        // throwOnError=true, so any unrecognised mark throws instead of returning null.
        s.read(buffer, 0, 4);
        /**
         * Get byte order.
         */
        short byteOrder = (short) ByteConverter2.toInt16(buffer, 0);
        int[] byteOrderResult = new int[1];
        byteOrderResult[0] = b;
        boolean isB = checkByteOrder(byteOrder, true, byteOrderResult);
        b = byteOrderResult[0];
        if (isB)
        {
            short result;
            if (b == 0x4D4D)
            {

                result = ByteConverter.readShort(buffer, 2);
            }
            else
            {
                result = (short) ByteConverter2.toInt16(buffer, 2);
            }
            // A wrong magic value always throws here; there is no silent null result as in
            // readTiff.
            if (result != 42)
            {
                throw new ClosedException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
            // Steps back over the four header bytes from wherever they were read, instead of
            // seeking to 0. This lets the EXIF header sit at any position in the stream.
            s.setPosition(s.getPosition() - 4L);
            rw = TiffStreamFactory2.create(s, b);
        }
        return rw;
    }

    /**
     * Compression codes the reader accepts, sorted for binary search.
     */
    private static final ItemList<Integer> supportedCompressions;

    /**
     * binarySearch at the compression check needs ascending order, so the codes are added in any
     * order and then sorted once. Any new code has to be added before the sort() call.
     */
    static
    {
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
        supportedCompressions.sort();
    }

    /**
     * Reads all IFD from the tiff image of the segment and returns them as one multi-frame image.
     *
     * @param segment
     * @param colorSettings
     * @return
     */
    public RasterSource readImage(StreamSegment segment, ColorSettings colorSettings)
    {
        // Passing true makes a non-TIFF stream fail with ClosedException, so readAllIfds never
        // receives a null reader.
        ByteWriter rw = TiffDirectoryReader.readTiff(segment.getStream(), true);
        TiffFrame2[] frames = readAllIfds(rw, colorSettings);
        RasterSource result = new TiffMultiFrameImage(frames);
        return result;
    }

    /**
     * Returns IFD0's tags, plus the EXIF and GPS groups when present, without decoding any image.
     * Returns null when the IFD0 pointer is 0 or when IFD0 is empty and has no sub-directories.
     */
    static SignedRecordSet readMetadata(ByteWriter rw)
    {
        // Offset 4 holds the 32-bit pointer to the first IFD, just after the byte-order mark and
        // magic value.
        rw.seek(4L, 0);
        long ifd0Offset = TypeHelper.toLong(rw.readUInt32(), 10);
        SignedRecordSet data = null;
        RasterImage2 output = null;
        if (ifd0Offset > 0L)
        {
            long position = rw.seek(ifd0Offset, 0);
            // readEntries reads strictly: a broken entry throws rather than truncating. So
            // list0.length always equals the declared entry count, which the next-pointer
            // arithmetic below depends on.
            TiffDataType2[] list0 = readEntries(rw);

            /**
             * Read next ifd offset.
             */
            rw.seek(position + (list0.length * 12 + 2), 0);
            long nextIfdOffset = rw.readUInt32();

            /**
             * Read the next IFD if specified.
             */
            int subIfdOffset = TypeHelper.toInt(Long.valueOf(nextIfdOffset), 10);
            // A pointer of 0 means there is no second IFD, and the JPEG scan is skipped.
            if (subIfdOffset != 0)
            {
                rw.seek(subIfdOffset, 0);
                TiffDataType2[] subIfdEntries = readEntries(rw);

                /**
                 * Read JPEG properties.
                 */
                boolean isJpeg = false;
                long jpegOffset = 0;
                long jpegLength = 0;

                /**
                 * Check if it is JPEG compression.
                 */
                for (int i = 0; i < subIfdEntries.length; i++)
                {
                    // Compression (tag 259) with value 6 marks this directory as JPEG. Tags 513
                    // and 514 give the data offset and length, and the last occurrence of each tag
                    // wins.
                    if (TypeHelper.castToInt(Integer.valueOf(subIfdEntries[i].getTag()), 8) == 259
                            && TypeHelper.castToInt(Integer.valueOf(((IntSegment) subIfdEntries[i]).getValues()[0]), 8) == 6)
                    {
                        isJpeg = true;
                    }
                    if (TypeHelper.castToInt(Integer.valueOf(subIfdEntries[i].getTag()), 8) == 513)
                    {
                        jpegOffset = ((UIntArrayTagValue) subIfdEntries[i]).getValues()[0];
                    }
                    if (TypeHelper.castToInt(Integer.valueOf(subIfdEntries[i].getTag()), 8) == 514)
                    {
                        jpegLength = ((UIntArrayTagValue) subIfdEntries[i]).getValues()[0];
                    }
                }

                /**
                 * Read the JPEG data of the IFD; the data is not used further.
                 */
                if (isJpeg && TypeHelper.toUnsigned(jpegOffset, 10) > 0L
                        && TypeHelper.toUnsigned(jpegLength, 10) > 0L
                        && TypeHelper.toUnsigned(jpegOffset, 10) <= rw.getLength()
                        && TypeHelper.toUnsigned(jpegLength, 10)
                                <= rw.getLength() - TypeHelper.toUnsigned(jpegOffset, 10))
                {
                    rw.seek(TypeHelper.toLong(Long.valueOf(jpegOffset), 10), 0);
                    byte[] jpegData = new byte[(int) TypeHelper.toUnsigned(Long.valueOf(jpegLength), 10)];
                    rw.readBuffer(jpegData, 0, TypeHelper.toInt(Long.valueOf(jpegLength), 10));
                }
            }

            /**
             * Read entries from EXIF if specified.
             */
            EntryGroups entriesResult = readSubIfds(list0, rw, ifd0Offset, null);
            if (entriesResult.hasEntries())
            {
                // Starts the combined group from IFD0's own entries, so IFD0's tags always come
                // first in entries0.
                ItemList<TiffDataType2> tempList = new ItemList<TiffDataType2>();
                tempList.addAll(SystemArray.toGenericList(list0));
                if (entriesResult.getMainEntries() != null && entriesResult.getMainEntries() != list0)
                {
                    /**
                     * If EXIF IFD is not merged into main IFD then add EXIF entries as well.
                     */
                    tempList.addAll(SystemArray.toGenericList(entriesResult.getMainEntries()));
                }
                data = new SignedRecordSet();
                data.setEntries0(tempList.toArray(new TiffDataType2[0]));
                data.setEntries1(entriesResult.getExifEntries());
                data.setEntries2(entriesResult.getGpsEntries());
                data.setOutput(output);
            }
            else if (list0.length > 0)
            {
                data = new SignedRecordSet();
                data.setEntries0(list0);
                data.setOutput(output);
            }
        }
        return data;
    }

    /**
     * Holds up to three result groups for one IFD. mainEntries is set only when an EXIF or GPS
     * pointer refers back to the directory being read. In that case it is the very array that was
     * passed in, not a copy.
     */
    private static class EntryGroups
    {
        private TiffDataType2[] mainEntries;
        private TiffDataType2[] exifEntries;
        private TiffDataType2[] gpsEntries;

        public EntryGroups()
        {
        }

        public TiffDataType2[] getMainEntries()
        {
            return mainEntries;
        }

        public void setMainEntries(TiffDataType2[] mainEntries)
        {
            this.mainEntries = mainEntries;
        }

        public TiffDataType2[] getExifEntries()
        {
            return exifEntries;
        }

        public void setExifEntries(TiffDataType2[] exifEntries)
        {
            this.exifEntries = exifEntries;
        }

        public TiffDataType2[] getGpsEntries()
        {
            return gpsEntries;
        }

        public void setGpsEntries(TiffDataType2[] gpsEntries)
        {
            this.gpsEntries = gpsEntries;
        }

        public boolean hasEntries()
        {
            // True when at least one lookup found a directory. Callers use this to decide whether
            // to attach metadata at all.
            return this.getMainEntries() != null || this.getExifEntries() != null || this.getGpsEntries() != null;
        }
    }

    /**
     * Returns the entries of the directory that the tag's offset points to. It returns the input
     * array itself when the offset equals position, and null when the tag is absent or unusable.
     */
    private static TiffDataType2[] findIfdByTag(TiffDataType2[] entries, ByteWriter rw, long position, int tag, ColorSettings colorSettings)
    {
        TiffDataType2[] result = null;
        // The scan runs from the end and stops at the first match, so only the last occurrence is
        // ever tried. If that entry is unusable, the result is null even when an earlier duplicate
        // would be valid.
        for (int i = entries.length - 1; i >= 0; i--)
        {
            /**
             * If the tag is present multiple times then the last occurrence is used.
             */
            if (TypeHelper.castToInt(Integer.valueOf(entries[i].getTag()), 8) == TypeHelper.castToInt(Integer.valueOf(tag), 8))
            {
                TiffDataType2 entry = entries[i];
                // The pointer is accepted only when the entry holds one value or is a
                // UIntArrayTagValue. Only the first value is used as the offset.
                if (TypeHelper.toUnsigned(Long.valueOf(entry.getCount()), 10) == 1L
                        || ObjectHelper.getType(entry) == TypeHelper.typeOf(UIntArrayTagValue.class))
                {
                    /**
                     * Find EXIF or GPS IFD.
                     */
                    long ifdOffset = TypeHelper
                            .toLong(TypeHelper.cast(entries[i].getValue(), long[].class)[0], 10);
                    if (ifdOffset <= rw.getLength())
                    {
                        // A pointer back to the current IFD reuses the array already read instead
                        // of parsing the same directory again. readSubIfds relies on this
                        // identical reference to tell the main entries apart.
                        if (ifdOffset == position)
                        {
                            result = entries;
                        }
                        else
                        {
                            // Saves and restores the position so the caller's reader is left where
                            // it was after the nested directory has been read.
                            long pos = rw.getPosition();
                            rw.seek(ifdOffset, 0);

                            /**
                             * If reading a broken entry is tolerated then the entries read before it
                             * are returned.
                             */
                            result = readIfd(rw, colorSettings).entries;

                            /**
                             * Restore position
                             */
                            rw.seek(pos, 0);
                        }
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * Looks up the EXIF pointer (tag 34665) first and then the GPS pointer (tag 34853). A pointer
     * back to the same directory sets mainEntries; any other found directory goes to its own
     * group.
     */
    private static EntryGroups readSubIfds(TiffDataType2[] entries, ByteWriter rw, long position,
                                           ColorSettings colorSettings)
    {
        EntryGroups entriesResult = new EntryGroups();

        // first search for EXIF
        TiffDataType2[] exifEntries = findIfdByTag(entries, rw, position, 34665,
                                                   colorSettings);
        if (exifEntries != null)
        {
            if (exifEntries == entries)
            {
                entriesResult.setMainEntries(exifEntries);
            }
            else
            {
                entriesResult.setExifEntries(exifEntries);
            }
        }
        // now search for GPS
        TiffDataType2[] gpsEntries = findIfdByTag(entries, rw, position, 34853,
                                                  colorSettings);
        if (gpsEntries != null)
        {
            if (gpsEntries == entries)
            {
                entriesResult.setMainEntries(gpsEntries);
            }
            else
            {
                entriesResult.setGpsEntries(gpsEntries);
            }
        }
        return entriesResult;
    }

    /**
     * Reads strictly, because colorSettings is null. copy() makes a new IfdDirectory that shares
     * the same entries array, since copyTo assigns the reference.
     */
    public static TiffDataType2[] readEntries(ByteWriter rw)
    {
        return readIfd(rw, null).copy().entries;
    }

    /**
     * Expects the reader to be positioned at an IFD's two-byte entry count. entryCount keeps the
     * declared count even when entries is truncated, so callers computing the next-pointer address
     * are not thrown off by a broken entry.
     */
    private static IfdDirectory readIfd(ByteWriter rw, ColorSettings colorSettings)
    {
        /**
         * The first two bytes contain the count
         */
        long cnt = TypeHelper.toUnsigned(rw.readUInt16(), 8);
        long offset = rw.getPosition();
        /**
         * Get all the tags and read them
         */
        TiffDataType2[] result = new TiffDataType2[(int) TypeHelper.toUnsigned(cnt, 10)];
        for (int i = 0; i < TypeHelper.toUnsigned(cnt, 10); i++)
        {
            // Seeks to each 12-byte slot before every entry, so each entry starts at its fixed
            // place no matter where readEntry left the position.
            rw.seek(offset, 0);
            try
            {
                result[i] = TiffDataType2.readEntry(rw);
            }
            catch (RangeException ex)
            {
                // A RangeException is tolerated only when colorSettings is given and its
                // foreground colour is non-zero; otherwise it is rethrown. For example, with a
                // count of 5 and a failure at index 3, entries 0 to 2 are kept.
                if (colorSettings != null && colorSettings.getForegroundColor() != 0)
                {
                    /**
                     * Keep the entries read before the broken entry and stop reading.
                     */
                    TiffDataType2[] partialResult = new TiffDataType2[i];

                    System.arraycopy(result, 0, partialResult, 0, i);
                    result = partialResult;
                }
                else
                {
                    throw ex;
                }
                break;
            }
            offset += 12;
        }
        IfdDirectory ifd = new IfdDirectory();
        ifd.entryCount = TypeHelper.toLong(cnt, 10);
        ifd.entries = result;
        return ifd;
    }

    /**
     * tables is an out-parameter. The first entry with tag 347 wins. When no such entry exists,
     * tables[0] keeps its incoming value, so readAllIfds carries one IFD's tables over to the
     * following IFDs.
     */
    private static void extractJpegTables(TiffDataType2[] ifdEntries, byte[][] tables)
    {
        /**
         * Extract JPEG tables if specified.
         */
        for (TiffDataType2 entry : ifdEntries)
        {
            if (TypeHelper.castToInt(Integer.valueOf(entry.getTag()), 8) == 347)
            {
                tables[0] = TypeHelper.cast(entry.getValue(), byte[].class);
                break;
            }
        }
    }

    /**
     * Estimates strip byte counts when they are missing or the first one is zero. The reader must
     * sit on the IFD's next-pointer field. ifdStart is the IFD's own offset and nextIfdStart is
     * the address of that pointer field; the position is restored to nextIfdStart.
     */
    private static void adjustStripOffsets(TiffOptions2 tiffOptions, ByteWriter rw, long ifdStart,
                                           long nextIfdStart)
    {
        TiffDataType2[] tags = tiffOptions.getTags();
        long cnt = TypeHelper.toUnsigned(tags.length, 9);
        long[] stripByteCounts = tiffOptions.getStripByteCounts();
        long[] stripOffsets = tiffOptions.getStripOffsets();

        /**
         * Strip byte counts may be missing; estimate them to determine the length of strips.
         */
        if (stripOffsets != null && stripOffsets.length > 0
                && TypeHelper.toUnsigned(Long.valueOf(stripOffsets[0]), 10) != 0L)
        {
            if (stripByteCounts == null
                    || stripByteCounts.length > 0 && TypeHelper.toUnsigned(Long.valueOf(stripByteCounts[0]), 10) == 0L)
            {
                if (stripByteCounts == null)
                {
                    stripByteCounts = new long[stripOffsets.length];
                }

                /**
                 * The offset of the next IFD limits the strip data; the stream length is used otherwise.
                 */
                long stripsDataLimit = rw.readUInt32();
                rw.seek(nextIfdStart, 0);
                // A zero pointer, meaning this is the last IFD, or one beyond the stream falls
                // back to the stream length as the limit.
                if (TypeHelper.toUnsigned(Long.valueOf(stripsDataLimit), 10) == 0L
                        || TypeHelper.toUnsigned(stripsDataLimit, 10) > rw.getLength())
                {
                    stripsDataLimit = TypeHelper.toUnsigned(rw.getLength(), 11);
                }

                /**
                 * Uncompressed strips take the scan line size times the rows per strip; compressed strips
                 * take the space left up to the data limit.
                 */
                if (tiffOptions.getCompression() == 1)
                {
                    // Every uncompressed strip gets the same size, bytes per line times rows per
                    // strip. For example, 300-byte lines with 16 rows per strip give 4800 bytes
                    // each.
                    long scanLineSize = estimateScanLineSize(tiffOptions);
                    long stripLines = TypeHelper.toUnsigned(ScanlineConverterFactory.computeRowStride(
                            tiffOptions), 9);
                    for (int i = 0; i < stripByteCounts.length; i++)
                    {
                        stripByteCounts[i] = TypeHelper.toUnsigned(TypeHelper.toUnsigned(scanLineSize, 10) * TypeHelper.toUnsigned(stripLines, 10), 10);
                    }
                }
                else
                {
                    /**
                     * Calculate difference - the strip data limit - position where data starts.
                     */
                    
                    long startOfStrip0 = TypeHelper.toUnsigned(TypeHelper.toUnsigned(TypeHelper.toUnsigned(TypeHelper.toUnsigned(TypeHelper.toUnsigned(ifdStart,
                            11), 10) + TypeHelper.toUnsigned(2L, 10), 10)
                            + TypeHelper.toUnsigned(TypeHelper.toUnsigned(cnt, 10) * TypeHelper.toUnsigned(12, 9), 10), 10) + 4L, 10);
                    
                    for (TiffDataType2 tag : tags)
                    {
                        startOfStrip0 = TypeHelper.toUnsigned(TypeHelper.toUnsigned(startOfStrip0, 10) + TypeHelper.toUnsigned(tag.getUnsignedValue(), 10), 10);
                    }
                    
                    
                    long stripsDataSize = TypeHelper.toUnsigned(TypeHelper.toUnsigned(stripsDataLimit, 10) - TypeHelper.toUnsigned(startOfStrip0, 10), 10);
                    // Planar configuration 2 stores each sample in its own strips, so the span is
                    // shared out among samplesPerPixel.
                    if (tiffOptions.getPlanarConfiguration() == 2)
                    {
                        stripsDataSize = TypeHelper.toUnsigned(TypeHelper.toUnsigned(stripsDataSize, 10) / TypeHelper.toUnsigned(tiffOptions.getSamplesPerPixel(), 8), 10);
                    }
                    // Every strip is first given the whole remaining span. Only the last one is
                    // clipped afterwards.
                    int i = 0;
                    while (i < stripByteCounts.length)
                    {
                        stripByteCounts[i] = stripsDataSize;
                        i++;
                    }

                    /**
                     * Correct last strip byte count if end of last strip is beyond the data limit.
                     */
                    i -= 1;
                    if (TypeHelper.toUnsigned(TypeHelper.toUnsigned(stripOffsets[i], 10) + TypeHelper.toUnsigned(stripByteCounts[i], 10), 10)
                            > TypeHelper.toUnsigned(stripsDataLimit, 10))
                    {
                        stripByteCounts[i] = TypeHelper.toUnsigned(TypeHelper.toUnsigned(stripsDataLimit, 10) - TypeHelper.toUnsigned(stripOffsets[i], 10), 10);
                    }
                }

                /**
                 * Update byte count.
                 */
                tiffOptions.setStripByteCounts(stripByteCounts);
            }
        }
    }

    /**
     * Returns the byte size of one decoded row. Only the first bits-per-sample value is used, and
     * every result rounds bits up to whole bytes.
     */
    private static long estimateScanLineSize(TiffOptions2 options)
    {
        long scanLineSize = 0;
        int[] bitsPerSamples = options.getBitsPerSample();
        long imageWidth, lineBytes;
        if (bitsPerSamples == null || bitsPerSamples.length == 0)
        {
            throw new FormatException2(
                    "Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }
        if (options.getPlanarConfiguration() == 1)
        {
            // Photometric 6 uses the YCbCr layout, where the chroma samples are shared across
            // cbSubSampling columns.
            if (options.getPhotometric() == 6)
            {
                TiffDataType2 subSamplingTag = options.getTag(530);
                if (subSamplingTag == null)
                {
                    // When the subsampling tag is missing, a factor of 2 is assumed.
                    subSamplingTag = new IntSegment(530);

                    // default sub samplings
                    subSamplingTag.setValue(new int[]{2});
                }
                if (!TypeHelper.isType(subSamplingTag.getValue(), int[].class))
                {
                    throw new FormatException2(
                            "Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }
                int[] subSamplings = TypeHelper.cast(subSamplingTag.getValue(), int[].class);

                /**
                 * Check sub samplings values
                 */
                if (subSamplings.length == 0)
                {
                    throw new FormatException2(
                            "Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }
                int cbSubSampling = subSamplings[0];
                if (TypeHelper.castToInt(Integer.valueOf(cbSubSampling), 8) == 0)
                {
                    throw new FormatException2(
                            "Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }
                // xSize is the width divided by the subsampling factor, rounded up. An xSize that
                // would not fit in an int is forced to 0, which makes the estimate 0.
                long xSize = (TypeHelper.toLong(options.getImageWidth(), 10) + (TypeHelper
                        .toLong(cbSubSampling, 8) - 1L))
                        / TypeHelper.toLong(cbSubSampling, 8);

                /**
                 * Check if xSize is longer than can fit in the integer
                 */
                if (xSize > 2147483647L)
                {
                    xSize = 0L;
                }
                // Worked example: width 100, factor 2, 8 bits. Then xSize is 50, xChromaSize is
                // (50*2*8+7)/8 = 100, xCbCrSize is 2*(100/2) = 100, and the line size is 200.
                long xChromaSize = TypeHelper.toUnsigned(TypeHelper.toUnsigned(TypeHelper.toUnsigned(TypeHelper.toUnsigned(TypeHelper
                        .toUnsigned(TypeHelper.toUnsigned(TypeHelper.toUnsigned(xSize, 11), 10) * TypeHelper.toUnsigned(cbSubSampling, 8), 10), 10)
                        * TypeHelper.toUnsigned(bitsPerSamples[0], 8), 10) + 7L, 10) / 8L, 10);
                long xCbCrSize = TypeHelper.toUnsigned(2L * TypeHelper.toUnsigned(TypeHelper.toUnsigned(xChromaSize, 10) / TypeHelper
                        .toUnsigned(cbSubSampling, 8), 10), 10);
                scanLineSize = TypeHelper.toUnsigned(TypeHelper.toUnsigned(xChromaSize, 10) + xCbCrSize, 10);
            }
            else
            {
                // For chunky data all samples sit in one line, so width 100 with 3 samples at 8
                // bits gives (2400+7)/8 = 300 bytes.
                imageWidth = TypeHelper.toUnsigned(TypeHelper.toUnsigned(options.getImageWidth(), 10)
                        * TypeHelper.toUnsigned(options.getSamplesPerPixel(), 8), 10);
                lineBytes = TypeHelper.toUnsigned(TypeHelper.toUnsigned(TypeHelper.toUnsigned(TypeHelper.toUnsigned(imageWidth, 10)
                        * TypeHelper.toUnsigned(bitsPerSamples[0], 8), 10) + 7L, 10) / 8L, 10);
                scanLineSize = lineBytes;
            }
        }
        else
        {
            /**
             * Separate plane configurations contain data of single color in stripe.
             */
            imageWidth = options.getImageWidth();
            lineBytes = TypeHelper.toUnsigned(TypeHelper.toUnsigned(TypeHelper.toUnsigned(TypeHelper.toUnsigned(imageWidth, 10)
                    * TypeHelper.toUnsigned(bitsPerSamples[0], 8), 10) + 7L, 10) / 8L, 10);
            scanLineSize = lineBytes;
        }
        return scanLineSize;
    }

    /**
     * Walks the IFD chain and returns one frame per non-empty directory. Starting at offset 4,
     * each pass reads a pointer, parses the IFD it names, and moves to that IFD's next-pointer
     * field.
     */
    private TiffFrame2[] readAllIfds(ByteWriter rw, ColorSettings colorSettings)
    {
        ItemList<TiffFrame2> result = new ItemList<TiffFrame2>();
        byte[] jpegTables = null;
        try
        {
            // ifdOffset first holds the address of a pointer field and, after it is read, the
            // offset of the IFD itself. The loop alternates between these two meanings.
            long ifdOffset = 4L;
            HashSet<Long> visitedOffsets = new HashSet<Long>();
            do
            {
                rw.seek(ifdOffset, 0);
                ifdOffset = TypeHelper.toLong(rw.readUInt32(), 10);
                // A pointer at or past the end of the stream ends the walk. The frames collected
                // so far are kept.
                if (ifdOffset >= rw.getLength())
                {
                    break;
                }
                // Records every IFD offset visited, so a chain that loops back to an earlier
                // directory stops instead of repeating forever.
                if (ifdOffset > 0L && !visitedOffsets.add(ifdOffset))
                {
                    break;
                }

                /**
                 * Read the IFD at this offset.
                 */
                if (ifdOffset > 0L)
                {
                    rw.seek(ifdOffset, 0);

                    /**
                     * Don't dispose stream and reuse it further.
                     */
                    rw.setAutoDispose(false);

                    /**
                     * Read Main IFD Data.
                     */
                    IfdDirectory ifd = new IfdDirectory();

                    try
                    {
                        readIfd(rw, colorSettings).copyTo(ifd);
                    }
                    finally
                    {
                        /**
                         * Allow to dispose stream.
                         */
                        rw.setAutoDispose(true);
                    }

                    /**
                     * Load tags into TiffOptions.
                     */
                    TiffOptions2 tiffOptions = new TiffOptions2(ifd.entries);

                    /**
                     * Find EXIF or GPS IFD.
                     */
                    EntryGroups entriesResult = readSubIfds(ifd.entries, rw, ifdOffset, colorSettings);

                    /**
                     * Remember IFD offset position to correct strip offsets.
                     */
                    long nextIfdStart = ifdOffset;
                    // Moves to the next-pointer field using the declared count rather than the
                    // possibly truncated entries length. For an IFD at 8 with 10 entries, that is
                    // 130. The next pass reads the pointer from there.
                    ifdOffset += 12L * ifd.entryCount + 2L;
                    rw.seek(ifdOffset, 0);
                    // Passes the IFD's own offset and the pointer-field address. The reader is
                    // already positioned on that field, which adjustStripOffsets requires.
                    adjustStripOffsets(tiffOptions, rw, nextIfdStart, ifdOffset);

                    /**
                     * Stop at an IFD without entries.
                     */
                    if (ifd.entries.length <= 0)
                    {
                        break;
                    }

                    /**
                     * Load image.
                     */
                    int imageLength = TypeHelper.toInt(Long.valueOf(tiffOptions.getImageLength()), 10);
                    int imageWidth = TypeHelper.toInt(Long.valueOf(tiffOptions.getImageWidth()), 10);

                    /**
                     * Search jpeg tables.
                     * 347 tag
                     */
                    byte[][] tmpOut = {jpegTables};
                    extractJpegTables(ifd.entries, tmpOut);
                    jpegTables = tmpOut[0];

                    /**
                     * In case if no compression tag in IFD then we have Default Compression tag. Accept it.
                     */
                    if (tiffOptions.hasTag(259))
                    {
                        int codingAlgorithm = tiffOptions.getCompression();
                        if (supportedCompressions.binarySearch(codingAlgorithm) < 0)
                        {
                            throw new InvalidStateException(
                                    "Unsupported compression type "
                                            + EnumDefinitions.getName(CompressionType.class,
                                                                      tiffOptions.getCompression()));
                        }
                    }

                    /**
                     * The codec gets its own copy of the tiff options.
                     */
                    TiffOptions2 tiffOptions2 = new TiffOptions2(tiffOptions);
                    TiffImageReader tiffCodec = new TiffImageReader(tiffOptions2, imageWidth, imageLength,
                                                                    rw.getStream(),
                                                                    colorSettings);
                    StripRenderer jpegRenderer = TypeHelper.asType(tiffCodec.getCodec(),
                                                                   StripRenderer.class);
                    // Only codecs that are StripRenderer receive the tables, which may be null
                    // when no IFD so far had tag 347.
                    if (jpegRenderer != null)
                    {
                        // Pass JPEG Tables.
                        jpegRenderer.setTables(jpegTables);
                    }
                    if (TypeHelper.isType(tiffCodec.getCodec(), JpegStripReader.class))
                    {
                        TypeHelper.asType(tiffCodec.getCodec(), JpegStripReader.class)
                                .readTags(ifd.entries);
                    }
                    TiffFrame2 page = new TiffFrame2(tiffOptions, imageWidth, imageLength, tiffCodec);

                    /**
                     * Assign all of the entries that were found for this IFD
                     */
                    if (entriesResult.hasEntries())
                    {
                        RecordSet data = new RecordSet();
                        data.setEntries0(entriesResult.getMainEntries());
                        data.setEntries1(entriesResult.getExifEntries());
                        data.setEntries2(entriesResult.getGpsEntries());
                        data.setEnabled(TypeHelper.isType(rw, TiffStreamType.class));
                        page.finishBuffer(data);
                    }
                    result.addItem(page);
                }
            }
            while (ifdOffset > 0L);
            TiffFrame2[] resultArray = new TiffFrame2[result.size()];
            result.copyToTArray(resultArray, 0);
            return resultArray;
        }
        catch (RuntimeException ex)
        {
            // Any RuntimeException, including the unsupported-compression error, is rethrown as
            // ClosedException with only its message. The partly built frame list is dropped.
            throw new ClosedException
                    (StringHelper.concatStrings(new String[]{"Unable to read file. Exception: ", ex.getMessage()}));
        }
    }

    /**
     * Holds one parsed directory: the entries actually read plus the count declared in the file,
     * which can exceed entries.length after a tolerated broken entry.
     */
    private static class IfdDirectory extends CloneableBase
    {
        public TiffDataType2[] entries;
        public long entryCount;

        public IfdDirectory()
        {
        }

        /**
         * Shallow copy: target shares this entries array, so changing an element through either
         * object affects both.
         */
        public void copyTo(IfdDirectory target)
        {
            target.entries = this.entries;
            target.entryCount = this.entryCount;
        }

        public IfdDirectory copy()
        {
            IfdDirectory ret = new IfdDirectory();
            copyTo(ret);
            return ret;
        }

        @Override
        public Object clone()
        {
            return this.copy();
        }

        private boolean isSameAs(IfdDirectory other)
        {
            // Two directories are equal when their entry arrays compare equal through
            // ObjectHelper.areEqual and their declared counts match.
            return ObjectHelper.areEqual(other.entries, this.entries) &&
                    other.entryCount == this.entryCount;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectHelper.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof IfdDirectory))
            {
                return false;
            }
            return isSameAs((IfdDirectory) obj);
        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(Object o)
        {
            copyTo((IfdDirectory) o);
        }
    }
}
