package com.belvovio.viewer.internal.c.a.i.internal.psd;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.i.errors.format.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.fileformats.photoshop.ColorModes;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * The Header section of the PSD file contains basic information about the image, including size information and
 * the number of channels.
 */
public class PsdHeader {
    /**
     * The length of the header (in bytes)
     */
    public static final int HEADER_LENGTH = 26;
    /**
     * The file signature, always set to “8BPS.”
     */
    public static final int SIGNATURE = 0x38425053;
    /**
     * The PSD version.
     */
    public static final int VERSION = 1;
    /*
     * The signature
     */
    private final int signature;
    /*
     * The number of channels in the image. Supported range is 1 to 56
     */
    private short channels;
    /*
     * The height of the image in pixels. Supported range is 1 to 30,000.
     */
    private int height;
    /*
     * The width of the image in pixels. Supported range is 1 to 30,000
     */
    private int width;
    /*
     * The number of bits per channel. Supported values are 1, 8, 16, and 32.
     */
    private short bitDepth;
    /*
     * The color mode of the file. Supported values are:
     * Bitmap=0; Grayscale=1; Indexed=2; RGB=3; CMYK=4; Multichannel=7; Duotone=8; Lab=9.
     */
    private short colorMode;

    private boolean isLazy;

    /**
     * Initializes a new instance of the PsdHeader class.
     */
    public PsdHeader() {
        this.signature = SIGNATURE;
    }

    /**
     * Initializes a new instance of the PsdHeader class.
     *
     * @param other The psd header to clone.
     */
    public PsdHeader(PsdHeader other) {
        // Copies every field except isLazy, which the copy leaves false.
        this.signature = other.signature;
        this.channels = other.channels;
        this.height = other.height;
        this.width = other.width;
        this.bitDepth = other.bitDepth;
        this.colorMode = other.colorMode;
    }

    /**
     * Gets the signature.
     */
    public int getSignature() {
        return this.signature;
    }

    /**
     * Gets the PSD version.
     */
    public short getVersion() {
        return VERSION;
    }

    /**
     * Gets the number of Channels.
     */
    public short getChannels() {
        return channels;
    }

    /**
     * Sets the number of Channels.
     */
    public void setChannels(short value) {
        this.channels = value;
    }

    /**
     * Gets the height of the image in pixels.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets the height of the image in pixels.
     */
    public void setHeight(int value) {
        this.height = value;
    }

    /**
     * Gets the width of the image in pixels.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the width of the image in pixels.
     */
    public void setWidth(int value) {
        this.width = value;
    }

    /**
     * Gets the number of bits per channel.
     */
    public short getBitDepth() {
        return bitDepth;
    }

    /**
     * Set the number of bits per channel.
     */
    public void setBitDepth(short value) {
        this.bitDepth = value;
    }

    /**
     * Gets the color mode of the file.
     */
    public short getColorMode() {
        return this.colorMode;
    }

    /**
     * Sets the color mode of the file.
     */
    public void setColorMode(short value) {
        this.colorMode = value;
    }

    /**
     * Gets the maximum dimension size.
     */
    public int getMaxDimension() {
        // check uses this for both height and width, so changing it moves both limits.
        return 30000;
    }

    /**
     * Creates proper color space.
     */
    public PixelFormat2 createColorSpace() {
        // One entry per channel, each set to bitDepth. For example, 4 channels at 8 bits give {8,
        // 8, 8, 8}. setChannels does not validate, so a negative channel count throws here.
        int[] bitsPerPixel = new int[this.channels];

        for (int i = 0; i < this.channels; i++) {
            bitsPerPixel[i] = this.bitDepth;
        }

        // Multichannel, Duotone, Lab and any other mode fall through to the 32-bit RGB format.
        switch (this.colorMode) {
            case 0:
                return PixelFormat2.create(bitsPerPixel, 2, "Bitmap");
            case 1:
                return PixelFormat2.create(bitsPerPixel, 0, "Grayscale");
            case 2:
                return PixelFormat2.create(bitsPerPixel, 5, "Indexed");
            case 3:
                return PixelFormat2.create(bitsPerPixel, 2, "Rgb");
            case 4:
                return PixelFormat2.create(bitsPerPixel, 4, "CMYK");
        }

        return PixelFormat2.getRgb32Bpp();
    }

    /**
     * Gets a value indicating that this is lazy psd header validation.
     */
    public final boolean isLazy() {
        return this.isLazy;
    }

    /**
     * Sets a value indicating that this is lazy psd header validation.
     */
    public final void setLazy(boolean value) {
        this.isLazy = value;
    }

    /**
     * Reads PsdHeader from the psd stream.
     * Returns null instead of throwing for most invalid headers.
     *
     * @param stream The stream.
     */
    public static PsdHeader read(OffsetStream stream) {
        return parse(stream, true);
    }

    /**
     * Reads PsdHeader from the psd stream.
     * Throws an exception with detailed message if psd header is invalid.
     *
     * @param stream The stream.
     */
    public static PsdHeader readStrict(OffsetStream stream) {
        return parse(stream, false);
    }

