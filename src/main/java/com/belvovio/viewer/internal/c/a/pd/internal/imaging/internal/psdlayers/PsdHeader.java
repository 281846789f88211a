package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers;

import com.belvovio.viewer.internal.c.a.pd.internal.psd.ColorModes2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Represents the PSD image header
 */
public class PsdHeader {
    /**
     * The four signature bytes are read as one int from offset 0 and compared against this value;
     * writeTo emits the same int first.
     */
    public static final int SIGNATURE = 0x38425053; // [38 42 50 53] -> "8BPS"
    /**
     * The readHeader offsets follow this layout: signature 0, version 4, reserved 6 to 11,
     * channels 12, height 14, width 18, depth 22, color mode 24; 24 + 2 = 26.
     */
    public static final int HEADER_SIZE = 26; // [4] SIGNATURE + [2] VERSION + [6] RESERVED + [2] NUMBER OF CHANNELS + [4] ROWS + [4] COLUMNS + [2] DEPTH + [2] COLOR MODE

    public static final int VERSION_1 = 0x00000001; // [00 01] - a PSD file marker
    private final int signature;
    private short channels;
    private int height;
    private int width;
    private short bitsPerChannel;
    private short colorMode;
    /**
     * Only setValidated changes this flag. The loaders, validate() and the copy constructor never
     * set it.
     */
    private boolean validated;

    /**
     * The default constructor
     */
    public PsdHeader() {
        signature = SIGNATURE;
    }

    /**
     * Copies every header field except validated, so a copy starts with validated false.
     */
    public PsdHeader(PsdHeader source) {
        signature = source.signature;
        channels = source.channels;
        height = source.height;
        width = source.width;
        bitsPerChannel = source.bitsPerChannel;
        colorMode = source.colorMode;
    }

    /**
     * Gets the signature of this header. Must be equal to "8BPS" or <see cref="SIGNATURE"/> (0x38425053)
     * @return The signature of this header.
     */
    public int getSignature() {
        return signature;
    }

    /**
     * This class always reports version 1, and writeTo writes whatever this returns.
     */
    public short getVersion() {
        return (short) VERSION_1;
    }

    /**
     * Gets the total number of the image channels
     * @return The total number of the image channels
     */
    public short getChannels() {
        return channels;
    }

    public void setChannels(short channels) {
        this.channels = channels;
    }

    /**
     * Gets the vertical size for the image in pixels (the number of rows)
     * Must be in 1..30,000 range.
     * @return The vertical size for the image in pixels
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Gets the horizontal size for the image in pixels (the number of columns)
     * Must be in 1..30,000 range.
     * @return The horizontal size for the image in pixels
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Gets the number of bits per channel in the encoded image.
     * Supported values are: 1, 8, 16, 32.
     * @return The number of bits per channel in the encoded image.
     */
    public short getBitsPerChannel() {
        return bitsPerChannel;
    }

    public void setBitsPerChannel(short bitsPerChannel) {
        this.bitsPerChannel = bitsPerChannel;
    }

    /**
     * Gets the colour mode of the encoded image
     * Supported values are:
     * Bitmap = 0; 
     * Grayscale = 1; 
     * Indexed = 2; 
     * RGB = 3; 
     * CMYK = 4; 
     * Multichannel = 7; 
     * Duotone = 8; 
     * Lab = 9.
     * @return The colour mode of the encoded image.
     */
    public short getColorMode() {
        return colorMode;
    }

    public void setColorMode(short colorMode) {
        this.colorMode = colorMode;
    }

    /**
     * checkValid uses this as the upper bound for both height and width and formats it into its
     * error messages.
     */
    public int getMaxDimension() {
        return 30000;
    }

