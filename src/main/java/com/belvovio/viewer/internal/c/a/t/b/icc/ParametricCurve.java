/*
 * Reads and evaluates a tone curve defined by a function type and its parameters, which are kept
 * in samples with the exponent in samples[0]. evaluate clamps the input to [0,1] and then applies
 * the formula for that type.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class ParametricCurve extends ToneCurve {
    private int reserved8;
    private int functionType;

    @Override
    public void read(ProfileDataReader input) {
        typeSignature = TypeHelper.toInt(input.readUInt32(), 10);
        checkSignature();
        reserved = input.readUInt32();
        functionType = input.readInt();
        reserved8 = input.readInt();

        int count;
        // Types 0 to 4 take 1, 3, 4, 5 and 7 parameters. Any other type reads none and leaves
        // samples unchanged.
        switch (functionType) {
            case 0:
                count = 1;
                break;
            case 1:
                count = 3;
                break;
            case 2:
                count = 4;
                break;
            case 3:
                count = 5;
                break;
            case 4:
                count = 7;
                break;
            default:
                count = 0;
                break;
        }

        if (TypeHelper.toUnsignedInt(count, 8) != 0) {
            samples = input.readS15Fixed16s(TypeHelper.toInt(count, 8));
        }
    }

    @Override
    protected void checkSignature() {
        if (typeSignature != 1885434465) {
            throw new ValidationException();
        }
    }

    @Override
    public boolean isInvertible() {
        // True only for type 0 with an exponent within about 1e-7 of 1, or for an unknown type. In
        // both cases evaluate returns its clamped input.
        switch (functionType) {
            case 0:
                return ColorUtil.isNearlyOne(super.samples[0]);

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
    public float evaluate(float input) {
        // Clamping happens before the type switch, so an input of 1.5 is evaluated as 1.
        if (input < 0) {
            input = 0;
        }

        if (input > 1) {
            input = 1;
        }

        float x = input;

        switch (functionType) {
            case 0:
                // For example, exponent 2.2 and input 0.5 give about 0.2176.
                x = (float) MathHelper.pow(x, samples[0]);
                break;
            case 1:
                // Below the point where samples[1]*x + samples[2] reaches zero, the result is 0
                // for type 1, or samples[3] for type 2. This keeps pow away from a negative base.
                if (x >= -samples[2] / samples[1]) {
                    x = (float) MathHelper.pow(samples[1] * x + samples[2], samples[0]);
                } else {
                    x = 0;
                }
                break;
            case 2:
                if (x >= -samples[2] / samples[1]) {
                    x = (float) MathHelper.pow((double) samples[1] * x + samples[2], samples[0]) + samples[3];
                } else {
                    x = samples[3];
                }
                break;
            case 3:
                // Types 3 and 4 switch at samples[4]. At or above it they use the power segment;
                // below it they use samples[3]*x. Type 4 adds samples[5] or samples[6].
                if (x >= samples[4]) {
                    x = (float) MathHelper.pow((double) samples[1] * x + samples[2], samples[0]);
                } else {
                    x = samples[3] * x;
                }
                break;
            case 4:
                if (x >= samples[4]) {
                    x = (float) MathHelper.pow((double) samples[1] * x + samples[2], samples[0]) + samples[5];
                } else {
                    x = samples[3] * x + samples[6];
                }
                break;
            default:
                break;
        }

        return x;
    }
}
