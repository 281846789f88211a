/*
 * Reads, checks and writes the 14-byte bitmap file header together with a DIB information header
 * of 12, 16, 40, 64, 108 or 124 bytes. isBitmap and loadFrom both go through readHeader, which
 * reads the file header, peeks at the DIB header size to choose a parser, then calls
 * validateHeaders. In detection mode a failure returns false or null; otherwise it throws
 * ImageLoadException. Most accessors delegate to the DIB header. Changing the width, height, bits
 * per pixel or offset sets a flag, and getSize, getImageSize and saveTo then recompute both size
 * fields before using them.
 */
package com.belvovio.viewer.internal.bitmap.decoding;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.bitmap.header.BitmapInfoHeader;
import com.belvovio.viewer.internal.bitmap.header.BitmapV4Header;
import com.belvovio.viewer.internal.bitmap.header.BitmapV5Header;
import com.belvovio.viewer.internal.bitmap.header.Os2BitmapHeader;
import com.belvovio.viewer.internal.core.common.imaging.errors.load.ImageLoadException;
import com.belvovio.viewer.internal.core.common.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.bytestream.BinaryStreamIO;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.dxt.DxtCodec;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.common.imaging.internal.resources2.ByteConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt16;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public class BitmapHeader {

    /**
     * Created once per instance and never replaced; loadFrom copies parsed values into it, so a
     * reference obtained from getFileHeader still sees data loaded later.
     */
    private final BitmapFileHeader fileHeader;
    /**
     * Can be null after the two header-taking constructors when the source header size is not 40,
     * 108 or 124. setDefaults and the copy constructor replace a null here, and loadFrom replaces
     * it with the parsed header.
     */
    private BitmapInfoHeader dibHeader;
    /**
     * Set by setOffset and by the width, height and bits-per-pixel setters. Cleared only by
     * recalculateSizes, which getSize, getImageSize and saveTo run when it is set.
     */
    private boolean needsRecalculation;

    /**
     * Builds an empty header of the same kind as the argument rather than copying it. Only the
     * bits per pixel carries over, and only for a 108-byte header. The copy constructor relies on
     * this to get a matching type before copying values across.
     */
    public BitmapHeader(BitmapInfoHeader dibHeader) {
        fileHeader = new BitmapFileHeader();
        // The mask compares the size as an unsigned 32-bit value, so a size read with its high bit
        // set cannot match as a negative int.
        if (dibHeader == null || (dibHeader.getHeaderSize() & 4294967295L) == 40 /*BitmapInfoHeader.InfoHeaderSize*/) {
            this.dibHeader = BitmapInfoHeader.createDefault();
        } else {
            // Other header sizes leave the DIB header unset
            if ((dibHeader.getHeaderSize() & 4294967295L) == 108 /*BitmapV4Header.InfoHeaderSize*/) {
                this.dibHeader = BitmapV4Header.createWithBitsPerPixel(dibHeader.getBitsPerPixel() & 65535);
            }

            if ((dibHeader.getHeaderSize() & 4294967295L) == 124 /*BitmapV5Header.InfoHeaderSize*/) {
                this.dibHeader = new BitmapV5Header();
            }
        }
    }

    /**
     * Chooses the DIB header type as the one-argument constructor does, but also uses the
     * requested compression and bit depth when no source header or a 40-byte one is given.
     */
    public BitmapHeader(BitmapInfoHeader dibHeader, long compression, int bitsPerPixel) {
        fileHeader = new BitmapFileHeader();

        if (dibHeader == null || (dibHeader.getHeaderSize() & 4294967295L) == 40 /*BitmapInfoHeader.InfoHeaderSize*/) {
            // BitFields or AlphaBitFields at 16 or 32 bits per pixel gets a V4 header, whose
            // per-channel mask accessors isRgb565 reads. For example, compression 3 with 24 bits
            // per pixel falls through to the default 40-byte header.
            if ((compression == 3 /*BitmapCompressionMethod.BitFields*/ || compression == 6 /*BitmapCompressionMethod.AlphaBitFields*/) && (bitsPerPixel == 16 || bitsPerPixel == 32)) {
                this.dibHeader = BitmapV4Header.createWithBitsPerPixel(bitsPerPixel);
            } else {
                this.dibHeader = BitmapInfoHeader.createDefault();
            }

        } else {
            // Other header sizes leave the DIB header unset
            if ((dibHeader.getHeaderSize() & 4294967295L) == 108 /*BitmapV4Header.InfoHeaderSize*/) {
                // The V4 header takes the bitsPerPixel argument, not the bit depth stored in the
                // source header.
                this.dibHeader = BitmapV4Header.createWithBitsPerPixel(bitsPerPixel);
            }

            if ((dibHeader.getHeaderSize() & 4294967295L) == 124 /*BitmapV5Header.InfoHeaderSize*/) {
                this.dibHeader = new BitmapV5Header();
            }
        }
    }

    public BitmapHeader() {
        fileHeader = new BitmapFileHeader();
        dibHeader = BitmapInfoHeader.createDefault();
    }

    /**
     * Uses the same selection as the 40-byte path of the three-argument constructor, without a
     * source header.
     */
    public BitmapHeader(long compression, int bitsPerPixel) {
        fileHeader = new BitmapFileHeader();

        if ((compression == 3 /*BitmapCompressionMethod.BitFields*/ || compression == 6 /*BitmapCompressionMethod.AlphaBitFields*/) && (bitsPerPixel == 16 || bitsPerPixel == 32)) {
            dibHeader = BitmapV4Header.createWithBitsPerPixel(bitsPerPixel);
        } else {
            dibHeader = BitmapInfoHeader.createDefault();
        }
    }

    /**
     * Copies five file header fields by value and copies the DIB header field by field into a
     * newly chosen header object, so the copy shares no header objects with the source.
     */
    public BitmapHeader(BitmapHeader bitmapHeader) {
        fileHeader = new BitmapFileHeader();
        fileHeader.offset = bitmapHeader.fileHeader.offset;
        fileHeader.imageSize = bitmapHeader.fileHeader.imageSize;
        fileHeader.width = bitmapHeader.fileHeader.width;
        fileHeader.height = bitmapHeader.fileHeader.height;
        fileHeader.planes = bitmapHeader.fileHeader.planes;
        // A new DIB header matching the size of the source's is created, so later changes made
        // through either instance stay separate. The calls below copy each value onto it.
        dibHeader = new BitmapHeader(bitmapHeader.dibHeader).dibHeader;
        // This is reached when the source header is 12, 16 or 64 bytes, which the one-argument
        // constructor leaves unset. The copy then gets a 40-byte default object, but setHeaderSize
        // below still writes the source's size into it.
        if (dibHeader == null) {
            dibHeader = BitmapInfoHeader.createDefault();
        }
        if (bitmapHeader.dibHeader != null) {
            dibHeader.setColorsImportant(bitmapHeader.dibHeader.getColorsImportant());
            dibHeader.setColorsUsed(bitmapHeader.dibHeader.getColorsUsed());
            dibHeader.setCompression(bitmapHeader.dibHeader.getCompression());
            dibHeader.setHeight(bitmapHeader.dibHeader.getHeight());
            dibHeader.setImageSize(bitmapHeader.dibHeader.getImageSize());
            dibHeader.setPlanes(bitmapHeader.dibHeader.getPlanes());
            dibHeader.setWidth(bitmapHeader.dibHeader.getWidth());
            dibHeader.setXPixelsPerMeter(bitmapHeader.dibHeader.getXPixelsPerMeter());
            dibHeader.setYPixelsPerMeter(bitmapHeader.dibHeader.getYPixelsPerMeter());
            dibHeader.setBitsPerPixel(bitmapHeader.dibHeader.getBitsPerPixel());
            dibHeader.setHeaderSize(bitmapHeader.dibHeader.getHeaderSize());
            dibHeader.setBitMasks(bitmapHeader.dibHeader.getBitMasks());
            // Channel masks are copied only when both the source and the new header are V4
            // headers; otherwise only the getBitMasks array is transferred.
            if (bitmapHeader.dibHeader instanceof BitmapV4Header && dibHeader instanceof BitmapV4Header) {
                BitmapV4Header source = (BitmapV4Header) bitmapHeader.dibHeader;
                BitmapV4Header target = (BitmapV4Header) dibHeader;
                target.setRedMask(source.getRedMask());
                target.setGreenMask(source.getGreenMask());
                target.setBlueMask(source.getBlueMask());
                target.setAlphaMask(source.getAlphaMask());
            }
        }

        // Carrying the flag over means a copy taken before a pending recalculation still
        // recomputes its sizes on first use.
        needsRecalculation = bitmapHeader.needsRecalculation;
    }

    /**
     * Seeks to the start and parses in detection mode, so malformed input yields false instead of
     * an exception. The stream is left wherever parsing stopped, and callers must reposition it
     * themselves.
     */
    public static boolean isBitmap(OffsetStream stream) {
        stream.seekBegin();

        BitmapHeader.HeaderPair pair = readHeader(stream, true);
        return pair != null;
    }

    /**
     * Returns the parsed and validated pair, or null. Null is returned only when isDetection is
     * true, because every failure path throws otherwise. The stream must be positioned at the
     * first byte of the file.
     */
    private static HeaderPair readHeader(OffsetStream stream, boolean isDetection) {
        boolean cont = true;
        HeaderPair result = null;

        BitmapFileHeader fileHeader = new BitmapFileHeader();

        // Read the first two bytes of the stream
        byte[] data = new byte[2];
        int readed = stream.read(data);
        if (readed != 2) {
            if (isDetection) {
                return null;
            }

            throw new ImageLoadException(StringHelper.format(
                    "Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                    new Object[]{14, readed}));
        }

        // A bitmap-array prefix is skipped so that the ordinary file header following it is read
        // next. Its 14 bytes are recorded via setBitCount, so validateHeaders subtracts them when
        // checking the data offset.
        if ((ByteConverter.readUInt16(data, 0) & 65535) == 16706 /*BitmapType.BitmapArray*/) {
            // Skip the rest of the bitmap array header
            skipBitmapArrayHeader(stream);
            // Account for the bitmap array header in the offset checks
            fileHeader.setBitCount(14);
        } else {
            // make the stream 'forget' first two bytes
            stream.setPosition(stream.getPosition() - 2);
        }

        // Read the header
        data = new byte[14];
        // These 14 bytes are read from the start of the stream, or right after the 14-byte array
        // prefix.
        readed = stream.read(data);
        if (readed != 14) {
            if (!isDetection) {
                throw new ImageLoadException(StringHelper.format(
                        "Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                        new Object[]{14, readed}));
            }

            cont = false;
        }

        if (cont) {
            // Little-endian fields, offsets relative to the 14-byte buffer: planes at 0 (the type
            // value that validateHeaders checks), imageSize at 2, width at 6, height at 8 and
            // offset at 10. The width and height fields here are the 16-bit ones in the file
            // header, not the pixel dimensions.
            fileHeader.planes = ByteConverter.readUInt16(data, 0);
            fileHeader.imageSize = ByteConverter.readUInt32(data, 2);
            fileHeader.width = ByteConverter.readUInt16(data, 6);
            fileHeader.height = ByteConverter.readUInt16(data, 8);
            fileHeader.offset = ByteConverter.readUInt32(data, 10);

            // Read in the information header data. Start by finding out the 
            // DIB header size
            long fCurrentPosition = stream.getPosition();

            // Reads the first four bytes of the DIB header to learn its size, then rewinds so that
            // the full header read below starts at the size field again.
            data = new byte[4];
            stream.read(data);

            long headerSize = ByteConverter.readUInt32(data, 0);

            // Reset the stream position
            stream.setPosition(fCurrentPosition);

            // Read in the header
            switch ((int) headerSize) {
                case 16:
                    data = new byte[16];
                    break;
                case 64:
                    data = new byte[64];
                    break;
                case 12:
                    data = new byte[12];
                    break;
                case 108:// BitmapV4Header.InfoHeaderSize:
                    data = new byte[108];
                    break;
                case 124:// BitmapV5Header.InfoHeaderSize:
                    data = new byte[124];
                    break;
                // Sizes outside the known set get a 40-byte buffer, so the length check below
                // rejects them. For a size of 56, at most 40 bytes are read, 40 != 56, and parsing
                // stops.
                default:
                    data = new byte[40];
                    break;
            }

            // Read the header
            readed = stream.read(data);
            // Compares the bytes actually read against the declared size, not the buffer length. A
            // truncated stream therefore fails here, even for a known size.
            if (readed != (headerSize & 4294967295L)) {
                if (!isDetection) {
                    throw new ImageLoadException(StringHelper.format(
                            "Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                            new Object[]{40, readed}));
                }

                cont = false;
            }

            if (cont) {
                // Read in the information header data
                BitmapInfoHeader dibHeader;
                // Only a declared size of 40 reaches the default branch, because other unknown
                // sizes were rejected above. Its bit masks are read from the stream right after
                // the header.
                switch ((int) headerSize) {
                    case 12:
                        dibHeader = BitmapInfoHeader.fromBytes(data);
                        break;
                    case 16:
                    case 64:
                        dibHeader = Os2BitmapHeader.fromBytes2(data);
                        break;
                    case 108:
                        dibHeader = BitmapV4Header.fromBytesV4(data);
                        break;
                    case 124:
                        dibHeader = new BitmapV5Header(data);
                        break;
                    default:
                        dibHeader = BitmapInfoHeader.fromBytes(data);
                        // Read in the bit masks; the file header is passed by reference
                        BitmapFileHeader[] boxFile = new BitmapFileHeader[]{fileHeader};
                        // The one-element array lets readBitMasks hand back a different file
                        // header object. The local variable is refreshed from it before
                        // validation.
                        BitmapInfoHeader.readBitMasks(dibHeader, boxFile, stream);
                        fileHeader = boxFile[0];
                        break;
                }

                // Validation may rewrite the compression of dibHeader in place before the pair is
                // built.
                if (validateHeaders(fileHeader, dibHeader, isDetection)) {
                    result = new HeaderPair();
                    // Copies the local file header into the pair's own final file header object,
                    // despite the direction suggested by the method name.
                    result.copyFileHeaderTo(fileHeader);
                    result.setDibHeader(dibHeader);
                }
            }
        }

        return result;
    }

    /**
     * Checks run in sequence and stop at the first failure: width, offset alignment, type value,
     * raw data size, then header size. With isDetection false the failure throws
     * ImageLoadException; with it true the method returns false. dibHeader may be modified even
     * when the result is valid.
     */
    private static boolean validateHeaders(BitmapFileHeader fileHeader, BitmapInfoHeader dibHeader, boolean isDetection) {
        boolean isValid = true;

        // Bit fields with BGRA masks are treated as uncompressed RGB
        if (dibHeader.getCompression() == 3 /*BitmapCompressionMethod.BitFields*/ && dibHeader.getHeaderSize() == 40 /*BitmapInfoHeader.InfoHeaderSize*/) {
            int[] fMask = dibHeader.getBitMasks();
            // This normalisation mutates the header itself, so getCompression returns 0
            // afterwards, both after loading and after saveTo.
            if (fMask[0] == 0xFFFF0000 && fMask[1] == 0xFF00FF00 && fMask[2] == 0xFF0000FF) {
                dibHeader.setCompression(0 /*BitmapCompressionMethod.Rgb*/);
            }
        }
        // width must not be negative
        if (isValid && dibHeader.getWidth() < 0) {
            if (!isDetection) {
                throw new ImageLoadException("The width must be positive.");
            }

            isValid = false;
        }
        if (isValid) {
            // Determine how many bytes lie between the end of the header and the
            // beginning of the bitmap bits.
            long headerSize = dibHeader.getHeaderSize();
            // Number of bytes left between the headers and the pixel data. For offset 54, a
            // 40-byte header and no array prefix, 54 - (14 + 0 + 40) = 0. An 8-bit image with 256
            // four-byte palette entries has offset 1078, giving 1024.
            int colorTableSize = (int) (fileHeader.offset & 4294967295L) - (int) (14 + fileHeader.getBitCount() + (headerSize & 4294967295L));

            // A negative value would mean the data offset points inside the headers. A remainder
            // mod 4 would mean a partial four-byte palette entry.
            if (colorTableSize % 4 != 0 || colorTableSize < 0) {
                if (!isDetection) {
                    throw new ImageLoadException(StringHelper.format(
                            "The bitmap bits offset value is invalid. The difference is {0} bytes. Bit offset must also be divisible by 4",
                            new Object[]{((fileHeader.offset & 4294967295L) - 14 & 4294967295L) + 40 /*BitmapInfoHeader.InfoHeaderSize*/}));
                }

                isValid = false;
            }
            // The type value was read into the planes field of the file header. Only the six
            // listed values are accepted.
            if (isValid) {
                // Check the bitmap type
                if ((fileHeader.planes & 65535) != 19778 /*BitmapType.Bitmap*/
                        && (fileHeader.planes & 65535) != 16706 /*BitmapType.BitmapArray*/
                        && (fileHeader.planes & 65535) != 18755 /*BitmapType.ColorIcon*/
                        && (fileHeader.planes & 65535) != 20547 /*BitmapType.ColorPointer*/
                        && (fileHeader.planes & 65535) != 17225 /*BitmapType.Icon*/
                        && (fileHeader.planes & 65535) != 21584 /*BitmapType.Pointer*/) {
                    if (!isDetection) {
                        TextBuilder message = new TextBuilder();
                        message.append(StringHelper.format("The bitmap type is invalid. The read value is {0}. The supported values are: ", new Object[]{fileHeader.planes}));

                        message.append(StringHelper.format("Bitmap = {0} in decimal or 0x{0:X} in hex,", new Object[]{19778 /*BitmapType.Bitmap*/}));
                        message.append(StringHelper.format("Bitmap Array = {0} in decimal or 0x{0:X} in hex,", new Object[]{16706 /*BitmapType.BitmapArray*/}));
                        message.append(StringHelper.format("Color Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{18755 /*BitmapType.ColorIcon*/}));
                        message.append(StringHelper.format("Color Pointer = {0} in decimal or 0x{0:X} in hex,", new Object[]{20547 /*BitmapType.ColorPointer*/}));
                        message.append(StringHelper.format("Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{17225 /*BitmapType.Icon*/}));
                        message.append(StringHelper.format("Pointer = {0} in decimal or 0x{0:X} in hex.", new Object[]{21584 /*BitmapType.Pointer*/}));

                        throw new ImageLoadException(message.toString());
                    }

                    isValid = false;
                }
                if (isValid) {
                    // If bitmap is not RLE compressed
                    boolean isRleCompressed = (((dibHeader.getCompression() & 4294967295L) == 2 /*BitmapCompressionMethod.Rle4*/ && (dibHeader.getBitsPerPixel() & 65535) == 4) || ((dibHeader.getCompression() & 4294967295L) == 1 /*BitmapCompressionMethod.Rle8*/ && (dibHeader.getBitsPerPixel() & 65535) == 8));
                    // RLE data has no fixed row size, so the size check is skipped only when the
                    // compression and the bit depth match: Rle4 with 4 bits or Rle8 with 8 bits.
                    if (!isRleCompressed) {
                        // Determine the expected size of the bitmap and compare it with the read 
                        // bitmap data size.
                        int estimatedSize = getRowStride(dibHeader) * MathHelper.abs(dibHeader.getHeight());
                        long unreadBytesCount = dibHeader.getImageSize() & 4294967295L;
                        // A declared size of 0 always passes, and so does any multiple of 4. Other
                        // sizes pass only when they equal the estimate, or the estimate once
                        // rounded down to a multiple of 4. Width 3 at 24 bits gives stride 12, and
                        // with height 2 the estimate is 24. A declared 26 rounds down to 24 and
                        // passes; 30 rounds to 28 and fails.
                        if (unreadBytesCount > 0
                                && estimatedSize != unreadBytesCount
                                && unreadBytesCount % 4 != 0 && estimatedSize != (unreadBytesCount - unreadBytesCount % 4 & 4294967295L)) {
                            if (!isDetection) {
                                throw new ImageLoadException(StringHelper.format(
                                        "The estimated and read bitmap raw data size are different. The estimated value is {0} bytes, the read value is {1} bytes.",
                                        new Object[]{estimatedSize, dibHeader.getImageSize()}));
                            }

                            isValid = false;
                        }
                    }
                    if (isValid) {
                        // The same six sizes readHeader can parse. This matters mainly on saveTo,
                        // where the header size may have been set through the copy constructor.
                        if ((dibHeader.getHeaderSize() & 4294967295L) != 40 /*BitmapInfoHeader.InfoHeaderSize*/
                                && (dibHeader.getHeaderSize() & 4294967295L) != 108 /*BitmapV4Header.InfoHeaderSize*/
                                && (dibHeader.getHeaderSize() & 4294967295L) != 124 /*BitmapV5Header.InfoHeaderSize*/
                                && (dibHeader.getHeaderSize() & 4294967295L) != 12 /*BitmapCoreHeader.CoreHeaderSize*/
                                && (dibHeader.getHeaderSize() & 4294967295L) != 64
                                && (dibHeader.getHeaderSize() & 4294967295L) != 16) {
                            if (!isDetection) {
                                throw new ImageLoadException(StringHelper.format(
                                        "The bitmap header size is invalid. Expected value equal to {0} bytes but read value equal to {1} bytes.",
                                        new Object[]{40 /*BitmapInfoHeader.InfoHeaderSize*/, dibHeader.getHeaderSize()}));
                            }

                            isValid = false;
                        }
                    }
                }
            }
        }

        return isValid;
    }

    /**
     * Rounds the bits in one row up to a whole number of 32-bit words, then converts words to
     * bytes. Width 3 at 24 bits: (72 + 31) / 32 = 3 words, so 12 bytes. Width 5 at 1 bit: (5 + 31)
     * / 32 = 1 word, so 4 bytes.
     */
    private static int getRowStride(BitmapInfoHeader dibHeader) {
        // Calculate the bitmap row stride, padded to 32 bits
        int rowStride = 4 * (((dibHeader.getWidth() * (dibHeader.getBitsPerPixel() & 65535)) + 31) / 32);
        return rowStride;
    }

    /**
     * Together with the two signature bytes already consumed, this moves past the 14-byte
     * bitmap-array prefix.
     */
    private static void skipBitmapArrayHeader(OffsetStream stream) {
        stream.setPosition(stream.getPosition() + 12);
    }

    /**
     * Returns the live object, so changes made through it bypass the recalculation flag.
     */
    public BitmapFileHeader getFileHeader() {
        return fileHeader;
    }

    public BitmapInfoHeader getDibHeader() {
        return dibHeader;
    }

    // <summary>
    // Gets the bitmap type. Should be BitmapType.Bitmap.
    // </summary>
    public /*BitmapType*/int getType() {
        // The type is stored in the planes field and masked to its unsigned 16-bit value.
        return (fileHeader.planes & 0xFFFF);
    }

    public void setType(/*BitmapType*/int value) {
        // Does not set the recalculation flag, because the type affects neither size field.
        fileHeader.planes = value;

    }

    // <summary>
    // Gets the entire file size in bytes.
    // </summary>
    public long getSize() {
        // Recomputes first if a dimension, bit depth or offset changed. The value returned is
        // pixel data size plus offset, as set by recalculateSizes.
        if (needsRecalculation) {
            recalculateSizes();
        }

        return fileHeader.imageSize;
    }

    // <summary>
    // Gets the data offset in bytes from the beginning of the file.
    // </summary>
    public long getOffset() {
        return fileHeader.offset;
    }

    public void setOffset(long value) {
        fileHeader.offset = value;
        // The file size includes the offset, so a new offset forces the file size to be recomputed
        // on next use.
        needsRecalculation = true;
    }

    // <summary>
    // Gets the bitmap width in pixels.
    // </summary>
    public int getWidth() {
        return dibHeader.getWidth();
    }

    public void setWidth(int value) {
        // The flag is set only when the value really changes, so setting the same width leaves
        // cached sizes untouched.
        if (dibHeader.getWidth() != value) {
            dibHeader.setWidth(value);
            needsRecalculation = true;
        }
    }

    public int getHeight() {
        return dibHeader.getHeight();
    }

    public void setHeight(int value) {
        if (dibHeader.getHeight() != value) {
            dibHeader.setHeight(value);
            needsRecalculation = true;
        }
    }

    public int getBitsPerPixel() {
        return dibHeader.getBitsPerPixel();
    }

    public void setBitsPerPixel(int value) {
        // Compares only the low 16 bits, matching the unsigned 16-bit bit-depth field.
        if ((dibHeader.getBitsPerPixel() & 65535) != (value & 65535)) {
            dibHeader.setBitsPerPixel(value);
            needsRecalculation = true;
        }
    }

    public /*BitmapCompressionMethod*/long getCompression() {
        return dibHeader.getCompression() & 4294967295L;
    }

    public void setCompression(/*BitmapCompressionMethod*/long value) {
        // Compression is not part of the stride formula, so this setter leaves the recalculation
        // flag alone.
        dibHeader.setCompression(value);
    }

    public long getImageSize() {
        // Returns the pixel data size stored in the DIB header, which is kept consistent with the
        // file size by the same recalculation.
        if (needsRecalculation) {
            recalculateSizes();
        }

        return dibHeader.getImageSize();
    }

    // <summary>
    // Gets the X pixels per meter.
    // </summary>
    public int getXPixelsPerMeter() {
        return dibHeader.getXPixelsPerMeter();
    }

    public void setXPixelsPerMeter(int value) {
        dibHeader.setXPixelsPerMeter(value);
    }

    public int getYPixelsPerMeter() {
        return dibHeader.getYPixelsPerMeter();
    }

    public void setYPixelsPerMeter(int value) {
        dibHeader.setYPixelsPerMeter(value);
    }

    public long getColorsUsed() {
        return dibHeader.getColorsUsed();
    }

    public void setColorsUsed(long value) {
        dibHeader.setColorsUsed(value);
    }

    public long getColorsImportant() {
        return dibHeader.getColorsImportant();
    }

    public void setColorsImportant(long value) {
        dibHeader.setColorsImportant(value);
    }

    // <summary>
    // Gets stride in bytes (length of one line with 32bit level)
    // </summary>
    public int getStride() {
        // Computed from the current width and bit depth on each call, so it never depends on the
        // recalculation flag.
        return getRowStride(dibHeader);
    }

    public PixelFormat2 getPixelFormat() {
        PixelFormat2 pixelFormat;
        // Bit depths 32, 24, 16, 8, 4, 2 and 1 have formats. Any other value, such as 48, throws
        // NotSupportedException.
        switch (getBitsPerPixel())
        {
            // Set the pixel format of the result image
            case 32:
                pixelFormat = PixelFormat2.getRgb32Bpp();
                break;
            case 24:
                pixelFormat = PixelFormat2.getRgb24Bpp();
                break;
            case 16:
                // Sixteen-bit images are 565 only when bit-field compression declares those exact
                // masks. All other 16-bit images, including uncompressed ones, are treated as 555.
                pixelFormat = isRgb565() ? PixelFormat2.getRgb16Bpp565() : PixelFormat2.getRgb16Bpp555();
                break;
            case 8:
                pixelFormat = PixelFormat2.getRgbIndexed8Bpp();
                break;
            case 4:
                pixelFormat = PixelFormat2.getRgbIndexed4Bpp();
                break;
            case 2:
                pixelFormat = PixelFormat2.getRgbIndexed2Bpp();
                break;
            case 1:
                pixelFormat = PixelFormat2.getRgbIndexed1Bpp();
                break;
            default: {
                throw new NotSupportedException(StringHelper
                        .concat(new String[]{"The ", UInt16.format(getBitsPerPixel()), " is not supported."}));
            }
        }

        return pixelFormat;
    }

    /**
     * Gets a value indicating whether this instance is rle compressed.
     *
     * @return true if this instance is rle compressed; otherwise, false.
     */
    public boolean isRleCompressed() {
        // Compression and bit depth must agree. Compression 1 with 4 bits per pixel is not
        // reported as RLE.
        return ((getCompression() == 2 /*BitmapCompressionMethod.Rle4*/
                && (getBitsPerPixel() & 65535) == 4)
                || (getCompression() == 1 /*BitmapCompressionMethod.Rle8*/
                && (getBitsPerPixel() & 65535) == 8));
    }

    /**
     * Gets a value indicating whether this instance is compressed.
     *
     * @return true if this instance is compressed; otherwise, false.
     */
    public final boolean isCompressed() {
        // Depends only on whether DxtCodec supports the compression code, independently of
        // isRleCompressed.
        return DxtCodec.isSupported(getCompression());
    }

    /**
     * Keeps the existing DIB header object when present, so its size stays unchanged. The null
     * check must come first, because the offset below reads the header size.
     */
    public void setDefaults() {
        if (dibHeader == null) {
            dibHeader = BitmapInfoHeader.createDefault();
        }

        setType(19778 /*BitmapType.Bitmap*/);
        // Points the pixel data right after both headers with no color table. A 40-byte header
        // gives offset 54.
        fileHeader.offset = (14 + dibHeader.getHeaderSize()) & 4294967295L;

        dibHeader.setWidth(0);
        dibHeader.setHeight(0);
        dibHeader.setBitsPerPixel(32);
        setCompression(0 /*BitmapCompressionMethod.Rgb*/);
        dibHeader.setXPixelsPerMeter(0);
        dibHeader.setYPixelsPerMeter(0);
        dibHeader.setColorsImportant(0);
        dibHeader.setColorsUsed(0);
        dibHeader.setPlanes(1);
        dibHeader.setXPixelsPerMeter(TypeHelper.toInt(MathHelper.round(3779.527559055118)));
        dibHeader.setYPixelsPerMeter(TypeHelper.toInt(MathHelper.round(3779.527559055118)));
        // With width 0 the stride is 0, so the pixel data size becomes 0 and the file size equals
        // the offset, for example 54.
        recalculateSizes();
    }

    // <summary>
    // Loads header data from the specified stream, replacing current data.
    // Existing header data is lost.
    // </summary>
    // <param name="stream">The stream.</param>
    public void loadFrom(OffsetStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Parsing always starts from the first byte, whatever the current stream position is.
        stream.setPosition(0);
        // In non-detection mode readHeader throws rather than returning null, so on return the
        // pair holds validated headers.
        BitmapHeader.HeaderPair pair = readHeader(stream, false);
        if (pair != null) {
            // The file header is copied into the existing object, while the DIB header object is
            // replaced by the parsed one.
            pair.getFileHeader().copyTo(fileHeader);
            dibHeader = pair.getDibHeader();
        }
    }

    // <summary>
    // Stores header data to the specified stream.
    // </summary>
    // <param name="stream">The stream to store the header to.</param>
    public void saveTo(OffsetStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Sizes are brought up to date before validation and writing, so the written size fields
        // match the current dimensions.
        if (needsRecalculation) {
            recalculateSizes();
        }

        // Validate headers
        validateHeaders(fileHeader, dibHeader, false);

        // The lock on the stream's sync root keeps the seek and the header writes together as one
        // sequence for code that locks the same object.
        synchronized (stream.getSyncRoot()) {
            // Move the stream to its starting position in order to ensure data storage in right position
            stream.setPosition(0);
            BinaryStreamIO imageData = new BinaryStreamIO(stream);

            // The write order mirrors the offsets that readHeader decodes: type, size, the two
            // 16-bit fields, then the offset, 14 bytes in all. The DIB header follows directly.
            imageData.writeUInt16(fileHeader.planes);
            imageData.writeUInt32(fileHeader.imageSize);
            imageData.writeUInt16(fileHeader.width);
            imageData.writeUInt16(fileHeader.height);
            imageData.writeUInt32(fileHeader.offset);
            dibHeader.writeTo(stream);
        }
    }

    /**
     * True only for BitFields or AlphaBitFields compression with red, green and blue masks of
     * exactly 0xF800, 0x7E0 and 0x1F.
     */
    public boolean isRgb565() {
        BitmapInfoHeader bmi = dibHeader;
        long compression = bmi.getCompression() & 4294967295L;
        if (compression != 3 /*BitmapCompressionMethod.BitFields*/ && compression != 6 /*BitmapCompressionMethod.AlphaBitFields*/) {
            return false;
        }

        // Check for the 5-6-5 bit masks
        int redMask = 0;
        int greenMask = 0;
        int blueMask = 0;
        // V4 headers supply the masks through their own accessors. Other headers use the
        // getBitMasks array, but only when it holds exactly three entries.
        BitmapV4Header bmi4 = TypeHelper.as(bmi, BitmapV4Header.class);
        if (bmi4 != null) {
            redMask = bmi4.getRedMask();
            greenMask = bmi4.getGreenMask();
            blueMask = bmi4.getBlueMask();
        } else {
            int[] fMask = bmi.getBitMasks();
            if (fMask != null && fMask.length == 3) {
                redMask = fMask[0];
                greenMask = fMask[1];
                blueMask = fMask[2];
            }
        }

        // Masks that were never found stay 0, so a missing or wrongly sized mask array gives
        // false.
        return redMask == 0xF800 && greenMask == 0x7E0 && blueMask == 0x1F;
    }

    /**
     * Width 3 at 24 bits with height -2 for top-down rows gives stride 12, and the absolute value
     * of 12 * -2 is 24. With offset 54 the file size becomes 78.
     */
    private void recalculateSizes() {
        // Calculate the entire size
        int imageDataSize = MathHelper.abs(getStride() * getHeight());
        // Both terms are treated as unsigned 32-bit values, and the sum is masked back to 32 bits.
        fileHeader.imageSize = (imageDataSize & 4294967295L) + (getOffset() & 4294967295L) & 4294967295L;
        dibHeader.setImageSize(imageDataSize & 4294967295L);

        needsRecalculation = false;
    }

    /**
     * Carries the file header and the DIB header from readHeader to isBitmap and loadFrom. It is
     * created only after validation has succeeded.
     */
    private static class HeaderPair {

        private final BitmapFileHeader fileHeader;
        private BitmapInfoHeader dibHeader;

        public HeaderPair() {
            fileHeader = new BitmapFileHeader();
        }

        public BitmapFileHeader getFileHeader() {
            return fileHeader;
        }

        /**
         * Copies the argument's values into this pair's own file header, so the pair keeps no
         * reference to the caller's object.
         */
        public void copyFileHeaderTo(BitmapFileHeader bitmapFileHeader) {
            bitmapFileHeader.copyTo(fileHeader);
        }

        public BitmapInfoHeader getDibHeader() {
            return dibHeader;
        }

        public void setDibHeader(BitmapInfoHeader value) {
            dibHeader = value;
        }
    }
}
