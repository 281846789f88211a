/*
 * Reads a 'para' curve: a function type followed by the number of 16.16 parameters that type
 * needs, stored in samples. evaluate clamps its input to 0..1 and applies the selected piecewise
 * power function. An unknown type reads no parameters and behaves as identity.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

class ParametricCurveTag extends ToneCurve {

    private int functionType;
    private int padding;

    @Override
    public void readFrom(IccBinaryReader reader) {
        signature = TypeHelper.castToInt32(reader.readUInt32(), 10);
        checkSignature();

        reserved = reader.readUInt32();

        functionType = reader.readInt();
        padding = reader.readInt();

        int paramCount;
        // Reading exactly the parameters the type needs leaves the reader at the end of the curve,
        // and LutAToBTag measures its padding from that position.
        switch (functionType) {
            case 0:
                paramCount = 1;
                break;
            case 1:
                paramCount = 3;
                break;
            case 2:
                paramCount = 4;
                break;
            case 3:
                paramCount = 5;
                break;
            case 4:
                paramCount = 7;
                break;
            default:
                paramCount = 0;
                break;
        }

        if (TypeHelper.castToUInt16(paramCount, 8) != 0) {
            samples = reader.readFixedFloats(TypeHelper.castToInt32(paramCount, 8));
        }
    }

    @Override
    protected void checkSignature() {
        if (signature != 1885434465) {
            throw new ValidationException();
        }
    }

    @Override
    public boolean isMonotonic() {
        // True only for an identity curve: type 0 with an exponent close to 1, or an unknown type.
        // Types 1 to 4 always report false.
        switch (functionType) {
            case 0:
                return ColorUtils.isApproximatelyOne(samples[0]);
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
            default:
                return true;
        }
    }

    @Override
    public float evaluate(float value) {

        if (value < 0) {
            value = 0.0f;
        }

        if (value > 1) {
            value = 1.0f;
        }

        switch (functionType) {
            case 0:
                // Type 0 is value^g with g = samples[0]; for example, g = 2 and value 0.5 give
                // 0.25.
                return (float) MathOps.pow(value, samples[0]);
            case 1:
                // Type 1 with b = samples[1] and c = samples[2] is zero below -c/b, where b*x + c
                // reaches zero. For example, g = 1, b = 2, c = -1 gives 0 at x = 0.25 and 1 at x =
                // 1.
                if (value >= -samples[2] / samples[1]) {
                    return (float) MathOps.pow(samples[1] * value + samples[2], samples[0]);
                } else {
                    return 0.0f;
                }
            case 2:
                // Type 2 is type 1 plus the offset samples[3], which is also returned below the
                // threshold.
                if (value >= -samples[2] / samples[1]) {
                    return (float) MathOps.pow((double) samples[1] * value + samples[2], samples[0]) + samples[3];
                } else {
                    return samples[3];
                }
            case 3:
                // Type 3 switches at x = samples[4]: a line with slope samples[3] below it, and
                // the power segment at and above it.
                if (value >= samples[4]) {
                    return (float) MathOps.pow((double) samples[1] * value + samples[2], samples[0]);
                } else {
                    return samples[3] * value;
                }
            case 4:
                // Type 4 extends type 3 with offsets samples[5] above the breakpoint and
                // samples[6] below it.
                if (value >= samples[4]) {
                    return (float) MathOps.pow((double) samples[1] * value + samples[2], samples[0]) + samples[5];
                } else {
                    return samples[3] * value + samples[6];
                }
            default:
                return value;
        }
    }
}
