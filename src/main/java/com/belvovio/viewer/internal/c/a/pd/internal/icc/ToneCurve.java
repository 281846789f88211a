/*
 * Holds a one-dimensional curve read from a stream and maps unit values through it. read checks
 * the signature, skips a reserved word and loads a counted array of 16-bit entries normalised to 0
 * to 1; evaluate and isMonotone then treat no entries as identity, one entry as a gamma exponent
 * and more entries as an evenly spaced table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class ToneCurve extends TransferFunction {
    @Override
    public void read(StreamReader2 dr) {
        this.signature = com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt32(dr.readUInt32(), 10);
        // Any other signature throws InvalidProfileException before the rest of the tag is
        // consumed.
        checkSignature();

        this.reserved = dr.readUInt32();
        // The count comes from the stream and is checked against the remaining bytes by
        // readNormalizedShorts.
        this.params = dr.readNormalizedShorts(com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt32(dr.readUInt32(), 10));
    }

    @Override
    public float evaluate(float value) {
        // Clamping first keeps the table index in range; a single entry was divided by 65535 on
        // read, so multiplying back and dividing by 256 gives an 8.8 exponent, raw 563 giving
        // about 2.199.
        value = MatrixMath.clampUnit(value);
        if (this.params.length == 0) {
            return value;
        } else if (this.params.length == 1) {
            // A single entry is a gamma exponent.
            return com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToFloat(MathHelper.pow(value, com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToFloat(Double.valueOf(this.params[0] * 65535.0 / 256.0), 14)), 14);
        } else {
            int upperBound = this.params.length - 1;
            // With 3 entries (upperBound 2), 0.75 gives 1.5, index 1 and fraction 0.5, the
            // midpoint of entries 1 and 2; an input of 1.0 hits index 2 and returns that entry
            // directly, so index + 1 is never read past the end.
            int index = com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt32(value * (float) (upperBound), 13);
            float result;
            if (index != upperBound) {
                float fraction = value * (float) (upperBound) - index;
                result = this.params[index] + fraction * (this.params[index + 1] - this.params[index]);
                // Only interpolated results are capped at 1.
                result = Math.min(result, 1.0f);
            } else {
                result = this.params[index];
            }

            return result;
        }
    }

    @Override
    public boolean isMonotone() {
        // Returns true only when the curve equals the identity: empty, a unity exponent, or a
        // table with every entry within EPSILON of i/(n-1), such as 0, 0.5, 1 for three entries.
        if (this.getParams().length == 0) {
            return true;
        } else if (this.getParams().length == 1) {
            return MatrixMath.isUnity((this.params[0] * 65535.0f / 256.0f));
        } else {
            int upperBound = this.params.length - 1;
            for (int i = 0; i < this.params.length; ++i) {
                if (MathHelper.abs(this.params[i] - (com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToFloat(i, 9)) / (com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToFloat(upperBound, 9))) > MatrixMath.EPSILON) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    protected void checkSignature() {
        if (this.signature != 1668641398) {
            throw new InvalidProfileException();
        }
    }
}
