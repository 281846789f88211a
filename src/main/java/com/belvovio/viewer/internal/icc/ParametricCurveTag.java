/*
 * Reads a parametric curve tag, whose function type selects how many s15Fixed16 parameters follow,
 * and evaluates the chosen formula on inputs clamped to 0..1. Parameters sit in samples in the
 * order g, a, b, c, d, e, f, matching the formula comments.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class ParametricCurveTag extends ToneCurve {

    private int functionType;
    private int reserved;

    @Override
    public void read(IccReader reader) {
        signature = TypeHelper.castToInt32(Long.valueOf(reader.readUInt32()), 10);
        verifySignature();
        headerReserved = reader.readUInt32();
        functionType = reader.readUFix16();
        reserved = reader.readUFix16();

        // Types 0 to 4 need 1, 3, 4, 5 and 7 parameters; any other type reads none, and evaluate
        // then returns x unchanged.
        int valueCount = 0;
        switch (functionType) {
            case 0:
                valueCount = 1;
                break;
            case 1:
                valueCount = 3;
                break;
            case 2:
                valueCount = 4;
                break;
            case 3:
                valueCount = 5;
                break;
            case 4:
                valueCount = 7;
                break;
            default:
                break;
        }

        if (TypeHelper.castToUInt16(Integer.valueOf(valueCount), 8) != 0) {
            samples = reader.readFixed16Array(TypeHelper.castToInt32(Integer.valueOf(valueCount), 8));
        }
    }

    @Override
    protected void verifySignature() {
        if (signature != 1885434465) {
            throw new InvalidProfileException();
        }
    }

    @Override
    public boolean isMonotonic() {
        switch (functionType) {
            case 0: // y = x^g
                // A pure power curve is the identity only when g is 1; the other formula types
                // report false whatever their parameters.
                return IccUtils.isNearOne(samples[0]);
            case 1: // y = (ax + b)^g
            case 2: // y = (ax + b)^g + c
            case 3: // y = (x >= d ? (ax + b)^g : cx)
            case 4: // y = (x >= d ? (ax + b)^g + e : cx + f)
                return false;
            default:
                return true;
        }
    }

    @Override
    public float evaluate(float x) {
        if (x < 0) {
            x = 0;
        }

        if (x > 1) {
            x = 1;
        }

        if (functionType == 0) {
            // Example: g 2.2 and x 0.5 give about 0.218.
            return (float)MathHelper.Pow(x, samples[0]);
        }

        if (functionType == 1) {
            // Below the root -b/a of ax + b the power is skipped. Example: g 1, a 2, b -1 gives
            // threshold 0.5, so x 0.25 returns 0 and x 0.75 returns 0.5.
            if (x >= -samples[2] / samples[1]) {
                return (float)MathHelper.Pow(samples[1] * x + samples[2], samples[0]);
            }
            return 0;
        }

        if (functionType == 2) {
            if (x >= -samples[2] / samples[1]) {
                return (float)MathHelper.Pow((double)samples[1] * x + samples[2], samples[0]) + samples[3];
            }
            return (samples[3]);
        }

        if (functionType == 3) {
            // Here d is the break point itself; below it the curve is the linear cx segment.
            if (x >= samples[4]) {
                return (float)(MathHelper.Pow((double)samples[1] * x + samples[2], samples[0]));
            }
            return samples[3] * x;
        }

        if (functionType == 4) {
            if (x >= samples[4]) {
                return (float)MathHelper.Pow((double)samples[1] * x + samples[2], samples[0]) + samples[5];
            }
            return samples[3] * x + samples[6];
        }

        return x;
    }

}
