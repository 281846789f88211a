/*
 * Sorts text fragments by their top and left coordinates through ComparatorBase, where each
 * operand arrives either as an object or as a double flagged by ValueConverter.doubleMarker. The
 * double result is negative when the first fragment sorts earlier, positive when later and zero
 * when both positions match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ComparatorBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class TextFragmentComparator extends ComparatorBase {
    public static TextFragmentComparator instance;

    public TextFragmentComparator() {
        super(2, 1);
    }

    // Orders by top descending, then by left ascending.
    @Override
    public double compare(double firstValue, Object first, double secondValue, Object second) {
        TextFragment2 f2 = second == ValueConverter.doubleMarker ? (TextFragment2) (Object) Double.valueOf(secondValue) : (TextFragment2) second;
        TextFragment2 f1 = first == ValueConverter.doubleMarker ? (TextFragment2) (Object) Double.valueOf(firstValue) : (TextFragment2) first;
        // Left breaks ties only when tops are exactly equal; a NaN top makes every comparison
        // false, so the final branch reports the two fragments as equal.
        if (f1.top > f2.top) {
            return -1.0D;
        } else if (f1.top < f2.top) {
            return 1.0D;
        } else if (f1.top == f2.top) {
            if (f1.left < f2.left) {
                return -1.0D;
            } else {
                return f1.left > f2.left ? 1.0D : 0.0D;
            }
        } else {
            return 0.0D;
        }
    }
}
