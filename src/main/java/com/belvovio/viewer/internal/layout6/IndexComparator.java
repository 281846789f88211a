/*
 * Orders layout nodes by their TYPE_1_INT index, or by position first with the index breaking ties
 * when built with compareByPosition set. Nulls sort before any node.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;

import java.util.Comparator;

final class IndexComparator
        implements Comparator {

    /**
     * When true, positions are compared with DoubleUtils first; for example, positions 1.5 and 2.0
     * give a negative result whatever the indexes, and equal positions fall back to the index.
     */
    private final boolean compareByPosition;

    /**
     * The default compares by index alone.
     */
    public IndexComparator() {
        this(false);
    }

    public IndexComparator(boolean compareByPosition) {
        this.compareByPosition = compareByPosition;
    }

    public final int compareIndex(LayoutNode layoutNode1, LayoutNode layoutNode2) {
        // Two nulls compare equal, and a single null sorts first.
        if ((layoutNode1 == null) && (layoutNode2 == null))
            return 0;

        if (layoutNode1 == null)
            return -1;

        if (layoutNode2 == null)
            return 1;

        int num1 = layoutNode1.getValue(FieldTypeCodes.TYPE_1_INT.getKey());
        int num2 = layoutNode2.getValue(FieldTypeCodes.TYPE_1_INT.getKey());

        if (!this.compareByPosition)
            return IntFormatter.compare(num1, num2);

        int result = DoubleUtils.compare(layoutNode1.getPosition(), layoutNode2.getPosition());
        return result != 0 ? result : IntFormatter.compare(num1, num2);
    }

    @Override
    public int compare(Object o, Object o1) {
        // Arguments are cast to LayoutNode, so any other type fails with ClassCastException.
        return this.compareIndex((LayoutNode) o, (LayoutNode) o1);
    }
}
