/*
 * Holds a color balance setting: nine signed balance values, one for each tonal range (shadows,
 * midtones, highlights) and color axis (cyan-red, magenta-green, yellow-blue), plus a
 * preserve-luminosity flag. The byte-array constructor decodes a 20-byte payload at fixed offsets.
 * The setters limit edits to -100..+100, and write() serializes the fields back in the same order
 * after the header. Values parsed from data bypass the setters, so an out-of-range value already
 * in a payload is kept and written back as it was read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class ArchiveException extends BaseResource
{
    /**
     * Same value that getTypeId() returns as a literal, so changing one without the other makes
     * them disagree.
     */
    public static final int TYPE_ID = 1651273315;
    /**
     * Equals the fixed payload length of nine two-byte values, one flag byte and one zero byte (18
     * + 1 + 1 = 20). The constructor requires this length and getSize() returns it.
     */
    public static final int HEADER_SIZE = 20;
    private static final String BALANCE_SUFFIX = " Balance must be in range from -100 to +100";
    /**
     * Each message is the setting's label followed by the same range sentence held in
     * BALANCE_SUFFIX, and the matching setter throws it.
     */
    public static final String SHADOWS_CYAN_RED_MESSAGE = StringHelper.concat(new String[] { "Shadows Cyan Red", " Balance must be in range from -100 to +100" });
    public static final String SHADOWS_MAGENTA_GREEN_MESSAGE = StringHelper.concat(new String[] { "Shadows Magenta Green", " Balance must be in range from -100 to +100" });
    public static final String SHADOWS_YELLOW_BLUE_MESSAGE = StringHelper.concat(new String[] { "Shadows Yellow Blue", " Balance must be in range from -100 to +100" });
    public static final String MIDTONES_CYAN_RED_MESSAGE = StringHelper.concat(new String[] { "Midtones Cyan Red", " Balance must be in range from -100 to +100" });
    public static final String MIDTONES_MAGENTA_GREEN_MESSAGE = StringHelper.concat(new String[] { "Midtones Magenta Green", " Balance must be in range from -100 to +100" });
    public static final String MIDTONES_YELLOW_BLUE_MESSAGE = StringHelper.concat(new String[] { "Midtones Yellow Blue", " Balance must be in range from -100 to +100" });
    public static final String HIGHLIGHTS_CYAN_RED_MESSAGE = StringHelper.concat(new String[] { "Highlights Cyan Red", " Balance must be in range from -100 to +100" });
    public static final String HIGHLIGHTS_MAGENTA_GREEN_MESSAGE = StringHelper.concat(new String[] { "Highlights Magenta Green", " Balance must be in range from -100 to +100" });
    public static final String HIGHLIGHTS_YELLOW_BLUE_MESSAGE = StringHelper.concat(new String[] { "Highlights Yellow Blue", " Balance must be in range from -100 to +100" });
    /**
     * The nine balance fields are declared in payload order: the field at position n, counting
     * from 0, lives at byte offset 2n.
     */
    private short shadowsCyanRed;
    private short shadowsMagentaGreen;
    private short shadowsYellowBlue;
    private short midtonesCyanRed;
    private short midtonesMagentaGreen;
    private short midtonesYellowBlue;
    private short highlightsCyanRed;
    private short highlightsMagentaGreen;
    private short highlightsYellowBlue;
    private boolean preserveLuminosity;

    /**
     * A new setting starts from a zeroed 20-byte buffer, so all balances are 0 and the flag is
     * false.
     */
    public ArchiveException()
    {
        setData(new byte[20]);
    }

    /**
     * Null data returns at once, before setData, so no data is stored and every field keeps its
     * default of zero or false. Any length other than 20 throws InvalidOperationException2.
     */
    public ArchiveException(byte[] data)
    {
        if (data == null) {
            return;
        }
        if (data.length != 20)
        {
            throw new InvalidOperationException2("Wrong data length");
        }

        setData(data);

        // Each value is a two-byte short read in the order write() emits them; for example,
        // midtonesCyanRed, the fourth value, is at offset 6. The last short, at 16, leaves bytes
        // 18 and 19 for the flag and the zero byte.
        this.shadowsCyanRed = ByteConverter2.readShort(data, 0);
        this.shadowsMagentaGreen = ByteConverter2.readShort(data, 2);
        this.shadowsYellowBlue = ByteConverter2.readShort(data, 4);
        this.midtonesCyanRed = ByteConverter2.readShort(data, 6);
        this.midtonesMagentaGreen = ByteConverter2.readShort(data, 8);
        this.midtonesYellowBlue = ByteConverter2.readShort(data, 10);
        this.highlightsCyanRed = ByteConverter2.readShort(data, 12);
        this.highlightsMagentaGreen = ByteConverter2.readShort(data, 14);
        this.highlightsYellowBlue = ByteConverter2.readShort(data, 16);
        // The flag follows the nine balance values, as written by write()
        this.preserveLuminosity = Convert2.unwrap(Byte.valueOf(data[18]));
    }

    public final boolean isPreserveLuminosity()
    {
        return this.preserveLuminosity;
    }

    public final void setPreserveLuminosity(boolean value)
    {
        this.preserveLuminosity = value;
    }

    public final short getShadowsCyanRed()
    {
        return this.shadowsCyanRed;
    }

    /**
     * The check is inclusive at both ends: -100 and 100 are stored, while -101 or 101 throw
     * ArgumentOutOfRangeException and leave the old value in place. The other eight setters apply
     * the same rule with their own message.
     */
    public final void setShadowsCyanRed(short value)
    {
        if ((value < -100) || (value > 100)) {
            throw new ArgumentOutOfRangeException(SHADOWS_CYAN_RED_MESSAGE);
        }

        this.shadowsCyanRed = value;
    }

    public final short getShadowsMagentaGreen()
    {
        return this.shadowsMagentaGreen;
    }

    public final void setShadowsMagentaGreen(short value)
    {
        if ((value < -100) || (value > 100)) {
            throw new ArgumentOutOfRangeException(SHADOWS_MAGENTA_GREEN_MESSAGE);
        }

        this.shadowsMagentaGreen = value;
    }

    public final short getShadowsYellowBlue()
    {
        return this.shadowsYellowBlue;
    }

    public final void setShadowsYellowBlue(short value)
    {
        if ((value < -100) || (value > 100)) {
            throw new ArgumentOutOfRangeException(SHADOWS_YELLOW_BLUE_MESSAGE);
        }

        this.shadowsYellowBlue = value;
    }

    public final short getMidtonesCyanRed()
    {
        return this.midtonesCyanRed;
    }

    public final void setMidtonesCyanRed(short value)
    {
        if ((value < -100) || (value > 100)) {
            throw new ArgumentOutOfRangeException(MIDTONES_CYAN_RED_MESSAGE);
        }

        this.midtonesCyanRed = value;
    }

    public final short getMidtonesMagentaGreen()
    {
        return this.midtonesMagentaGreen;
    }

    public final void setMidtonesMagentaGreen(short value)
    {
        if ((value < -100) || (value > 100)) {
            throw new ArgumentOutOfRangeException(MIDTONES_MAGENTA_GREEN_MESSAGE);
        }

        this.midtonesMagentaGreen = value;
    }

    public final short getMidtonesYellowBlue()
    {
        return this.midtonesYellowBlue;
    }

    public final void setMidtonesYellowBlue(short value)
    {
        if ((value < -100) || (value > 100)) {
            throw new ArgumentOutOfRangeException(MIDTONES_YELLOW_BLUE_MESSAGE);
        }

        this.midtonesYellowBlue = value;
    }

    public final short getHighlightsCyanRed()
    {
        return this.highlightsCyanRed;
    }

    public final void setHighlightsCyanRed(short value)
    {
        if ((value < -100) || (value > 100)) {
            throw new ArgumentOutOfRangeException(HIGHLIGHTS_CYAN_RED_MESSAGE);
        }

        this.highlightsCyanRed = value;
    }

    public final short getHighlightsMagentaGreen()
    {
        return this.highlightsMagentaGreen;
    }

    public final void setHighlightsMagentaGreen(short value)
    {
        if ((value < -100) || (value > 100)) {
            throw new ArgumentOutOfRangeException(HIGHLIGHTS_MAGENTA_GREEN_MESSAGE);
        }

        this.highlightsMagentaGreen = value;
    }

    public final short getHighlightsYellowBlue()
    {
        return this.highlightsYellowBlue;
    }

    public final void setHighlightsYellowBlue(short value)
    {
        if ((value < -100) || (value > 100)) {
            throw new ArgumentOutOfRangeException(HIGHLIGHTS_YELLOW_BLUE_MESSAGE);
        }

        this.highlightsYellowBlue = value;
    }

    @Override
    public int getTypeId()
    {
        return 1651273315;
    }

    @Override
    public int getSize()
    {
        return 20;
    }

    @Override
    public int getPaddingSize()
    {
        return 1;
    }

    /**
     * Writes the header first, then the 20 bytes that getSize() reports: the nine shorts in field
     * order (18 bytes), the flag converted to a byte, and one zero byte. The version argument is
     * not used.
     */
    @Override
    public void write(OffsetStream stream, int version)
    {
        writeHeader(stream);

        stream.write(ByteConverter2.shortToBytes(this.shadowsCyanRed));
        stream.write(ByteConverter2.shortToBytes(this.shadowsMagentaGreen));
        stream.write(ByteConverter2.shortToBytes(this.shadowsYellowBlue));

        stream.write(ByteConverter2.shortToBytes(this.midtonesCyanRed));
        stream.write(ByteConverter2.shortToBytes(this.midtonesMagentaGreen));
        stream.write(ByteConverter2.shortToBytes(this.midtonesYellowBlue));

        stream.write(ByteConverter2.shortToBytes(this.highlightsCyanRed));
        stream.write(ByteConverter2.shortToBytes(this.highlightsMagentaGreen));
        stream.write(ByteConverter2.shortToBytes(this.highlightsYellowBlue));

        stream.writeByte(Convert2.toByte(Boolean.valueOf(isPreserveLuminosity())));
        // Fills offset 19 so the body matches the 20-byte layout that the byte-array constructor
        // accepts.
        stream.writeByte((byte)0);
    }
}
