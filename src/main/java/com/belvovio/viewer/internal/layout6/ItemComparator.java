/*
 * Orders layout nodes for sorting. Nulls come first, then nodes whose TYPE_113_OBJ flag is true
 * ahead of those where it is not. When the parents' TYPE_0_INT values differ, VersionComparator
 * decides. Otherwise nodes are ordered by their TYPE_12_DATE ticks, and then by TYPE_1_INT.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

import java.util.Comparator;

class ItemComparator implements Comparator {

	private final VersionComparator orderHelper = new VersionComparator();

	public final int compareItems(LayoutNode x1, LayoutNode x2) {
            if (x1 == null) {
                    // Two nulls are equal, and a null sorts before any non-null node.
                    return x2 == null?0:-1;
            } else if (x2 == null) {
                    return 1;
            } else if (ObjectUtils.referenceEquals(x1, x2)) {
                    return 0;
            } else {
                    // When both flags agree, neither branch returns, and the comparison falls
                    // through to the parent check.
                    if (FlagPair.isTrue(x1.readAttr(FieldTypeCodes.TYPE_113_OBJ.getKey()))) {
                            if (!FlagPair.isTrue(x2.readAttr(FieldTypeCodes.TYPE_113_OBJ.getKey()))) {
                                    return -1;
                            }
                    } else if(FlagPair.isTrue(x2.readAttr(FieldTypeCodes.TYPE_113_OBJ.getKey()))) {
                            return 1;
                    }

                    if (x1.getParent().readAttr(FieldTypeCodes.TYPE_0_INT.getKey()) != x2.getParent().readAttr(FieldTypeCodes.TYPE_0_INT.getKey())) {
                            return orderHelper.compareVersions(x1, x2);
                    } else {
                            // The tick difference goes through MathHelper.signum. Only a zero
                            // result moves on to the TYPE_1_INT tie-break.
                            int result = MathHelper.signum(x1.getAttr(FieldTypeCodes.TYPE_12_DATE).getTicks() - x2.getAttr(FieldTypeCodes.TYPE_12_DATE).getTicks());
                            if (result == 0) {
                                    result = IntFormatter.compare(x1.readAttr(FieldTypeCodes.TYPE_1_INT.getKey()).intValue(), (Object) x2.readAttr(FieldTypeCodes.TYPE_1_INT.getKey()));
                            }

                            return result;
                    }
            }
	}

        @Override
        public int compare(Object p0, Object p1)
        {
            return compareItems((LayoutNode)p0, (LayoutNode)p1);
        }
}