    /**
     * Reads PsdHeader from the psd stream.
     *
     * @param stream The stream.
     * @param lazy   if set to true, most validation errors return null instead of throwing.
     */
    public static PsdHeader parse(OffsetStream stream, boolean lazy) {
        // In lazy mode a null stream, a short read or a wrong signature all return null.
        PsdHeader header = null;
        if (stream != null) {
            // Layout: signature 0-3, version 4-5, reserved 6-11 (skipped), channels 12-13, height
            // 14-17, width 18-21, bit depth 22-23, color mode 24-25.
            byte[] buffer = new byte[HEADER_LENGTH];
            if (stream.read(buffer) == buffer.length) {
                int signature = ByteConverter2.readInt(buffer, 0);
                if (signature == PsdHeader.SIGNATURE) {
                    short version = ByteConverter2.readShort(buffer, 4);
                    // Any other version throws even in lazy mode.
                    if (version == 2 || version == PsdHeader.VERSION) {
                        // Version 2 builds the PsdHeaderV2 subclass. The fields are then filled
                        // the same way for both.
                        PsdHeader instance = (version == 2)
                                ? new PsdHeaderV2()
                                : new PsdHeader();

                        instance.channels = ByteConverter2.readShort(buffer, 12);
                        instance.height = ByteConverter2.readInt(buffer, 14);
                        instance.width = ByteConverter2.readInt(buffer, 18);
                        instance.bitDepth = ByteConverter2.readShort(buffer, 22);
                        instance.colorMode = ByteConverter2.readShort(buffer, 24);

                        // In lazy mode a header that fails its checks yields null rather than a
                        // partly valid instance.
                        if (check(instance, lazy)) {
                            header = instance;
                        }
                    } else {
                        throw new PsdFormatException("The image version appears to be invalid. The supported values are: 1 for PSD format or 2 for Psb format.");
                    }
                } else if (!lazy) {
                    throw new PsdFormatException("The PSD signature appears to be invalid. the expected value is 8BPS.");
                }
            } else if (!lazy) {
                throw new PsdFormatException("Cannot deserialize PSD header. Not enough bytes to read from.");
            }
        } else if (!lazy) {
            throw new ArgumentNullException("stream");
        }

        return header;
    }

    /**
     * Validates this instance.
     */
    public void validate() {
        check(this, false);
    }

    /**
     * Writes PsdHeader to the stream.
     *
     * @param stream The stream.
     */
    public void write(OffsetStream stream) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        // Validation runs first, so an invalid header throws before any byte is written.
        validate();

        stream.write(ByteConverter2.intToBytes(this.signature));
        // Written from getVersion rather than VERSION, so an override changes the written value.
        stream.write(ByteConverter2.shortToBytes(this.getVersion()));

        // Reserved bytes. Must be zero.
        stream.write(new byte[6]);

        stream.write(ByteConverter2.shortToBytes(this.channels));
        stream.write(ByteConverter2.intToBytes(this.height));
        stream.write(ByteConverter2.intToBytes(this.width));
        stream.write(ByteConverter2.shortToBytes(this.bitDepth));
        stream.write(ByteConverter2.shortToBytes(this.colorMode));
    }

    public PsdHeader copy() {
        return new PsdHeader(this);
    }

    private static boolean check(PsdHeader header, boolean lazy) {
        // Checks run in the order channels, height, width, bit depth, color mode. Only the first
        // failure is reported.
        if (header.channels < 1 || header.channels > 56) {
            if (!lazy) {
                throw new PsdFormatException("The supported PSD channels range is 1 to 56.");
            }

            return false;
        }

        if (header.height < 1 || header.height > header.getMaxDimension()) {
            if (!lazy) {
                throw new PsdFormatException(StringHelper.format("The supported height range is 1 to {0}.", new Object[]{Integer.valueOf(header.getMaxDimension())}));
            }

            return false;
        }

        if (header.width < 1 || header.width > header.getMaxDimension()) {
            if (!lazy) {
                throw new PsdFormatException(StringHelper.format("The supported width range is 1 to {0}.", new Object[]{Integer.valueOf(header.getMaxDimension())}));
            }

            return false;
        }

        // A bad bit depth is reported only after channels and both dimensions have passed.
        if (header.bitDepth == 1 || header.bitDepth == 8 || header.bitDepth == 16 || header.bitDepth == 32) {
            if (!EnumBase.isDefined(TypeHelper.toRuntimeType(ColorModes.class), header.colorMode)) {
                if (!lazy) {
                    throw new PsdFormatException("The supported color mode values are: Bitmap = 0; Grayscale = 1; Indexed = 2; RGB = 3; CMYK = 4; Multichannel = 7; Duotone = 8; Lab = 9.");
                }

                return false;
            }

            // 1 bit per channel is accepted only with Bitmap mode (0).
            if (header.bitDepth == 1 && header.colorMode != 0) {
                if (!lazy) {
                    throw new PsdFormatException("The 1 bit per channel is supported for Bitmap color mode only.");
                }

                return false;
            }

            // This throws regardless of lazy, so read can still throw for an Indexed or Duotone
            // header that is not 8-bit.
            if ((header.colorMode == 2 || header.colorMode == 8) && header.bitDepth != 8) {
                throw new PsdFormatException("The indexed or duotone images support only 8 bits per channel.");
            }

            return true;
        }

        if (!lazy) {
            throw new PsdFormatException("The supported bit depth count are: 1, 8, 16, 32.");
        }

        return false;
    }
}
