/*
 * Holds a 14-byte record of seven 16-bit values: four angles bounding an outer range A..D and an
 * inner range B..C, then three parameters kept as read. Each angle setter stores its value and
 * calls normalize, so the stored angles ascend even when a range crosses 360. The getters and
 * write reduce them with % 360 again, while the contains tests and fraction use the unwrapped
 * values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.errors.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class AngleRange
{
    /**
     * Stored unwrapped, so it may exceed 359 after normalize; read it through the getter for the
     * reduced form.
     */
    private short angleA;
    private short angleB;
    private short angleC;
    private short angleD;
    private short param1;
    private short param2;
    private short param3;

    public AngleRange()
    {
        this.param1 = 0;
        this.param2 = 0;
        this.param3 = 0;
    }

    public AngleRange(byte[] data)
    {
        // Seven 2-byte values, 7 × 2 = 14.
        if (data.length != 14)
        {
            throw new InvalidFormatException(Strings.concat(new Object[]{"Expected length of ", DelegateUtils.getTypeInfo(this), " is 14"}));
        }
        else
        {
            // Set in order A to D so each normalize sees its predecessor; bytes giving 330, 350,
            // 10, 30 end stored as 330, 350, 370, 390.
            this.setAngleA(ByteConverter2.readShort(data, 0));
            this.setAngleB(ByteConverter2.readShort(data, 2));
            this.setAngleC(ByteConverter2.readShort(data, 4));
            this.setAngleD(ByteConverter2.readShort(data, 6));
            this.param1 = ByteConverter2.readShort(data, 8);
            this.param2 = ByteConverter2.readShort(data, 10);
            this.param3 = ByteConverter2.readShort(data, 12);
        }
    }

    public final short getParam1()
    {
        return this.param1;
    }

    public final short getParam2()
    {
        return this.param2;
    }

    public final short getParam3()
    {
        return this.param3;
    }

    public final short getAngleA()
    {
        return (short)(this.angleA % 360);
    }

    public final void setAngleA(short value)
    {
        this.angleA = value;
        this.normalize();
    }

    public final short getAngleB()
    {
        return (short)(this.angleB % 360);
    }

    public final void setAngleB(short value)
    {
        this.angleB = value;
        this.normalize();
    }

    public final short getAngleC()
    {
        return (short)(this.angleC % 360);
    }

    public final void setAngleC(short value)
    {
        this.angleC = value;
        this.normalize();
    }

    public final short getAngleD()
    {
        return (short)(this.angleD % 360);
    }

    public final void setAngleD(short value)
    {
        this.angleD = value;
        this.normalize();
    }

    public final boolean containsAngleAD(double angle)
    {
        // The shifted test catches small angles in a range stored past 360: with A=330 and D=390,
        // angle 15 fails directly but 375 lies inside.
        return angle >= (double)this.angleA && angle <= (double)this.angleD || angle + 360.0D >= (double)this.angleA && angle + 360.0D <= (double)this.angleD;
    }

    public final boolean containsAngleBC(double angle)
    {
        return angle >= (double)this.angleB && angle <= (double)this.angleC || angle + 360.0D >= (double)this.angleB && angle + 360.0D <= (double)this.angleC;
    }

    public final double fraction(double angle)
    {
        // Picks the nearer end and divides the distance by that end's ramp: near A by B−A, near D
        // by D−C. With 330, 350, 370, 390, angle 340 gives 10 / 20 = 0.5; angle 20 takes the D
        // side, (390−20+360) % 360 = 10, so also 0.5.
        return MathOps.abs((angle - (double)this.angleA) % 360.0D) <= MathOps.abs(((double)this.angleD - angle) % 360.0D) ? (angle - (double)this.angleA + 360.0D) % 360.0D / (double)(this.angleB - this.angleA) : ((double)this.angleD - angle + 360.0D) % 360.0D / (double)(this.angleD - this.angleC);
    }

    public final void write(Stream stream)
    {
        // Writes the getter values, so the angles leave reduced, in the same layout the array
        // constructor reads.
        stream.write(ByteConverter2.toBytes(this.getAngleA()));
        stream.write(ByteConverter2.toBytes(this.getAngleB()));
        stream.write(ByteConverter2.toBytes(this.getAngleC()));
        stream.write(ByteConverter2.toBytes(this.getAngleD()));
        stream.write(ByteConverter2.toBytes(this.param1));
        stream.write(ByteConverter2.toBytes(this.param2));
        stream.write(ByteConverter2.toBytes(this.param3));
    }

    // Keeps the four angles ascending by unwrapping each one past the previous.
    private void normalize()
    {
        if (this.angleB < this.angleA)
        {
            this.angleB = (short)(this.angleB + 360);
        }

        if (this.angleC < this.angleB)
        {
            this.angleC = (short)(this.angleC + 360);
        }

        if (this.angleD < this.angleC)
        {
            this.angleD = (short)(this.angleD + 360);
        }
    }
}
