package com.belvovio.viewer.internal.c.a.ps.internal.strokes;

import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ArrayValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;

/**
 * Helper methods for working with {@link ArrayValue} instances.
 */
public final class DashArrayHelper {

    /**
     * Converts {@link ArrayValue} instance to an array of doubles, or NULL when it is empty.
     */
    public static double[] toDashArray(ArrayValue dashArrayValue) {
        // Stays null for an empty ArrayValue, so callers get null rather than a zero-length array.
        double[] dashArray = null;

        if (dashArrayValue.getCount() > 0) {
            dashArray = new double[dashArrayValue.getCount()];

            for (int i = 0; i < dashArrayValue.getCount(); i++) {
                // Every item must be a MeasureRecord. Only its value is kept; its unit type is
                // dropped.
                dashArray[i] = ((MeasureRecord) dashArrayValue.getItemList().get_Item(i)).getValue();
            }
        }
        return dashArray;
    }
}
