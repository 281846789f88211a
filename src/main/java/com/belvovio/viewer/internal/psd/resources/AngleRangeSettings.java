package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.imaging.core.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.imaging.core.ps.common.exceptions.InvalidLengthException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

/**
 * Settings of four limit angles and three values.
 */
public class AngleRangeSettings {
    private short value0;
    private short value1;
    private short value2;
    private short angle0;
    private short angle1;
    private short angle2;
    private short angle3;

    /**
     * Initializes a new instance of the AngleRangeSettings class.
     */
    public AngleRangeSettings() {
        super();
        setValue0((short) 0);
        setValue1((short) 0);
        setValue2((short) 0);
    }

    /**
     * Initializes a new instance of the AngleRangeSettings class.
     *
     * @param source the source.
     */
    public AngleRangeSettings(byte[] source) {
        super();
        // Exactly 14 bytes: seven big-endian shorts. The four angles are at offsets 0, 2, 4 and 6,
        // and the three values at 8, 10 and 12. This is the same order writeTo uses.
        if (source.length != 14) {
            throw new InvalidLengthException(StringFormatter.format(new Object[]{"Expected length of ", ObjectUtil.getTypeName(this), " is 14"}));
        }
        // Angles are set in index order, and each setter renormalizes against the angles already
        // set. For example, 300, 20, 40, 60 end up stored as 300, 380, 400, 420.
        setAngle0(BigEndianBytes.readShort(source, 0));
        setAngle1(BigEndianBytes.readShort(source, 2));
        setAngle2(BigEndianBytes.readShort(source, 4));
        setAngle3(BigEndianBytes.readShort(source, 6));
        setValue0(BigEndianBytes.readShort(source, 8));
        setValue1(BigEndianBytes.readShort(source, 10));
        setValue2(BigEndianBytes.readShort(source, 12));
    }

    /**
     * Initializes a new instance of the AngleRangeSettings class.
     *
     * @param angle0 the angle0.
     * @param angle1 the angle1.
     * @param angle2 the angle2.
     * @param angle3 the angle3.
     */
    AngleRangeSettings(short angle0, short angle1, short angle2, short angle3) {
        // Assigns the fields directly without normalizeAngles, so callers must pass angles that
        // are already ascending.
        super();
        this.angle0 = angle0;
        this.angle1 = angle1;
        this.angle2 = angle2;
        this.angle3 = angle3;
    }

    public final short getValue0() {
        return value0;
    }

    public final void setValue0(short value) {
        value0 = value;
    }

    public final short getValue1() {
        return value1;
    }

    public final void setValue1(short value) {
        value1 = value;
    }

    public final short getValue2() {
        return value2;
    }

    public final void setValue2(short value) {
        value2 = value;
    }

    /**
     * Gets the first limit angle.
     */
    public final short getAngle0() {
        // Stored angles can exceed 359 after normalization, so the getter reduces them. For
        // example, a stored 380 reads as 20, and a negative stored angle stays negative.
        return (short) (angle0 % 360);
    }

    public final void setAngle0(short value) {
        angle0 = value;
        normalizeAngles();
    }

    /**
     * Gets the first high limit angle.
     */
    public final short getAngle1() {
        return (short) (angle1 % 360);
    }

    public final void setAngle1(short value) {
        angle1 = value;
        normalizeAngles();
    }

    /**
     * Gets the second high limit angle.
     */
    public final short getAngle2() {
        return (short) (angle2 % 360);
    }

    public final void setAngle2(short value) {
        angle2 = value;
        normalizeAngles();
    }

    /**
     * Gets the second limit angle.
     */
    public final short getAngle3() {
        return (short) (angle3 % 360);
    }

    public final void setAngle3(short value) {
        angle3 = value;
        normalizeAngles();
    }

    /**
     * Returns a value indicating whether the specified angle is inside the outer range.
     *
     * @param angle the angle.
     * @return true if secified angle is inside the outer range; otherwise, false.
     */
    public final boolean containsOuter(double angle) {
        // Compares against the stored, unreduced angles. The second clause catches angles past the
        // 360 wrap: with a range of 300..420, the angle 30 matches as 390.
        return angle >= angle0 && angle <= angle3 /*start --------------------------------------------- end*/
                || angle + 360 >= angle0 && angle + 360 <= angle3;
    }

    /**
     * Returns a value indicating whether the specified angle is inside the inner range.
     *
     * @param angle the angle.
     * @return true if secified angle is inside the inner range; otherwise, false.
     */
    public final boolean containsInner(double angle) {
        // Same wrap handling as containsOuter, applied to the inner limits angle1..angle2.
        return angle >= angle1 && angle <= angle2 /*start --------------------------------------------- end*/
                || angle + 360 >= angle1 && angle + 360 <= angle2;
    }

    public final double getFraction(double angle) {
        // Uses the ramp whose edge is nearer. For angle0=300, angle1=380, angle3=420, the angle
        // 330 gives (330-300+360)%360 / 80 = 0.375. Equal limits on the chosen ramp divide by zero
        // and yield Infinity or NaN rather than throwing.
        if (MathUtils.abs((angle - angle0) % 360) <= MathUtils.abs((angle3 - angle) % 360)) {
            /*----start---<angle0 angle1>---angle--------*/
            return ((angle - angle0 + 360) % 360) / (angle1 - angle0);
        } else {
            /*----angle------<angle2 angle3>---end---*/
            return ((angle3 - angle + 360) % 360) / (angle3 - angle2);
        }
    }

    /**
     * Writes to the specified output stream.
     *
     * @param stream the stream.
     */
    public final void writeTo(StreamContainer stream) {
        // Writes the reduced angles, so a stored 380 is saved as 20 and is normalized again when
        // read back.
        stream.write(BigEndianBytes.shortToBytes(getAngle0()));
        stream.write(BigEndianBytes.shortToBytes(getAngle1()));
        stream.write(BigEndianBytes.shortToBytes(getAngle2()));
        stream.write(BigEndianBytes.shortToBytes(getAngle3()));
        stream.write(BigEndianBytes.shortToBytes(getValue0()));
        stream.write(BigEndianBytes.shortToBytes(getValue1()));
        stream.write(BigEndianBytes.shortToBytes(getValue2()));
    }

    /**
     * Each angle is compared with the previous one after that one's adjustment, and gets at most
     * one +360.
     */
    private void normalizeAngles() {
        if (angle1 < angle0) {
            angle1 += 360; /*<angle0 ------------------------------------------- end>*/
        }
        if (angle2 < angle1) {
            angle2 += 360; /*<angle0 ------- <angle1 angle2> --------------------- end>*/
        }
        if (angle3 < angle2) {
            angle3 += 360; /*<angle0 ------- <angle1 angle2> -------------------- angle3>*/
        }
    }
}
