package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.vendor.lib.imaging.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap2.BitmapCodec;
import com.belvovio.viewer.internal.c.a.cd.g.bytestream.DataWriter;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt16Helper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.lib.imaging.errors.loading.ImageLoadException;

/**
 * Holds a BMP file header (ImageState) and an information header (BitmapInfoHeader). Setters that
 * change the size mark the object dirty, so the stored file size and image size are recomputed
 * before they are read or saved.
 */
public class BitmapFile {
    private ImageState fileHeader;
    private BitmapInfoHeader dibHeader;
    private boolean dirty;

    public BitmapFile(BitmapInfoHeader bitmapInfoHeader) {
        fileHeader = new ImageState();
        // Sizes 40, 108 and 124 get a matching empty header. For any other size, such as 12 or 64,
        // dibHeader stays null until setDefaults creates one. A null argument gives a 40-byte
        // header.
        if (bitmapInfoHeader != null && (bitmapInfoHeader.getHeaderSize() & 0xFFFFFFFFL) != 0x28) {
            if ((bitmapInfoHeader.getHeaderSize() & 0xFFFFFFFFL) == 0x6C) {
                dibHeader = BitmapV4Header.createV4();
            }

            if ((bitmapInfoHeader.getHeaderSize() & 0xFFFFFFFFL) == 0x7C) {
                dibHeader = new BitmapV5Header();
            }

            return;
        }

        dibHeader = BitmapInfoHeader.createInfo();
    }

    public BitmapFile() {
        fileHeader = new ImageState();
        dibHeader = BitmapInfoHeader.createInfo();
    }

    public BitmapFile(long bmpCompression, int bitsPerPixel) {
        fileHeader = new ImageState();

        // Uncompressed 32-bit images get a V4 header; every other combination gets the plain
        // information header.
        if (bmpCompression == 0L && bitsPerPixel == 32) {
            dibHeader = new BitmapV4Header();
        } else {
            dibHeader = new BitmapInfoHeader();
        }
    }

    public BitmapFile(BitmapFile src) {
        fileHeader = new ImageState();

        fileHeader.bitmapSize = src.fileHeader.bitmapSize;
        fileHeader.dataOffset = src.fileHeader.dataOffset;
        fileHeader.stride = src.fileHeader.stride;
        fileHeader.rowCount = src.fileHeader.rowCount;
        fileHeader.planeIndex = src.fileHeader.planeIndex;

        // A new header matching the size of src's header is created, so later changes through
        // either BitmapFile stay separate. The calls below copy each value onto it, including the
        // colour table and V4 masks that isRgb565 reads.
        dibHeader = new BitmapFile(src.dibHeader).dibHeader;

        if (dibHeader == null) {
            dibHeader = BitmapInfoHeader.createInfo();
        }

        if (src.dibHeader != null) {
            dibHeader.setColorsImportant(src.dibHeader.getColorsImportant());
            dibHeader.setColorsUsed(src.dibHeader.getColorsUsed());
            dibHeader.setCompression(src.dibHeader.getCompression());
            dibHeader.setHeight(src.dibHeader.getHeight());
            dibHeader.setSizeImage(src.dibHeader.getSizeImage());
            dibHeader.setPlanes(src.dibHeader.getPlanes());
            dibHeader.setWidth(src.dibHeader.getWidth());
            dibHeader.setXPelsPerMeter(src.dibHeader.getXPelsPerMeter());
            dibHeader.setYPelsPerMeter(src.dibHeader.getYPelsPerMeter());
            dibHeader.setBitCount(src.dibHeader.getBitCount());
            dibHeader.setHeaderSize(src.dibHeader.getHeaderSize());
            dibHeader.setColorTable(src.dibHeader.getColorTable());
            if (src.dibHeader instanceof BitmapV4Header && dibHeader instanceof BitmapV4Header) {
                BitmapV4Header.copyV4Fields((BitmapV4Header) src.dibHeader, (BitmapV4Header) dibHeader);
            }
        }

        // Copying dirty keeps a pending size recomputation from being lost.
        dirty = src.dirty;
    }

