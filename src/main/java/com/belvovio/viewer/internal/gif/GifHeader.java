package com.belvovio.viewer.internal.gif;

import com.belvovio.viewer.internal.libs.graphics.imaging.exceptions.ImagingException2;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.gif.extensions.GifFrame;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

/**
 * Represents the GIF header block.
 */
public class GifHeader
{
    /**
     * The 6 bytes are a 3-byte signature plus a 3-byte version. The 7 descriptor bytes are width
     * (2), height (2), flags, background index and aspect ratio.
     */
    private static final int HEADER_LENGTH = 6;
    private static final int LOGICAL_DESCRIPTOR_LENGTH = 7;
    private final byte[] signature;
    private final byte[] version;
    private int width;
    private int height;
    private byte packedFlags;
    private byte backgroundColorIndex;
    private byte pixelAspectRatio;
    private boolean modified;

    /**
     * Initializes a new instance of the {@link GifHeader} class.
     *
     * @param width               The image width, in pixels.
     * @param height              The image height, in pixels.
     * @param flags               The flags byte.
     * @param backgroundColorIndex Index of the background color.
     * @param pixelAspectRatio       The pixel aspect ratio.
     */
    public GifHeader(int width, int height, byte flags, byte backgroundColorIndex, byte pixelAspectRatio)
    {
        // These are the same six bytes that readFrom accepts when byte 4 is 0x39.
        this(new byte[]{0x47, 0x49, 0x46, 0x38, 0x39, 0x61}, width, height, flags, backgroundColorIndex,
                pixelAspectRatio);
    }

    /**
     * Initializes a new instance of the {@link GifHeader} class.
     *
     * @param formatVersion    The format version consist of a 3 bytes signature and a 3 bytes GIF version.
     * @param width            The image width, in pixels.
     * @param height           The image height, in pixels.
     * @param flags             The flags byte.
     * @param backgroundColorIndex Index of the background color.
     * @param pixelAspectRatio    The pixel aspect ratio.
     * @throws ArgumentOutOfRangeException When the <paramref name="formatVersion"/> length is not 6 bytes.
     */
    public GifHeader(byte[] formatVersion, int width, int height, byte flags, byte backgroundColorIndex,
                     byte pixelAspectRatio)
    {
        if (formatVersion == null)
            throw new ArgumentNullException("formatVersion");
        if (formatVersion.length != HEADER_LENGTH)
            throw new ArgumentOutOfRangeException("formatVersion", "Expected exactly 6 bytes.");

        // The values are copied into fresh arrays, so later changes to formatVersion do not reach
        // this header.
        signature = new byte[3];
        version = new byte[3];
        System.arraycopy(formatVersion, 0, signature, 0, 3);
        System.arraycopy(formatVersion, 3, version, 0, 3);
        this.width = width;
        this.height = height;
        this.packedFlags = flags;
        this.backgroundColorIndex = backgroundColorIndex;
        this.pixelAspectRatio = pixelAspectRatio;
    }

    /**
     * Returns a value indicating whether the header is modified and may be saved.
     *
     * @return {@code true} if header is modified; otherwise, {@code false}.
     */
    public boolean isModified()
    {
        return modified;
    }

    /**
     * Gets the index of the palette color that represents a background.
     *
     * @return The color index.
     */
    public byte getBackgroundColorIndex()
    {
        return backgroundColorIndex;
    }

    /** Sets the index of the palette color that represents a background.
     * @param value The color index.
     */

    public void setBackgroundColorIndex(byte value)
    {
        // Bytes are compared as unsigned, and modified is set only on a real change.
        if ((value & 0xFF) != (backgroundColorIndex & 0xFF))
        {
            backgroundColorIndex = value;
            modified = true;
        }
    }

    /**
     * Gets the signature of the format.
     * <p>It must be GIF for this format.</p>
     *
     * @return The value.
     */
    public String getSignature()
    {
        return Encoding2.getInstance().getString(this.signature, 0, this.signature.length);
    }

    /**
     * Gets the version number of the GIF format.
     *
     * @return The value.
     */
    public String getVersion()
    {
        return Encoding2.getInstance().getString(this.version, 0, this.version.length);
    }

    /**
     * Gets the image width, in pixels.
     *
     * @return The value.
     */
    public int getWidth()
    {
        return width;
    }

    /** Sets the image width, in pixels.
     * @param value The value.
     */
    public void setWidth(int value)
    {
        if (value != width)
        {
            width = value;
            modified = true;
        }
    }

