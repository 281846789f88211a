/*
 * Orders LayoutSlot2 objects by their style flags through ArchiveUtil.compare. Arguments of any
 * other type throw ClassCastException.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.Comparator;

final class ValueComparator implements Comparator {
    private static int compareValues(LayoutSlot2 ls1, LayoutSlot2 ls2) {
        return ArchiveUtil.compare(ls1.getStyleFlags(), ls2.getStyleFlags());
    }

    @Override
    public final int compare(Object o, Object o1) {
        return compareValues((LayoutSlot2) o, (LayoutSlot2) o1);
    }

}
