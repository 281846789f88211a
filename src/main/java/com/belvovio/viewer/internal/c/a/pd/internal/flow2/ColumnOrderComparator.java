/*
 * Comparator for FlowBox objects that sorts them column by column: leftmost first, and within
 * equal left edges the higher top first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.c.a.pd.internal.scripting.ComparatorBase;
import com.belvovio.viewer.internal.c.a.pd.internal.scripting.ValueConverter;

public class ColumnOrderComparator extends ComparatorBase {
    public static ColumnOrderComparator instance;

    public ColumnOrderComparator() {
        super(2, 1);
    }

    /**
     * Orders boxes by left edge ascending, then by top edge descending.
     */
    @Override
    public double compare(double ax, Object az, double bx, Object bz) {
        FlowBox b = bz == ValueConverter.UNSET ? (FlowBox) (Object) Double.valueOf(bx) : (FlowBox) bz;
        FlowBox a = az == ValueConverter.UNSET ? (FlowBox) (Object) Double.valueOf(ax) : (FlowBox) az;
        // Example: a.left 10, b.left 10, a.top 500, b.top 300 returns -1, so a sorts first; only
        // identical left and top edges return 0.
        if (a.left < b.left) {
            return -1.0;
        }
        if (a.left > b.left) {
            return 1.0;
        }
        if (a.left == b.left) {
            if (a.top > b.top) {
                return -1.0;
            }
            if (a.top < b.top) {
                return 1.0;
            }
        }
        return 0.0;
    }
}
