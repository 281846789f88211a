package com.belvovio.viewer.internal.imaging.engine.lib.core.gif;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.engine.core.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.engine.core.common.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.engine.core.common.format.FormatException;
import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

/// <summary>
/// Represents a GIF screen descriptor.
/// </summary>
public class ScreenDescriptor
{
    private final byte[] signature;
    private final byte[] version;
    private int width;
    private int height;
    private byte packedFields;
    private byte backgroundIndex;
    private byte aspectRatio;
    private boolean dirty;

    /// <summary>
    /// Initializes a new instance of the <see cref="ScreenDescriptor"/> class.
    /// Initializes the screen descriptor for GIF89a version.
    /// </summary>
    public ScreenDescriptor(int width, int height, byte packedFields, byte backgroundIndex, byte aspectRatio)
    {
        // These are the same six signature bytes that readFrom accepts for the 89a version.
        this(new byte[]{0x47, 0x49, 0x46, 0x38, 0x39, 0x61}, width, height, packedFields, backgroundIndex, aspectRatio);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ScreenDescriptor"/> class.
    /// </summary>
    /// <param name="formatVersion">The format version.</param>
    /// <param name="width">Gets or sets the width of the logical screen in pixels.</param>
    /// <param name="height">Gets or sets the height of the logical screen in pixels.</param>
    /// <param name="packedFields">The packed fields.</param>
    /// <param name="backgroundIndex">Index of the background color in the Global Color Table.</param>
    /// <param name="aspectRatio">Gets or sets the pixel aspect ratio.</param>
    public ScreenDescriptor(byte[] formatVersion, int width, int height, byte packedFields, byte backgroundIndex, byte aspectRatio)
    {
        if (formatVersion == null)
        {
            throw new ArgumentNullException("formatVersion");
        }

        // The first three bytes become the signature and the last three the version. writeTo
        // writes them back in that order.
        if (formatVersion.length != 6)
        {
            throw new ArgumentOutOfRangeException("formatVersion", "Expected exactly 6 bytes.");
        }

        this.signature = new byte[3];
        this.version = new byte[3];

        SystemArray.copy(formatVersion, this.signature, 3);
        SystemArray.copy(formatVersion, 3, this.version, 0, 3);
        this.width = width;
        this.height = height;
        this.packedFields = packedFields;
        this.backgroundIndex = backgroundIndex;
        this.aspectRatio = aspectRatio;
    }

    /// <summary>
    /// Gets the index of the background color in the Global Color Table.
    /// </summary>
    public byte getBackgroundIndex()
    {
        return backgroundIndex;
    }

    /// <summary>
    /// Gets the width of the logical screen in pixels.
    /// </summary>
    public int getWidth()
    {
        return width;
    }

    /// <summary>
    /// Gets the height of the logical screen in pixels.
    /// </summary>
    public int getHeight()
    {
        return height;
    }

    /// <summary>
    /// Gets a value indicating whether this instance has global color table.
    /// </summary>
    public boolean hasGlobalColorTable()
    {
        // Bit 7 of the packed fields is the global color table flag.
        return (CharFactory.toInt(Byte.valueOf(packedFields), 6) & 0x80) != 0;
    }

    /// <summary>
    /// Sets the 'has global color table' status.
    /// </summary>
    /// <param name="value">if set to <c>true</c> turns on the flag, otherwise turns off.</param>
    public void setGlobalColorTable(boolean value)
    {
        // Setting the current value again is a no-op, so the dirty flag is left unchanged.
        if (value == hasGlobalColorTable())
        {
            return;
        }

        if (value)
        {
            packedFields = (byte) (CharFactory.toInt(packedFields, 6) | 0x80);
        }
        else
        {
            packedFields = (byte) (CharFactory.toInt(packedFields, 6) & 0x7f);
        }

        this.dirty = true;
    }

    /// <summary>
    /// Gets the global color table size.
    /// </summary>
    public int getGlobalColorTableSize()
    {
        // The low three bits hold an exponent n, and the table has 2 << n entries. For example, 0
        // gives 2 entries and 7 gives 256.
        return 2 << (CharFactory.toInt(packedFields, 6) & 7);
    }

    /// <summary>
    /// Sets the size of the global color table.
    /// </summary>
    /// <param name="size">The size of the color table to set.</param>
    public void setGlobalColorTableSize(int size)
    {
        if (size == getGlobalColorTableSize())
        {
            return;
        }

        byte exponent = 0;
        int entries = size;

        // Halve until three or less to get the exponent. For example, 256 gives 7, 8 gives 2 and 2
        // gives 0. Sizes that are not a power of two round down, so 6 is stored as 4.
        while (entries > 3)
        {
            entries >>= 1;
            exponent++;
        }

        // The old size bits are cleared first so that the new exponent does not mix with them. The
        // other flag bits are kept.
        packedFields = (byte) (CharFactory.toInt(packedFields, 6) & 0xf8);
        packedFields = (byte) (CharFactory.toInt(packedFields, 6) | CharFactory.toInt(exponent, 6));

        dirty = true;
    }

    /// <summary>
    /// Packs the fields.
    /// </summary>
    /// <param name="globalColorsCount">The number of colors in the global color table.</param>
    /// <param name="globalColorTableExists">Determines if the global color table exists.</param>
    /// <param name="sorted">Determines if the global color table is sorted.</param>
    /// <param name="colorResolution">The number of bits per primary color.</param>
    public static byte packFields(int globalColorsCount, boolean globalColorTableExists, boolean sorted, byte colorResolution)
    {
        //get n where 2^(n+1) = colorTableSize, where colorTableSize is globalColorsCount
        byte packedFieldsValue = 0;
        int tableSize = globalColorsCount;
        // Counts from 2 to 256 map to exponents 0 to 7 in bits 0 to 2, the same way
        // setGlobalColorTableSize computes them.
        while (tableSize > 3)
        {
            tableSize >>= 1;
            packedFieldsValue++;
        }

        //The Sort Flag indicates whether the Global Color Table is sorted.
        if (sorted)
        {
            packedFieldsValue = (byte) (CharFactory.toInt(packedFieldsValue, 6) | 8);
        }

        // The sort flag has already been set in bit 3 when this range check runs. The resolution
        // then goes into bits 4 to 6.
        if (CharFactory.toInt(colorResolution, 6) > 7)
        {
            throw new ArgumentOutOfRangeException("colorResolution", "The color resolution must be in 0-7 range.");
        }

        packedFieldsValue = (byte) (CharFactory.toInt(packedFieldsValue, 6)
                | CharFactory.toInt(CharFactory.convert(Integer.valueOf(CharFactory.toInt(Byte.valueOf(colorResolution), 6) << 4), 9), 6));

        //The Global Color Table Flag (GCTF) set to 1 indicates the presence of the Global Color Table.
        //If the flag is set to 0, the Global Color Table is absent.
        if (globalColorTableExists)
        {
            packedFieldsValue = (byte) (CharFactory.toInt(packedFieldsValue, 6) | 0x80);
        }

        return packedFieldsValue;
    }

    public void writeTo(PixelStream stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        // The header is always written at the start of the stream, whatever the current position
        // is.
        stream.seek(0L);
        //The Header contains the signature GIF and a version number
        //so that any application reading a GIF file can identify the data stream.
        stream.write(this.signature);
        stream.write(this.version);
        stream.write(ByteArrayConverter.getBytes(width));
        stream.write(ByteArrayConverter.getBytes(height));
        stream.writeByte(packedFields);
        stream.writeByte(backgroundIndex);
        stream.writeByte(aspectRatio);
        // Writing the descriptor brings the stream up to date with any changes made through the
        // setters.
        this.dirty = false;
    }

    public static ScreenDescriptor readFrom(PixelStream stream, boolean lenient)
    {
        boolean isLenient = lenient;
        // In lenient mode a short or unrecognized header returns null instead of throwing, so
        // callers must check for null.
        stream.reset();
        ScreenDescriptor screenDescriptor = null;

        byte[] formatVersion = new byte[6];
        int totalRead = stream.read(formatVersion);
        if (totalRead == formatVersion.length)
        {
            if (CharFactory.toInt(Byte.valueOf(formatVersion[0]), 6) == 0x47 //G
                    && CharFactory.toInt(Byte.valueOf(formatVersion[1]), 6) == 0x49 //I
                    && CharFactory.toInt(Byte.valueOf(formatVersion[2]), 6) == 0x46 //F
                    && CharFactory.toInt(Byte.valueOf(formatVersion[3]), 6) == 0x38 //8
                    && (CharFactory.toInt(Byte.valueOf(formatVersion[4]), 6) == 0x39 //9
                    || CharFactory.toInt(Byte.valueOf(formatVersion[4]), 6) == 0x37) //7
                    && CharFactory.toInt(Byte.valueOf(formatVersion[5]), 6) == 0x61) //a
            {
                // The seven bytes are width at offset 0, height at 2, packed fields at 4,
                // background index at 5 and aspect ratio at 6.
                byte[] screenDiscrData = new byte[7];
                totalRead = stream.read(screenDiscrData);
                if (totalRead == screenDiscrData.length)
                {
                    //The Logical Screen Descriptor contains the parameters necessary
                    //to define the area of the display device
                    //within which the images must be rendered. All values in the Logical Screen Descriptor are measured in pixels.
                    //Canvas width
                    int width = ByteArrayConverter.readUInt16(screenDiscrData, 0);
                    //Canvas height
                    int height = ByteArrayConverter.readUInt16(screenDiscrData, 2);
                    screenDescriptor = new ScreenDescriptor(
                            formatVersion,
                            width,
                            height,
                            screenDiscrData[4], //Packed fields
                            screenDiscrData[5], //Background color index
                            screenDiscrData[6]); //Pixel aspect ratio
                }
                else
                {
                    if (!isLenient)
                    {
                        throw new FormatException(StringUtils.format(
                                "Cannot deserialize dat from stream. There is not enough bytes to read from."
                                        + " Expected: {0} bytes but loaded: {1} bytes",
                                new Object[]{CharFactory.box(screenDiscrData.length), CharFactory.box(totalRead)}));
                    }
                }
            }
            else
            {
                if (!isLenient)
                {
                    throw new FormatException("The GIF version is not supported.");
                }
            }
        }
        else
        {
            if (!isLenient)
            {
                throw new FormatException(StringUtils.format(
                        "Cannot deserialize data from stream. There is not enough bytes to read from."
                                + " Expected: {0} bytes but loaded: {1} bytes",
                        new Object[]{CharFactory.box(formatVersion.length), CharFactory.box(totalRead)}));
            }
        }

        return screenDescriptor;
    }
}