    /**
     * Represents the supported PSD image color models
     * @return The supported PSD color model
     */
    public PixelFormat2 getColorModel() {
        // One entry per channel, each set to the same depth. For example, 4 channels at 8 bits
        // gives {8, 8, 8, 8}; zero channels gives an empty array.
        int[] bitPerComponents = new int[channels];
        for (int i = 0; i < channels; i++) {
            bitPerComponents[i] = bitsPerChannel;
        }

        switch (colorMode) {
            case 0:
                return PixelFormat2.create(bitPerComponents, 2, "Bitmap");
            case 1:
                return PixelFormat2.create(bitPerComponents, 0, "Grayscale");
            case 2:
                return PixelFormat2.create(bitPerComponents, 5, "Indexed");
            case 3:
                return PixelFormat2.create(bitPerComponents, 2, "Rgb");
            case 4:
                return PixelFormat2.create(bitPerComponents, 4, "CMYK");
            // Multichannel, Duotone, Lab and any other value fall back to a 32 bpp RGB format.
            default:
                return PixelFormat2.getRgb32Bpp();
        }
    }

    /**
     * Gets a value indicating whether this instance is successfully validated.
     * @return true if this instance is successfully validated; otherwise, false.
     */
    public final boolean isValidated() {
        return validated;
    }

    public final void setValidated(boolean validated){
        this.validated = validated;
    }

    /**
     * Tries to load the PSD header from the specified stream
     * @param stream The stream.
     * @return If the method succeeds, the instance of <see cref="PsdHeader"/>, otherwise null.
     */
    public static PsdHeader loadLenient(OffsetStream stream) {
        // Returns null for a null stream, a short read, a wrong signature or a header that fails
        // checkValid. A version other than 1 or 2, or an indexed or duotone header whose depth is
        // not 8, still throws.
        return readHeader(stream, false);
    }

    /**
     * Loads the PSD header from the specified stream, throwing if it is missing or invalid
     * @param stream The stream to load from
     * @return The loaded instance of <see cref="PsdHeader"/>.
     */
    public static PsdHeader load(OffsetStream stream) {
        return readHeader(stream, true);
    }

    /**
     * Reads the header
     * @param stream The stream.
     * @param throwEx if set to <c>true</c> throws an exception.
     * @return If the method succeeds, the instance of <see cref="PsdHeader"/>, otherwise null.
     * @exception ArgumentNullException stream
     * @exception ColorSectionException The image version appears to be invalid. The supported values are: 1 for PSD format or 2 for Psb format.
     * @exception ColorSectionException The PSD signature appears to be invalid. the expected value is 8BPS.
     * @exception ColorSectionException Cannot deserialize PSD header. Not enough bytes to read from.
     */
    private static PsdHeader readHeader(OffsetStream stream, boolean throwEx) {
        PsdHeader result = null;
        if (stream != null) {
            byte[] buffer = new byte[HEADER_SIZE];
            // A single read call is made; fewer than 26 bytes counts as a missing header and no
            // further read is tried.
            int bytesRead = stream.read(buffer);
            if (bytesRead == HEADER_SIZE) {
                int signature = ByteConverter2.readInt(buffer, 0);
                if (signature == SIGNATURE) {
                    short version = ByteConverter2.readShort(buffer, 4);
                    // Version 2 builds a PsbHeader, and checkValid then calls that instance's
                    // getMaxDimension for the size limits.
                    if (version == VERSION_1 || version == 2) {
                        PsdHeader header = version == 2 ? new PsbHeader() : new PsdHeader();
                        // Reserved bytes 6 to 11 are skipped and never checked.
                        header.channels = ByteConverter2.readShort(buffer, 12);
                        header.height = ByteConverter2.readInt(buffer, 14);
                        header.width = ByteConverter2.readInt(buffer, 18);
                        header.bitsPerChannel = ByteConverter2.readShort(buffer, 22);
                        header.colorMode = ByteConverter2.readShort(buffer, 24);
                        // All fields are filled before validation, so a rejected header is dropped
                        // and result stays null.
                        if (checkValid(header, throwEx)) {
                            result = header;
                        }
                    } else {
                        throw new ColorSectionException(
                                "The image version appears to be invalid. The supported values are: 1 for PSD format or 2 for Psb format.");
                    }
                } else {
                    if (throwEx) {
                        throw new ColorSectionException(
                                "The PSD signature appears to be invalid. the expected value is 8BPS.");
                    }
                }
            } else {
                if (throwEx) {
                    throw new ColorSectionException("Cannot deserialize PSD header. Not enough bytes to read from.");
                }
            }
        } else {
            if (throwEx) {
                throw new ArgumentNullException("stream");
            }
        }
        return result;
    }

