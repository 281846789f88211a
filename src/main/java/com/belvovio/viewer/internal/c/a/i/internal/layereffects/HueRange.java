/*
 * Describes a hue band by four angles in degrees, start, two peaks and end, plus three extra short
 * parameters. Setters and constructors unwrap the angles so they never decrease, which lets the
 * range tests use plain comparisons; getters and writeTo hand back the values reduced by % 360.
 * getRelativePosition gives how far a hue sits along the rising or falling edge of the band.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.drawing3.OffsetStream;

public class HueRange {
    public HueRange() {
        firstParam = 0;
        secondParam = 0;
        thirdParam = 0;
    }

    public HueRange(short start, short lowEnd, short highEnd, short end) {
        this.start = start;
        this.peak1 = lowEnd;
        this.peak2 = highEnd;
        this.end = end;
        normalizeAngles();
    }

    /**
     * Fourteen bytes hold seven shorts: the four angles, then the three parameters.
     */
    public HueRange(byte[] data) {
        if (data.length != 14)
            throw new InvalidOperationException2(StringHelper.concat(new Object[]{"Expected length of ", TypeNames.getTypeName(this), " is 14"}));
        // Angles are set start first, each setter re-normalizing, so each later one is unwrapped
        // past the earlier ones.
        setStart(ByteConverter2.readShort(data, 0));
        setPeak1(ByteConverter2.readShort(data, 2));
        setPeak2(ByteConverter2.readShort(data, 4));
        setEnd(ByteConverter2.readShort(data, 6));
        this.firstParam = ByteConverter2.readShort(data, 8);
        this.secondParam = ByteConverter2.readShort(data, 10);
        this.thirdParam = ByteConverter2.readShort(data, 12);
    }

    private short firstParam;

    public final short getFirstParam() {
        return firstParam;
    }

    public final void setFirstParam(short value) {
        firstParam = value;
    }

    private short secondParam;

    public final short getSecondParam() {
        return secondParam;
    }

    public final void setSecondParam(short value) {
        secondParam = value;
    }

    private short thirdParam;

    public final short getThirdParam() {
        return thirdParam;
    }

    public final void setThirdParam(short value) {
        thirdParam = value;
    }

    private short start;

    public final short getStart() {
        // Stored angles may exceed 359 after unwrapping; the getter maps them back, so 420 becomes
        // 60.
        return (short) (start % 360);
    }

    public final void setStart(short value) {
        start = value;
        normalizeAngles();
    }

    private short peak1;

    public final short getPeak1() {
        return (short) (peak1 % 360);
    }

    public final void setPeak1(short value) {
        peak1 = value;
        normalizeAngles();
    }

    private short peak2;

    public final short getPeak2() {
        return (short) (peak2 % 360);
    }

    public final void setPeak2(short value) {
        peak2 = value;
        normalizeAngles();
    }

    private short end;

    public final short getEnd() {
        return (short) (end % 360);
    }

    public final void setEnd(short value) {
        end = value;
        normalizeAngles();
    }

    public final boolean isInRange(double hue) {
        // The second test catches hues after a wrap; with start 300 and end 420, hue 30 passes as
        // 390.
        return hue >= start && hue <= end || hue + 360 >= start && hue + 360 <= end;
    }

    public final boolean isInInnerRange(double hue) {
        return hue >= peak1 && hue <= peak2 || hue + 360 >= peak1 && hue + 360 <= peak2;
    }

    public final double getRelativePosition(double hue) {
        // Picks the edge the hue is nearer to, then divides its distance from start by peak1 -
        // start, or its distance from end by end - peak2; with start 300, peak1 330 and hue 315
        // the result is 15 / 30 = 0.5.
        if (MathHelper.abs((hue - start) % 360) <= MathHelper.abs((end - hue) % 360)) {
            return (hue - start + 360) % 360 / (peak1 - start);
        }

        return (end - hue + 360) % 360 / (end - peak2);
    }

    public final void writeTo(OffsetStream stream) {
        // Writes the getter values, so unwrapped angles go out reduced by % 360.
        stream.write(ByteConverter2.shortToBytes(getStart()));
        stream.write(ByteConverter2.shortToBytes(getPeak1()));
        stream.write(ByteConverter2.shortToBytes(getPeak2()));
        stream.write(ByteConverter2.shortToBytes(getEnd()));
        stream.write(ByteConverter2.shortToBytes(this.firstParam));
        stream.write(ByteConverter2.shortToBytes(this.secondParam));
        stream.write(ByteConverter2.shortToBytes(this.thirdParam));
    }

    // keeps start <= peak1 <= peak2 <= end by unwrapping across 360 degrees
    private void normalizeAngles() {
        // Example: start 300, peak1 330, peak2 30, end 60 become 300, 330, 390, 420.
        if (peak1 < start)
            peak1 += 360;
        if (peak2 < peak1)
            peak2 += 360;
        if (end < peak2)
            end += 360;
    }
}
