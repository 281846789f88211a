package com.belvovio.viewer.internal.c.a.s.c.imageformat;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.c.a.s.c.exceptions2.FontLoadException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.StringExtensions;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Provides the GIF file header which provides the overall information about GIF file.
 */
public class GifHeader {
    /**
     * The header is 13 bytes, in the order write emits them: 3 signature, 3 version, 16-bit width
     * and height, then packed fields, background index and aspect ratio. Packed-field bits: 0x80
     * global table flag, 0x70 color resolution, 0x08 sort flag, 0x07 table size exponent.
     */
    private final byte[] signature;
    private final byte[] version;
    private int width;
    private int height;

    private byte packedFields;
    private byte backgroundColorIndex;
    private byte pixelAspectRatio;
    /**
     * Set by the flag and size setters and cleared by write. A setter call that leaves the value
     * unchanged does not set it.
     */
    private boolean modified;

    /**
     * Initializes a new instance of the {@link GifHeader} class.
     *
     * @param width                The width.
     * @param height               The height.
     * @param packedFields         The packed fields.
     * @param backgroundColorIndex Index of the background color.
     * @param pixelAspectRatio     The pixel aspect ratio.
     */
    public GifHeader(int width, int height, byte packedFields, byte backgroundColorIndex, byte pixelAspectRatio) {
        // Uses a fixed six-byte default signature and version.
        this(new byte[]{(byte) 71, (byte) 73, (byte) 70, (byte) 56, (byte) 57, (byte) 97}, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);
    }

    /**
     * Initializes a new instance of the {@link GifHeader} class.
     *
     * @param formatVersion        Format and version of GIF.
     * @param width                The width.
     * @param height               The height.
     * @param packedFields         The packed fields.
     * @param backgroundColorIndex Index of the background color.
     * @param pixelAspectRatio     The pixel aspect ratio.
     */
    public GifHeader(byte[] formatVersion, int width, int height, byte packedFields, byte backgroundColorIndex, byte pixelAspectRatio) {
        if (formatVersion == null) {
            throw new ArgumentNullException3("formatVersion");
        }

        if (formatVersion.length != 6) {
            throw new ArgumentOutOfRangeException2("formatVersion", "Expected exactly 6 bytes.");
        }

        // New arrays are allocated, so later changes to formatVersion do not reach this header.
        signature = new byte[3];
        version = new byte[3];
        SystemArray.copyBytes(formatVersion, signature, 3);
        SystemArray.copyBytes(formatVersion, 3, version, 0, 3);

        this.width = width;
        this.height = height;
        this.packedFields = packedFields;
        this.backgroundColorIndex = backgroundColorIndex;
        this.pixelAspectRatio = pixelAspectRatio;
    }

    /**
     * Gets the index of the background color.
     *
     * @return The background color index.
     */
    public byte getBackgroundColorIndex() {
        return backgroundColorIndex;
    }

    /**
     * Gets the Width of the image.
     *
     * @return The width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets the height of the image.
     *
     * @return The height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets a value indicating whether this image contains the global color table.
     *
     * @return If true the file contains the global color table.
     */
    public boolean hasGlobalColorTable() {
        return (TypeUtil.toInt(Byte.valueOf(packedFields), 6) & 0x80) != 0;
    }

    /**
     * Sets whether the file contains the global color table.
     *
     * @param value If true the file contains the global color table.
     */
    public void setGlobalColorTable(boolean value) {
        if (value != hasGlobalColorTable()) {
            if (value) {
                packedFields = (byte) (TypeUtil.toInt(packedFields, 6) | 0x80);
            } else {
                packedFields = (byte) (TypeUtil.toInt(packedFields, 6) & 0x7F);
            }

            modified = true;
        }
    }

    /**
     * Gets the size of the global color table in number of colors.
     *
     * @return The size.
     */
    public int getGlobalColorTableSize() {
        // Size is 2 shifted by the low three bits: 0 gives 2, 7 gives 256.
        return 2 << (TypeUtil.toInt(packedFields, 6) & 0x07);
    }

    /**
     * Sets the size of the global color table in case of global color table present. Size shall be power of 2 multiple by 2.
     *
     * @param value The size.
     */
    public void setGlobalColorTableSize(int value) {
        if (value != getGlobalColorTableSize()) {
            byte bits = 0;

            // Halves the value until it is at most 3 to find the exponent. 256 gives 7 and 2 gives
            // 0. A non-power such as 100 rounds down to exponent 5, which is 64. Only sizes 2 to
            // 256 fit the three-bit field. The global-table flag is left as it is.
            while (value > 3) {
                value >>= 1;
                bits++;
            }

            packedFields = (byte) (TypeUtil.toInt(packedFields, 6) & 0xF8); // clear bits
            packedFields = (byte) (TypeUtil.toInt(packedFields, 6) | TypeUtil.toInt(bits, 6));

            modified = true;
        }
    }

