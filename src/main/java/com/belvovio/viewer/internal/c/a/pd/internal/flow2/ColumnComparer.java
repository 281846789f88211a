/*
 * Compares two FlowBox values by their edges and returns -1, 1 or 0 as a double, matching the
 * ComparatorBase compare signature.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

public class ColumnComparer extends com.belvovio.viewer.internal.c.a.pd.internal.runtime.ComparatorBase {

    public static ColumnComparer INSTANCE;

    public ColumnComparer() {
        super(2, 1);
    }

    // Orders boxes by left edge ascending, then by top edge descending.
    @Override
    public double compare(double x, Object lx, double y, Object ly) {
        // An operand whose object slot holds MISSING is taken from its double slot instead.
        FlowBox b = ly ==com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.MISSING ? (FlowBox)(Object)Double.valueOf(y) : (FlowBox)ly;
        FlowBox a = lx ==com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.MISSING ? (FlowBox)(Object)Double.valueOf(x) : (FlowBox)lx;
        if (a.left < b.left) {
            return -1;
        }
        if (a.left > b.left) {
            return 1;
        }
        // Boxes at left 10 with tops 50 and 30 give -1, so the higher top comes first; NaN edges
        // fail every test here and end at 0.
        if (a.left == b.left) {
            if (a.top > b.top) {
                return -1;
            }
            if (a.top < b.top) {
                return 1;
            }
        }
        return 0;
    }
}
