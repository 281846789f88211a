/*
 * Tone curve read from a 'curv' element: a 32-bit count followed by that many 16-bit samples,
 * stored as fractions of 65535. evaluate treats an empty table as identity, a single entry as a
 * gamma exponent, and otherwise interpolates linearly between neighbouring samples. isMonotonic
 * reports whether the curve equals identity under the same three cases.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

class CurveTag extends ToneCurve {

    public CurveTag() {

    }

    @Override
    public void readFrom(IccBinaryReader reader) {

        signature = TypeHelper.castToInt32(reader.readUInt32(), 10);
        checkSignature();

        reserved = reader.readUInt32();

        int count = TypeHelper.castToInt32(reader.readUInt32(), 10);

        samples = reader.readUnitFloats16(count);
    }

    @Override
    protected void checkSignature() {
        if (signature != 1668641398) {
            throw new ValidationException();
        }
    }

    @Override
    public boolean isMonotonic() {

        if (getSamples().length == 0) {
            return true;
        }

        if (getSamples().length == 1) {
            // A single sample is an exponent in 8.8 fixed point, so a raw value of 256 (stored as
            // 256/65535) gives exponent 1.
            return ColorUtils.isApproximatelyOne(65535 * samples[0] / 256);
        }

        int max = samples.length - 1;

        for (int i = 0; i < samples.length; i++) {
            // Each sample must lie within 1e-7 of i/max; with three samples those targets are 0,
            // 0.5 and 1.
            if (MathOps.abs(samples[i] - (float) i / max) > 1 / 10000000.0f) {
                return false;
            }
        }

        return true;
    }

    @Override
    public float evaluate(float value) {

        if (value < 0) {
            value = 0.0f;
        }

        if (value > 1) {
            value = 1.0f;
        }

        if (samples.length == 0) {
            return value;
        }

        if (samples.length == 1) {
            return (float) MathOps.pow(value, (float) (samples[0] * 65535.0 / 256.0));
        }

        int max = samples.length - 1;
        // Example: with five samples and value 0.6, value*max is 2.4; taking i as 2 gives a = 0.4
        // and interpolates between samples[2] and samples[3]. A value of 1 lands on i == max and
        // returns the last sample directly, with no read past the end.
        int i = TypeHelper.castToInt32(value * max, 13);

        if (i != max) {
            float a = value * max - i;

            float result = samples[i] + a * (samples[i + 1] - samples[i]);

            if (result > 1) {
                result = 1.0f;
            }
            return result;

        } else {
            return samples[i];
        }
    }
}