    /**
     * Builds the packed fields.
     *
     * @param globalColorTableSize Global color table size.
     * @param globalColorTable     The global color table.
     * @param sortFlag             The sort flag.
     * @param colorResolution      The color resolution.
     * @return The encoded packed fields.
     */
    public static byte buildPackedFields(int globalColorTableSize, boolean globalColorTable, boolean sortFlag, byte colorResolution) {
        // Uses the same exponent rule as setGlobalColorTableSize. Example: size 256, table true,
        // sort false, resolution 7 gives 0x07 | 0x70 | 0x80 = 0xF7.
        byte power = 0;

        while (globalColorTableSize > 3) {
            globalColorTableSize >>= 1;
            power++;
        }

        byte packedFields = power;
        if (sortFlag) {
            packedFields = (byte) (TypeUtil.toInt(packedFields, 6) | 0x08);
        }

        // Any resolution above 7 throws before a value is returned.
        if (TypeUtil.toInt(colorResolution, 6) > 0x07) {
            throw new ArgumentOutOfRangeException2("colorResolution", "The color resolution must be in 0-7 range.");
        }

        packedFields = (byte) (TypeUtil.toInt(packedFields, 6) | TypeUtil.toInt(TypeUtil.mask(TypeUtil.toInt(colorResolution, 6) << 4, 9), 6));

        if (globalColorTable) {
            packedFields = (byte) (TypeUtil.toInt(packedFields, 6) | 0x80);
        }

        return packedFields;
    }

    /**
     * Writes the header data into an output stream.
     *
     * @param stream Output stream.
     */
    public void write(OffsetStream stream) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }

        // Always writes from position 0, overwriting the first 13 bytes whatever the current
        // position.
        stream.setPosition(0L);
        stream.write(signature);
        stream.write(version);
        stream.write(BinaryConverter.getBytesUInt16(width));
        stream.write(BinaryConverter.getBytesUInt16(height));
        stream.writeByte(packedFields);
        stream.writeByte(backgroundColorIndex);
        stream.writeByte(pixelAspectRatio);

        modified = false;
    }

    /**
     * Reads the data from input stream.
     *
     * @param stream         Input stream.
     * @param suppressErrors If true, no exception is thrown on invalid data and null is returned instead.
     * @return The initialized {@link GifHeader} instance.
     */
    public static GifHeader read(OffsetStream stream, boolean suppressErrors) {
        // Always reads from the start of the stream: 6 signature bytes, then a 7-byte block.
        stream.rewind();
        // Stays null when suppressErrors is true and the data is short or the signature is
        // unknown.
        GifHeader header = null;

        // Signature and GIF version
        byte[] dat = new byte[6];

        int length = stream.read(dat);
        if (length == dat.length) {
            // Accepts two versions that differ only in the fifth byte. Any other six bytes fail.
            if ((TypeUtil.toInt(Byte.valueOf(dat[0]), 6) == 0x47 && TypeUtil.toInt(Byte.valueOf(dat[1]), 6) == 0x49 && TypeUtil.toInt(Byte.valueOf(dat[2]), 6) == 0x46 && TypeUtil.toInt(Byte.valueOf(dat[3]), 6) == 0x38 && (TypeUtil.toInt(Byte.valueOf(dat[4]), 6) == 0x39 || TypeUtil.toInt(Byte.valueOf(dat[4]), 6) == 0x37) && TypeUtil.toInt(Byte.valueOf(dat[5]), 6) == 0x61)) {
                // Dimensions
                byte[] dimensions = new byte[7];
                int count = stream.read(dimensions);

                if (count == dimensions.length) {
                    // Width
                    int width = BinaryConverter.readUInt16(dimensions, 0);

                    // Height
                    int height = BinaryConverter.readUInt16(dimensions, 2);

                    byte packedFields = dimensions[4];
                    byte backgroundColorIndex = dimensions[5];
                    byte pixelAspectRatio = dimensions[6];
                    header = new GifHeader(dat, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);
                } else if (!suppressErrors) {
                    String msg = StringExtensions.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", TypeUtil.toStringValue(dimensions.length), TypeUtil.toStringValue(count));
                    throw new FontLoadException(msg);
                }
            } else if (!suppressErrors) {
                throw new FontLoadException("The GIF version is not supported.");
            }
        } else if (!suppressErrors) {
            String msg = StringExtensions.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", TypeUtil.toStringValue(dat.length), TypeUtil.toStringValue(length));
            throw new FontLoadException(msg);
        }

        return header;
    }
}
