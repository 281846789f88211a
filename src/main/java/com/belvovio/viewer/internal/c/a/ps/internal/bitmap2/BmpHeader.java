package com.belvovio.viewer.internal.c.a.ps.internal.bitmap2;

import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.FontMetricsBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap.BitmapHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap.BitmapInfoHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap.BitmapV4Header;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap.BitmapV5Header;
import com.belvovio.viewer.internal.c.a.ps.internal.common.TypeHelper;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DxtCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.EndianStream;

/**
 * Extended information about bitmap.
 */
public class BmpHeader {
    /// <summary>
    /// Header with file properties.
    /// </summary>
    private final BitmapFileHeader fileHeader = new BitmapFileHeader();
    /// <summary>
    /// Header with bitmap properties.
    /// </summary>
    private BitmapHeader infoHeader;
    /// <summary>
    /// Whether size is stale and needs recalculating.
    /// </summary>
    private boolean sizeStale;

    /// <summary>
    /// Creates BmpHeader whose info header kind follows the size of the given header.
    /// </summary>
    /// <param name="headerSize">The info header to take the size from.</param>
    public BmpHeader(BitmapHeader headerSize) {
        // A null header or a 40-byte size gives the default header. Sizes 108 and 124 pick the V4
        // and V5 kinds. Any other size leaves infoHeader null, and accessors that dereference it
        // fail until load or reset assigns one.
        if (headerSize != null && (headerSize.getHeaderSize() & 0xffffffffL) != 40L) {
            if ((headerSize.getHeaderSize() & 0xffffffffL) == 108L) {
                this.infoHeader = BitmapV4Header.createDefault();
            }

            if ((headerSize.getHeaderSize() & 0xffffffffL) == 124L) {
                this.infoHeader = new BitmapV5Header();
            }

            // Other sizes leave the info header unset
            return;
        }

        this.infoHeader = BitmapHeader.createDefault();
    }

    /// <summary>
    /// Creates BmpHeader with a default info header.
    /// </summary>
    public BmpHeader() {
        this.infoHeader = BitmapHeader.createDefault();
    }

    /// <summary>
    /// Copies header information from the source.
    /// </summary>
    /// <param name="source">The source header.</param>
    public BmpHeader(BmpHeader source) {
        this.fileHeader.dataOffset = source.fileHeader.dataOffset;
        this.fileHeader.compressedSize = source.fileHeader.compressedSize;
        this.fileHeader.xPixelsPerMeter = source.fileHeader.xPixelsPerMeter;
        this.fileHeader.yPixelsPerMeter = source.fileHeader.yPixelsPerMeter;
        this.fileHeader.bitCount = source.fileHeader.bitCount;

        // The source's info header object is taken as it is. The setters below then write its own
        // values back onto it.
        this.infoHeader = source.infoHeader;
        if (this.infoHeader == null) {
            this.infoHeader = BitmapHeader.createDefault();
        }

        this.infoHeader.setImportantColors(source.infoHeader.getImportantColors());
        this.infoHeader.setColorsUsed(source.infoHeader.getColorsUsed());
        this.infoHeader.setCompression(source.infoHeader.getCompression());
        this.infoHeader.setHeight(source.infoHeader.getHeight());
        this.infoHeader.setRawDataSize(source.infoHeader.getRawDataSize());
        this.infoHeader.setPlanes(source.infoHeader.getPlanes());
        this.infoHeader.setWidth(source.infoHeader.getWidth());
        this.infoHeader.setXPixelsPerMeter(source.infoHeader.getXPixelsPerMeter());
        this.infoHeader.setYPixelsPerMeter(source.infoHeader.getYPixelsPerMeter());
        this.infoHeader.setBitsPerPixel(source.infoHeader.getBitsPerPixel());
        this.infoHeader.setHeaderSize(source.infoHeader.getHeaderSize());

        // The stale flag is carried over so that the copy recalculates sizes exactly when the
        // source would.
        this.sizeStale = source.sizeStale;
    }

