/*
 * Precomputes a 256-entry step table from the given values, so lookup maps a 0..1 channel value to
 * the value of the band it falls in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class DiscreteTransferFunction implements TransferFunction {
    private float[] table;

    public DiscreteTransferFunction(float[] values) {
        int count = values.length;
        table = new float[256];

        for (int i = 0; i <= 255; i++) {
            int k = TypeHelper.convertToInt(MathHelper.floor((i * count) / 255f), 14);
            // At i = 255 k equals count (count 4 gives floor(1020 / 255) = 4), so it is pulled
            // back to the last index.
            if (k == count)
                k = count - 1;
            table[i] = values[k];
        }
    }

    @Override
    public float lookup(float value) {
        // A value outside 0..1 gives an index outside the table.
        return table[TypeHelper.convertToInt(MathHelper.floor(value * 255f), 14)];
    }
}
