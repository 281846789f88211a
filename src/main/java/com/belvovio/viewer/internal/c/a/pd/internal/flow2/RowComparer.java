/*
 * Compares two FlowBox values by their edges, returning -1, 1 or 0 as a double through the
 * ComparatorBase compare signature, the row-wise counterpart of ColumnComparer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

public class RowComparer extends com.belvovio.viewer.internal.c.a.pd.internal.runtime.ComparatorBase {

    public static RowComparer INSTANCE;

    public RowComparer() {
        super(2, 1);
    }

    // Orders boxes by top edge descending, then by left edge ascending.
    @Override
    public double compare(double x, Object lx, double y, Object ly) {
        // A MISSING object slot means the operand comes from its double slot instead.
        FlowBox b = ly ==com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.MISSING ? (FlowBox)(Object)Double.valueOf(y) : (FlowBox)ly;
        FlowBox a = lx ==com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.MISSING ? (FlowBox)(Object)Double.valueOf(x) : (FlowBox)lx;
        if (a.top > b.top) {
            return -1;
        }
        if (a.top < b.top) {
            return 1;
        }
        // Tops 50 and 30 give -1 whatever the lefts; at an equal top of 40, lefts 10 and 20 give
        // -1. NaN edges fail every test and fall through to 0.
        if (a.top == b.top) {
            if (a.left < b.left) {
                return -1;
            }
            if (a.left > b.left) {
                return 1;
            }
        }
        return 0;
    }
}
