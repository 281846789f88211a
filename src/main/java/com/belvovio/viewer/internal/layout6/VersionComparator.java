/*
 * Orders layout nodes by the dotted numbers in string field 7, with null nodes sorted first.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.arrays.StringHelper;
import java.util.Comparator;

class VersionComparator implements Comparator {
    public final int compareVersions(LayoutNode left, LayoutNode right) {
        if (left == null && right == null) {
            return 0;
        } else if (left == null) {
            return -1;
        } else if (right == null) {
            return 1;
        } else if (left.getField(FieldTypeCodes.TYPE_7_STRING.getCode()) != null
                   && right.getField(FieldTypeCodes.TYPE_7_STRING.getCode()) != null) {
            String[] leftParts = StringHelper.splitOnChar(left.getField(FieldTypeCodes.TYPE_7_STRING.getCode()), '.');
            String[] rightParts = StringHelper.splitOnChar(right.getField(FieldTypeCodes.TYPE_7_STRING.getCode()), '.');
            int length = leftParts.length < rightParts.length ? leftParts.length : rightParts.length;

            for(int i = 0; i < length; ++i) {
                // Parts compare numerically: "1.10" against "1.9" gives 10 - 9 = 1, so 1.10 sorts
                // after.
                int diff = IntFormatter.parse(leftParts[i]) - IntFormatter.parse(rightParts[i]);
                if (diff != 0) {
                    return diff;
                }
            }

            // With all shared parts equal, the shorter one sorts first: "1.2" before "1.2.0".
            return leftParts.length - rightParts.length;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object x, Object y) {
        // Arguments must be LayoutNode or null, or the cast throws.
        return this.compareVersions((LayoutNode)x, (LayoutNode)y);
    }
}
