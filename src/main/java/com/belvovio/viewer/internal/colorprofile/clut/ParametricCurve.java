/*
 * Reads a parametric tone curve and evaluates it on inputs clamped to [0, 1]. The function type
 * read from the data sets how many parameters go into samples, and which formula evaluate and
 * isInvertible use.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.shared.core.base.common.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;

class ParametricCurve extends TransferCurve {
    //region Fields
    private int functionType;
    private int reserved7;
    //endregion

    //region Helpers

    @Override
    public void read(IccDataReader reader) {
        typeSignature = TypeHelper.castToInt32(Long.valueOf(reader.readUInt32()), 10);
        checkSignature();

        reserved = reader.readUInt32();

        functionType = reader.readUInt16();
        reserved7 = reader.readUInt16();

        // Types 0 to 4 read 1, 3, 4, 5 and 7 parameters. Any other type reads none, so this call
        // does not set samples.
        int paramCount = 0;
        switch (functionType) {
            case 0:
                paramCount = 1;
                break;
            case 1:
                paramCount = 1 + 2;
                break;
            case 2:
                paramCount = 1 + 3;
                break;
            case 3:
                paramCount = 1 + 4;
                break;
            case 4:
                paramCount = 1 + 6;
                break;
        }
        if (TypeHelper.castToUInt32(Integer.valueOf(paramCount), 8) != 0) {
            samples = reader.readFloatArray(TypeHelper.castToInt32(Integer.valueOf(paramCount), 8));
        }
    }

    @Override
    protected void checkSignature() {
        if (typeSignature != 1885434465) {    // 'para'
            throw new IccCurveTag();
        }
    }

    @Override
    public boolean isInvertible() {
        switch (functionType) {
            case 0:
                // Type 0 reports true only for an exponent near 1; types 1 to 4 report false, and
                // unknown types report true.
                return ColorUtils.isApproximatelyOne(samples[0]);
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            default:
                return true;
        }
        return false;
    }

    @Override
    public float evaluate(float value) {
        if (value < 0.0) {
            value = 0.0f;
        }
        if (value > 1.0) {
            value = 1.0f;
        }

        switch (functionType) {
            case 0:
                // samples[0] is the exponent in every type. Type 0 with 2.2 maps 0.5 to about
                // 0.2176.
                return (float) MathUtils.pow(value, samples[0]);

            case 1:
                // Types 1 and 2 switch at -samples[2]/samples[1], where the power's base reaches
                // zero. Below it, type 1 gives 0 and type 2 gives samples[3].
                return (value >= -samples[2] / samples[1]) ? (float) MathUtils.pow(samples[1] * value + samples[2], samples[0]) : 0.0f;

            case 2:
                return (value >= -samples[2] / samples[1]) ? (float) MathUtils.pow((double) samples[1] * value + samples[2], samples[0]) + samples[3] : samples[3];

            case 3:
                // Types 3 and 4 switch at samples[4] to the linear part samples[3]*value. Type 4
                // adds samples[5] above the switch and samples[6] below it.
                return (value >= samples[4]) ? (float) MathUtils.pow((double) samples[1] * value + samples[2], samples[0]) : samples[3] * value;

            case 4:
                return (value >= samples[4]) ? (float) MathUtils.pow((double) samples[1] * value + samples[2], samples[0]) + samples[5] : samples[3] * value + samples[6];
        }
        // Unknown types return the clamped input.
        return value;
    }

    //endregion
}
