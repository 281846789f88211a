/*
 * Compares two TableCell values for sorting, putting larger top values first and, when tops are
 * equal, smaller left values first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing7;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ComparatorBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class PathComparer extends ComparatorBase {
    public static PathComparer INSTANCE;

    public PathComparer() {
        super(2, 1);
    }

    // Orders by descending top, then by ascending left.
    @Override
    public double invoke(double x, Object _x, double y, Object _y) {
        final TableCell b = (_y == ValueConverter.UNDEFINED) ? (TableCell) (Object) Double.valueOf(y) : (TableCell) _y;
        final TableCell a = (_x == ValueConverter.UNDEFINED) ? (TableCell) (Object) Double.valueOf(x) : (TableCell) _x;

        // E.g. tops 5 and 3 give -1, so the cell with top 5 sorts first; equal tops with lefts 2
        // and 7 also give -1.
        if (a.top > b.top) {
            return -1;
        }

        if (a.top < b.top) {
            return 1;
        }

        if (a.top == b.top) {
            if (a.left < b.left) {
                return -1;
            }

            if (a.left > b.left) {
                return 1;
            }
        }

        // Reached when both top and left match, or when any top is NaN, because every comparison
        // with NaN is false.
        return 0;
    }
}