    /**
     * Returns value that specifies whether the specified is bitmap.
     *
     * @param stream The stream.
     * @return Boolean that specifies whether the specified is bitmap.
     */
    public static boolean isBitmap(Stream stream) {
        // Reads from the start and leaves the stream positioned after the parsed headers. Soft
        // checking turns format failures into a false result instead of an exception.
        stream.seekBegin();
        return readBitmap(stream, true) != null;
    }

    /**
     * @param stream The stream.
     * @param doSoftCheck If set to <c>true</c> does soft check otherwise hard check.
     * @return Result of parsing.
     */
    private static ParseResult readBitmap(Stream stream, boolean doSoftCheck) {
        // Layout read here: an optional 14-byte array prefix (2-byte type plus 12 skipped bytes),
        // then a 14-byte file header that starts with its own 2-byte type. After that comes an
        // information header whose length is given by its first 4 bytes.
        ParseResult result = null;
        boolean isHeaderReadSuccessfully = true;
        ImageState imageState = new ImageState();
        byte[] bytes = new byte[2];
        int readBytesCount = stream.read(bytes);

        if (readBytesCount != bytes.length) {
            if (doSoftCheck) {
                return null;
            }

            String exceptionText = Strings.format(
                "Cannot deserialize structure from stream. There is not enough bytes to read from. " +
                    "Expected: {0} bytes but loaded: {1} bytes",
                new Object[]{14, readBytesCount});

            throw new ImageLoadException(exceptionText);
        }

        int bfType = BitConverter2.readUInt16(bytes, 0);

        // After the 16706 prefix is skipped, mode 14 records the extra prefix length that validate
        // adds to the expected data offset.
        if ((bfType & 0xFFFF) == 16706) {
            skipBitmapArrayHeader(stream);
            imageState.setMode(14);
        } else {
            // return stream position 2 bytes back, we don't have Array type, we already read 2 bytes
            stream.setPosition(stream.getPosition() - 2);
        }

        bytes = new byte[14];
        readBytesCount = stream.read(bytes);

        if (readBytesCount != bytes.length) {
            isHeaderReadSuccessfully = false;

            if (!doSoftCheck) {
                String exceptionText = Strings.format(
                    "Cannot deserialize structure from stream. There is not enough bytes to read from. " +
                        "Expected: {0} bytes but loaded: {1} bytes",
                    new Object[]{14, readBytesCount});

                throw new ImageLoadException(exceptionText);
            }
        }

        if (isHeaderReadSuccessfully) {
            imageState.planeIndex = BitConverter2.readUInt16(bytes, 0);
            imageState.dataOffset = BitConverter2.readUInt32(bytes, 2);
            imageState.stride = BitConverter2.readUInt16(bytes, 6);
            imageState.rowCount = BitConverter2.readUInt16(bytes, 8);
            imageState.bitmapSize = BitConverter2.readUInt32(bytes, 10);

            // The size field is only peeked at. The position is restored so the header buffer read
            // next starts with that field.
            long streamPosition = stream.getPosition();
            bytes = new byte[4];
            stream.read(bytes);
            long bitmapHeaderSize = BitConverter2.readUInt32(bytes, 0);
            // restore stream position
            stream.setPosition(streamPosition);
            switch ((int) bitmapHeaderSize) {
                case 12:
                    bytes = new byte[12];
                    break;
                case 16:
                    bytes = new byte[16];
                    break;
                case 64:
                    bytes = new byte[64];
                    break;
                case 108:
                    bytes = new byte[108];
                    break;
                case 124:
                    bytes = new byte[124];
                    break;
                // An unrecognised size still reads 40 bytes, which can never equal the declared
                // size, so it falls into the short-read branch below.
                default:
                    bytes = new byte[40];
                    break;
            }

            readBytesCount = stream.read(bytes);

            BitmapInfoHeader dibHeader = null;

            if (readBytesCount == (bitmapHeaderSize & 0xFFFFFFFFL)) {
                switch ((int) bitmapHeaderSize) {
                    case 12:
                        dibHeader = BitmapInfoHeader.parseInfo(bytes);
                        break;
                    case 16:
                    case 64:
                        dibHeader = OS2BitmapHeader.fromBytes(bytes);
                        break;
                    case 108:
                        dibHeader = BitmapV4Header.parseV4(bytes);
                        break;
                    case 124:
                        dibHeader = new BitmapV5Header(bytes);
                        break;
                    // Only this branch reads a palette here. readPalette gets the file state
                    // through a one-element array so it can replace the instance.
                    default:
                        dibHeader = BitmapInfoHeader.parseInfo(bytes);
                        ImageState[] imageStateArr = new ImageState[]{imageState};
                        BitmapInfoHeader.readPalette(dibHeader, imageStateArr, stream);
                        imageState = imageStateArr[0];
                        break;
                }

                // A null result is returned whenever validation fails in soft mode.
                if (BitmapFile.validate(imageState, dibHeader, doSoftCheck)) {
                    result = new ParseResult();
                    result.copyHeaderTo(imageState);
                    result.setDibHeader(dibHeader);
                }

            } else {
                isHeaderReadSuccessfully = false;

                if (!doSoftCheck) {
                    String exceptionText = Strings.format(
                        "Cannot deserialize structure from stream. There is not enough bytes to read from. " +
                            "Expected: {0} bytes but loaded: {1} bytes",
                        new Object[]{40, readBytesCount});

                    throw new ImageLoadException(exceptionText);
                }
            }
        }

        return result;
    }

