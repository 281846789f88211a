/*
 * Resamples the control values into a 256-entry table by linear interpolation between evenly
 * spaced points. lookup rounds input times 255 to an index, so the input must lie within 0..1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class CurveLookup implements TransferFunction {
    private float[] table = new float[256];

    public CurveLookup(float[] values) {
        int n = values.length;

        for (int i = 0; i < 256; i++) {
            float index = i * (n - 1) / 255f;

            int indexLow = TypeHelper.toFixed(MathHelper.floor(index), 14);
            int indexHigh = indexLow + 1 > n - 1 ? n - 1 : indexLow + 1;

            // For example, with values {0, 1, 0.5} and i = 128: index is 1.004, low is 1, high is
            // 2, and the entry is 1 + 0.004 * (0.5 - 1) ≈ 0.998.
            table[i] = values[indexLow] + (index - indexLow) * (values[indexHigh] - values[indexLow]);
        }
    }

    @Override
    public float lookup(float input) {
        return table[TypeHelper.toFixed(MathHelper.round(input * 255), 14)];
    }
}