    /**
     * Gets the image height, in pixels.
     *
     * @return The value.
     */
    public int getHeight()
    {
        return height;
    }

    /** Sets the image height, in pixels.
     * @param value The value.
     */

    public void setHeight(int value)
    {
        if (value != height)
        {
            height = value;
            modified = true;
        }
    }

    /**
     * Gets the factor that is used for computing an approximation of the aspect ratio of the pixel in the original image.
     *
     * @return The value.
     */
    public byte getPixelAspectRatio()
    {
        return pixelAspectRatio;
    }

    /** Sets the factor that is used for computing an approximation of the aspect ratio of the pixel in the original image.
     * @param value The pixel aspect ratio.
     */
    public void setPixelAspectRatio(byte value)
    {
        if ((pixelAspectRatio & 0xFF) != (value & 0xFF))
        {
            pixelAspectRatio = value;
            modified = true;
        }
    }

    /**
     * Gets a value indicating whether the global color table is present.
     *
     * @return {@code true} the global color table is present; otherwise, {@code false}.
     */
    public boolean hasGlobalColorTable()
    {
        // Flag layout: bit 7 is the global table, bits 4-6 the colour resolution, bit 3 sorted,
        // and bits 0-2 the table-size exponent.
        return (packedFlags & 0xFF & 0x80) != 0;
    }

    /**
     * Sets the flag value that indicates whether the global color table is present or not.
     *
     * @param value {@code true} the global color table is present; otherwise, {@code false}.
     */
    public void setGlobalColorTable(boolean value)
    {
        if (value != hasGlobalColorTable())
        {
            if (value)
                packedFlags = (byte) (packedFlags & 0xFF | 0x80);
            else
                packedFlags = (byte) (packedFlags & 0xFF & 0x7F);

            modified = true;
        }
    }

    /**
     * Gets a value indicating whether the global color table is sorted.
     *
     * @return {@code true} the global color table is sorted; otherwise, {@code false}.
     */
    public boolean hasSortedColorTable()
    {
        return (packedFlags & 0xFF & 0x08) != 0;
    }

    /**
     * Sets a value indicating whether the global color table is sorted.
     *
     * @param value {@code true} the global color table is sorted; otherwise, {@code false}
     */
    public void setSortedColorTable(boolean value)
    {
        if (value != hasSortedColorTable())
        {
            if (value)
                packedFlags = (byte) (packedFlags & 0xFF | 0x08);
            else
                packedFlags = (byte) (packedFlags & 0xFF & 0xF7);

            modified = true;
        }
    }

    /**
     * Gets the color resolution, in bits per primary color.
     *
     * @return The value in range of 0-7.
     */
    public byte getColorResolution()
    {
        return (byte) (((packedFlags & 0xFF) & 0x70) >> 4);
    }

    /** Sets the color resolution, in bits per primary color.
     * @param value The value in range of 0-7.
     */
    public void setColorResolution(byte value)
    {
        if ((value & 0xFF) != (getColorResolution() & 0xFF))
        {
            packedFlags = (byte) (packedFlags & 0xFF & 0x8F);
            // Bits 4-6 are cleared and then only the low 3 bits of value are stored, so 9 is kept
            // as 1.
            packedFlags = (byte) (packedFlags & 0xFF | (byte) (((value & 0xFF) & 0x07) << 4) & 0xFF);
            modified = true;
        }
    }

    /**
     * Gets the size of the global color table (number of entries).
     *
     * @return The value.
     */
    public int getColorTableSize()
    {
        // The size is 2 to the power (exponent + 1): exponent 0 gives 2 and exponent 7 gives 256.
        return 2 << (packedFlags & 0x07);
    }

    /**
     * Sets the size of the global color table (number of entries).
     *
     * @param value The value that is power of 2.
     */
    public void setColorTableSize(int value)
    {
        if (value != getColorTableSize())
        {
            byte bitsPerPixel = 0;

            // Counts halvings until the value is at most 3. 256 gives exponent 7, 2 gives 0, and a
            // non-power such as 100 rounds down to exponent 5, which means 64.
            while (value > 3)
            {
                value >>= 1;
                bitsPerPixel++;
            }
            packedFlags = (byte) (packedFlags & 0xFF & 0xF8);
            packedFlags = (byte) (packedFlags & 0xFF | bitsPerPixel & 0xFF);
            modified = true;
        }
    }