    /** Validates the specified BITMAP file header and information header.
     * @param fileHeader The BITMAP file header.
     * @param dibHeader The BITMAP information header.
     * @param doSoftCheck If set to <c>true</c> does soft check otherwise hard check.
     * @return Boolean that specifies result of validation.
     */
    private static boolean validate(ImageState fileHeader, BitmapInfoHeader dibHeader, boolean doSoftCheck) {
        // Checks run in order and stop at the first failure; in hard mode each failure throws
        // instead of returning false. It may also rewrite dibHeader's compression, so calling it
        // has a side effect.
        boolean isValid = true;

        // Bit-field compression on a 40-byte header whose first three colour-table entries are
        // plain red, green and blue masks is treated as uncompressed RGB.
        if (dibHeader.getCompression() == 3L && dibHeader.getHeaderSize() == 40L) {
            int[] colors = dibHeader.getColorTable();

            if (colors[0] == 0xFFFF0000 &&
                colors[1] == 0xFF00FF00 &&
                colors[2] == 0xFF0000FF) {
                // set as default value for RGB(A)
                dibHeader.setCompression(0L);
            }
        }

        boolean isOS2 =
            (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 12 ||
                (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 64 ||
                (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 16;

        if (dibHeader.getWidth() < 0) {
            isValid = false;
            if (!doSoftCheck) {
                throw new ImageLoadException("The width should be positive.");
            }
        }

        if (isValid) {
            // The expected minimum data offset is header size + 14 + array prefix. Example: a
            // 40-byte header with no prefix gives 54. A stored bitmapSize of 1078 gives diff 1024,
            // which passes; 1077 fails.
            long bitmapBitsOffset = dibHeader.getHeaderSize() & 0xFFFFFFFFL;
            // file header + array header
            bitmapBitsOffset += 14 + fileHeader.getMode();
            // bitmapSize is the field compared against the computed offset here and returned by
            // getDataOffset.
            int diff = Integer.valueOf((int)(fileHeader.bitmapSize & 0xFFFFFFFFL)) - Integer.valueOf((int)(bitmapBitsOffset & 0xFFFFFFFFL));
            // bitmap bits offset shouldn't be negative and in 4 bytes granularity
            if (diff % 4 != 0 || diff < 0) {
                isValid = false;
                if (!doSoftCheck) {
                    String exceptionText = Strings.format(
                        "The bitmap bits offset value is invalid. The difference is {0} bytes, and should be divisible by 4",
                        new Object[]{((fileHeader.bitmapSize & 0xFFFFFFFFL) - 14 & 0xFFFFFFFFL) + 0x28});
                    throw new ImageLoadException(exceptionText);
                }
            }
        }

        if (isValid) {
            // dataOffset holds the total file size (see getFileSize), so it must be at least the
            // bits offset held in bitmapSize. OS/2 headers skip this check.
            if (!isOS2 && (fileHeader.dataOffset & 0xFFFFFFFFL) < (fileHeader.bitmapSize & 0xFFFFFFFFL)) {
                isValid = false;
                if (!doSoftCheck) {
                    String exceptionText = Strings.format(
                        "The bitmap file size value is less than bitmap bits offset value. " +
                            "The read bitmap file size value is {0} bytes, read bits offset value is {1} bytes.",
                        new Object[]{fileHeader.dataOffset, fileHeader.bitmapSize});
                    throw new ImageLoadException(exceptionText);
                }
            }
        }

        // The accepted type values are the six listed in the exception text below.
        if (isValid) {
            // check valid bitmaps
            if ((fileHeader.planeIndex & 0xFFFF) != 19778 &&
                (fileHeader.planeIndex & 0xFFFF) != 16706 &&
                (fileHeader.planeIndex & 0xFFFF) != 18755 &&
                (fileHeader.planeIndex & 0xFFFF) != 20547 &&
                (fileHeader.planeIndex & 0xFFFF) != 17225 &&
                (fileHeader.planeIndex & 0xFFFF) != 21584) {
                isValid = false;
                if (!doSoftCheck) {
                    StringBuilderWrapper exceptionText = new StringBuilderWrapper();
                    exceptionText.append(Strings.format("The bitmap type is invalid. The read value is {0}. The supported values are: ", new Object[]{fileHeader.planeIndex}));
                    exceptionText.append(Strings.format("Bitmap = {0} in decimal or 0x{0:X} in hex,", new Object[]{19778}));
                    exceptionText.append(Strings.format("Bitmap Array = {0} in decimal or 0x{0:X} in hex,", new Object[]{16706}));
                    exceptionText.append(Strings.format("Color Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{18755}));
                    exceptionText.append(Strings.format("Color Pointer = {0} in decimal or 0x{0:X} in hex,", new Object[]{20547}));
                    exceptionText.append(Strings.format("Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{17225}));
                    exceptionText.append(Strings.format("Pointer = {0} in decimal or 0x{0:X} in hex.", new Object[]{21584}));
                    throw new ImageLoadException(exceptionText.toString());
                }
            }
        }

        if (isValid) {
            // RLE data has no fixed row size, so the size estimate is only checked for other
            // layouts.
            boolean isRle =
                (dibHeader.getCompression() & 0xFFFFFFFFL) == 2L && (dibHeader.getBitCount() & 0xFFFF) == 4 ||
                (dibHeader.getCompression() & 0xFFFFFFFFL) == 1L && (dibHeader.getBitCount() & 0xFFFF) == 8;

            if (!isRle) {
                // Absolute height covers bitmaps stored top-down with a negative height. Example:
                // width 3 at 24 bpp, height 2 gives stride 12 and an estimate of 24. A stored size
                // of 0, 24 or any multiple of 4 passes. 26 rounds down to 24 and passes; 30 rounds
                // down to 28 and fails.
                int estimatedNSize = computeRowStride(dibHeader) * MathOps.abs(dibHeader.getHeight());

                // the stored image size may differ from the estimate by padding to 4 bytes
                if ((dibHeader.getSizeImage() & 0xFFFFFFFFL) > 0 &&
                    estimatedNSize != (dibHeader.getSizeImage() & 0xFFFFFFFFL) &&
                    ((dibHeader.getSizeImage() & 0xFFFFFFFFL) % 4 & 0xFFFFFFFFL) != 0 &&
                    estimatedNSize != ((dibHeader.getSizeImage() & 0xFFFFFFFFL) -
                    ((dibHeader.getSizeImage() & 0xFFFFFFFFL) % 4 & 0xFFFFFFFFL) &
                        0xFFFFFFFFL)) {
                    isValid = false;
                    if (!doSoftCheck) {
                        String exceptionText = Strings.format(
                            "The estimated and read bitmap raw data size are different. " +
                                "The estimated value is {0} bytes, the read value is {1} bytes.",
                            new Object[]{estimatedNSize, dibHeader.getSizeImage()});
                        throw new ImageLoadException(exceptionText);
                    }
                }
            }

            // sizes of the supported information headers
            boolean isHeaderLengthValid =
                (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 40 ||
                    (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 108 ||
                    (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 124 ||
                    (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 12 ||
                    (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 64 ||
                    (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 16;

            if (isValid && !isHeaderLengthValid) {
                isValid = false;
                if (!doSoftCheck) {
                    String exceptionText = Strings.format(
                        "The bitmap header size is invalid. Expected value equal to {0} bytes but read value equal to {1} bytes.",
                        new Object[]{40, dibHeader.getHeaderSize()});
                    throw new ImageLoadException(exceptionText);
                }
            }
        }

        return isValid;
    }

    private static int computeRowStride(BitmapInfoHeader dibHeader) {
        // Rows are padded to whole 32-bit words. Width 3 at 24 bpp gives 4*((72+31)/32) = 12
        // bytes; width 1 at 1 bpp gives 4.
        return 4 * ((dibHeader.getWidth() * (dibHeader.getBitCount() & 0xFFFF)  + 31) / 32);
    }

    /**
     * Skips the bitmap array header in the specified stream.
     * @param stream The stream.
     */
    private static void skipBitmapArrayHeader(Stream stream) {
        // Called after the 2-byte array type is read; the 12 skipped bytes make up the rest of the
        // 14-byte array prefix.
        stream.setPosition(stream.getPosition() + 12);
    }

    /**
     * Returns the BMP file header.
     */
    public ImageState getFileHeader() {
        return fileHeader;
    }

    /**
     * Returns the BMP DIB header.
     */
    public BitmapInfoHeader getDibHeader() {
        return dibHeader;
    }

    /**
     * Sets the BMP type.
     * @param type Bitmap type.
     */
    public void setType(int type) {
        // planeIndex is written first by save as the 2-byte file type.
        fileHeader.planeIndex = type;
    }

    /**
     * Returns the size of the entire file, in bytes.
     */
    public long getFileSize() {
        // Recomputes only when a width, height, bit-count or data-offset change is pending.
        if (dirty) {
            updateFileSize();
        }

        // dataOffset holds the total file size here, as set by updateFileSize.
        return fileHeader.dataOffset;
    }

    /**
     * Returns the offset, in bytes, from the beginning of the <c>BITMAPFILEHEADER</c> structure
     * to the bitmap bits.
     */
    public long getDataOffset() {
        // Returns bitmapSize, the field holding the offset to the pixel data.
        return fileHeader.bitmapSize;
    }

    /**
     * Sets the offset, in bytes, from the beginning of the <c>BITMAPFILEHEADER</c> structure
     * to the bitmap bits.
     */
    public void setDataOffset(long value) {
        fileHeader.bitmapSize = value;
        // Changing the offset changes the file size, hence the dirty flag.
        dirty = true;
    }

    /**
     * Returns the number of columns (width) of the bitmap, in pixels.
     */
    public int getWidth() {
        return dibHeader.getWidth() ;
    }

    /**
     * Sets the number of columns (width) of the bitmap, in pixels.
     */
    public void setWidth(int value) {
        if (dibHeader.getWidth() != value) {
            dibHeader.setWidth(value);
            dirty = true;
        }
    }

    /**
     * Returns the number of rows (height) of the bitmap, in pixels.
     */
    public int getHeight() {
        return dibHeader.getHeight();
    }

    /**
     * Sets the number of rows (height) of the bitmap, in pixels.
     */
    public void setHeight(int value) {
        if (dibHeader.getHeight() != value) {
            dibHeader.setHeight(value);
            dirty = true;
        }
    }

    /**
     * Returns the number of bits-per-pixel.
     */
    public int getBitsPerPixel() {
        return dibHeader.getBitCount();
    }

    /**
     * Sets the number of bits-per-pixel.
     */
    public void setBitsPerPixel(int value) {
        if ((dibHeader.getBitCount() & 0xFFFF) != (value & 0xFFFF)) {
            dibHeader.setBitCount(value);
            dirty = true;
        }
    }

    /**
     * Returns the BMP type of compression for a compressed bottom-up bitmap.
     */
    public long getCompression() {
        return dibHeader.getCompression() & 0xFFFFFFFFL;
    }

    /**
     * Sets the BMP type of compression for a compressed bottom-up bitmap.
     */
    public void setCompression(long value) {
        // Compression does not affect the row stride, so the dirty flag is left alone.
        dibHeader.setCompression(value);
    }

    /**
     * Returns the resolution of the target device, in pixels-per-meter.
     */
    public int getXPixelsPerMeter() {
        return dibHeader.getXPelsPerMeter();
    }

    /**
     * Sets the resolution of the target device, in pixels-per-meter.
     */
    public void setXPixelsPerMeter(int value) {
        dibHeader.setXPelsPerMeter(value);
    }

    /**
     * Returns the resolution of the target device, in pixels-per-meter.
     */
    public int getYPixelsPerMeter() {
        return dibHeader.getYPelsPerMeter();
    }

    /**
     * Sets the resolution of the target device, in pixels-per-meter.
     */
    public void setYPixelsPerMeter(int value) {
        dibHeader.setYPelsPerMeter(value);
    }

    /**
     * Returns the number of colors in the image.
     */
    public long getColorsImportant() {
        // getColorsImportant and setColorsImportant act on the header's colors-used field, while
        // setColorsUsed writes colors-important.
        return dibHeader.getColorsUsed();
    }

    /**
     * Sets the number of colors in the image.
     */
    public void setColorsImportant(long value) {
        dibHeader.setColorsUsed(value);
    }

    /**
     * Sets the number of colors that are important for displaying the image on the target device.
     */
    public void setColorsUsed(long value) {
        dibHeader.setColorsImportant(value);
    }

    public int getRowStride() {
        return computeRowStride(dibHeader);
    }

    /**
     * Returns the pixel format that matches the number of bits-per-pixel.
     */
    public ColorSpace2 getPixelFormat() {
        ColorSpace2 bgrPixelFormat;

        // 16-bit images are 565 only when isRgb565 finds those masks, otherwise 555. Any bit count
        // not listed throws NotSupportedException2.
        switch (getBitsPerPixel()) {
            case 1:
                bgrPixelFormat = ColorSpace2.getBgrIndexed1Bpp();
                break;
            case 2:
                bgrPixelFormat = ColorSpace2.getBgrIndexed2Bpp();
                break;
            case 4:
                bgrPixelFormat = ColorSpace2.getBgrIndexed4Bpp();
                break;
            case 8:
                bgrPixelFormat = ColorSpace2.getBgrIndexed8Bpp();
                break;
            case 16:
                bgrPixelFormat = isRgb565() ? ColorSpace2.getBgr16Bpp565() : ColorSpace2.getBgr16Bpp555();
                break;
            case 24:
                bgrPixelFormat = ColorSpace2.getBgr24Bpp();
                break;
            case 32:
                bgrPixelFormat = ColorSpace2.getBgr32Bpp();
                break;
            default:
                throw new NotSupportedException2(Strings.concat(new String[]{"The ", UInt16Helper.formatDefault(getBitsPerPixel()), " is not supported."}));
        }

        return bgrPixelFormat;
    }

    /**
     * Returns value that specifies whether the bitmap is compressed in RLE mode.
     *
     * @return <c>true</c> if the bitmap is compressed in RLE mode; otherwise, <c>false</c>.
     */
    public boolean isRle() {
        // Only compression 2 with 4 bits or compression 1 with 8 bits counts as RLE; other
        // pairings return false.
        return getCompression() == 2L && (getBitsPerPixel() & 0xFFFF) == 4 ||
            getCompression() == 1L && (getBitsPerPixel() & 0xFFFF) == 8;
    }

    /**
     * Returns value that specifies whether the bitmap is compressed.
     */
    public final boolean isCompressed() {
        return BitmapCodec.isSupportedCompression(getCompression());
    }

    /**
     * Fills a BITMAPFILEHEADER structure with default values.
     */
    public void setDefaults() {
        if (dibHeader == null) {
            dibHeader = BitmapInfoHeader.createInfo();
        }

        // bitmapSize becomes 14 + header size, e.g. 54 for a 40-byte header. With width and height
        // 0, updateFileSize then sets the file size to 54 as well.
        setType(19778);
        fileHeader.bitmapSize = 14 + ((dibHeader.getHeaderSize()) & 0xFFFFFFFFL) & 0xFFFFFFFFL;

        dibHeader.setWidth(0);
        dibHeader.setHeight(0);
        dibHeader.setBitCount(32);
        setCompression(0L);
        dibHeader.setXPelsPerMeter(0);
        dibHeader.setYPelsPerMeter(0);
        dibHeader.setColorsImportant(0);
        dibHeader.setColorsUsed(0);
        dibHeader.setPlanes(1);

        // set resolution: 96 dpi
        dibHeader.setXPelsPerMeter( TypeHelper.castToInt32((MathOps.roundHalfEven(3779.527559055118))));
        // 96 dpi is 96 / 0.0254 = 3779.53 pixels per metre, rounded to 3780. The X value above
        // uses the same figure.
        dibHeader.setYPelsPerMeter( TypeHelper.castToInt32((MathOps.roundHalfEven(3779.527559055118))));

        updateFileSize();
    }

    /**
     * Loading header information from the specified stream.
     * @param stream The stream.
     */
    public void load(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        // The header is always parsed from position 0.
        stream.setPosition(0);

        // Hard checking throws on every failure, so result is never null here. The parsed header
        // replaces dibHeader, while the file header is copied into the existing instance.
        ParseResult result = readBitmap(stream, false);
        result.getFileHeader().copyTo(fileHeader);
        dibHeader = result.getDibHeader();
    }

    /**
     * Writes the current information to the specified stream.
     * @param stream The stream.
     */
    public void save(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        // Sizes are refreshed first so validate and the writer see current values.
        if (dirty) {
            updateFileSize();
        }

        // Validation uses a copy of the file header, but dibHeader is passed as is, so a bit-field
        // compression may be rewritten to 0 before it is written.
        validate(fileHeader.copy(), dibHeader, false);

        // Holding the stream's sync root keeps the seek and the writes together for any code that
        // locks the same object.
        synchronized (stream.getSyncRoot()) {
            stream.setPosition(0);

            DataWriter writer = new DataWriter(stream);
            // Field order must match the offsets readBitmap reads after the type: a 4-byte
            // dataOffset, two 2-byte fields, then the 4-byte bitmapSize, 14 bytes in total.
            writer.writeShort(fileHeader.planeIndex);
            writer.writeInt(fileHeader.dataOffset);
            writer.writeShort(fileHeader.stride);
            writer.writeShort(fileHeader.rowCount);
            writer.writeInt(fileHeader.bitmapSize);

            dibHeader.writeHeader(stream);
        }
    }

    /**
     * Returns the value that indicates whether the specified image is 16 bits per
     * pixel with RGB565 format.
     * @return returns true if current bitmap image is RGB565
     */
    public boolean isRgb565() {
        // compare with expected color masks for 565 format
        boolean retVal = false;
        // Masks are only examined with compression 3 or 6; other compressions always count as not
        // 565.
        if ((dibHeader.getCompression() & 0xFFFFFFFFL) == 3L ||
            (dibHeader.getCompression() & 0xFFFFFFFFL) == 6L) {
            int red;
            int green;
            int blue;

            // A V4 header keeps masks in its own fields; other headers keep them in the first
            // three colour-table entries.
            BitmapV4Header v4Header = TypeHelper.safeCast(this.dibHeader,BitmapV4Header.class);

            if (v4Header != null) {
                red = v4Header.getRedMask();
                green = v4Header.getGreenMask();
                blue = v4Header.getBlueMask();
            } else {
                int[] masks = dibHeader.getColorTable();
                red = masks[0];
                green = masks[1];
                blue = masks[2];
            }

            retVal = red == 0xF800 && green == 0x7E0 && blue == 0x1F;
        }

        return retVal;
    }

    /**
     * Updates the size of the file.
     */
    private void updateFileSize() {
        // Example: stride 12 and height -2 give 24 image bytes; with a data offset of 54 the file
        // size becomes 78.
        int fileSize = MathOps.abs(getRowStride() * getHeight());

        fileHeader.dataOffset = (fileSize & 0xFFFFFFFFL) + (getDataOffset() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        dibHeader.setSizeImage(fileSize & 0xFFFFFFFFL);

        dirty = false;
    }

    /**
     * Carries the parsed headers out of readBitmap. The file header is copied in; the information
     * header is stored by reference.
     */
    private static class ParseResult {

        private ImageState fileHeader;
        private BitmapInfoHeader dibHeader;

        public ParseResult() {
            fileHeader = new ImageState();
        }

        public ImageState getFileHeader() {
            return fileHeader;
        }

        public void copyHeaderTo(ImageState imageState) {
            imageState.copyTo(fileHeader);
        }

        public BitmapInfoHeader getDibHeader() {
            return dibHeader;
        }


        public void setDibHeader(BitmapInfoHeader dibHeader) {
            this.dibHeader = dibHeader;
        }

    }
}