    /// <summary>
    /// Determines whether the specified stream is bitmap.
    /// </summary>
    /// <param name="stream">The stream to check.</param>
    /// <returns>true if is bitmap container; otherwise, false.</returns>
    public static boolean isValidBitmap(StreamContainer2 stream) {
        // Treat corrupt as invalid
        stream.seekBegin();
        return readHeader(stream, true) != null;
    }

    /// <summary>
    /// Reads the bitmap header.
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <param name="lenient">if set to <c>true</c> read lenient.</param>
    /// <returns>Tuple of Bitmap file header and Bitmap info header.</returns>
    private static HeaderPair readHeader(StreamContainer2 stream, boolean lenient) {
        HeaderPair result = null;
        BitmapFileHeader fileHeader = new BitmapFileHeader();

        // BITMAPFILEHEADER
        boolean success = true;

        byte[] header = new byte[2];
        int readCount = stream.read(header);
        if (readCount != 2) {
            if (lenient) {
                return null;
            } else {
                String errorMessage = StringFormatter.format(
                        "Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                        new Object[]{14, readCount});
                throw new ArchiveException(errorMessage);
            }
        }

        // bitCount holds the 2-byte type field, as getType and validateHeaders read it. The value
        // 16706 is the one the type check's message calls Bitmap Array.
        int type = ByteArrays.readUInt16(header, 0) & 0xffff;
        if (type == 16706) {
            // OS/2 bitmap array header
            skipBitmapArrayHeader(stream);
            // This records the extra 14 bytes so that validateHeaders counts them in the data
            // offset check.
            fileHeader.setColorsUsed(14);
        } else {
            // This rewinds over the 2 peeked bytes so the 14-byte file header is read from its
            // first byte.
            stream.setPosition(stream.getPosition() - 2);
        }

        int fileHeaderSize = 14;
        byte[] rawFileHeader = new byte[fileHeaderSize];
        readCount = stream.read(rawFileHeader);
        if (readCount != fileHeaderSize) {
            if (!lenient) {
                String errorMessage = StringFormatter.format(
                        "Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                        new Object[]{14, readCount});
                throw new ArchiveException(errorMessage);
            }

            success = false;
        }

        // CopyFrom header properties
        if (success) {
            // These offsets follow the 14-byte layout that save writes: 2, 4, 2, 2 and 4 bytes.
            fileHeader.bitCount = ByteArrays.readUInt16(rawFileHeader, 0);
            fileHeader.compressedSize = ByteArrays.readUInt32(rawFileHeader, 2);
            fileHeader.xPixelsPerMeter = ByteArrays.readUInt16(rawFileHeader, 6);
            fileHeader.yPixelsPerMeter = ByteArrays.readUInt16(rawFileHeader, 8);
            fileHeader.dataOffset = ByteArrays.readUInt32(rawFileHeader, 10);

            // The info header starts with its own size. That size is peeked here and the stream is
            // rewound, so the buffer read below holds the size field too.
            long basePosition = stream.getPosition();
            // BITMAPINFOHEADER
            byte[] rawHeaderSize = new byte[4];
            stream.read(rawHeaderSize);
            long headerSize = ByteArrays.readUInt32(rawHeaderSize, 0);
            stream.setPosition(basePosition);

            byte[] infoHeader;
            // A size that matches no case gets a 40-byte buffer. The read count is then compared
            // with the declared size, so any size other than 40 that is not listed here fails.
            switch ((int)headerSize) {
                case 64:
                    infoHeader = new byte[64];
                    break;
                case 108:
                    infoHeader = new byte[108];
                    break;
                case 124:
                    infoHeader = new byte[124];
                    break;
                case 12:
                    infoHeader = new byte[12];
                    break;
                case 16:
                    infoHeader = new byte[16];
                    break;
                default:
                    infoHeader = new byte[40];
                    break;
            }

            readCount = stream.read(infoHeader);
            // A short read at the end of the stream fails here, and so does an unlisted declared
            // size.
            if (readCount != (headerSize & 0xffffffffL)) {
                if (!lenient) {
                    String errorMessage = StringFormatter.format(
                            "Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                            new Object[]{40, readCount});
                    throw new ArchiveException(errorMessage);
                }

                success = false;
            }

            if (success) {
                BitmapHeader infoHeaderPart;
                switch ((int)headerSize) {
                    case 12:
                        infoHeaderPart = BitmapHeader.parseCore(infoHeader);
                        break;
                    case 16:
                    case 64:
                        infoHeaderPart = BitmapInfoHeader.fromBytes(infoHeader);
                        break;
                    case 108:
                        infoHeaderPart = BitmapV4Header.parse(infoHeader);
                        break;
                    case 124:
                        infoHeaderPart = new BitmapV5Header(infoHeader);
                        break;
                    default:
                        infoHeaderPart = BitmapHeader.parseCore(infoHeader);
                        // The one-element array lets readAdditional replace the file header. The
                        // possibly new instance is taken back on the next line.
                        BitmapFileHeader[] info1 = new BitmapFileHeader[]{fileHeader};
                        BitmapHeader.readAdditional(infoHeaderPart, info1, stream);
                        fileHeader = info1[0];
                        break;
                }

                // Validation
                if (validateHeaders(fileHeader, infoHeaderPart, lenient)) {
                    result = new HeaderPair();
                    result.copyFileHeaderTo(fileHeader);
                    result.setInfoHeader(infoHeaderPart);
                }
            }
        }

        return result;
    }

    /// <summary>
    /// Validates the headers content.
    /// </summary>
    /// <param name="fileHeader">The bitmap file header structure.</param>
    /// <param name="infoHeader">The bitmap information header structure.</param>
    /// <param name="lenient">if set to <c>true</c> read lenient.</param>
    private static boolean validateHeaders(BitmapFileHeader fileHeader,
                                           BitmapHeader infoHeader,
                                           boolean lenient) {
        boolean success = true;
        // Compression 3 is only rewritten for a 40-byte header. The caller's infoHeader is changed
        // in place, and save relies on this too.
        if (infoHeader.getCompression() == ((long) 3)) {
            if (infoHeader.getHeaderSize() == ((long) 40)) {
                // Masks 0xFFFF0000, 0xFF00FF00 and 0xFF0000FF are read as no compression
                int[] masks = infoHeader.getColorMasks();
                int red = masks[0];
                int green = masks[1];
                int blue = masks[2];
                if (red == -65536 && green == -16711936 && blue == -16776961) {
                    infoHeader.setCompression(0);
                }
            }
        }

        // For these three header sizes the file-size check below is skipped.
        boolean isOs2Header = (((infoHeader.getHeaderSize() & 0xffffffffL) == ((long) 12))
                || ((infoHeader.getHeaderSize() & 0xffffffffL) == ((long) 64))
                || (infoHeader.getHeaderSize() & 0xffffffffL) == ((long) 16));

        // File Bitmap width must be positive
        if (infoHeader.getWidth() < 0) {
            if (!lenient) {
                throw new ArchiveException("The width should be positive.");
            }

            success = false;
        }

        if (success) {
            // Must divide 4 with zero remainder
            long headerSize = infoHeader.getHeaderSize();
            // The gap between the data offset and the end of the headers must be 0 or more and a
            // multiple of 4. For example, a dataOffset of 54 with a 40-byte header and colorsUsed
            // 0 gives 54 - 54 = 0, which passes. A dataOffset of 56 gives 2, which fails.
            int difference = (int) (fileHeader.dataOffset & 0xffffffffL)
                    - (int) (14 + fileHeader.getColorsUsed() + (headerSize & 0xffffffffL));
            if (((difference % 4) != 0) || difference < 0) {
                if (!lenient) {
                    String errorMessage = StringFormatter.format(
                            "The bitmap bits offset value is invalid. The difference is {0} bytes, and should be divisible by 4",
                            new Object[]{((fileHeader.dataOffset & 0xffffffffL) - 14L & 0xffffffffL) + 40L});
                    throw new ArchiveException(errorMessage);
                }

                success = false;
            }

            // Value of filed FileSize should be greater than offset of the Bits field
            if (success) {
                if (!isOs2Header && ((fileHeader.compressedSize & 0xffffffffL) < (fileHeader.dataOffset & 0xffffffffL))) {
                    if (!lenient) {
                        String errorMessage = StringFormatter.format(
                                "The bitmap file size value is less than bitmap bits offset value. The read bitmap file size value is {0} bytes, read bits offset value is {1} bytes.",
                                new Object[]{fileHeader.compressedSize, fileHeader.dataOffset});
                        throw new ArchiveException(errorMessage);
                    }

                    success = false;
                }

                if (success) {
                    // Check the file type
                    int type = fileHeader.bitCount & 0xffff;
                    // Only the six values listed in the message below are accepted.
                    if (type != 19778
                            && type != 16706
                            && type != 18755
                            && type != 20547
                            && type != 17225
                            && type != 21584) {
                        if (!lenient) {
                            CharBuffer2 message = new CharBuffer2();

                            message.append(StringFormatter.format("The bitmap type is invalid. The read value is {0}. The supported values are: ", new Object[]{fileHeader.bitCount}));
                            message.append(StringFormatter.format("Bitmap = {0} in decimal or 0x{0:X} in hex,", new Object[]{19778}));
                            message.append(StringFormatter.format("Bitmap Array = {0} in decimal or 0x{0:X} in hex,", new Object[]{16706}));
                            message.append(StringFormatter.format("Color Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{18755}));
                            message.append(StringFormatter.format("Color Pointer = {0} in decimal or 0x{0:X} in hex,", new Object[]{20547}));
                            message.append(StringFormatter.format("Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{17225}));
                            message.append(StringFormatter.format("Pointer = {0} in decimal or 0x{0:X} in hex.", new Object[]{21584}));

                            throw new ArchiveException(message.toString());
                        }

                        success = false;
                    }

                    if (success) {
                        if (success) {
                            // RLE4 and RLE8 data sizes do not follow the row stride, so the size
                            // estimate is skipped for them.
                            boolean isRleData =
                                    ((infoHeader.getCompression() & 0xffffffffL) == ((long) 2) && (infoHeader.getBitsPerPixel() & 0xffff) == 4)
                                            || ((infoHeader.getCompression() & 0xffffffffL) == ((long) 1) && (infoHeader.getBitsPerPixel() & 0xffff) == 8);
                            if (!isRleData) {
                                int estimatedSize = computeStride(infoHeader) * MathUtils.abs(infoHeader.getHeight());
                                // This check only fails when the raw size is positive, differs
                                // from the estimate, is not a multiple of 4, and does not equal
                                // the estimate once rounded down to a multiple of 4. For width 3
                                // and height 2 at 24 bpp the estimate is 24. A raw size of 26
                                // passes (26 - 2 = 24), while 30 fails (30 - 2 = 28).
                                if ((infoHeader.getRawDataSize() > ((long) 0)) &&
                                        ((long) estimatedSize != infoHeader.getRawDataSize()
                                                && infoHeader.getRawDataSize() % 4 != 0
                                                && ((long) estimatedSize != infoHeader.getRawDataSize()
                                                - (long) (infoHeader.getRawDataSize() % 4)))) {
                                    if (!lenient) {
                                        String errorMessage = StringFormatter.format(
                                                "The estimated and read bitmap raw data size are different. The estimated value is {0} bytes, the read value is {1} bytes.",
                                                new Object[]{estimatedSize, infoHeader.getRawDataSize()});
                                        throw new ArchiveException(errorMessage);
                                    }

                                    success = false;
                                }
                            }

                            // In strict mode, a header size outside this list is rejected. The
                            // message always reports 40 as the expected value.
                            if (success) {
                                // Check info header size
                                if ((infoHeader.getHeaderSize() & 0xffffffffL) != 40
                                        && (infoHeader.getHeaderSize() & 0xffffffffL) != 108
                                        && (infoHeader.getHeaderSize() & 0xffffffffL) != 124
                                        && (((infoHeader.getHeaderSize() & 0xffffffffL) != ((long) 12))
                                        && ((infoHeader.getHeaderSize() & 0xffffffffL) != ((long) 64))
                                        && ((infoHeader.getHeaderSize() & 0xffffffffL) != ((long) 16)))) {
                                    if (!lenient) {
                                        String errorMessage = StringFormatter.format(
                                                "The bitmap header size is invalid. Expected value equal to {0} bytes but read value equal to {1} bytes.",
                                                new Object[]{40, infoHeader.getHeaderSize()});
                                        throw new ArchiveException(errorMessage);
                                    }

                                    success = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        return success;
    }

    /// <summary>
    /// Computes the stride.
    /// </summary>
    /// <param name="header">The InfoHeader.</param>
    /// <returns>Stride value.</returns>
    private static int computeStride(BitmapHeader header) {
        // Each row is padded to a 32-bit boundary. For width 3 at 24 bpp that is 72 bits, which
        // rounds up to 3 words, giving a stride of 12 bytes.
        return 4 * (((header.getWidth() * (header.getBitsPerPixel() & 0xffff)) + 31) / 32);
    }

    /// <summary>
    /// Skips the bitmap array header.
    /// </summary>
    /// <param name="stream">The stream.</param>
    private static void skipBitmapArrayHeader(StreamContainer2 stream) {
        stream.setPosition(stream.getPosition() + 12);
    }

    /// <summary>
    /// Gets the header with file properties.
    /// </summary>
    /// <returns>Return header with file properties.</returns>
    public BitmapFileHeader getFileHeader() {
        return this.fileHeader;
    }

    /// <summary>
    /// Gets the header with bitmap properties.
    /// </summary>
    /// <returns>Return header with bitmap properties.</returns>
    public BitmapHeader getInfoHeader() {
        return this.infoHeader;
    }

    /// <summary>
    /// Gets the type of the bitmap.
    /// </summary>
    /// <value>The type.</value>
    public int getType() {
        return fileHeader.bitCount & 0xffff;
    }

    /// <summary>
    /// Sets the type of the bitmap.
    /// </summary>
    /// <param name="value">The type to set.</param>
    public void setType(int value) {
        fileHeader.bitCount = value;
    }

    /// <summary>
    /// Gets the total size of the file.
    /// </summary>
    /// <value>The total file size.</value>
    public long getFileSize() {
        // refresh size info if necessary
        if (sizeStale) {
            recalculateSize();
        }

        return fileHeader.compressedSize;
    }

    /// <summary>
    /// Offset to the image data.
    /// </summary>
    /// <value>Size of the data offset.</value>
    public long getDataOffset() {
        return fileHeader.dataOffset;
    }

    /// <summary>
    /// Offset to the image data.
    /// </summary>
    /// <value>Size of the data offset.</value>
    public void setDataOffset(long value) {
        fileHeader.dataOffset = value;
        // This marks the size stale even when the value is unchanged, because the file size is
        // derived from the offset.
        sizeStale = true;
    }

    /// <summary>
    /// Width of the bitmap image.
    /// </summary>
    /// <value>The width of the bitmap image.</value>
    public int getWidth() {
        return infoHeader.getWidth();
    }

    /// <summary>
    /// Width of the bitmap image.
    /// </summary>
    /// <value>The width of the bitmap image.</value>
    public void setWidth(int value) {
        // The size is only marked stale on a real change, so repeated equal sets stay cheap.
        if (infoHeader.getWidth() != value) {
            infoHeader.setWidth(value);
            sizeStale = true;
        }
    }

    /// <summary>
    /// Height of the bitmap image.
    /// </summary>

    public int getHeight() {
        return infoHeader.getHeight();
    }

    /// <summary>
    /// Height of the bitmap image.
    /// </summary>
    public void setHeight(int value) {
        if (infoHeader.getHeight() != value) {
            infoHeader.setHeight(value);
            sizeStale = true;
        }
    }

    /// <summary>
    /// Bits per pixel value.
    /// </summary>
    public int getBitsPerPixel() {
        return infoHeader.getBitsPerPixel();
    }

    public void setBitsPerPixel(int value) {
        // Only the low 16 bits are compared, matching how the bit depth is read elsewhere.
        if ((infoHeader.getBitsPerPixel() & 0xffff) != (value & 0xffff)) {
            infoHeader.setBitsPerPixel(value);
            sizeStale = true;
        }
    }

    /// <summary>
    /// Type of compression used.
    /// </summary>
    public long getCompression() {
        return infoHeader.getCompression() & 0xffffffffL;
    }

    /**
     * Compression does not take part in recalculateSize, so the size is not marked stale here.
     */
    public void setCompression(long value) {
        infoHeader.setCompression(value);
    }

    /// <summary>
    /// Gets the size of the raw bitmap data.
    /// </summary>
    public long getRawDataSize() {
        // refresh size info if necessary
        if (sizeStale) {
            recalculateSize();
        }

        return infoHeader.getRawDataSize();
    }

    /// <summary>
    /// Gets the X pixels per meter.
    /// </summary>
    /// <value>The X pixels per meter.</value>
    public int getXPixelsPerMeter() {
        return infoHeader.getXPixelsPerMeter();
    }

    /// <summary>
    /// Sets the X pixels per meter.
    /// </summary>
    /// <value>The X pixels per meter.</value>
    public void setXPixelsPerMeter(int value) {
        infoHeader.setXPixelsPerMeter(value);
    }

    /// <summary>
    /// Gets the Y pixels per meter.
    /// </summary>
    /// <value>The Y pixels per meter.</value>
    public int getYPixelsPerMeter() {
        return infoHeader.getYPixelsPerMeter();
    }

    /// <summary>
    /// Sets the Y pixels per meter.
    /// </summary>
    /// <value>The Y pixels per meter.</value>
    public void setYPixelsPerMeter(int value) {
        infoHeader.setYPixelsPerMeter(value);
    }

    /// <summary>
    /// Gets the colors used.
    /// </summary>
    /// <value>The colors used.</value>
    public long getColorsUsed() {
        return infoHeader.getColorsUsed();
    }

    /// <summary>
    /// Sets the colors used.
    /// </summary>
    /// <value>The colors used.</value>
    public void setColorsUsed(long value) {
        infoHeader.setColorsUsed(value);
    }

    /// <summary>
    /// Gets the important colors.
    /// </summary>
    /// <value>The important colors.</value>
    public long getImportantColors() {
        return infoHeader.getImportantColors();
    }

    /// <summary>
    /// Sets the important colors.
    /// </summary>
    /// <value>The important colors.</value>
    public void setImportantColors(long value) {
        infoHeader.setImportantColors(value);
    }

    /// <summary>
    /// Gets the stride value computed from the info header.
    /// </summary>
    public int getStride() {
        return computeStride(infoHeader);
    }

    /// <summary>
    /// Gets the pixels format.
    /// </summary>
    /// <value>The pixel format.</value>
    public PixelFormat2 getPixelFormat() {
        // At 16 bpp the format is 555 unless the header carries 565 masks. Depths outside the
        // listed ones throw.
        switch (getBitsPerPixel()) {
            case 1:
                return PixelFormat2.getRgbIndexed1Bpp();
            case 2:
                return PixelFormat2.getRgbIndexed2Bpp();
            case 4:
                return PixelFormat2.getRgbIndexed4Bpp();
            case 8:
                return PixelFormat2.getRgbIndexed8Bpp();
            case 16:
                return hasRgb565Masks() ? PixelFormat2.getRgb16Bpp565() : PixelFormat2.getRgb16Bpp555();
            case 24:
                return PixelFormat2.getRgb24BppPlain();
            case 32:
                return PixelFormat2.getRgb32Bpp();
            default:
                throw new NotSupportedException(StringFormatter.concat(new String[]{"The ", FontMetricsBase.toText(getBitsPerPixel()), " is not supported."}));
        }
    }

    /// <summary>
    /// Gets a value indicating whether this instance has run length encoded data.
    /// </summary>
    /// <value>
    /// <c>true</c> if this instance has run length encoded data; otherwise, <c>false</c>.
    /// </value>
    public boolean isRunLengthEncoded() {
        // Only RLE8 at 8 bpp and RLE4 at 4 bpp count. Compression 1 or 2 at any other depth
        // returns false.
        return (getCompression() == ((long) 2) && (getBitsPerPixel() & 0xffff) == 4)
                || (getCompression() == ((long) 1) && (getBitsPerPixel() & 0xffff) == 8);
    }

    /// <summary>
    /// Gets the supported compression state.
    /// </summary>
    /// <returns>True if compression is supported.</returns>
    public final boolean isCompressionSupported() {
        return DxtCodec.isSupportedCompression(getCompression());
    }

    /// <summary>
    /// Resets all image data.
    /// </summary>
    public void reset() {
        if (infoHeader == null) {
            infoHeader = BitmapHeader.createDefault();
        }

        // Bitmap
        setType(19778);
        // The offset is 54: a 14-byte file header plus a 40-byte info header, with no palette.
        fileHeader.dataOffset = 14 + 40;

        infoHeader.setWidth(0);
        infoHeader.setHeight(0);
        infoHeader.setBitsPerPixel(32);
        setCompression(0);
        infoHeader.setXPixelsPerMeter(0);
        infoHeader.setYPixelsPerMeter(0);
        infoHeader.setImportantColors(0);
        infoHeader.setColorsUsed(0);
        infoHeader.setPlanes(1);
        // 96 DPI expressed in pixels per meter
        infoHeader.setXPixelsPerMeter(TypeHelper.toInt(MathUtils.round(3779.527559055118)));
        infoHeader.setYPixelsPerMeter(TypeHelper.toInt(MathUtils.round(3779.527559055118)));

        // With width 0 this sets the raw size to 0 and the file size to 54, and it clears the
        // stale flag.
        recalculateSize();
    }

    /// <summary>
    /// Loads the header information.
    /// </summary>
    /// <param name="stream">The stream with header data.</param>
    public void load(StreamContainer2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Parsing always starts at the beginning of the stream. It is strict, so corrupt input
        // throws instead of leaving this header half-filled.
        stream.setPosition(0);
        HeaderPair result = readHeader(stream, false);
        if (result != null) {
            // The file header field is final, so the parsed values are copied into it. The info
            // header object is replaced.
            result.getFileHeader().copyTo(fileHeader);
            infoHeader = result.getInfoHeader();
        }
    }

    /// <summary>
    /// Saves the header information.
    /// </summary>
    /// <param name="stream">The stream for writing the header.</param>
    public void save(StreamContainer2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Make headers valid
        if (sizeStale) {
            recalculateSize();
        }

        // Keep strong copy for validation
        validateHeaders(fileHeader.copy(), infoHeader, false);

        // The lock and the reset to position 0 keep the header writes contiguous at the start of
        // the stream.
        synchronized (stream.getSyncRoot()) {
            stream.setPosition(0);
            EndianStream dataStream = new EndianStream(stream);
            // Field order and widths mirror the offsets that readHeader parses.
            dataStream.writeUInt16(fileHeader.bitCount);
            dataStream.writeUInt32(fileHeader.compressedSize);
            dataStream.writeUInt16(fileHeader.xPixelsPerMeter);
            dataStream.writeUInt16(fileHeader.yPixelsPerMeter);
            dataStream.writeUInt32(fileHeader.dataOffset);

            // BITMAPINFOHEADER
            BitmapHeader.write(stream, infoHeader);
        }
    }

    /// <summary>
    /// Determines whether this instance has RGB565 mask.
    /// </summary>
    /// <returns>RGB565 mask state.</returns>
    public boolean hasRgb565Masks() {
        // The masks are only meaningful for compression 3 or 6. Otherwise this returns false.
        if ((infoHeader.getCompression() & 0xffffffffL) == ((long) 3) || (infoHeader.getCompression() & 0xffffffffL) == ((long) 6)) {
            BitmapV4Header biv4InfoHeader = TypeHelper.tryCast(infoHeader, BitmapV4Header.class);
            int redMask;
            int greenMask;
            int blueMask;
            if (biv4InfoHeader != null) {
                redMask = biv4InfoHeader.getRedMask();
                greenMask = biv4InfoHeader.getGreenMask();
                blueMask = biv4InfoHeader.getBlueMask();
            } else {
                int[] masks = infoHeader.getColorMasks();
                redMask = masks[0];
                greenMask = masks[1];
                blueMask = masks[2];
            }

            // 63488, 2016 and 31 are 0xF800, 0x07E0 and 0x001F, which are contiguous 5-, 6- and
            // 5-bit fields.
            if (redMask == 63488 && greenMask == 2016 && blueMask == 31) {
                return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Recalculates internal sizes.
    /// </summary>
    private void recalculateSize() {
        // The absolute value keeps the size positive for a negative height. For width 3, height -2
        // at 24 bpp: stride 12, raw size 24, and with an offset of 54 the file size is 78.
        int rawDataSize = MathUtils.abs(getStride() * getHeight());
        // Both the sum and its parts are kept within unsigned 32-bit range.
        fileHeader.compressedSize = (rawDataSize & 0xffffffffL) + (getDataOffset() & 0xffffffffL) & 0xffffffffL;
        infoHeader.setRawDataSize(rawDataSize & 0xffffffffL);
        sizeStale = false;
    }

    /// <summary>
    /// Pair of headers: both BitmapFileHeader and BitmapHeader.
    /// </summary>
    private static class HeaderPair {
        /// <summary>
        /// The file header.
        /// </summary>
        private final BitmapFileHeader fileHeader = new BitmapFileHeader();
        /// <summary>
        /// The info information header.
        /// </summary>
        private BitmapHeader infoHeader;

        /**
         * Gets the file header.
         *
         * @return The file header.
         */
        public BitmapFileHeader getFileHeader() {
            return fileHeader;
        }

        /// <summary>
        /// CopyFrom BitmapFileHeader.
        /// </summary>
        /// <param name="fileHeader">Bitmap file header structure.</param>
        public void copyFileHeaderTo(BitmapFileHeader fileHeader) {
            // This fills the pair's own file header from the argument rather than keeping the
            // argument's reference.
            fileHeader.copyTo(this.fileHeader);
        }

        /// <summary>
        /// Gets the Bitmap information header.
        /// </summary>
        /// <returns>Bitmap information header.</returns>
        public BitmapHeader getInfoHeader() {
            return infoHeader;
        }

        /// <summary>
        /// Sets the Bitmap information header.
        /// </summary>
        /// <param name="value">The value.</param>
        public void setInfoHeader(BitmapHeader value) {
            infoHeader = value;
        }
    }
}
