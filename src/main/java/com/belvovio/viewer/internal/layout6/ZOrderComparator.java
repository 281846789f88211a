/*
 * Orders layout nodes for stacking. Nulls come first and the same reference compares equal. Nodes
 * flagged in TYPE_113_OBJ come before unflagged ones. Nodes whose parents differ in TYPE_0_INT are
 * left to a VersionComparator. Nodes under the same parent are ordered by newer TYPE_13_DATE first
 * and then by ascending TYPE_1_INT.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

import java.util.Comparator;

class ZOrderComparator
        implements Comparator {

    /**
     * Consulted only when the two nodes' parents differ in TYPE_0_INT.
     */
    private final VersionComparator tieBreaker = new VersionComparator();

    public final int compareNodes(LayoutNode layoutNode1, LayoutNode layoutNode2) {
        if (layoutNode1 == null)
            return layoutNode2 == null ? 0 : -1;

        if (layoutNode2 == null)
            return 1;

        if (ObjectUtils.referenceEquals(layoutNode1, layoutNode2))
            return 0;

        // When both nodes are flagged, or neither is, the comparison continues to the parent
        // check.
        if (FlagPair.isTrue(layoutNode1.getValue(FieldTypeCodes.TYPE_113_OBJ.getKey()))) {
            if (!FlagPair.isTrue(layoutNode2.getValue(FieldTypeCodes.TYPE_113_OBJ.getKey())))
                return -1;
        } else if (FlagPair.isTrue(layoutNode2.getValue(FieldTypeCodes.TYPE_113_OBJ.getKey())))
            return 1;

        if (layoutNode1.getParent().getValue(FieldTypeCodes.TYPE_0_INT.getKey()) != layoutNode2.getParent().getValue(FieldTypeCodes.TYPE_0_INT.getKey()))
            return tieBreaker.compare(layoutNode1, layoutNode2);

        // The second node's ticks minus the first's, so a later date sorts first; for example,
        // ticks 500 against 300 give 300 minus 500, which is negative, so the 500 node comes
        // first, and signum reduces the difference to -1, 0 or 1.
        int result = MathHelper.signum(layoutNode2.getDateTime(FieldTypeCodes.TYPE_13_DATE).getTicks() - layoutNode1.getDateTime(FieldTypeCodes.TYPE_13_DATE).getTicks());

        if (result == 0)
            result = IntFormatter.compareTo(layoutNode1.getValue(FieldTypeCodes.TYPE_1_INT.getKey()).intValue(), (Object) layoutNode2.getValue(FieldTypeCodes.TYPE_1_INT.getKey()));

        return result;
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareNodes((LayoutNode) o, (LayoutNode) o1);
    }
}
