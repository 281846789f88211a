/*
 * Loads TIFF images from a stream. readFileHeader checks the byte-order mark and the magic number
 * 42, rewinds, and wraps the stream in a TiffStream. loadFrames then walks the chain of image file
 * directories (IFDs) starting from the pointer at offset 4, building one TiffFrame with its own
 * TiffDataReader for each directory. Along the way it attaches EXIF and GPS sub-directories,
 * estimates missing strip byte counts, and carries JPEG tables forward to later frames. The stream
 * position is shared by all helpers: they seek to absolute offsets, so each caller re-seeks before
 * it reads again.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.loaders;

import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ByteConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Image;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exif.ExifData;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exif.JpegExifData;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodec;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffFrame;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.TiffJpegReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.TiffOJpegReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStreamFactory;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IImageLoader;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

import java.util.HashSet;

/**
 * Image Loader of TIFF images
 */
public class TiffLoader implements IImageLoader {
    /**
     * Holds the compression codes accepted by loadFrames. The static block sorts it, which
     * binarySearch in loadFrames relies on.
     */
    private static final List<Integer> supportedCompressions;

    /**
     * Reads exif data header and returns corresponding TiffStream instance
     *
     * @param stream    Input stream
     * @return TiffStream instance for the byte order found in the header
     */
    public static TiffStream readExifHeader(Stream stream) {
        TiffStream retVal = null;
        byte[] header = new byte[4];

        // Only the first four bytes are needed: a two-byte byte-order mark followed by the
        // two-byte magic number.
        stream.read(header, 0, 4);

        // The marks 0x4949 ("II") and 0x4D4D ("MM") are made of two equal bytes, so they decode to
        // the same value whichever byte order BitConverter assumes.
        short endian = (short) BitConverter.toInt16(header, 0);

        int[] byteOrderBox = {0};
        // With throwException set to true, an unknown byte order throws here instead of returning
        // false.
        boolean isTiffExifFile = getLittleBigEndian(endian, true, byteOrderBox);
        int byteOrder = byteOrderBox[0];
        if (isTiffExifFile) {
            // For "MM" (big-endian) files the magic number is decoded big-endian; for "II" files
            // it goes through BitConverter.
            short value = byteOrder == 0x4D4D ? (short) ByteConverter.fromBigEndianToInt16(header, 2) : (short) BitConverter.toInt16(header, 2);

            if (value != 0x2A) {
                throw new InvalidOperationException("ImageLoadException: The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
           
            // Steps back four bytes from the current position, so the TiffStream starts at the
            // header's first byte wherever the EXIF block sits. readFileHeader instead seeks to
            // absolute 0.
            stream.setPosition(stream.getPosition() - 4);
            retVal = TiffStreamFactory.getTiffStream(stream, byteOrder);
        }

        return retVal;
    }

    /**
     * Maps a byte-order mark to 0x4949 or 0x4D4D, returned through byteOrder[0], and returns true.
     * Any other value stores 0 and either throws or returns false, depending on throwException.
     */
    public static boolean getLittleBigEndian(short header, boolean throwException, int[] byteOrder) {
        boolean retVal = true;
        if (header == 0x4949) {
            byteOrder[0] = 0x4949;
        } else if (header == 0x4D4D) {
            byteOrder[0] = 0x4D4D;
        } else {
            byteOrder[0] = 0x0;
            if (throwException) {
                throw new InvalidOperationException("ImageLoadException: The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
            retVal = false;
        }
        return retVal;
    }

    /**
     * Reads TIFF header of the file
     *
     * @param stream         Input stream
     * @param throwException whether an unknown header throws instead of returning null
     * @return TiffStream instance or null if no known TIFF header was found
     */
    public static TiffStream readFileHeader(Stream stream, boolean throwException) {
        // Stays null when the header is rejected and throwException is false, so callers can probe
        // a stream without catching exceptions.
        TiffStream retVal = null;
        byte[] header = new byte[4];

        stream.read(header, 0, 4);

        short endian = (short) BitConverter.toInt16(header, 0);

        int[] byteOrderBox = {0};
        boolean isTiffFile = getLittleBigEndian(endian, throwException, byteOrderBox);
        int byteOrder = byteOrderBox[0];
        if (isTiffFile) {
            short value = byteOrder == 0x4D4D ? (short) ByteConverter.fromBigEndianToInt16(header, 2) : (short) BitConverter.toInt16(header, 2);

            // Both byte orders must decode the magic number as 0x2A (42). For example, "MM" with
            // bytes 00 2A and "II" with bytes 2A 00 both pass.
            if (value != 0x2A) {
                isTiffFile = false;
                if (throwException) {
                    throw new InvalidOperationException("ImageLoadException: The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }
           
            if (isTiffFile) {
                // The TiffStream is built over the stream rewound to position 0, so later IFD
                // offsets are absolute file offsets.
                stream.seek(0, 0);
                retVal = TiffStreamFactory.getTiffStream(stream, byteOrder);
            }
        }

        return retVal;
    }

    @Override
     public Image load(StreamContainer streamContainer, LoadOptions loadOptions)
    {
        // Passing true makes a non-TIFF stream throw, so fileStream is never null when it reaches
        // loadFrames.
        TiffStream fileStream = readFileHeader(streamContainer.getStream(), true);
        TiffFrame[] frames = loadFrames(fileStream, loadOptions);

        return new TiffImage(frames);
    }

    /**
     * Reads the first IFD and any EXIF/GPS sub-directories it points to. Returns null when the
     * first-IFD pointer is zero or no tags are found; the thumbnail stays null.
     */
    static JpegExifData getJpegExifDataOnly(TiffStream fstream) {
        // The first IFD offset is stored at byte 4, right after the header.
        fstream.seek(4, 0);
        RasterImage thumbnail3 = null;
        long ifdOffset = fstream.readULong();
        if (ifdOffset > 0) {
            List<TiffDataType> properties3 = new List<TiffDataType>();

            // seek returns the new position, so endIfdPosition holds the start of the first IFD,
            // where its two-byte entry count sits.
            long endIfdPosition = fstream.seek(ifdOffset, 0);
            TiffDataType[] dataTypes = readDirectoryEntry(fstream);
           
            // Jumps to the next-IFD pointer, which sits after the 2-byte count and the 12-byte
            // entries. For example, an IFD at 8 with 10 entries puts it at 8 + 120 + 2 = 130.
            fstream.seek(endIfdPosition + (dataTypes.length * 12) + 2, 0);
            int ifdJpegOffset = (int) fstream.readULong();
            properties3.addRange(Array.toGenericList(dataTypes));

            if (ifdJpegOffset != 0) {
                fstream.seek(ifdJpegOffset, 0);
                TiffDataType[] jpegDataTypes = readDirectoryEntry(fstream);

                boolean isJpeg  = false;
                long jpegOffset = 0;
                long jpegLength = 0;
                for (int i = 0; i < jpegDataTypes.length; i++) {
                    // Marks the second IFD as JPEG when its compression tag 0x0103 holds 6. This
                    // cast assumes the tag was read as a TiffShortType.
                    if (((int) (0xFFFF & jpegDataTypes[i].getId())) == 0x0103
                            && ((int) (0xFFFF & ((TiffShortType) jpegDataTypes[i]).getValues()[0])) == 0x0006) {
                        isJpeg = true;
                    }
                    // Tags 0x0201 and 0x0202 give the embedded JPEG's offset and byte length. Only
                    // the first value of each is used.
                    if (((int) (0xFFFF & jpegDataTypes[i].getId())) == 0x0201) {
                        jpegOffset = ((TiffLongType) jpegDataTypes[i]).getValues()[0];
                    }
                    if (((int) (0xFFFF & jpegDataTypes[i].getId())) == 0x0202) {
                        jpegLength = ((TiffLongType) jpegDataTypes[i]).getValues()[0];
                    }
                }

                // The masks treat both values as unsigned 32-bit numbers. The block must lie
                // entirely inside the stream before any bytes are read.
                if (isJpeg && (0xFFFFFFFFL & jpegOffset) > 0 && (0xFFFFFFFFL & jpegLength) > 0
                        && (0xFFFFFFFFL & jpegOffset) + (0xFFFFFFFFL & jpegLength) <= fstream.getLength()) {
                    fstream.seek(0xFFFFFFFFL & jpegOffset, 0);
                    byte[] jpegBytes = new byte[(int)(0xFFFFFFFFL & jpegLength)];
                    fstream.read(jpegBytes, 0, (int)(0xFFFFFFFFL & jpegLength));
                }
            }
            // EXIF and GPS tags come only from the first IFD's pointers, not from the second
            // directory.
            TiffDataType[] dataTypes2 = loadExifTags(dataTypes, fstream);
            if (dataTypes2 != null) {
                properties3.addRange(Array.toGenericList(dataTypes2));
            }

            if (properties3.size() > 0) {
                JpegExifData info3 = new JpegExifData();

                info3.setProperties((TiffDataType[]) properties3.toArray(new TiffDataType[0]));
                info3.setThumbnail(thumbnail3);

                return info3;
            }
        }
        return null;
    }

    /**
     * Follows the EXIF pointer (0x8769) and the GPS pointer (0x8825) in a directory and merges the
     * entries of both sub-directories. Returns null rather than an empty array, and callers test
     * for null.
     */
    static TiffDataType[] loadExifTags(TiffDataType[] dataTypes, TiffStream stream) {
        List<TiffDataType> result = new List<TiffDataType>();

        // Scans from the last entry and breaks at the first match, so if the tag repeats, only the
        // last occurrence is followed.
        for (int i = dataTypes.length - 1; i >= 0; i--) {
            if (((int) (0xFFFF & dataTypes[i].getId())) == 0x8769) {
                TiffDataType dt = dataTypes[i];
                
                // The pointer is followed when it has a single value or is a long-typed tag. Its
                // value is then cast to long[] and the first element is used as the offset.
                if ((0xFFFFFFFFL & dt.getCount()) == 1 || ObjectExtensions.getType(dt) == Operators.typeOf(TiffLongType.class)) {
                    // The caller's position is saved and restored after the sub-directory read,
                    // because loadFrames keeps reading from where it was.
                    long oldPos = stream.getPosition();

                    long offset = Operators.cast(dataTypes[i].getValue(), long[].class)[0];

                    // Offsets beyond the stream length are skipped silently instead of raising an
                    // error.
                    if (offset <= stream.getLength()) {
                        stream.seek(offset, 0);
                        TiffDataType[] dataTypes2 = readDirectoryEntry(stream);
                        

                        result.addRange(Array.toGenericList(dataTypes2));
                        stream.seek(oldPos, 0);
                    }
                }
                break;
            }
        }

        for (int i = dataTypes.length - 1; i >= 0; i--) {
            if (((int) (0xFFFF & dataTypes[i].getId())) == 0x8825) {
                TiffDataType dt = dataTypes[i];
                
                if ((0xFFFFFFFFL & dt.getCount()) == 1 || ObjectExtensions.getType(dt) == Operators.typeOf(TiffLongType.class)) {
                    long oldPos = stream.getPosition();

                    long offset2 = Operators.cast(dataTypes[i].getValue(), long[].class)[0];

                    if (offset2 <= stream.getLength()) {
                        stream.seek(offset2, 0);
                        TiffDataType[] dataTypes3 = readDirectoryEntry(stream);
                        

                        result.addRange(Array.toGenericList(dataTypes3));
                        stream.seek(oldPos, 0);
                    }
                }
                break;
            }
        }

        return result.size() > 0 ? (TiffDataType[]) result.toArray(new TiffDataType[0]) : null;
    }

    /**
     * Reads directory entries from TIFF stream
     *
     * @param fstream Input tiff stream
     * @return Array of tags (TiffDataType entries) instances
     */
   public static TiffDataType[] readDirectoryEntry(TiffStream fstream)
   {
       // The entry count is an unsigned 16-bit value, so a directory has at most 65535 entries.
       long dirEntryCount = (int)fstream.readUShort();
       long absoluteOffset = fstream.getPosition();
       long newOffset = absoluteOffset;
       // Entries sit at a fixed 12-byte stride after the count, e.g. a count at 100 puts entries
       // at 102, 114, 126 and so on.
       TiffDataType[] result = new TiffDataType[(int)(0xFFFFFFFFL & dirEntryCount)];
       for (int index = 0; index < (0xFFFFFFFFL & dirEntryCount); index++)
       {
           // Seeks before every entry because readTag may move the stream, for instance to fetch
           // values stored elsewhere. The stream is left wherever the last read put it.
           fstream.seek(newOffset, 0);
           result[index] = TiffDataType.readTag(fstream);
           newOffset += 12;
       }
       return result;
   }

    /**
     * Writes the JPEGTables tag (0x015B) into outTables[0] only when it is found. Otherwise the
     * slot keeps its old value, which lets earlier frames' tables carry over.
     */
    private static void lookForJpegTables(TiffDataType[] tags, byte[][] outTables) {
        for (TiffDataType tag : tags) {
            if (((int) (0xFFFF & tag.getId())) == 0x015B) {
                outTables[0] = Operators.cast(tag.getValue(), byte[].class);
                break;
            }
        }
    }

    /**
     * Fills in strip byte counts when strips have offsets but the counts are absent or start with
     * zero. Without this, the data reader would get no usable strip sizes.
     */
    private static void correctStripByteCounts(TiffOptions options, TiffStream fstream, long ifdOffset, long ifdEndOffset) {
        TiffDataType[] dataTypes = options.getTags();
        long dataTypeCount = dataTypes.length;
        long[] value = options.getStripByteCounts();
        long[] stripOffsets = options.getStripOffsets();

        if (stripOffsets != null && stripOffsets.length > 0 && (0xFFFFFFFFL & stripOffsets[0]) != 0) {
            if (value == null || value.length > 0 && (0xFFFFFFFFL & value[0]) == 0) {
                if (value == null) {
                    value = new long[stripOffsets.length];
                }

                // The caller leaves the stream at ifdEndOffset, so this actually reads the
                // next-IFD pointer and uses it as the end bound of this frame's data. The seek
                // that follows restores the caller's position.
                long fileSize = fstream.readULong();
                fstream.seek(ifdEndOffset, 0);

                // A zero pointer (last directory) or one beyond the stream falls back to the
                // stream length.
                if ((0xFFFFFFFFL & fileSize) == 0 || (0xFFFFFFFFL & fileSize) > fstream.getLength()) {
                    fileSize = 0xFFFFFFFFL & fstream.getLength();
                }

                // uncompressed data: strip size follows from the scan line size
                if (options.getCompression() == 1) {
                    // For uncompressed data every strip gets bytes-per-line times rows-per-strip,
                    // e.g. 300 × 16 = 4800 bytes for 100 RGB 8-bit pixels per row and 16 rows.
                    long bytesPerLine = getScanlineSize(options);
                    long rowsPerStrip = 0xFFFFFFFFL & TiffCodec.getRowsPerStrip(options);
                    for (int i = 0; i < value.length; i++) {
                        value[i] = 0xFFFFFFFFL & ((0xFFFFFFFFL & bytesPerLine) * (0xFFFFFFFFL & rowsPerStrip));
                    }

                } else {
                    // Estimates where the directory and its out-of-line values end: the IFD
                    // offset, plus 2 for the count, plus 12 per entry, plus 4 for the next
                    // pointer, plus each tag's data size. For example, 8 + 2 + 120 + 4 + 40 = 174.
                    long tagsSize = 0xFFFFFFFFL & ((0xFFFFFFFFL & ifdOffset) + 2 + ((0xFFFFFFFFL & dataTypeCount) * 12) + 4);

                    for (TiffDataType dt : dataTypes) {
                        tagsSize = 0xFFFFFFFFL & ((0xFFFFFFFFL & tagsSize) + (0xFFFFFFFFL & dt.getDataSize()));
                    }

                    // as multiple strips
                    long stripsSize = 0xFFFFFFFFL & ((0xFFFFFFFFL & fileSize) - (0xFFFFFFFFL & tagsSize));
                    // if planar configuration is "separated planes"
                    if (options.getPlanarConfiguration() == 2) {
                        
                        // With separate planes, the remaining bytes are split evenly across the
                        // samples per pixel.
                        stripsSize =  0xFFFFFFFFL &  ((0xFFFFFFFFL &  stripsSize) /  (0xFFFFFFFFL & options.getSamplesPerPixel()));
                    }
                    for (int i = 0; i < value.length; i++) {
                        // Every strip is given the whole estimated size. Only the last strip is
                        // trimmed below.
                        value[i] = stripsSize;
                    }
                    // correct last strip
                    int lastStripIndex = value.length - 1;
                    // Trims the last strip so it ends at the bound. For example, a bound of 10000
                    // with the last strip at 9000 gives it 1000 bytes.
                    if ((0xFFFFFFFFL & (0xFFFFFFFFL & stripOffsets[lastStripIndex]) + (0xFFFFFFFFL & value[lastStripIndex])) > (0xFFFFFFFFL & fileSize)) {
                        value[lastStripIndex] =  0xFFFFFFFFL &  ( (0xFFFFFFFFL &  fileSize) - (0xFFFFFFFFL & stripOffsets[lastStripIndex]));
                    }
                }

                options.setStripByteCounts(value);
            }
        }
    }

    /**
     * Returns the byte size of one row. Only the first bits-per-sample value is used, and its
     * absence throws.
     */
    private static long getScanlineSize(TiffOptions options)
    {

        int bitsPerSample = 0;
        if (options.getBitsPerSample() == null || options.getBitsPerSample().length == 0)
        {
            throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }

        bitsPerSample = options.getBitsPerSample()[0];

        long scanline;
        if (options.getPlanarConfiguration() == 1)
        {
            if (options.getPhotometric() == 6)
            {
                // The horizontal YCbCr subsampling factor defaults to 2 when tag 0x0212 is absent.
                int yBcRsubSample0 = 2;

                TiffDataType subsamples = options.getTagByType(0x0212);
                if (subsamples == null)
                {
                    subsamples = new TiffShortType(0x0212);
                    subsamples.setValue(new int[] { 2 });
                }

                // The tag value must be an int[] with a non-zero first element; otherwise this
                // throws instead of guessing a size.
                if (subsamples.getValue() instanceof int[])
                {
                    int[] data = (int[])subsamples.getValue();
                    if (data.length == 0)
                    {
                        throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                    }
                    yBcRsubSample0 = data[0];
                }
                else
                {
                    throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }
                if ((0xFFFF &  yBcRsubSample0) == 0)
                {
                    throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }              

                // Counts horizontal subsampling blocks, rounding up. For example, width 101 with
                // factor 2 gives 51.
                long countMcu = (options.getImageWidth() + ((0xFFFFFFFFL & yBcRsubSample0) - 1)) / (0xFFFFFFFFL & yBcRsubSample0);

                // Counts too large for an int are clamped to 0, which makes the scan line size 0.
                if (countMcu > Integer.MAX_VALUE)
                    countMcu = 0;

                // Luma bits for all blocks, then whole bytes rounded up. For example, 51 × 2 × 8 =
                // 816 bits, which is 102 bytes.
                scanline = 0xFFFFFFFFL & ( 0xFFFFFFFFL & (0xFFFFFFFFL & countMcu) * (0xFFFFFFFFL & yBcRsubSample0))*(0xFFFFFFFFL & bitsPerSample);
                scanline = (0xFFFFFFFFL & ((0xFFFFFFFFL & scanline) + 7)) / 8;
                // add two chroma samples per subsampling block
                return 0xFFFFFFFFL & ((0xFFFFFFFFL & scanline) + (0xFFFFFFFFL & (2 * ((0xFFFFFFFFL & scanline) / (0xFFFFFFFFL & yBcRsubSample0)))));
            }
            else
            {
                // Interleaved (chunky) data holds every sample of a pixel in one row.
                scanline = 0xFFFFFFFFL & ((0xFFFFFFFFL & options.getImageWidth()) * (0xFFFFFFFFL & options.getSamplesPerPixel()));
            } 
        }
        else
        {
            // With separate planes, a row holds only one sample per pixel.
            scanline = options.getImageWidth();
        } 
        // Converts bits to bytes, rounding up. For example, 100 pixels × 3 samples × 8 bits gives
        // 300 bytes, and 10 one-bit pixels give 2 bytes.
        scanline =  (0xFFFFFFFFL & (0xFFFFFFFFL & scanline) * (0xFFFFFFFFL & bitsPerSample) + 7) / 8L;
        return  scanline;
        
    } 

    /**
     * Walks the IFD chain and returns one frame per non-empty directory. Any RuntimeException
     * raised during the walk is wrapped into an InvalidOperationException.
     */
    private TiffFrame[] loadFrames(TiffStream fstream, LoadOptions loadOptions) {
        List<TiffFrame> tiffFrames = new List<TiffFrame>();

        // Kept across iterations so that frames without their own JPEG tables reuse the last ones
        // seen.
        byte[] jpegTables =  null;

        try {
            // Each pass reads a 4-byte IFD pointer at currentOffset. The first pointer is at byte
            // 4.
            long currentOffset = 4;
            HashSet<Long> visitedOffsets = new HashSet<Long>();
            do {
                fstream.seek(currentOffset, 0);
                currentOffset = fstream.readULong();

                // A pointer at or past the end of the stream ends the walk without an error.
                if (currentOffset >= fstream.getLength()) {
                    break;
                }
                // Recording each visited offset stops directory chains that loop back on
                // themselves.
                if (currentOffset > 0 && !visitedOffsets.add(currentOffset)) {
                    break;
                }
                if (currentOffset > 0) {

                    fstream.seek(currentOffset, 0);
                    TiffDataType[] davaTypes = null;
                    // Exceptions from the stream are turned off while the directory is read and
                    // switched back on in finally, even if the read fails.
                    fstream.setThrowExceptions(false);
                    try{
                        davaTypes = readDirectoryEntry(fstream);
                    }finally{
                        fstream.setThrowExceptions(true);
                    }
                    TiffOptions options = new TiffOptions(davaTypes);

                    TiffDataType[] exifTags = loadExifTags(davaTypes, fstream);

                    long oldOffset = currentOffset;
                    // Moves currentOffset to this directory's next-IFD pointer, e.g. 8 + 12 × 10 +
                    // 2 = 130. The next pass reads from there.
                    currentOffset += (12 * davaTypes.length + 2);

                    // prepare data reader
                    fstream.seek(currentOffset, 0);
                    // Must run after the seek above, because it reads the next-IFD pointer at the
                    // current position and then seeks back to it.
                    correctStripByteCounts(options, fstream, oldOffset, currentOffset);
                    if (davaTypes.length > 0) {
                        int height = (int)(0xFFFFFFFFL & options.getImageLength());
                        int width = (int)(0xFFFFFFFFL & options.getImageWidth());

                        byte[][] tempBox = { jpegTables };
                        lookForJpegTables(davaTypes, tempBox);
                        jpegTables = tempBox[0];

                        // The compression is checked only when the tag is present. An unsupported
                        // code throws, and the catch below wraps the error.
                        if (options.isTagPresent(0x0103) && supportedCompressions.binarySearch(options.getCompression()) < 0) {
                            throw new NotSupportedException("Unsupported compression type " + com.belvovio.viewer.internal.c.a.ms.System.Enum.getName(TiffCompressions.class, options.getCompression()));
                        }
                        // The data reader gets a separate TiffOptions built from options, so it
                        // does not share the instance stored in the frame.
                        TiffOptions dataReaderOptions = new TiffOptions(options);
                        TiffDataReader tiffDataReader = new TiffDataReader(dataReaderOptions, width, height,
                                fstream.getStream(), loadOptions);

                        // New-style JPEG codecs get the shared tables, while old-style JPEG codecs
                        // get the frame's raw tags.
                        TiffJpegReader jpegReader = Operators.as(tiffDataReader.getCodec(), TiffJpegReader.class);
                        if (jpegReader != null) {
                            jpegReader.setTablesData(jpegTables);
                        }
                        if (Operators.is(tiffDataReader.getCodec(), TiffOJpegReader.class)) {
                            Operators.as(tiffDataReader.getCodec(), TiffOJpegReader.class).setFrameTags(davaTypes);
                        }
                        TiffFrame frame = new TiffFrame(options, width, height, tiffDataReader);
                        // The EXIF and GPS entries collected above become the frame's ExifData
                        // properties.
                        if (exifTags != null) {
                            frame.setExifData(new ExifData());
                            frame.getExifData().setProperties(exifTags);
                        }
                        tiffFrames.addItem(frame);
                    } else {
                        // An empty directory ends the walk even if it points to another one.
                        break;
                    }
                }
            } while (currentOffset > 0);

            TiffFrame[] frames = new TiffFrame[tiffFrames.size()];
            tiffFrames.copyToTArray(frames, 0);

            return frames;

        } catch (RuntimeException ex) {
           
            // The original exception is kept as the cause, and its message is appended to the new
            // one.
            throw new InvalidOperationException(StringExtensions.concat(new String[]{"ImageLoadException: Unable to read file. Exception: ", ex.getMessage()}), ex);
        }
    }


    static {
        supportedCompressions = new List<Integer>();
        supportedCompressions.addItem(5);
        supportedCompressions.addItem(3);
        supportedCompressions.addItem(2);
        // Group 4 Fax Compression 
        supportedCompressions.addItem(4);
        // JPEG compression in new TIFF format
        supportedCompressions.addItem(7);
        supportedCompressions.addItem(1);
        supportedCompressions.addItem(32946);
        supportedCompressions.addItem(8);
        // Old JPEG
        supportedCompressions.addItem(6);
        supportedCompressions.addItem(32773);
        // Sorting is required because loadFrames finds codes with binarySearch.
        supportedCompressions.sort();
    }

    /**
     * Loads a TIFF with null LoadOptions and attaches the stream container to the resulting image.
     */
    public static TiffImage read(Stream src) {
		StreamContainer sc = new StreamContainer(src); 		

        TiffLoader loader = new TiffLoader();
        Image image = loader.load(sc, null);
        image.setDataStreamContainer(sc);
        return ((TiffImage)image);		
    }

}
