package com.belvovio.viewer.internal.layout7;

import java.util.Comparator;

/**
 * Compares the order of two styles.
 */
final class OrderComparator implements Comparator
{
    /**
     * Compares the order of two styles.
     */
    private static int compareStyles(StyleSet4 style1, StyleSet4 style2)
    {
        // Two nulls compare equal, and a null sorts before any style.
        if (style1 == null && style2 == null)
            return 0;

        if (style1 == null)
            return -1;

        if (style2 == null)
            return 1;

        // Return values are not used.
        style1.getAnchorIndex();
        style2.getAnchorIndex();

        // Ordering uses tail index alone. Tails 5 and 3 give 2, so style1 sorts after style2.
        return style1.getTailIndex() - style2.getTailIndex();
    }

    /**
     * Compares the order of two styles.
     */
    @Override
    public final int compare(Object x, Object y)
    {
        // Any argument that is not a StyleSet4 raises ClassCastException.
        return compareStyles((StyleSet4) x, (StyleSet4) y);
    }
}
