package com.belvovio.viewer.internal.psd;

import com.belvovio.viewer.internal.core.imaging.psd.ByteStream;
import com.belvovio.viewer.internal.codepages.PixelFormat2;
import com.belvovio.viewer.internal.core.imaging.psd.api.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.imaging.psd.fileformats.psd.ColorModes;
import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Represents header information in in psd file.
 */
public class PsdHeader {

    /**
     * The file signature. Contains the value <c>0x38425053</c>.
     */
    private final int signature;

    /**
     * The number of channels in the image, including any alpha channels.
     * Supported range is 1 to 56.
     */
    private short channels;

    /**
     * The height of the image in pixels.
     * Supported range is 1 to 30,000 (1 to 300,000 for PSB).
     */
    private int height;

    /**
     * The width of the image in pixels.
     * Supported range is 1 to 30,000 (1 to 300,000 for PSB).
     */
    private int width;

    /**
     * The depth : the number of bits per channel.
     * Supported value are 1, 8, 16, 32.
     */
    private short depth;

    /**
     * The color mode of the file.
     * Supported values are: Bitmap = 0; Grayscale = 1; Indexed = 2; RGB = 3; CMYK = 4; Multichannel = 7; Duotone = 8; Lab = 9.
     */
    private short colorMode;

    /**
     * This flag is not read, written or copied by this class, so a copy starts as false. It
     * changes only through setInitialized().
     */
    private boolean initialized;

    /**
     * Creates new instance of PsdHeader.
     */
    public PsdHeader() {
        // The fixed signature is written first by write(), and readHeader() compares the stream
        // against the same constant.
        signature = 0x38425053;
    }

    /**
     * Deep copy constructor.
     *
     * @param copyFrom Source.
     */
    public PsdHeader(PsdHeader copyFrom) {
        // All fields except initialized are copied.
        this.signature = copyFrom.signature;
        this.channels = copyFrom.channels;
        this.height = copyFrom.height;
        this.width = copyFrom.width;
        this.depth = copyFrom.depth;
        this.colorMode = copyFrom.colorMode;
    }

    //region Properties

    /**
     * Gets version of PSD structure.
     */
    public short getVersion() {
        return 1;
    }

    /**
     * Gets or sets the color channels of the document.
     */
    public final short getChannels() {
        return channels;
    }

    public final void setChannels(short channels) {
        this.channels = channels;
    }

    /**
     * Gets or sets the height of the document.
     */
    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Gets or sets the width of the document.
     */
    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    /**
     * Gets or sets the bits per channel.
     */
    public final short getDepth() {
        return depth;
    }

    public final void setDepth(short depth) {
        this.depth = depth;
    }

    /**
     * Gets or sets color mode.
     */
    public final short getColorMode() {
        return colorMode;
    }

    public final void setColorMode(short colorMode) {
        this.colorMode = colorMode;
    }

    /**
     * Gets max document width or height value.
     * For PSD files maximum document width or height equals the 30,000 pixels
     */
    public int getMaxSize() {
        return 30000;
    }

