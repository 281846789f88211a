/*
 * Represents a color stored as Lab components in a 20-byte property block. The byte-array
 * constructor reads the version at offset 2 and decodes lightness, a, b and the trailing values
 * only when the version equals 7. For any other version the L/a/b accessors throw and write()
 * defers to the base class. toColor() and fromColor() convert through XYZ with ColorConverter2,
 * storing values in hundredths, so lightness 5000 means L = 50.0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class ColorConvertingConverter extends PropertyBlock
{
    private short lightness;
    private short channelA;
    private short channelB;
    private short reservedValue;
    /**
     * Only the constructors assign this flag. It gates every lightness, a and b accessor through
     * checkPropertiesSupported() and selects which write() path runs.
     */
    private boolean propertiesSupported;
    private short version;

    /**
     * A new instance is a supported version-7 block with a zeroed buffer, so all components start
     * at 0.
     */
    public ColorConvertingConverter()
    {
        setData(new byte[20]);
        this.version = 7;
        this.propertiesSupported = true;
    }

    /**
     * A null array throws NullPointerException at data.length, and any length other than 20
     * throws. The assignment inside the condition stores the version on both branches.
     */
    public ColorConvertingConverter(byte[] data)
    {
        if (data.length != 20)
        {
            throw new InvalidOperationException2(StringHelper.concat(new Object[] { "Invalid ", TypeNames.nameOf(this), " data length" }));
        }

        this.propertiesSupported = false;
        setData(data);
        // Lab components are only stored for version 7
        if ((this.version = ByteConverter2.readShort(getData(), 2)) != 7)
        {
            setData(data);
        }
        else
        {
            // Offsets 4 to 10 hold four shorts, followed by two ints at 12 and 16. The reserved
            // short is kept so that write() can emit it again.
            this.lightness = ByteConverter2.readShort(getData(), 4);
            this.channelA = ByteConverter2.readShort(getData(), 6);
            this.channelB = ByteConverter2.readShort(getData(), 8);
            this.reservedValue = ByteConverter2.readShort(getData(), 10);
            setValue(ByteConverter2.readInt(getData(), 12));
            setLegacyValue(Convert2.unwrap(Integer.valueOf(ByteConverter2.readInt(getData(), 16))));

            this.propertiesSupported = true;
        }
    }

    public final short getVersion()
    {
        return this.version;
    }

    public final short getLightness()
    {
        checkPropertiesSupported();
        return this.lightness;
    }

    public final void setLightness(short value)
    {
        checkPropertiesSupported();
        // In hundredths, 0..10000 covers L from 0.0 to 100.0, and both ends are accepted.
        if ((value < 0) || (value > 10000))
        {
            throw new InvalidOperationException2("L Color must be in range from 0 to 10000");
        }
        this.lightness = value;
    }

    public final short getChannelA()
    {
        checkPropertiesSupported();
        return this.channelA;
    }

    public final void setChannelA(short value)
    {
        checkPropertiesSupported();
        // In hundredths, -12800..12700 covers a from -128.0 to 127.0; for example, 12701 throws
        // and 12700 is kept.
        if ((value < -12800) || (value > 12700))
        {
            throw new InvalidOperationException2("A Color must be in range -12800 >= a <= 12700");
        }

        channelA = value;
    }

    public final short getChannelB()
    {
        checkPropertiesSupported();
        return channelB;
    }

    public final void setChannelB(short value)
    {
        checkPropertiesSupported();
        if ((value < -12800) || (value > 12700))
        {
            throw new InvalidOperationException2("B Color must be in range -12800 >= b <= 12700");
        }

        channelB = value;
    }

    @Override
    public short getKind()
    {
        return 2;
    }

    @Override
    public final void setVersion(short value)
    {
        // The version can only come from a constructor, so every call here throws.
        throw new NotImplementedException();
    }

    @Override
    public int getId()
    {
        return 1885890156;
    }


    @Override
    public int getPaddingSize()
    {
        return 4;
    }

  
    @Override
    public int getSize()
    {
        return 20;
    }

    /**
     * Divides each stored component by 100, so lightness 5000, a -1250 and b 300 become 50.0,
     * -12.5 and 3.0 before the Lab-to-XYZ step. Because it reads through the getters, it throws
     * for an unsupported version. Masking with 0xFF turns a byte of -1 into channel 255.
     */
    @Override
    public Color2 toColor()
    {
        double L = 0.0D;
        double A = 0.0D;
        double B = 0.0D;

        double[] xOut = { 0.0D };
        double[] yOut = { 0.0D };
        double[] zOut = { 0.0D };
        ColorConverter2.labToXyz(getLightness() / 100.0D, getChannelA() / 100.0D, getChannelB() / 100.0D, xOut, yOut, zOut, 0);

        double x = xOut[0];
        double y = yOut[0];
        double z = zOut[0];

        int r = 0;
        int g = 0;
        int b = 0;

        byte[] rOut = { 0 };
        byte[] gOut = { 0 };
        byte[] bOut = { 0 };
        ColorConverter2.xyzToRgb(x, y, z, rOut, gOut, bOut, 0);

        return Color2.fromRgb(rOut[0] & 0xFF, gOut[0] & 0xFF, bOut[0] & 0xFF);
    }

    /**
     * Converts RGB to XYZ, then XYZ to Lab, and stores each result multiplied by 100 and rounded
     * through MathHelper.roundToEven; for example, 50.1234 becomes 5012. It assigns the fields
     * directly, so neither the version check nor the setters' range checks apply.
     */
    @Override
    public void fromColor(Color2 color)
    {
        double x = 0.0D;
        double y = 0.0D;
        double z = 0.0D;

        double[] xOut = { 0.0D };
        double[] yOut = { 0.0D };
        double[] zOut = { 0.0D };

        ColorConverter2.rgbToXyz(color.getR() & 0xFF, color.getG() & 0xFF, color.getB() & 0xFF, xOut, yOut, zOut, 0);

        double a = xOut[0];
        double b = yOut[0];
        double c = zOut[0];

        double L = 0.0D;
        double A = 0.0D;
        double B = 0.0D;

        double[] lOut = { 0.0D };
        double[] aOut = { 0.0D };
        double[] bOut = { 0.0D };
        ColorConverter2.xyzToLab(a, b, c, lOut, aOut, bOut, 0);

        double lValue = lOut[0];
        double aValue = aOut[0];
        double bValue = bOut[0];

        lightness = TypeHelper.toShort(MathHelper.roundToEven(lValue * 100.0D));
        channelA = TypeHelper.toShort(MathHelper.roundToEven(aValue * 100.0D));
        channelB = TypeHelper.toShort(MathHelper.roundToEven(bValue * 100.0D));
    }

    /**
     * For a supported block, writes kind, version, lightness, a, b, reserved and value, then the
     * enabled flag as one byte: 6 × 2 + 4 + 1 = 17 bytes after the header. The position is taken
     * after the header and passed to writePadding, which pads relative to it.
     */
    @Override
    public void write(OffsetStream stream, int version)
    {
        if (!this.propertiesSupported) {
            super.write(stream, version);
            return;
        }

        writeHeader(stream);

        long position = stream.getPosition();

        stream.write(ByteConverter2.shortToBytes(getKind()));
        stream.write(ByteConverter2.shortToBytes(this.version));

        stream.write(ByteConverter2.shortToBytes(this.lightness));
        stream.write(ByteConverter2.shortToBytes(this.channelA));
        stream.write(ByteConverter2.shortToBytes(this.channelB));
        stream.write(ByteConverter2.shortToBytes(this.reservedValue));

        stream.write(ByteConverter2.intToBytes(getValue()));
        stream.write(new byte[] { Convert2.toByte(Boolean.valueOf(isEnabled())) });

        LinkPadding.writePadding(stream, position);
    }

    /**
     * Throws NotImplementedException for a block built from data whose version is not 7.
     */
    private void checkPropertiesSupported()
    {
        if (!this.propertiesSupported) {
            throw new NotImplementedException("Read or write of property not supported for this color space or resource version");
        }
    }
}
