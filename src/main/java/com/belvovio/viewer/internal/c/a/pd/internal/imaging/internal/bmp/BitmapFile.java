/*
 * Reads, validates, builds and writes a fixed 14-byte bitmap file header together with an info
 * header whose class is chosen by its size. readHeader drives parsing: it may skip a bitmap-array
 * prefix, reads the 14 bytes, peeks the info header size, parses the info header with a matching
 * parser and passes both to validate. isBitmap runs this in check-only mode, which returns null
 * instead of throwing, while read uses the throwing mode and adopts the result. When a setter
 * changes width, height or bit depth, or the file size is set, sizeDirty is raised, and
 * getDataOffset, getImageSize and write recompute the derived sizes through updateImageSize before
 * use. write validates in throwing mode, then writes the same 14-byte layout that readHeader
 * parses, followed by the info header.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap.ColorMasksHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap.BitmapInfoHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap.BitmapV4Header;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap.BitmapOs2Header;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stream.BinaryReaderWriter;

public class BitmapFile {
    /**
     * Holds the five values of the 14-byte file header; the field is final, so read and the copy
     * constructor fill it in place rather than replacing it.
     */
    private final BitmapHeaderState header = new BitmapHeaderState();
    /**
     * Info header whose concrete class follows its size; left null when the one-argument
     * constructor is given a size other than 40, 108 or 124.
     */
    private BitmapInfoHeader info;
    /**
     * True when width, height, bit depth or file size changed since updateImageSize last ran; the
     * stored data offset and image size are stale until then.
     */
    private boolean sizeDirty;

    /**
     * Only the size of infoHeader is used, to pick the class of a fresh default header; none of
     * its other values are copied. Null or size 40 gives a default plain header, 108 a default V4
     * header, 124 a ColorMasksHeader, and any other size leaves info null.
     */
    public BitmapFile(BitmapInfoHeader infoHeader) {
        if (infoHeader != null && (infoHeader.getHeaderSize() & 0xFFFFFFFFl) != 40) {
            if ((infoHeader.getHeaderSize() & 0xFFFFFFFFl) == 108) {
                info = BitmapV4Header.createDefaultV4();
            }
            if ((infoHeader.getHeaderSize() & 0xFFFFFFFFl) == 124) {
                info = new ColorMasksHeader();
            }
            return;
        }

        info = BitmapInfoHeader.createDefault();
    }

    public BitmapFile() {
        info = BitmapInfoHeader.createDefault();
    }

    /**
     * Copies the five file header values and sizeDirty field by field; a source with null info
     * yields a default info header through the one-argument constructor.
     */
    public BitmapFile(BitmapFile fileDib) {

        header.byteCount = fileDib.header.byteCount;
        header.dataOffset = fileDib.header.dataOffset;
        header.pitch = fileDib.header.pitch;
        header.bitDepth = fileDib.header.bitDepth;
        header.flags = fileDib.header.flags;

        // A new info header matching the size of the source's is created, so changes made
        // through either instance stay separate. The calls below copy each value onto it,
        // including the colour masks that isRgb565 reads.
        info = new BitmapFile(fileDib.info).info;
        // Reached when the source's info size is outside 40, 108 and 124, since the one-argument
        // constructor leaves info null for such sizes.
        if (info == null) {
            info = BitmapInfoHeader.createDefault();
        }
        if (fileDib.info != null) {
            info.setColorsImportant(fileDib.info.getColorsImportant());
            info.setColorsUsed(fileDib.info.getColorsUsed());
            info.setCompression(fileDib.info.getCompression());
            info.setHeight(fileDib.info.getHeight());
            info.setImageSize(fileDib.info.getImageSize());
            info.setPlanes(fileDib.info.getPlanes());
            info.setWidth(fileDib.info.getWidth());
            info.setXPixelsPerMeter(fileDib.info.getXPixelsPerMeter());
            info.setYPixelsPerMeter(fileDib.info.getYPixelsPerMeter());
            info.setBitsPerPixel(fileDib.info.getBitsPerPixel());
            // The size is copied too, so a plain default header standing in for a 12-, 16- or
            // 64-byte source reports the source's size.
            info.setHeaderSize(fileDib.info.getHeaderSize());
            info.setColorMasks(fileDib.info.getColorMasks());
            // The separate mask fields are copied only when both the source and the new header are
            // BitmapV4Header instances.
            if (fileDib.info instanceof BitmapV4Header && info instanceof BitmapV4Header) {
                BitmapV4Header source = (BitmapV4Header) fileDib.info;
                BitmapV4Header target = (BitmapV4Header) info;
                target.setRedMask(source.getRedMask());
                target.setGreenMask(source.getGreenMask());
                target.setBlueMask(source.getBlueMask());
                target.setAlphaMask(source.getAlphaMask());
            }
        }
        sizeDirty = fileDib.sizeDirty;
    }

    /**
     * Rewinds the stream and parses in check-only mode, so short or invalid data gives false
     * rather than an exception; the stream is left after whatever was read.
     */
    public static boolean isBitmap(OffsetStream stream) {
        stream.seekBegin();

        return readHeader(stream, true) != null;
    }

    /**
     * With checkOnly, every failure returns null; otherwise a short read or failed validation
     * throws ImageException, so in throwing mode a non-null result is the only normal outcome.
     */
    private static BitmapFile.ParsedBitmap readHeader(OffsetStream stream, boolean checkOnly) {
        BitmapFile.ParsedBitmap bmpInfo = null;

        boolean isValid = true;

        // Local state; its order becomes 14 when a bitmap-array prefix precedes the header, and
        // validate adds that order to the expected header span.
        BitmapHeaderState fileHeader = new BitmapHeaderState();
        byte[] types = new byte[2];
        int read = stream.read(types);
        if (read != types.length) {
            if (checkOnly) {
                return null;
            }

            throw new ImageException(StringUtils.format("Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{14, read}));
        }

        int bitmapTypeValue = ByteConverter2.readUInt16(types, 0);
        // 16706 is the bitmap array type
        if ((bitmapTypeValue & 0xFFFF) != 16706) {
            // Not a bitmap array: the two type bytes are rewound so they are read again as the
            // first field of the 14-byte header.
            stream.setPosition(stream.getPosition() - types.length);
        } else {
            skipBitmapArrayHeader(stream);
            fileHeader.setOrder(14);
        }

        byte[] headerBytes = new byte[14];

        int readHeaderBytes = stream.read(headerBytes);
        if (readHeaderBytes != headerBytes.length) {
            if (checkOnly) {
                isValid = false;
            } else {
                throw new ImageException(StringUtils.format("Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{headerBytes.length, readHeaderBytes}));
            }
        }

        if (isValid) {
            // Fields come from fixed offsets 0, 2, 6, 8 and 10 of the 14 bytes; write emits them
            // in the same order and widths.
            fileHeader.flags = ByteConverter2.readUInt16(headerBytes, 0);
            fileHeader.dataOffset = ByteConverter2.readUInt32(headerBytes, 2);
            fileHeader.pitch = ByteConverter2.readUInt16(headerBytes, 6);
            fileHeader.bitDepth = ByteConverter2.readUInt16(headerBytes, 8);
            fileHeader.byteCount = ByteConverter2.readUInt32(headerBytes, 10);

            // Peeks the 4-byte info header size and rewinds, so the size field is read again as
            // the start of the info header buffer.
            long prevPos = stream.getPosition();
            byte[] headerBuffer = new byte[4];
            stream.read(headerBuffer);
            long dibSize = ByteConverter2.readUInt32(headerBuffer, 0);
            stream.setPosition(prevPos);

            // Buffer length follows the declared size; any size not listed gets 40 bytes.
            switch ((int) dibSize) {
                case 12:
                    headerBuffer = new byte[12];
                    break;
                case 16:
                    headerBuffer = new byte[16];
                    break;
                case 64:
                    headerBuffer = new byte[64];
                    break;
                case 108:
                    headerBuffer = new byte[108];
                    break;
                case 124:
                    headerBuffer = new byte[124];
                    break;
                default:
                    headerBuffer = new byte[40];
                    break;
            }

            int readInfoBytes = stream.read(headerBuffer);
            // The read count is checked against the declared size, not the buffer length, so a
            // declared size such as 56 fails here even when 40 bytes were read.
            if (readInfoBytes != (dibSize & 0xFFFFFFFFl)) {
                if (checkOnly) {
                    isValid = false;
                } else {
                    throw new ImageException(StringUtils.format("Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{40, readInfoBytes}));
                }
            }

            if (isValid) {
                BitmapInfoHeader bmpHeader;
                switch ((int) dibSize) {
                    case 12:
                        bmpHeader = BitmapInfoHeader.parse(headerBuffer);
                        break;
                    case 16:
                        bmpHeader = BitmapOs2Header.parseOs2(headerBuffer);
                        break;
                    case 108:
                        bmpHeader = BitmapV4Header.parseV4(headerBuffer);
                        break;
                    case 64:
                        bmpHeader = BitmapOs2Header.parseOs2(headerBuffer);
                        break;
                    case 124:
                        bmpHeader = new ColorMasksHeader(headerBuffer);
                        break;
                    default:
                        bmpHeader = BitmapInfoHeader.parse(headerBuffer);
                        // Wrapped in a one-element array so readColorMasks can replace the file
                        // header state, which is read back afterwards; only this default branch,
                        // which covers size 40, reads colour masks from the stream.
                        BitmapHeaderState[] headerRef = {fileHeader};
                        BitmapInfoHeader.readColorMasks(bmpHeader, headerRef, stream);
                        fileHeader = headerRef[0];
                        break;
                }

                // Validation may still change bmpHeader by resetting its compression to 0 for the
                // recognised masks.
                isValid = validate(fileHeader, bmpHeader, checkOnly);
                if (isValid) {
                    bmpInfo = new BitmapFile.ParsedBitmap();
                    bmpInfo.copyHeader(fileHeader);
                    bmpInfo.setInfo(bmpHeader);
                }
            }
        }

        return bmpInfo;
    }

    /**
     * Checks run in a fixed order and stop at the first failure; with checkOnly false each failure
     * throws ImageException, so false is returned only in check-only mode. It can change info, and
     * expects getColorMasks to have at least three entries for a 40-byte header with compression
     * 3.
     */
    private static boolean validate(BitmapHeaderState header, BitmapInfoHeader info, boolean checkOnly) {
        // Headers with these color masks are treated as uncompressed.
        if (info.getCompression() == 3 && info.getHeaderSize() == 40) {
            int[] colorMasks = info.getColorMasks();
            if (colorMasks[0] == 0xFFFF0000 && colorMasks[1] == 0xFF00FF00 && colorMasks[2] == 0xFF0000FF) {
                info.setCompression(0L);
            }
        }

        // Used only to skip the dataOffset versus byteCount check below for sizes 12, 16 and 64.
        boolean isOs2 = (info.getHeaderSize() & 0xFFFFFFFFl) == 12 ||
                        (info.getHeaderSize() & 0xFFFFFFFFl) == 64 ||
                        (info.getHeaderSize() & 0xFFFFFFFFl) == 16;


        boolean isValid = true;

        if (info.getWidth() < 0) {
            // Only positive.
            if (!checkOnly) {
                throw new ImageException("The width should be positive.");
            }

            isValid = false;
        }

        if (isValid) {
            long hdrSize = info.getHeaderSize();
            // The gap between the end of the headers and byteCount must be a non-negative multiple
            // of 4. Example: byteCount 54, no array prefix and a 40-byte header give 54 - (14 + 0
            // + 40) = 0, accepted; with the 14-byte array prefix the same header needs byteCount
            // of at least 68.
            int bitsOffset = (int) (header.byteCount & 0xFFFFFFFFl) - (int) (14 + header.getOrder() + (hdrSize & 0xFFFFFFFFl));
            if (bitsOffset % 4 != 0 || bitsOffset < 0) {
                // Bitmap must be "Dword" aligned
                if (!checkOnly) {
                    throw new ImageException(StringUtils.format("The bitmap bits offset value is invalid. The difference is {0} bytes, and should be divisible by 4", new Object[]{(((header.byteCount & 0xFFFFFFFFl) - 14L) & 0xFFFFFFFFl) + 40L /* DEFAULT DIB SIZE*/}));
                }

                isValid = false;
            }

            if (isValid) {
                // Here dataOffset, the value read at offset 2, must not be smaller than byteCount,
                // the value read at offset 10.
                if (!isOs2 && (header.dataOffset & 0xFFFFFFFFl) < (header.byteCount & 0xFFFFFFFFl)) {
                    if (!checkOnly) {
                        throw new ImageException(StringUtils.format("The bitmap file size value is less than bitmap bits offset value. The read bitmap file size value is {0} bytes, read bits offset value is {1} bytes.", new Object[]{header.dataOffset, header.byteCount}));
                    }

                    isValid = false;
                }

                if (isValid) {
                    if (((header.flags & 0xFFFF) != 19778) && ((header.flags & 0xFFFF) != 16706) && ((header.flags & 0xFFFF) != 18755) && ((header.flags & 0xFFFF) != 20547) && ((header.flags & 0xFFFF) != 17225) && ((header.flags & 0xFFFF) != 21584)) {
                        // These are the only 6 types in bitmap. A mismatch means the data must be corrupted.
                        if (!checkOnly) {
                            TextBuilder sb = new TextBuilder();
                            sb.append(StringUtils.format("The bitmap type is invalid. The read value is {0}. The supported values are: ", new Object[]{header.flags}));
                            sb.append(StringUtils.format("Bitmap = {0} in decimal or 0x{0:X} in hex,", new Object[]{19778}));
                            sb.append(StringUtils.format("Bitmap Array = {0} in decimal or 0x{0:X} in hex,", new Object[]{16706}));
                            sb.append(StringUtils.format("Color Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{18755}));
                            sb.append(StringUtils.format("Color Pointer = {0} in decimal or 0x{0:X} in hex,", new Object[]{20547}));
                            sb.append(StringUtils.format("Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{17225}));
                            sb.append(StringUtils.format("Pointer = {0} in decimal or 0x{0:X} in hex.", new Object[]{21584}));
                            throw new ImageException(sb.toString());
                        }

                        isValid = false;
                    }

                    if (isValid) {
                        if (isValid) {
                            // Same rule as isRunLength: compression 2 with 4 bits per pixel, or
                            // compression 1 with 8.
                            boolean isRleCompressed = (((info.getCompression() & 0xFFFFFFFFl) == 2 && (info.getBitsPerPixel() & 0xFFFF) == 4) || ((info.getCompression() & 0xFFFFFFFFl) == 1 && (info.getBitsPerPixel() & 0xFFFF) == 8));
                            if (!isRleCompressed) {
                                // The raw size estimate does not apply to RLE compressed bitmaps.
                                int rawSize = getRowSize(info) * MathHelper.abs(info.getHeight());

                                // Fails only when the stored size is non-zero, differs from the
                                // estimate, is not a multiple of 4, and also differs after
                                // rounding down to a multiple of 4. Example with estimate 160:
                                // stored 162 rounds to 160 and passes, 170 rounds to 168 and
                                // fails, and 172 passes as a multiple of 4.
                                if ((info.getImageSize() & 0xFFFFFFFFl) > 0 && rawSize != (info.getImageSize() & 0xFFFFFFFFl) && ((info.getImageSize() & 0xFFFFFFFFl) % 4) != 0 && rawSize != (((((info.getImageSize() & 0xFFFFFFFFl)) - ((info.getImageSize() & 0xFFFFFFFFl) % 4)) & 0xFFFFFFFFl) & 0xFFFFFFFFl)) {
                                    if (!checkOnly) {
                                        throw new ImageException(StringUtils.format("The estimated and read bitmap raw data size are different. The estimated value is {0} bytes, the read value is {1} bytes.", new Object[]{rawSize, info.getImageSize()}));
                                    }

                                    isValid = false;
                                }
                            }

                            // readHeader already rejects most unknown sizes on reading; this check
                            // also covers info headers built in code when write validates them.
                            if (isValid) {
                                // Header size check
                                if ((info.getHeaderSize() & 0xFFFFFFFFl) != 40
                                    && (info.getHeaderSize() & 0xFFFFFFFFl) != 108
                                    && (info.getHeaderSize() & 0xFFFFFFFFl) != 124
                                    && (info.getHeaderSize() & 0xFFFFFFFFl) != 12
                                    && (info.getHeaderSize() & 0xFFFFFFFFl) != 64
                                    && (info.getHeaderSize() & 0xFFFFFFFFl) != 16) {
                                    if (!checkOnly) {
                                        throw new ImageException(StringUtils.format("The bitmap header size is invalid. Expected value equal to {0} bytes but read value equal to {1} bytes.", new Object[]{40, info.getHeaderSize()}));
                                    }

                                    isValid = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        return isValid;
    }

    /**
     * Bytes per row padded to a 4-byte boundary: bits per row rounded up to a multiple of 32, then
     * converted to bytes. Example: width 10 at 24 bits gives (240 + 31) / 32 = 8 words, so 32
     * bytes.
     */
    private static int getRowSize(BitmapInfoHeader info) {
        return 4 * ((info.getWidth() * (info.getBitsPerPixel() & 0xFFFF) + 31) / 32);
    }

    private static void skipBitmapArrayHeader(OffsetStream stream) {
        // Skips the remaining 12 bytes of the bitmap array header.
        stream.setPosition(stream.getPosition() + 12L);
    }

    /**
     * Returns the live state object, so changes made through it do not raise sizeDirty.
     */
    public BitmapHeaderState getFileHeader() {
        return this.header;
    }

    /**
     * Live info header; setting width, height or bit depth directly on it does not raise
     * sizeDirty.
     */
    public BitmapInfoHeader getInfoHeader() {
        return this.info;
    }

    /**
     * The 16-bit value at the start of the header, for example 19778 for a plain bitmap per the
     * validation message.
     */
    public int getType() {
        return this.header.flags & 0xFFFF;
    }

    /**
     * Not checked here; an unsupported value is rejected when write runs validate.
     */
    public void setType(int value) {
        this.header.flags = value;
    }

    /**
     * Stale values are first recomputed from the row size, height and file size through
     * updateImageSize.
     */
    public long getDataOffset() {
        if (sizeDirty) {
            updateImageSize();
        }

        return this.header.dataOffset;
    }

    public long getFileSize() {
        return this.header.byteCount;
    }

    /**
     * Raises sizeDirty because updateImageSize adds this value into the data offset.
     */
    public void setFileSize(long value) {
        this.header.byteCount = value;
        sizeDirty = true;
    }

    public int getWidth() {
        return this.info.getWidth();
    }

    /**
     * Only a real change raises sizeDirty, so setting the same width keeps the computed sizes.
     */
    public void setWidth(int value) {
        if (this.info.getWidth() != value) {
            this.info.setWidth(value);
            sizeDirty = true;
        }
    }

    public int getHeight() {
        return this.info.getHeight();
    }

    public void setHeight(int value) {
        if (this.info.getHeight() != value) {
            this.info.setHeight(value);
            sizeDirty = true;
        }
    }

    public int getBitsPerPixel() {
        return this.info.getBitsPerPixel();
    }

    /**
     * Compared as unsigned 16-bit values before deciding whether sizes become stale.
     */
    public void setBitsPerPixel(int value) {
        if ((this.info.getBitsPerPixel() & 0xFFFF) != (value & 0xFFFF)) {
            this.info.setBitsPerPixel(value);
            sizeDirty = true;
        }
    }

    public long getCompression() {
        return this.info.getCompression() & 0xFFFFFFFFl;
    }

    /**
     * Compression is not part of the size computation, so sizeDirty is left alone.
     */
    public void setCompression(long value) {
        this.info.setCompression(value);
    }

    public long getImageSize() {
        if (sizeDirty) {
            updateImageSize();
        }

        return this.info.getImageSize();
    }

    public int getXPixelsPerMeter() {
        return this.info.getXPixelsPerMeter();
    }

    public void setXPixelsPerMeter(int value) {
        this.info.setXPixelsPerMeter(value);
    }

    public int getYPixelsPerMeter() {
        return this.info.getYPixelsPerMeter();
    }

    public void setYPixelsPerMeter(int value) {
        this.info.setYPixelsPerMeter(value);
    }

    public long getColorsUsed() {
        return this.info.getColorsUsed();
    }

    public void setColorsUsed(long value) {
        this.info.setColorsUsed(value);
    }

    public long getColorsImportant() {
        return this.info.getColorsImportant();
    }

    public void setColorsImportant(long value) {
        this.info.setColorsImportant(value);
    }

    public int getRowSize() {
        return getRowSize(this.info);
    }

    /**
     * For 16 bits the 565 layout is chosen only when isRgb565 matches the masks, otherwise 555;
     * any depth not listed throws NotSupportedException.
     */
    public PixelFormat2 getPixelFormat() {
        PixelFormat2 pixelFormat;
        switch (getBitsPerPixel()) {
            case 1:
                pixelFormat = PixelFormat2.getRgbIndexed1Bpp();
                break;
            case 2:
                pixelFormat = PixelFormat2.getRgbIndexed2Bpp();
                break;
            case 4:
                pixelFormat = PixelFormat2.getRgbIndexed4Bpp();
                break;
            case 8:
                pixelFormat = PixelFormat2.getRgbIndexed8Bpp();
                break;
            case 16:
                pixelFormat = this.isRgb565() ? PixelFormat2.getRgb16Bpp565() : PixelFormat2.getRgb16Bpp555();
                break;
            case 24:
                pixelFormat = PixelFormat2.getRgb24Bpp();
                break;
            case 32:
                pixelFormat = PixelFormat2.getRgb32Bpp();
                break;
            default:
                throw new NotSupportedException(StringUtils.concat(new String[]{"The ", IntHasher.toText(this.getBitsPerPixel()), " is not supported."}));
        }

        return pixelFormat;
    }

    /**
     * Same rule validate uses to skip the raw size estimate.
     */
    public boolean isRunLength() {
        return this.getCompression() == 2 && (this.getBitsPerPixel() & 0xFFFF) == 4
            || this.getCompression() == 1 && (this.getBitsPerPixel() & 0xFFFF) == 8;
    }

    public final boolean isCompressed() {
        return PixelArrayHelper.isCompressed(this.getCompression());
    }

    /**
     * Resets to an empty 32-bit uncompressed bitmap with one plane and byteCount 54, the value
     * that makes validate's span check give exactly 0 for a 40-byte header without an array
     * prefix. With width and height 0, the closing updateImageSize gives image size 0 and
     * dataOffset 54.
     */
    public void initialize() {
        if (info == null) {
            info = BitmapInfoHeader.createDefault();
        }
        this.setType(19778);
        this.header.byteCount = 54L;
        this.info.setWidth(0);
        this.info.setHeight(0);
        this.info.setBitsPerPixel(32);
        this.setCompression(0L);
        this.info.setXPixelsPerMeter(0);
        this.info.setYPixelsPerMeter(0);
        this.info.setColorsImportant(0L);
        this.info.setColorsUsed(0L);
        this.info.setPlanes(1);
        this.info.setXPixelsPerMeter(TypeHelper.toInt(MathHelper.round(3779.527559055118)));
        this.info.setYPixelsPerMeter(TypeHelper.toInt(MathHelper.round(3779.527559055118)));

        this.updateImageSize();
    }

    /**
     * Parses from position 0 in throwing mode, so invalid data raises ImageException before this
     * instance changes. On success the parsed values fill the existing header and the parsed info
     * header object becomes this instance's info.
     */
    public void read(OffsetStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.setPosition(0);

        BitmapFile.ParsedBitmap output = readHeader(stream, false);
        if (output != null) {
            output.getHeader().copyTo(this.header);
            info = output.getInfo();
        }
    }

    /**
     * Recomputes stale sizes first, then validates in throwing mode so invalid state writes
     * nothing. The 14-byte header always goes at position 0 with no bitmap-array prefix, followed
     * by the info header from writeHeader.
     */
    public void write(OffsetStream stream) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        if (this.sizeDirty) {
            this.updateImageSize();
        }

        // Validation gets a duplicate of the file header but this instance's own info, so
        // validate's compression reset applies to this instance.
        validate(this.header.duplicate(), this.info, false);

        // Positioning and both writes happen while holding the stream's sync root, keeping them
        // together for other code that locks on it.
        synchronized (stream.getSyncRoot()) {
            BinaryReaderWriter writer;
            stream.setPosition(0);
            writer = new BinaryReaderWriter(stream);
            writer.writeUInt16(this.header.flags);
            writer.writeUInt32(this.header.dataOffset);
            writer.writeUInt16(this.header.pitch);
            writer.writeUInt16(this.header.bitDepth);
            writer.writeUInt32(this.header.byteCount);

            BitmapInfoHeader.writeHeader(stream, this.info);
        }
    }

    /**
     * Only compression 3 or 6 can report 565; masks come from the V4 fields when info is a
     * BitmapV4Header, otherwise from the first three entries of getColorMasks, and all three must
     * match exactly.
     */
    public boolean isRgb565() {
        if ((this.info.getCompression() & 0xFFFFFFFFl) == 3 || (this.info.getCompression() & 0xFFFFFFFFl) == 6) {
            int redMask;
            int greenMask;
            int blueMask;

            BitmapV4Header v4Header = TypeHelper.tryCast(this.info, BitmapV4Header.class);
            if (v4Header != null) {
                redMask = v4Header.getRedMask();
                greenMask = v4Header.getGreenMask();
                blueMask = v4Header.getBlueMask();
            } else {
                int[] colorMasks = this.info.getColorMasks();
                redMask = colorMasks[0];
                greenMask = colorMasks[1];
                blueMask = colorMasks[2];
            }

            return redMask == 0xF800 && greenMask == 0x07E0 && blueMask == 0x001F;
        }

        return false;
    }

    /**
     * Image size is the absolute value of row size times height, and dataOffset becomes that plus
     * byteCount. Example: width 10, 24 bits, height -5 and byteCount 54 give 32 * 5 = 160 and
     * dataOffset 214; sizeDirty is then cleared.
     */
    private void updateImageSize() {
        int rasterSize = MathHelper.abs(this.getRowSize() * this.getHeight());

        this.header.dataOffset = ((rasterSize & 0xFFFFFFFFl) + this.getFileSize() & 0xFFFFFFFFl) & 0xFFFFFFFFl;
        this.info.setImageSize(rasterSize & 0xFFFFFFFFl);

        sizeDirty = false;
    }

    /**
     * Carrier for readHeader's result, holding its own copy of the file header state and the
     * parsed info header for read to take over.
     */
    private static class ParsedBitmap {
        private final BitmapHeaderState header = new BitmapHeaderState();
        private BitmapInfoHeader info;

        public BitmapHeaderState getHeader() {
            return this.header;
        }

        public void copyHeader(BitmapHeaderState source) {
            source.copyTo(this.header);
        }

        public BitmapInfoHeader getInfo() {
            return this.info;
        }

        public void setInfo(BitmapInfoHeader value) {
            this.info = value;
        }
    }
}
