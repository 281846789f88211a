/*
 * Comparator for TextFragment2 objects that sorts them in reading order: the highest top first
 * and, within equal tops, leftmost first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.c.a.pd.internal.scripting.ComparatorBase;
import com.belvovio.viewer.internal.c.a.pd.internal.scripting.ValueConverter;

public class RowOrderComparator extends ComparatorBase {
    public static RowOrderComparator instance;

    public RowOrderComparator() {
        super(2, 1);
    }

    /**
     * Orders fragments by top edge descending, then by left edge ascending.
     */
    @Override
    public double compare(double ax, Object az, double bx, Object bz) {
        TextFragment2 b = bz == ValueConverter.UNSET ? (TextFragment2) (Object) Double.valueOf(bx) : (TextFragment2) bz;
        TextFragment2 a = az == ValueConverter.UNSET ? (TextFragment2) (Object) Double.valueOf(ax) : (TextFragment2) az;
        // Example: a.top 700, b.top 700, a.left 50, b.left 80 returns -1, so a sorts first; a.top
        // 720 against b.top 700 returns -1 before left edges are looked at.
        if (a.top > b.top) {
            return -1.0;
        }
        if (a.top < b.top) {
            return 1.0;
        }
        if (a.top == b.top) {
            if (a.left > b.left) {
                return 1.0;
            }
            if (a.left < b.left) {
                return -1.0;
            }
        }
        // Reached when both edges match exactly, and also when a coordinate is NaN, since every
        // comparison with NaN is false.
        return 0.0;
    }
}
