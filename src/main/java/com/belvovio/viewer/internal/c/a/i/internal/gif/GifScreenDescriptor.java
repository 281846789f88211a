/*
 * Holds the fields of a GIF logical screen descriptor and converts them to and from a stream: the
 * header signature and version, canvas width and height, a packed flag byte, the background colour
 * index and the aspect ratio. read rewinds the stream, checks the six header bytes and parses the
 * seven descriptor bytes after them. write sets position 0 and emits the same thirteen bytes. Each
 * setter stores a new value and raises the modified flag only when the value differs, and write
 * clears the flag. The packed byte holds the global table flag (0x80), colour resolution (0x70),
 * sorted flag (0x08) and table size exponent (low three bits).
 */
package com.belvovio.viewer.internal.c.a.i.internal.gif;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.imaging.exceptions.DataFormatException;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

/**
 * GIF logical screen descriptor
 */
public class GifScreenDescriptor
{
    /**
     * Length of the header that comes before the descriptor fields: three signature bytes plus
     * three version bytes.
     */
    private static final int versionLength = 6;
    /**
     * Two width bytes and two height bytes, then one byte each for packed fields, background index
     * and aspect ratio.
     */
    private static final int descriptorLength = 7;

    private final byte[] signature;
    private final byte[] version;
    private int width;
    private int height;
    private byte packedFields;
    private byte backgroundColorIndex;
    private byte aspectRatio;

    /**
     * Set by any setter that changes a value and cleared by write; it starts false, including for
     * descriptors built by read.
     */
    private boolean modified;

    public GifScreenDescriptor(int width, int height, byte packedFields, byte backgroundColorIndex, byte aspectRatio)
    {
        // The main constructor splits this default six-byte header into signature and version, as
        // it does any header passed in.
        this(new byte[]{0x47, 0x49, 0x46, 0x38, 0x39, 0x61}, width, height, packedFields, backgroundColorIndex, aspectRatio);
    }

    public GifScreenDescriptor(byte[] formatVersion, int width, int height, byte packedFields, byte backgroundColorIndex, byte aspectRatio)
    {
        if (formatVersion == null)
        {
            throw new ArgumentNullException("formatVersion");
        }

        if (formatVersion.length != 6)
        {
            throw new ArgumentOutOfRangeException("formatVersion", "Expected exactly 6 bytes.");
        }

        // The header is copied into separate three-byte arrays, so later changes to the caller's
        // array do not reach this descriptor.
        this.signature = new byte[3];
        this.version = new byte[3];
        System.arraycopy(formatVersion, 0, this.signature, 0, 3);
        System.arraycopy(formatVersion, 3, this.version, 0, 3);
        this.width = width;
        this.height = height;
        this.packedFields = packedFields;
        this.backgroundColorIndex = backgroundColorIndex;
        this.aspectRatio = aspectRatio;
    }

    public boolean isModified()
    {
        return modified;
    }

    public byte getBackgroundColorIndex()
    {
        return backgroundColorIndex;
    }

    public void setBackgroundColorIndex(byte value)
    {
        if (TypeHelper.castByte(value, 6) != TypeHelper.castByte(backgroundColorIndex, 6))
        {
            backgroundColorIndex = value;
            modified = true;
        }
    }

    public String getSignature()
    {
        return Encoding2.getAscii().getString(signature, 0, signature.length);
    }

    public String getVersion()
    {
        return Encoding2.getAscii().getString(version, 0, version.length);
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        // Only a changed value is stored, so setting the same width again leaves the modified flag
        // untouched.
        if (TypeHelper.castInt(value, 8) != TypeHelper.castInt(width, 8))
        {
            width = value;
            modified = true;
        }
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        if (TypeHelper.castInt(value, 8) != TypeHelper.castInt(height, 8))
        {
            height = value;
            modified = true;
        }
    }

    public byte getAspectRatio()
    {
        return aspectRatio;
    }

    public void setAspectRatio(byte value)
    {
        if (TypeHelper.castByte(aspectRatio, 6) != TypeHelper.castByte(value, 6))
        {
            aspectRatio = value;
            modified = true;
        }
    }

    public boolean hasGlobalColorTable()
    {
        // The highest bit of the packed byte flags a global colour table.
        return (TypeHelper.castByte(packedFields, 6) & 0x80) != 0;
    }

    public void setGlobalColorTable(boolean value)
    {
        if (value != hasGlobalColorTable())
        {
            if (value)
            {
                packedFields |= 0x80;
            }
            else
            {
                // Masking with 0x7F clears only the flag bit and keeps resolution, sorted flag and
                // table size.
                packedFields &= 0x7F;
            }

            modified = true;
        }
    }

    public boolean isSorted()
    {
        return (TypeHelper.castByte(packedFields, 6) & 0x08) != 0;
    }

    public void setSorted(boolean value)
    {
        if (value != isSorted())
        {
            if (value)
            {
                packedFields |= 0x08;
            }
            else
            {
                // Masking with 0xF7 clears the sorted bit 0x08 and leaves the other packed fields
                // unchanged.
                packedFields &= 0xF7;
            }

            modified = true;
        }
    }

    public byte getColorResolution()
    {
        // Colour resolution sits in bits 4-6; for example a packed byte of 0xF7 gives 0x70 >> 4 =
        // 7.
        return (byte) ((packedFields & 0x70) >> 4);
    }

    public void setColorResolution(byte value)
    {
        if (TypeHelper.castByte(value, 6) != TypeHelper.castByte(getColorResolution(), 6))
        {
            // Bits 4-6 are cleared first and only the low three bits of the value are inserted, so
            // a value of 9 is stored as 1.
            packedFields = (byte) (packedFields & 0x8F);
            packedFields |= (byte) ((value & 7) << 4 & 0xFF);
            modified = true;
        }
    }