    /**
     * Gets the color model.
     */
    public final ColorSpace2 createColorSpace() {
        // There is one entry per channel, each equal to the depth. For example, 3 channels at
        // depth 8 give {8, 8, 8}.
        int[] bits = new int[getChannels()];
        for (int i = 0; i < getChannels(); i++) {
            bits[i] = getDepth();
        }
        switch (getColorMode()) {
            case 0:
                return new ColorSpace2(bits, PixelFormat2.Rgb, "Bitmap");
            case 1:
                return new ColorSpace2(bits, PixelFormat2.Grayscale, "Grayscale");
            case 2:
                return new ColorSpace2(bits, PixelFormat2.Ycck, "Indexed");
            case 3:
                return new ColorSpace2(bits, PixelFormat2.Rgb, "Rgb");
            case 4:
                return new ColorSpace2(bits, PixelFormat2.Cmyk, "CMYK");
            // Any other mode value gets the Bgr32Bpp space, and the per-channel bits are ignored.
            default:
                return ColorSpace2.getBgr32Bpp();
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    //endregion


    //region Instance Methods

    /**
     * Create new instance of PsdHeader in lenient mode.
     *
     * @param stream Byte stream.
     * @return PsdHeader instance or null if stream is null or the header cannot be read or is invalid.
     * @throws PsdFormatException The image version appears to be invalid, or an indexed or duotone image has a depth other than 8.
     */
    public static PsdHeader read(ByteStream stream) {
        // Despite its name, this is the lenient path. It returns null for a null stream, a short
        // read, a wrong signature, or values checkHeader() rejects. A bad version, or a depth
        // other than 8 for indexed or duotone images, still throws.
        return readHeader(stream, true);
    }

    /**
     * Create new instance of PsdHeader in strict mode.
     *
     * @param stream Byte stream.
     * @return PsdHeader instance.
     * @throws ArgumentNullException2 stream cannot be a null.
     * @throws PsdFormatException     Header signature, version, size, channels, depth or color mode has wrong value, or not enough bytes to read from.
     */
    public static PsdHeader readLazy(ByteStream stream) {
        // Despite its name, this is the strict path, where every failure throws.
        return readHeader(stream, false);
    }

    /**
     * Create new instance of PsdHeader.
     *
     * @param stream  Byte stream.
     * @param lenient <c>true</c> to return null instead of throwing on most format errors.
     * @return PsdHeader instance or null.
     */
    public static PsdHeader readHeader(ByteStream stream, boolean lenient) {
        PsdHeader header = null;
        if (stream != null) {
            // The header is 26 bytes: signature 4, version 2, reserved 6, channels 2, height 4,
            // width 4, depth 2 and colour mode 2.
            final int headerSize = 0x1A;
            // read the whole header
            byte[] bytes = new byte[headerSize];
            if (stream.read(bytes) == headerSize) {
                final int signature = 0x38425053;
                // check the signature
                if (ByteConverter2.readInt(bytes, 0) == signature) {
                    short version = ByteConverter2.readShort(bytes, 4);
                    if (version == 1 || version == 2) {
                        // The version decides the subclass, and with it getVersion() and the
                        // getMaxSize() bound used in validation.
                        if (version == 2)
                            header = new PsbHeader();
                        else
                            header = new PsdHeader();
                        // Reading starts at offset 12 (4 + 2 + 6), so the 6 reserved bytes are
                        // skipped and never read.
                        header.channels = ByteConverter2.readShort(bytes, 0xc);
                        header.height = ByteConverter2.readInt(bytes, 0xe);
                        header.width = ByteConverter2.readInt(bytes, 0x12);
                        header.depth = ByteConverter2.readShort(bytes, 0x16);
                        header.colorMode = ByteConverter2.readShort(bytes, 0x18);

                        // In strict mode checkHeader() throws rather than returning false, so this
                        // null only happens in lenient mode.
                        boolean error = !checkHeader(header, lenient);
                        if (error) {
                            header = null;
                        }
                    } else {
                        // This throws in both modes, unlike the other header errors.
                        throw new PsdFormatException(
                                "The image version appears to be invalid. The supported values are: 1 for PSD format or 2 for Psb format.");
                    }
                } else if (!lenient) {
                    throw new PsdFormatException(
                            "The PSD signature appears to be invalid. the expected value is 8BPS.");
                }
            } else if (!lenient) {
                throw new PsdFormatException("Cannot deserialize PSD header. Not enough bytes to read from.");
            }
        } else if (!lenient) {
            throw new ArgumentNullException2("stream");
        }
        return header;
    }

    /**
     * Validates header values.
     *
     * @throws PsdFormatException
     */
    public final void validate() {
        // The return value is dropped, so an invalid field surfaces only as a thrown exception.
        checkHeader(this, false);
    }

    /**
     * Writes PsdHeader data to the byte stream.
     *
     * @param stream The byte stream.
     */
    public final void write(ByteStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        // Validation runs before any byte is written, so an invalid header leaves the stream
        // untouched. The fields that follow total 26 bytes in the order readHeader() expects.
        validate();

        // signature
        stream.write(ByteConverter2.toBytes(signature));

        // version
        stream.write(ByteConverter2.toBytes(getVersion()));

        // reserved
        stream.write(new byte[6]);

        // channels
        stream.write(ByteConverter2.toBytes(channels));

        // height
        stream.write(ByteConverter2.toBytes(height));

        // width
        stream.write(ByteConverter2.toBytes(width));

        // depth
        stream.write(ByteConverter2.toBytes(depth));

        // color mode
        stream.write(ByteConverter2.toBytes(colorMode));
    }


    /**
     * Creates a copy of the PsdHeader class.
     * Gets deep copy of psd header.
     *
     * @return PsdHeader instance of the copy.
     */
    public PsdHeader copy() {
        return new PsdHeader(this);
    }

    /**
     * Checks run in this order: channels, height, width, depth, colour mode, then the depth and
     * mode combinations. The first failure decides the outcome. With nonStrict the method returns
     * false instead of throwing, except for the indexed/duotone depth rule.
     */
    private static boolean checkHeader(PsdHeader psdHeader, boolean nonStrict) {
        boolean result = true;
        if (psdHeader.channels >= 1 && psdHeader.channels <= 56) {
            // getMaxSize() is 30000 here and 300000 for PsbHeader, so the same check gives
            // different limits.
            if (psdHeader.height >= 1 && psdHeader.height <= psdHeader.getMaxSize()) {
                if (psdHeader.width >= 1 && psdHeader.width <= psdHeader.getMaxSize()) {
                    if (psdHeader.depth == 1 || psdHeader.depth == 8 || psdHeader.depth == 16
                            || psdHeader.depth == 32) {
                        if (EnumBase.isDefined(
                                TypeHelper.toTypeDescriptor(ColorModes.class),
                                psdHeader.colorMode
                        )) {
                            // A depth of 1 is accepted only with colour mode 0.
                            if (psdHeader.depth == 1 && psdHeader.colorMode != 0) {
                                if (!nonStrict) {
                                    throw new PsdFormatException(
                                            "The 1 bit per channel is supported for Bitmap color mode only.");
                                }
                                result = false;
                            } else if ((psdHeader.colorMode == 2 || psdHeader.colorMode == 8)
                                    && psdHeader.depth != 8) {
                                // thrown in lenient mode as well
                                throw new PsdFormatException(
                                        "The indexed or duotone images support only 8 bits per channel.");
                            }
                        } else {
                            if (!nonStrict) {
                                throw new PsdFormatException(
                                        "The supported color mode values are: Bitmap = 0; Grayscale = 1; Indexed = 2; RGB = 3; CMYK = 4; Multichannel = 7; Duotone = 8; Lab = 9.");
                            }
                            result = false;
                        }
                    } else {
                        if (!nonStrict) {
                            throw new PsdFormatException(
                                    "The supported bit depth count are: 1, 8, 16, 32.");
                        }
                        result = false;
                    }
                } else {
                    if (!nonStrict) {
                        throw new PsdFormatException(Strings.format(
                                "The supported width range is 1 to {0}.",
                                new Object[]{psdHeader.getMaxSize()}));
                    }
                    result = false;
                }
            } else {
                if (!nonStrict) {
                    throw new PsdFormatException(Strings.format(
                            "The supported height range is 1 to {0}.",
                            new Object[]{psdHeader.getMaxSize()}));
                }
                result = false;
            }
        } else {
            if (!nonStrict) {
                throw new PsdFormatException(
                        "The supported PSD channels range is 1 to 56.");
            }
            result = false;
        }
        return result;
    }
    //endregion
}
