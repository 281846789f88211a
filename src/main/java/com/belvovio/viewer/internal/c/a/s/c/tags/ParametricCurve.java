/*
 * Reads and evaluates a curve defined by a function type and a list of parameters. read takes the
 * type from a 16-bit field and reads 1, 3, 4, 5 or 7 parameters for types 0 to 4. evaluate clamps
 * its input and applies the type's piecewise power formula. Unknown types return the input
 * unchanged, and isConstant reports true for them, defers to ColorTransformHelper.isUnity for type
 * 0, and returns false for types 1 to 4.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.vendor.engine.shapes3.core.colortransform.ColorTransformHelper;
import com.belvovio.viewer.internal.icc3.IccDataReader;
import com.belvovio.viewer.internal.vendor.engine.shapes3.core.profile.ProfileException;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ParametricCurve extends Curve2 {
    private short curveType;

    @Override
    public void read(IccDataReader reader) {
        typeSignature = (int) reader.readUInt32();
        validateSignature();
        reserved = reader.readUInt32();
        // Because of the cast to short, a field above 32767 becomes negative and matches no case.
        curveType = (short) reader.readUInt16();
        reader.readUInt16(); //reserved
        int param = 0;
        switch (curveType) {
            case 0:
                param = 1;
                break;
            case 1:
                param = 3;
                break;
            case 2:
                param = 4;
                break;
            case 3:
                param = 5;
                break;
            case 4:
                param = 7;
                break;
        }
        // param stays 0 only for an unknown type, in which case no parameters are read and values
        // is left as it was.
        if ((param & 0xFFFF) != 0) {
            values = reader.readFixedFloats(param & 0xFFFF);
        }
    }

    @Override
    public boolean isConstant() {
        switch (curveType) {
            case 0:
                return ColorTransformHelper.isUnity(values[0]);
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
        }
        return true;
    }

    @Override
    public float evaluate(float value) {
        value = ColorTransformHelper.clamp(value);
        switch (curveType) {
            case 0:
                return (float) MathUtils.pow(value, values[0]);
            case 1:
                // The threshold -values[2]/values[1] is where values[1]*x+values[2] reaches zero.
                // For example, with values {2, 1, -0.5} the threshold is 0.5: x=0.75 gives 0.25^2
                // = 0.0625, while x=0.25 falls below it and gives 0.
                if (value >= -values[2] / values[1]) {
                    return (float) MathUtils.pow(values[1] * value + values[2], values[0]);
                }
                return 0.0f;
            case 2:
                if (value >= -values[2] / values[1]) {
                    return (float) MathUtils.pow((double) values[1] * value + values[2], values[0]) + values[3];
                }
                // Below the threshold the curve is flat at the offset values[3], which is also
                // added above it.
                return values[3];
            case 3:
                // values[4] is the break point. With values {2, 1, 0, 0.5, 0.5}, x=0.75 takes the
                // power branch and gives 0.5625, while x=0.25 takes the linear branch and gives
                // 0.125.
                if (value >= values[4]) {
                    return (float) MathUtils.pow((double) values[1] * value + values[2], values[0]);
                }
                return values[3] * value;
            case 4:
                if (value >= values[4]) {
                    return (float) MathUtils.pow((double) values[1] * value + values[2], values[0]) + values[5];
                }
                // Type 4 is type 3 with values[5] added to the power branch and values[6] added to
                // the linear branch.
                return values[3] * value + values[6];
        }
        return value;
    }

    @Override
    protected void validateSignature() {
        if (this.typeSignature != 1885434465) {
            throw new ProfileException();
        }
    }
}
