/*
 * Tone curve loaded from a tagged binary record and evaluated on inputs clamped to [0, 1]. read
 * consumes the signature, the type, an entry count and then the entries, in that order. An empty
 * table means identity, a single entry acts as a gamma exponent, and more entries form a table
 * sampled by linear interpolation.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ToneCurve extends Curve {
    public ToneCurve() {

    }

    @Override
    public void read(BinaryReader reader) {
        // The first field must be the curve signature; checkSignature throws TagTypeException
        // before the remaining fields are read.
        this.tagSignature = TypeUtil.toInt(reader.readUInt32(), 10);
        checkSignature();

        this.typeSignature = reader.readUInt32();

        long count = reader.readUInt32();
        this.curveValues = reader.readU16Fractions(TypeUtil.toInt(count, 10));
    }

    @Override
    protected void checkSignature() {
        if (this.tagSignature != 1668641398) { // 'curv'
            throw new TagTypeException();
        }
    }

    @Override
    public boolean isIdentity() {
        if (getCurveValues().length == 0) {
            return true;
        }
        if (getCurveValues().length == 1) {
            // The single entry is scaled by 65535 / 256 to get an exponent, so a stored 256/65535
            // gives exponent 1, which counts as identity.
            return IccUtils.isNearOne((float) this.curveValues[0] * 65535f / 256f);
        }
        int n = this.curveValues.length - 1;
        for (int i = 0; i < this.curveValues.length; ++i) {
            // The curve is identity when every entry lies within 1e-7 of the straight line i/n;
            // with three entries the expected values are 0, 0.5 and 1.
            if (MathUtils.absFloat(this.curveValues[i] - (float) i / n) > 0.0000001f) {
                return false;
            }
        }
        return true;
    }

    @Override
    public float evaluate(float value) {
        // Clamping first keeps the table index below within 0 to n.
        if (value < 0.0) {
            value = 0.0f;
        }
        if (value > 1.0) {
            value = 1.0f;
        }
        if (this.curveValues.length == 0) {
            return value;
        }
        if (this.curveValues.length == 1) {
            return (float) MathUtils.pow(value, (float) ((double) this.curveValues[0] * 65535.0 / 256.0));
        }
        int n = this.curveValues.length - 1;
        // With five entries n is 4, so the input 0.3 gives 1.2, index 1 and frac 0.2; the result
        // is then 80% of entry 1 plus 20% of entry 2.
        int index = TypeUtil.toInt((value * (float) n), 13);
        // Index n has no following entry to blend with, so that entry is returned as it is.
        if (index != n) {
            float frac = value * (float) n - (float) index;
            value = this.curveValues[index] + frac * (this.curveValues[index + 1] - this.curveValues[index]);
            // Only interpolated results are capped at 1; the entry returned at index n is not
            // capped, and nothing raises results below 0.
            if (value > 1.0f) {
                value = 1.0f;
            }
        } else {
            value = this.curveValues[index];
        }
        return value;
    }
}
