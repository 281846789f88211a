/*
 * Reads drawing geometry from a stream, turning raw integers and doubles into angles, coordinates,
 * rectangles, transforms, names and fixed-point numbers. The numeric reads come from
 * ByteOrderStreamReader, so its reverseBytes setting applies. Results depend on fields the caller
 * sets first: precisionType picks 16-bit or 32-bit values, while scale and units drive
 * convertToUnits. With the default values, angle and coordinate reads throw until precisionType is
 * set, and a zero scale turns every converted value into 0.
 */
package com.belvovio.viewer.internal.color2;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing.constants.MeasureUnit;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.stream.OffsetStream;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PrecisionReader extends ByteOrderStreamReader {
    private int precisionType;
    private float scale;
    private boolean quad;
    private int units;

    private static final String UNKNOWN_PRECISION = "Unknown type of precision";

    public PrecisionReader(Stream2 input) {
        // wrapInput runs before the superclass constructor, reusing an input that is already an
        // OffsetStream and wrapping any other.
        super(wrapInput(input));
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

    public final boolean isQuad() {
        return quad;
    }

    public final void setQuad(boolean value) {
        quad = value;
    }

    public final int getUnits() {
        return units;
    }

    public final void setUnits(int value) {
        units = value;
    }

    /**
     * precisionType 1 reads tenths of a degree as 16 bits, so 900 gives π/2; any other nonzero
     * type reads millionths of a degree as 32 bits, so 90000000 gives π/2.
     */
    public final float getAngle() {
        if (precisionType == 0) throw new NotSupportedException(UNKNOWN_PRECISION);
        else if (precisionType == 1) return (float) Math.PI * readInt16() / 1800.0f;
        else return (float) Math.PI * (float) readInt32() / 180000000.0f;
    }

    public final RectangleF2 readRectangle() {
        RectangleF2 result = new RectangleF2();
        // The quad form always reads four 32-bit values, ignoring precisionType, and keeps only
        // their extents: x1 = -5 and x2 = 5 give a width of 10 at origin 0, 0.
        if (quad) {
            float x1 = convertToUnits(readInt32());
            float y1 = convertToUnits(readInt32());
            float x2 = convertToUnits(readInt32());
            float y2 = convertToUnits(readInt32());

            float width = MathHelper.Abs(x1) + MathHelper.Abs(x2);
            float height = MathHelper.Abs(y1) + MathHelper.Abs(y2);

            result = new RectangleF2(0, 0, width, height);
        } else {
            // Otherwise reads left, top, right and bottom in that order, each at the current
            // precision.
            result.setX(readCoordinate());
            result.setY(readCoordinate());
            result.setRight(readCoordinate());
            result.setBottom(readCoordinate());
        }
        return result;
    }

    public final float readCoordinate() {
        if (precisionType == 0) throw new NotSupportedException(UNKNOWN_PRECISION);
        else if (precisionType == 1) return convertToUnits(readInt16());
        else return convertToUnits(readInt32());
    }

    /**
     * Uses the precision argument rather than the field; precision 1 only divides by 1000 and
     * ignores scale and units.
     */
    public final float scaleToUnits(float value, int precision) {
        if (precision == 0) throw new NotSupportedException(UNKNOWN_PRECISION);
        else if (precision == 1) return value / 1000.0f;
        else return convertToUnits(value);
    }

    public final Matrix2 readPoints() {
        // The count only gates the read: above 1, six doubles follow as matrix elements a to f;
        // otherwise nothing more is consumed.
        int count = readUInt16();
        if (count > 1) {
            float a = (float) readDouble();
            float b = (float) readDouble();
            float c = (float) readDouble();
            float d = (float) readDouble();
            float e = (float) readDouble();
            float f = (float) readDouble();

            float offsetX, offsetY;
            // Only the translation elements e and f are scaled; an unknown precision still
            // consumes all six doubles and returns a default Matrix2.
            switch (precisionType) {
                case 1:
                    offsetX = e / 1000.0f;
                    offsetY = f / 1000.0f;
                    break;
                case 2:
                    offsetX = convertToUnits(e);
                    offsetY = convertToUnits(f);
                    break;
                default:
                    return new Matrix2();
            }
            return new Matrix2(a, b, c, d, offsetX, offsetY);
        }
        return new Matrix2();
    }

    public final String readName() {
        // A 16-bit length precedes the name bytes.
        int id = readUInt16() & 0xFFFF;
        return lookupName(id);
    }

    public final String lookupName(int index) {
        // The argument is used as the number of bytes to read; trailing NUL characters are trimmed
        // after decoding.
        String name = Encoding2.getEncoding().getString(readBytes(index));
        return StringHelper.trimEnd(name, new char[]{(char) 0});
    }

    private static Stream2 wrapInput(Stream2 input) {
        if (TypeHelper.isInstanceOf(input, OffsetStream.class)) {
            return input;
        } else return new OffsetStream(input);
    }

    public final float convertToUnits(float value) {
        // Units 0 multiply by scale; units 1 also divide by 0.0254, so a value of 100 with scale
        // 0.0254 gives 100; any other units value throws.
        switch (units) {
            case 0:
                return value * scale;
            case 1:
                return value * scale / 0.0254f;
            default:
                throw new NotSupportedException(
                        StringHelper.format("Units '{0}' is not supported",
                                new Object[]{EnumUtils.toString(MeasureUnit.class, units)}));
        }
    }

    // Signed 16-bit integer part in the high word, fraction in the low word.
    public final double readFixed16() {
        int value = readInt32();
        // Masking with a long, shifting right by 16 and casting to short yields the signed high
        // word, and the fraction is the low word divided by 65535. Example: 0x00018000 gives 1 +
        // 32768/65535, about 1.5000076, and 0xFFFF8000 gives -1 plus about 0.5.
        short major = (short) ((value & 0xFFFF_0000L) >> 16);
        int minor = value & 0x0000_ffff;
        return major + ((double) (minor)) / ((double) (0x0000_ffffL));
    }
}
