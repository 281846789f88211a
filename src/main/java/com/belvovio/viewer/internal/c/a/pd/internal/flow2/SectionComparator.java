/*
 * Orders two table cells for sorting: the cell with the greater top comes first, and equal tops
 * fall back to the smaller left first, with 0 for a full tie.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ComparatorBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class SectionComparator extends ComparatorBase {

    public static SectionComparator instance;

    public SectionComparator() {
        super(2, 1);
    }

    @Override
    public double compare(double firstValue, Object firstObject, double secondValue, Object secondObject) {
        // The marker object means the operand was passed in the double argument instead.
        TableCell second = (secondObject == ValueConverter.DOUBLE_MARKER ? (TableCell) (Object) Double.valueOf(secondValue) : (TableCell) secondObject);
        TableCell first = (firstObject == ValueConverter.DOUBLE_MARKER ? (TableCell) (Object) Double.valueOf(firstValue) : (TableCell) firstObject);

        // Descending by top: a first top of 100 against a second top of 50 returns -1, so the
        // higher top value sorts earlier.
        if (first.top > second.top)
            return -1;
        if (first.top < second.top)
            return 1;

        if (first.top == second.top) {

            // Tie on top is broken by ascending left, so left 10 against left 20 returns -1.
            if (first.left < second.left)
                return -1;

            if (first.left > second.left)
                return 1;
        }


        return 0;
    }
}
