/*
 * Orders cells by left edge ascending and, for equal left edges, by top edge descending, returning
 * 0 when both match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ComparatorBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;

public class TopLeftComparator extends ComparatorBase {

    public TopLeftComparator() {
        super(2, 1);
    }

    public static TopLeftComparator instance;

    @Override
    public double compare(double lValue, Object lObj, double rValue, Object rObj) {
        // Each side uses its object unless it is ValueConverter.nullMarker; y is the left operand.
        CellStyle x = (CellStyle) (rObj == ValueConverter.nullMarker ? rValue : rObj);
        CellStyle y = (CellStyle) (lObj == ValueConverter.nullMarker ? lValue : lObj);
        if (y.left < x.left) {
            return -1;
        }
        if (y.left > x.left) {
            return 1;
        }

        if (y.left == x.left) {
            // E.g. tops 50 and 30 at equal left give -1 when y has top 50.
            if (y.top > x.top) {
                return -1;
            }
            if (y.top < x.top) {
                return 1;
            }
        }

        return 0;
    }
}
