/*
 * Reads coordinates, rectangles, angles, matrices, strings and fixed-point numbers from a binary
 * stream, scaling lengths by the configured units and scale. precisionType picks the width of
 * stored values, and setPrecisionType, setUnits and setScale must be set before the reads that
 * depend on them: 0 is rejected, 1 means 16-bit values and any other value means 32-bit values.
 * Lengths go through convertUnits, except the thousandths branches in scaleByUnits and readMatrix.
 * The input stream is wrapped in a SyncOffsetStream unless it already is one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.SyncOffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.enums3.MeasureUnit;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public class UnitAwareReader extends SwappableStreamReader {

    private final String precisionError = "Unknown type of precision";
    /**
     * Starts at 0, so coordinate and angle reads throw until it is set to a nonzero value.
     */
    private int precisionType;
    private float scale;
    private boolean useBounds;
    private int units;

    public UnitAwareReader(Stream2 input) {
        // wrapStream runs before the base constructor stores the stream, so the reader always
        // works over a SyncOffsetStream.
        super(wrapStream(input));
    }

    public final int getPrecisionType() {
        return precisionType;
    }

    public final void setPrecisionType(int value) {
        precisionType = value;
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    public final boolean getUseBounds() {
        return useBounds;
    }

    public final void setUseBounds(boolean value) {
        useBounds = value;
    }

    public final int getUnits() {
        return units;
    }

    public final void setUnits(int value) {
        units = value;
    }

    /**
     * Reads an angle and returns radians. With precision 1, an int16 in tenths of a degree: 900
     * gives π/2. Otherwise, an int32 in millionths of a degree: 90,000,000 gives π/2.
     */
    public final float getAngleScale() {
        if (precisionType == 0) {
            throw new NotSupportedException(precisionError);
        } else if (precisionType == 1) {
            return (float) readInt16() * (float) Math.PI / 1800f;
        } else {
            return (float) readInt32() * (float) Math.PI / 180000000f;
        }
    }

    public final RectangleF2 readRectangle() {
        RectangleF2 rect = new RectangleF2();
        if (useBounds) {
            // Bounds mode always reads four int32 values, whatever precisionType is.
            float x1 = this.convertUnits((float) readInt32());
            float y1 = this.convertUnits((float) readInt32());
            float x2 = this.convertUnits((float) readInt32());
            float y2 = this.convertUnits((float) readInt32());
            // size is the sum of the absolute corner values, placed at the origin
            float width = MathUtils.abs(x1) + MathUtils.abs(x2);
            float height = MathUtils.abs(y1) + MathUtils.abs(y2);
            rect = new RectangleF2(0, 0, width, height);
        } else {
            // Reads left, top, right and bottom at the current precision. Right and bottom are set
            // as edges, not as width and height.
            rect.setX(readCoordinate());
            rect.setY(readCoordinate());
            rect.setRight(readCoordinate());
            rect.setBottom(readCoordinate());
        }

        return rect;
    }

    public final float readCoordinate() {
        if (precisionType == 0) {
            throw new NotSupportedException(precisionError);
        } else if (precisionType == 1) {
            return this.convertUnits((float) readInt16());
        } else {
            return this.convertUnits((float) readInt32());
        }
    }

    /**
     * Converts an already-read value. Type 1 divides by 1000 and ignores units and scale (2500
     * gives 2.5); any type other than 0 or 1 goes through convertUnits.
     */
    public final float scaleByUnits(float coord, int type) {
        if (type == 0) {
            throw new NotSupportedException(precisionError);
        } else if (type == 1) {
            return ((float) coord) / 1000.0f;
        } else {
            return this.convertUnits((float) coord);
        }
    }

    public final Matrix2 readMatrix() {
        // A version of 0 or 1 reads nothing further and returns a default Matrix2.
        int version = readUInt16() & 0xFFFF;
        if (version > 1) {
            float m11 = (float) readDouble();
            float m12 = (float) readDouble();
            float m21 = (float) readDouble();
            float m22 = (float) readDouble();
            float dx = (float) readDouble();
            float dy = (float) readDouble();
            // Only the offsets are scaled; the linear part is kept as read. For precision other
            // than 1 or 2, the six doubles are still consumed but a default Matrix2 is returned.
            switch (precisionType) {
                case 2:
                    dx = this.convertUnits(dx);
                    dy = this.convertUnits(dy);
                    break;

                case 1:
                    dx = dx / 1000.0f;
                    dy = dy / 1000.0f;
                    break;

                default:
                    return new Matrix2();
            }

            return new Matrix2(m11, m12, m21, m22, dx, dy);
        } else {
            return new Matrix2();
        }
    }

    public final String readLengthPrefixedString() {
        // The unsigned 16-bit prefix gives a byte count, not a character count.
        int length = readUInt16() & 0xFFFF;
        return decodeString(length);
    }

    public final String decodeString(int length) {
        // Decodes with the factory's shared encoding and strips '\0' characters, so NUL-padded
        // fixed fields yield just their text.
        return StringUtils.trim(TextEncodingFactory.getEncoding().decode(readBytes(length)), new char[]{'\0'});
    }

    private static Stream2 wrapStream(Stream2 input) {
        if (TypeHelper.isInstanceOf(input, SyncOffsetStream.class)) {
            return input;
        }
        return new SyncOffsetStream(input);
    }

    /**
     * Units 0 multiplies by scale. Units 1 also divides by 0.0254, so 1 with scale 1 gives about
     * 39.37. Any other unit throws, naming the MeasureUnit.
     */
    public final float convertUnits(float value) {
        switch (units) {
            case 0:
                return value * scale;
            case 1:
                return (value * scale) / 0.0254f;
            default:
                throw new NotSupportedException(StringUtils.format("Units '{0}' is not supported", new Object[]{EnumUtil.formatName(MeasureUnit.class, units)}));
        }
    }

    public final double readFixedPoint() {
        // The high 16 bits are a signed integer part and the low 16 bits a fraction over 65535.
        // 0x00018000 gives 1 + 32768/65535, about 1.5, and 0xFFFF0000 gives -1.
        int fixedPoint = readInt32();
        short value1 = (short) ((fixedPoint & 0xFFFF0000L & 0xFFFFFFFFL) >> 16);
        int value2 = fixedPoint & 0xFFFF;
        return (double) value1 + (((double) value2) / 65535.0d);
    }
}