    public void validate() {
        // Passes true, so the first failing rule always throws and the boolean result is ignored.
        checkValid(this, true);
    }

    /**
     * Writes file header to the specified stream.
     * @param stream The the stream to write header to.
     * @exception ArgumentNullException stream
     */
    public void writeTo(OffsetStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Validation runs before any byte is written, so an invalid header throws before any
        // output reaches the stream.
        validate();
        stream.write(ByteConverter2.intToBytes(signature));
        stream.write(ByteConverter2.shortToBytes(getVersion()));
        // Zero bytes keep the 26-byte layout aligned with the offsets readHeader expects.
        stream.write(new byte[6]); // write 6 bytes of reserved
        stream.write(ByteConverter2.shortToBytes(channels));
        stream.write(ByteConverter2.intToBytes(height));
        stream.write(ByteConverter2.intToBytes(width));
        stream.write(ByteConverter2.shortToBytes(bitsPerChannel));
        stream.write(ByteConverter2.shortToBytes(colorMode));
    }

    public PsdHeader copy() {
        // Always produces a plain PsdHeader through the copy constructor, whatever the runtime
        // type of this instance.
        return new PsdHeader(this);
    }

    /**
     * Validates the header
     * @param header A header to test.
     * @param throwException Set to true to throw exception for invalid cases; otherwise, use boolean return value.
     * @return Returns true if the header is valid; otherwise, false.
     * @exception ColorSectionException The supported PSD channels range is 1 to 56.
     * @exception ColorSectionException The supported height range is 1 to {0}.
     * @exception ColorSectionException The supported width range is 1 to {0}.
     * @exception ColorSectionException The supported bit depth count are: 1, 8, 16, 32.
     * @exception ColorSectionException The supported color mode values are: Bitmap = 0; Grayscale = 1; Indexed = 2; RGB = 3; CMYK = 4; Multichannel = 7; Duotone = 8; Lab = 9.
     * @exception ColorSectionException The 1 bit per channel is supported for Bitmap color mode only.
     * @exception ColorSectionException The indexed or duotone images support only 8 bits per channel.
     */
    private static boolean checkValid(PsdHeader header, boolean throwException) {
        // Rules are tested in order and the first failure decides. Only the final else sets true,
        // so every failing branch returns false when not throwing.
        boolean result = false; // suppose it's a failed try

        if (header.channels < 1 || header.channels > 56) {
            if (throwException) {
                throw new ColorSectionException("The supported PSD channels range is 1 to 56.");
            }
        } else if (header.height < 1 || header.height > header.getMaxDimension()) {
            if (throwException) {
                throw new ColorSectionException(
                        StringUtils.format("The supported height range is 1 to {0}.", new Object[]{header.getMaxDimension()}));
            }
        } else if (header.width < 1 || header.width > header.getMaxDimension()) {
            if (throwException) {
                throw new ColorSectionException(
                        StringUtils.format("The supported width range is 1 to {0}.", new Object[]{header.getMaxDimension()}));
            }
        } else if (header.bitsPerChannel != 1 &&
                header.bitsPerChannel != 8 &&
                header.bitsPerChannel != 16 &&
                header.bitsPerChannel != 32) {
            if (throwException) {
                throw new ColorSectionException("The supported bit depth count are: 1, 8, 16, 32.");
            }
        } else if (!EnumBase.isDefined(TypeHelper.getType(ColorModes2.class), header.colorMode)) {
            if (throwException) {
                throw new ColorSectionException(
                        "The supported color mode values are: Bitmap = 0; Grayscale = 1; Indexed = 2; RGB = 3; CMYK " +
                                "= 4; Multichannel = 7; Duotone = 8; Lab = 9.");
            }
        } else if (header.bitsPerChannel == 1 && header.colorMode != 0) {
            if (throwException) {
                throw new ColorSectionException("The 1 bit per channel is supported for Bitmap color mode only.");
            }
        } else if ((header.colorMode == 2 || header.colorMode == 8) && header.bitsPerChannel != 8) {
            // indexed or duotone
            throw new ColorSectionException("The indexed or duotone images support only 8 bits per channel.");
        } else {
            result = true;
        }

        return result;
    }
}
