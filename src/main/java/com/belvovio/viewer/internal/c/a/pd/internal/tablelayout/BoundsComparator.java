/*
 * Orders TextFragment objects by the upper-right Y of their bounds as DoubleHelper.compare ranks
 * them; the Object overload casts both arguments, so any other type throws ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;

import java.util.Comparator;

class BoundsComparator implements Comparator {
    public final int compare(TextFragment x, TextFragment y) {
        return DoubleHelper.compare(x.getBounds().getUpperRightY(), y.getBounds().getUpperRightY());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compare((TextFragment) o1, (TextFragment) o2);
    }
}
