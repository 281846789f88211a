/*
 * Reads a curve stored as a table of 16-bit samples converted to floats, and evaluates it by
 * linear interpolation between neighbouring samples. An empty table returns the clamped input. A
 * single entry is used as a power exponent. isConstant checks the same three cases.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.vendor.engine.shapes3.core.colortransform.ColorTransformHelper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.icc3.IccDataReader;
import com.belvovio.viewer.internal.vendor.engine.shapes3.core.profile.ProfileException;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class SampledCurve extends Curve2 {
    @Override
    public void read(IccDataReader reader) {
        typeSignature = (int) reader.readUInt32();
        validateSignature();
        reserved = reader.readUInt32();
        values = reader.readUInt16Floats((int) reader.readUInt32());
    }

    @Override
    public float evaluate(float value) {
        value = ColorTransformHelper.clamp(value);
        if (values.length == 0) {
            return value;
        }
        if (values.length == 1) {
            // The exponent is values[0]*65535/256, so a stored value of 512/65535 gives exponent
            // 2.
            return (float) MathUtils.pow(value, (float) (values[0] * 65535.0 / 256.0));
        }
        int count = values.length - 1;
        // y is the lower sample index. When it equals count, the last index, the sample is
        // returned directly, because values[y + 1] would be past the end.
        int y = TypeUtil.toInt(value * count, 13);
        if (y != count) {
            // t is the fraction past sample y. For example, value*count = 0.6 with y = 0 gives t =
            // 0.6 and v = values[0] + 0.6*(values[1]-values[0]).
            float t = value * count - y;
            float v = values[y] + (values[y + 1] - values[y]) * t;
            // Only the upper end is capped here, at 1.
            if (v > 1.0f) {
                v = 1.0f;
            }
            return v;
        }
        return values[y];
    }

    @Override
    public boolean isConstant() {
        if (getValues().length == 0) {
            return true;
        } else if (getValues().length == 1) {
            return ColorTransformHelper.isUnity((values[0] * 65535.0f) / 256.0f);
        } else {
            int count = values.length - 1;
            for (int i = 0; i < values.length; i++) {
                // Each sample must lie within 1e-7 of i/count; with three samples they must be 0,
                // 0.5 and 1.
                if (MathUtils.absFloat(values[i] - (float) i / count) > 1.0E-7f) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void validateSignature() {
        if (this.typeSignature != 1668641398) {
            throw new ProfileException();
        }
    }
}
