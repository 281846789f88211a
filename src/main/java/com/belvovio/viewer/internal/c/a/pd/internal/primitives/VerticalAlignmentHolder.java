/*
 * Wraps a VerticalAlignment fixed at construction, with no setter. Two holders are compared by
 * whether they carry the identical VerticalAlignment reference, either through the static helpers
 * or through equals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

import com.belvovio.viewer.internal.pdf.VerticalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class VerticalAlignmentHolder implements ConstructorLoader {
    private VerticalAlignment verticalAlignment;

    public VerticalAlignmentHolder(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * This compares references with ==, so equal alignment objects that are distinct instances
     * count as different, and two holders wrapping null count as the same.
     */
    public static boolean sameVerticalAlignment(VerticalAlignmentHolder verticalAlignmentHolder1,
                                                VerticalAlignmentHolder verticalAlignmentHolder2) {
        return verticalAlignmentHolder1.getVerticalAlignment() == verticalAlignmentHolder2.getVerticalAlignment();
    }

    /**
     * This negates sameVerticalAlignment, so for any two non-null holders exactly one of the pair
     * of static helpers returns true.
     */
    public static boolean differentVerticalAlignment(VerticalAlignmentHolder verticalAlignmentHolder1,
                                                     VerticalAlignmentHolder verticalAlignmentHolder2) {
        return !VerticalAlignmentHolder.sameVerticalAlignment(verticalAlignmentHolder1, verticalAlignmentHolder2);
    }

    private boolean sameVerticalAlignment(VerticalAlignmentHolder obj) {
        return obj.getVerticalAlignment() == this.getVerticalAlignment();
    }

    /**
     * Returns false for null and for objects of other types, and true for the same instance.
     * Otherwise it defers to the private one-argument sameVerticalAlignment after the instanceof
     * check.
     */
    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof VerticalAlignmentHolder)) {
            return false;
        }
        return this.sameVerticalAlignment((VerticalAlignmentHolder) obj);
    }
}
