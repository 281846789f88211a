/*
 * Reads a curve tag (signature, reserved word, sample count, then 16-bit samples scaled to 0..1)
 * and evaluates it as a tone curve. An empty table acts as the identity, a single entry is a gamma
 * exponent, and longer tables are spread evenly over 0..1 and linearly interpolated.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class CurveTag extends ToneCurve {

    public CurveTag() {
    }

    @Override
    public void read(IccReader reader) {
        signature = TypeHelper.castToInt32(Long.valueOf(reader.readUInt32()), 10);
        verifySignature();
        headerReserved = reader.readUInt32();
        samples = reader.readNormalizedShorts(TypeHelper.castToInt32(Long.valueOf(reader.readUInt32()), 10));
    }

    @Override
    protected void verifySignature() {
        if (signature != 1668641398) {
            throw new InvalidProfileException();
        }
    }

    @Override
    public boolean isMonotonic() {
        if (getSamples().length == 0) {
            return true;
        }

        if (getSamples().length == 1) {
            // The lone entry holds a gamma: multiplying by 65535 restores the raw 16-bit value and
            // dividing by 256 reads it as 8.8 fixed point, so raw 256 gives gamma 1.0 and true.
            return IccUtils.isNearOne(samples[0] * 65535.0F / 256f);
        }

        int last = samples.length - 1;
        for (int i = 0; i < samples.length; i++) {
            // Any entry further than EPSILON from the straight ramp i / last gives false, so true
            // means the table is the identity.
            if (MathHelper.Abs(samples[i] - i / (float)last) > IccUtils.EPSILON) {
                return false;
            }
        }
        return true;
    }

    @Override
    public float evaluate(float x) {
        if (x < 0) {
            x = 0;
        }

        if (x > 1) {
            x = 1;
        }

        if (samples.length == 0) {
            return x;
        }

        if (samples.length == 1) {
            return (float)MathHelper.Pow(x, (float)(samples[0] * 65535.0 / 256.0));
        }

        int last = samples.length - 1;

        int floor = TypeHelper.castToInt32(Float.valueOf(x * last), 13);
        if (floor != last) {
            float dx = x * last - floor;
            float y = samples[floor] + (samples[floor + 1] - samples[floor]) * dx;
            if (y > 1) {
                y = 1;
            }
            return y;
        }

        return samples[floor];
    }
}
