/*
 * Represents a color stored as three XYZ floats in a 20-byte property block of kind 3. The
 * byte-array constructor reads the floats and trailing values at fixed offsets. toColor() and
 * fromColor() convert between these floats and RGB through ColorConverter2, and write() emits the
 * same fields after the header.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class Rect2 extends PropertyBlock
{
    private short version;
    private float x;
    private float y;
    private float z;

    public Rect2()
    {
        setData(new byte[20]);
    }

    /**
     * A null array throws NullPointerException at data.length, and a length other than 20 throws.
     * Offset 0 is not read: the floats start at 2, 6 and 10, the int value is at 14, and a short
     * is at 18.
     */
    public Rect2(byte[] data)
    {
        if (data.length != 20)
        {
            throw new InvalidOperationException2(StringHelper.concat(new Object[] { "Invalid ", TypeNames.nameOf(this), " data length" }));
        }

        setData(data);
        this.x = ByteConverter2.readFloat(data, 2);
        this.y = ByteConverter2.readFloat(data, 6);
        this.z = ByteConverter2.readFloat(data, 10);

        setValue(ByteConverter2.readInt(data, 14));
        setLegacyValue(Convert2.unwrap(Short.valueOf(ByteConverter2.readShort(getData(), 18))));
    }

    public final short getVersion()
    {
        return version;
    }

    public final float getValueX()
    {
        return x;
    }

    public final void setValueX(float value)
    {
        x = value;
    }

    public final float getValueY()
    {
        return y;
    }

    public final void setValueY(float value)
    {
        y = value;
    }

    public final float getValueZ()
    {
        return z;
    }

    public final void setValueZ(float value)
    {
        z = value;
    }

    @Override
    public short getKind() {
        return 3;
    }

    @Override
    public final void setVersion(short value) {
        // Every call throws NotImplementedException.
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
     * The converter fills one-element byte arrays, and masking with 0xFF turns a signed byte such
     * as -1 into channel 255.
     */
    @Override
    public Color2 toColor()
    {
        int r = 0;
        int g = 0;
        int b = 0;

        byte[] rOut = { 0 };
        byte[] gOut = { 0 };
        byte[] bOut = { 0 };

        ColorConverter2.xyzToRgb(this.x, this.y, this.z, rOut, gOut, bOut, 0);

        return Color2.fromRgb(rOut[0] & 0xFF, gOut[0] & 0xFF, bOut[0] & 0xFF);
    }

    /**
     * RGB is converted to XYZ as doubles, and each component is narrowed to float when stored, so
     * any precision beyond float is lost. No range check is applied.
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

        this.x = Convert2.unwrapFloat(Double.valueOf(a));
        this.y = Convert2.unwrapFloat(Double.valueOf(b));
        this.z = Convert2.unwrapFloat(Double.valueOf(c));
    }

    /**
     * Writes the kind as a short, the three floats, the int value and the enabled flag as one
     * byte: 2 + 12 + 4 + 1 = 19 bytes. Padding is then computed from the position taken right
     * after the header. The version argument is not used.
     */
    @Override
    public void write(OffsetStream stream, int version)
    {
        writeHeader(stream);

        long position = stream.getPosition();

        stream.write(ByteConverter2.shortToBytes(getKind()));
        stream.write(ByteConverter2.floatToBytes(this.x));
        stream.write(ByteConverter2.floatToBytes(this.y));
        stream.write(ByteConverter2.floatToBytes(this.z));
        stream.write(ByteConverter2.intToBytes(getValue()));
        stream.write(new byte[] { Convert2.toByte(Boolean.valueOf(isEnabled())) });

        LinkPadding.writePadding(stream, position);
    }
}