    public int getColorTableSize()
    {
        // The low three bits n encode 2^(n + 1) entries, so n = 7 gives 256 and n = 0 gives 2.
        return 2 << (TypeHelper.castByte(packedFields, 6) & 7);
    }

    public void setColorTableSize(int value)
    {
        if (value != getColorTableSize())
        {
            // the stored size field is n where the table holds 2^(n + 1) entries
            byte sz = 0;
            // Halving until the value is 3 or less counts the exponent. 256 halves seven times to
            // give 7, while 100 stops after five halvings and reads back as 64.
            while (value > 3)
            {
                value >>= 1;
                sz++;
            }

            // The old size bits are cleared before the new exponent is ORed in.
            packedFields = (byte) (TypeHelper.castByte(packedFields, 6) & 0xF8);
            packedFields |= TypeHelper.castByte(sz, 6);
            modified = true;
        }
    }

    /// <summary>
    /// Format packed bit fields
    /// </summary>
    /// <param name="colorTableSize">The color table size.</param>
    /// <param name="hasGlobalColorTable">Indicates if this dat block has global color table.</param>
    /// <param name="isSorted">Indicates if the global color table is sorted.</param>
    /// <param name="colorResolution">Color resolution.</param>
    /// <returns>Packed fields.</returns>
    public static byte packFields(int colorTableSize, boolean hasGlobalColorTable, boolean isSorted, byte colorResolution)
    {
        // Uses the same exponent count as setColorTableSize. packFields(256, true, false, 7), for
        // example, gives 7, then adds 0x70 and 0x80 for 0xF7.
        byte field = 0;
        while (colorTableSize > 3)
        {
            colorTableSize >>= 1;
            field++;
        }

        if (isSorted)
        {
            field |= 0x08;
        }

        // A resolution above 7 would spill into the global table flag once shifted left by four,
        // so it is rejected.
        if (TypeHelper.castByte(colorResolution, 6) > 7)
        {
            throw new ArgumentOutOfRangeException("colorResolution", "The color resolution must be in 0-7 range.");
        }

        field = (byte) (field & 0xFF | ((colorResolution & 0xFF) << 4 & 0xFF));

        if (hasGlobalColorTable)
        {
            field = (byte) (field & 0xFF | 0x80);
        }

        return field;
    }

    public void write(SubStream stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        // Writing starts at position 0, so the descriptor lands at the start of the stream
        // wherever the stream was positioned.
        stream.setPosition(0);
        stream.writeBytes(this.signature);
        stream.writeBytes(this.version);
        stream.writeBytes(ByteConverter2.getBytesUInt16(this.width));
        stream.writeBytes(ByteConverter2.getBytesUInt16(this.height));
        stream.writeByte(this.packedFields);
        stream.writeByte(this.backgroundColorIndex);
        stream.writeByte(this.aspectRatio);
        // Clearing the flag marks the fields as matching what was just written.
        modified = false;
    }

    public static GifScreenDescriptor read(SubStream stream, boolean ignoreErrors)
    {
        // Reading also starts from the beginning, so the stream's current position does not
        // matter.
        stream.rewind();
        int readed;
        final byte[] formatVersion = new byte[versionLength];
        readed = stream.readInto(formatVersion);
        // With ignoreErrors set, each failure below returns null; otherwise a short read or an
        // unknown header throws DataFormatException.
        if (readed == formatVersion.length)
        {
            // accepts "GIF89a" and "GIF87a"
            if (TypeHelper.castByte(formatVersion[0], 6) != 0x47 || TypeHelper.castByte(formatVersion[1], 6) != 0x49 || TypeHelper.castByte(formatVersion[2], 6) != 0x46 || TypeHelper.castByte(formatVersion[3], 6) != 0x38 || (TypeHelper.castByte(formatVersion[4], 6) != 0x39 && TypeHelper.castByte(formatVersion[4], 6) != 0x37) || TypeHelper.castByte(formatVersion[5], 6) != 0x61)
            {
                if (ignoreErrors)
                {
                    return null;
                }
                else
                {
                    throw new DataFormatException("The GIF version is not supported.");
                }
            }
            else
            {
                final byte[] data = new byte[descriptorLength];
                readed = stream.readInto(data);
                if (readed == data.length)
                {
                    // Offsets follow the field order: width in bytes 0-1, height in bytes 2-3,
                    // then packed fields, background index and aspect ratio.
                    final int width = ByteConverter2.readUInt16(data, 0);
                    final int height = ByteConverter2.readUInt16(data, 2);
                    final byte pFields = data[4];
                    final byte backIndex = data[5];
                    final byte aRatio = data[6];

                    // The checked header is passed on, so signature and version reflect the bytes
                    // actually read.
                    return new GifScreenDescriptor(formatVersion, width, height, pFields, backIndex, aRatio);
                }
                else if (ignoreErrors)
                {
                    return null;
                }
                else
                {
                    final String impStringResId = StringHelper.format("Cannot deserialize dat from stream. " + "There is not enough bytes to read from. Expected: {0} bytes but loaded: " + "{1} bytes", new Object[] {data.length, readed});
                    throw new DataFormatException(impStringResId);
                }
            }
        }
        else if (ignoreErrors)
        {
            return null;
        }
        else
        {
            final String impStringResId = StringHelper.format("Cannot deserialize data from stream. There is not " + "enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] {formatVersion.length, readed});
            throw new DataFormatException(impStringResId);
        }
    }

}
