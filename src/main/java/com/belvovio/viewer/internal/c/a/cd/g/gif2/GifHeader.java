/*
 * Holds a fixed image header: a six-byte signature split into two three-byte parts, width, height,
 * a packed flags byte, a background index and an aspect ratio. readHeader parses it from the start
 * of a stream, and writeTo serializes it back at position zero. The width and height setters raise
 * a dirty flag only when the value changes, and updatePalette always raises it. writeTo clears the
 * flag, so it tells whether the stored header differs from what was last written.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif2;

import com.belvovio.viewer.internal.vendor.imaging.core.ColorPalette;
import com.belvovio.viewer.internal.vendor.imaging.core.RandomAccessStream;
import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.ImageException;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.gifblocks.GifFrameBlock;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.util.ByteConverter;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.util.StringFormat;

public class GifHeader
{
    private final byte[] __signature;
    private final byte[] __version;
    private int __width;
    private int __height;
    private byte __packedFields;
    private byte __backgroundColorIndex;
    private byte __pixelAspectRatio;
    private boolean __dirty;

    public GifHeader(final int width, final int height, final byte packedFields, final byte backgroundColorIndex, final byte pixelAspectRatio)
    {
        this(new byte[] { (byte)71, (byte)73, (byte)70, (byte)56, (byte)57, (byte)97 }, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);
    }

    public GifHeader(final byte[] signature, final int width, final int height, final byte packedFields, final byte backgroundColorIndex, final byte pixelAspectRatio)
    {
        if (signature == null)
        {
            throw new ArgumentNullException("formatVersion");
        }
        // Exactly six bytes are required because they are split into two fixed three-byte halves
        // below; both checks report the argument name formatVersion.
        if (signature.length != 6)
        {
            throw new ArgumentException("formatVersion", "Expected exactly 6 bytes.");
        }
        this.__signature = new byte[3];
        this.__version = new byte[3];
        // The bytes are copied into new arrays, so later changes to the caller's array do not
        // affect this header.
        System.arraycopy(signature, 0, this.__signature, 0, 3);
        System.arraycopy(signature, 3, this.__version, 0, 3);
        this.__width = width;
        this.__height = height;
        this.__packedFields = packedFields;
        this.__backgroundColorIndex = backgroundColorIndex;
        this.__pixelAspectRatio = pixelAspectRatio;
    }

    public byte getBackgroundColorIndex()
    {
        return this.__backgroundColorIndex;
    }

    public void setWidth(final int value)
    {
        if (value != this.__width)
        {
            this.__width = value;
            this.__dirty = true;
        }
    }

    public void setHeight(final int value)
    {
        if (value != this.__height)
        {
            this.__height = value;
            this.__dirty = true;
        }
    }

    public boolean hasGlobalColorTable()
    {
        // Tests bit 0x80 of the packed byte; masking with 0xFF first turns the signed byte into a
        // 0-255 int before the test.
        return (this.__packedFields & 0xFF & 0x80) != 0;
    }

    public boolean isSorted()
    {
        return (this.__packedFields & 0xFF & 0x8) != 0;
    }

    /**
     * Size is 2 raised to (low three bits + 1): an exponent of 0 gives 2 and an exponent of 7
     * gives 256, so the range is 2 to 256.
     */
    public int getColorTableSize()
    {
        return 2 << (this.__packedFields & 0xFF & 0x7);
    }

    /**
     * Builds the packed byte. The exponent counts how many times colorsCount halves before it
     * drops to 3 or less, bit 0x08 marks sorting, colorDepth fills bits 4 to 6, and bit 0x80 marks
     * a palette. For 256 colors the loop runs seven times (256 down to 2), giving exponent 7,
     * which getColorTableSize turns back into 256. For 16 colors it gives exponent 3 and size 16.
     */
    public static byte computePackedFields(int colorsCount, final boolean hasPalette, final boolean isSorted, final byte colorDepth)
    {
        byte result = 0;
        // The low three bits hold the color table size exponent.
        while (colorsCount > 3)
        {
            colorsCount >>= 1;
            ++result;
        }
        if (isSorted)
        {
            result |= 0x8;
        }
        // A depth of 8 shifted left by 4 would be 0x80 and collide with the palette bit, so
        // anything above 7 is rejected.
        if ((colorDepth & 0xFF) > 7)
        {
            throw new ArgumentException("colorResolution", "The color resolution must be in 0-7 range.");
        }
        result |= (byte)(colorDepth << 4);
        if (hasPalette)
        {
            result |= (byte)0x80;
        }
        return result;
    }

    public void updatePalette(final ColorPalette palette)
    {
        // Bits 0x20 and 0x40 of the current packed byte are passed on as two flags, and the rest
        // is recomputed from the palette.
        this.__packedFields = GifFrameBlock.computePackedFlags(palette, (this.__packedFields & 0xFF & 0x20) > 0, (this.__packedFields & 0xFF & 0x40) > 0);
        this.__dirty = true;
    }

    public void writeTo(final RandomAccessStream stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        // The header always begins the output, so the stream is rewound first. Thirteen bytes
        // follow: 3 + 3 signature bytes, 2 + 2 for the dimensions, and three single bytes.
        stream.setPosition(0L);
        stream.write(this.__signature);
        stream.write(this.__version);
        stream.write(ByteConverter.getBytesUInt16(this.__width));
        stream.write(ByteConverter.getBytesUInt16(this.__height));
        stream.writeByte(this.__packedFields);
        stream.writeByte(this.__backgroundColorIndex);
        stream.writeByte(this.__pixelAspectRatio);
        this.__dirty = false;
    }

    /**
     * Reads six signature bytes and then seven descriptor bytes from the start of the stream. When
     * ignoreErrors is set, a short read or an unrecognized signature returns null instead of
     * throwing, so callers must check for null.
     */
    public static GifHeader readHeader(final RandomAccessStream stream, final boolean ignoreErrors)
    {
        stream.seekBegin();
        GifHeader result = null;
        final byte[] signature = new byte[6];
        final int signatureLoaded = stream.read(signature);
        if (signatureLoaded != signature.length)
        {
            if (!ignoreErrors)
            {
                throw new ImageException(StringFormat.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] { signature.length, signatureLoaded }));
            }
        }
        else if ((signature[0] & 0xFF) == 71 && (signature[1] & 0xFF) == 73 && (signature[2] & 0xFF) == 70 && (signature[3] & 0xFF) == 56 && ((signature[4] & 0xFF) == 57 || (signature[4] & 0xFF) == 55) && (signature[5] & 0xFF) == 97)
        {
            // Reached only when the signature matches, with either of two values allowed for its
            // fifth byte. These seven bytes hold the width at 0-1 and the height at 2-3, then the
            // packed flags, the background index and the aspect ratio.
            final byte[] data = new byte[7];
            final int headerLoaded = stream.read(data);
            if (headerLoaded != data.length)
            {
                if (!ignoreErrors)
                {
                    throw new ImageException(StringFormat.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] { data.length, headerLoaded }));
                }
            }
            else
            {
                final int width = ByteConverter.readUInt16(data, 0);
                final int height = ByteConverter.readUInt16(data, 2);
                final byte packedFields = data[4];
                final byte backgroundColorIndex = data[5];
                final byte pixelAspectRatio = data[6];
                // The full six-byte signature is passed on, so the constructor's length check
                // always passes here.
                result = new GifHeader(signature, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);
            }
        }
        else if (!ignoreErrors)
        {
            throw new ImageException("The GIF version is not supported.");
        }
        return result;
    }
}