    /**
     * Packs the specified values into the flags byte.
     *
     * @param globalColorTableSize     The value that is power of 2.
     * @param hasGlobalColorTable        A value indicating whether the global color table is present.
     * @param sortedGlobalColorTable     A value indicating whether the global color table is sorted.
     * @param globalColorResolutionFlag      The global color resolution.
     * @return The packed flags byte.
     */
    public static byte packFlags(int globalColorTableSize, boolean hasGlobalColorTable, boolean sortedGlobalColorTable,
                                 byte globalColorResolutionFlag)
    {
        byte bitsPerPixel = 0;
        while (globalColorTableSize > 3)
        {
            globalColorTableSize >>= 1;
            bitsPerPixel++;
        }
        byte flags = bitsPerPixel;
        flags = (byte) (flags & 0xFF | (sortedGlobalColorTable ? 8 : 0));
        // Resolution must fit the three bits 4-6.
        if ((globalColorResolutionFlag & 0xFF) > 7)
            throw new ArgumentOutOfRangeException("colorResolution", "The color resolution must be in 0-7 range.");

        flags = (byte) (flags & 0xFF | (byte) ((globalColorResolutionFlag & 0xFF) << 4) & 0xFF);

        if (hasGlobalColorTable)
            flags = (byte) (flags & 0xFF | 0x80);

        return flags;
    }

    /**
     * Recomputes the flags byte from the specified global color table.
     *
     * @param globalColorTable The global color table.
     */
    public void setPixelFormat(Palette globalColorTable)
    {

        // Only bits 5 and 6 of the current flags are carried into the recomputed byte.
        packedFlags = GifFrame.computeFlags(globalColorTable, (packedFlags & 0xFF & 0x20) > 0,
                (packedFlags & 0xFF & 0x40) > 0);
        modified = true;
    }

    /**
     * Writes this instance to the specified stream.
     *
     * @param stream The stream.
     * @throws ArgumentNullException When the <paramref name="stream"/> is null.
     */
    public void writeTo(OffsetStream stream)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");

        // The header is always written at position 0. Writing clears modified.
        stream.setPosition(0L);
        stream.write(this.signature);
        stream.write(this.version);
        // Width and height are written as unsigned 16-bit values, in the field order readFrom
        // expects.
        stream.write(ByteConverter2.getBytesUInt16(this.width));
        stream.write(ByteConverter2.getBytesUInt16(this.height));
        stream.writeByte(this.packedFlags);
        stream.writeByte(this.backgroundColorIndex);
        stream.writeByte(this.pixelAspectRatio);
        modified = false;
    }

    /**
     * Reads the data from the specified stream and creates a new instance of the {@link GifHeader} class.
     *
     * @param stream        The stream.
     * @param suppressErrors Setting <c>true</c> does not throw exceptions when the parameter is invalid or unsupported
     * @return A new instance of the {@link GifHeader} class.
     * @throws ImagingException2 When cannot read the full data or the version number is invalid or unsupported.
     */
    public static GifHeader readFrom(OffsetStream stream, boolean suppressErrors)
    {
        // Reading always restarts at the stream beginning. With suppressErrors set, a short
        // header, an unknown version or a short descriptor returns null instead of throwing.
        stream.seekBegin();
        GifHeader result = null;

        byte[] header = new byte[HEADER_LENGTH];
        int headerLength = stream.read(header);
        if (headerLength == header.length)
        {
            // Byte 4 may be 0x39 or 0x37; every other byte must match exactly.
            if (header[0] == 0x47 && header[1] == 0x49 && header[2] == 0x46 && header[3] == 0x38 &&
                    (header[4] == 0x39 || header[4] == 0x37) && header[5] == 0x61)
            {
                byte[] descriptor = new byte[LOGICAL_DESCRIPTOR_LENGTH];
                int descriptorLength = stream.read(descriptor);
                if (descriptorLength == descriptor.length)
                {
                    int width = ByteConverter2.readUInt16(descriptor, 0);
                    int height = ByteConverter2.readUInt16(descriptor, 2);
                    byte packedFlags = descriptor[4];
                    byte backgroundColorIndex = descriptor[5];
                    byte pixelAspectRatio = descriptor[6];

                    result = new GifHeader(header, width, height, packedFlags, backgroundColorIndex, pixelAspectRatio);
                }
                else if (!suppressErrors)
                {
                    throw new ImagingException2(StringHelper.format(
                            "Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                            LOGICAL_DESCRIPTOR_LENGTH, descriptorLength));
                }
            }
            else if (!suppressErrors)
            {
                throw new ImagingException2("The GIF version is not supported.");
            }
        }
        else if (!suppressErrors)
        {
            throw new ImagingException2(StringHelper.format(
                    "Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                    header.length, headerLength));
        }

        return result;
    }
}
