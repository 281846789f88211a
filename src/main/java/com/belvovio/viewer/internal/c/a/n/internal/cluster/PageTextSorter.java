/*
 * Orders page elements in place by the bottom edge of each baseline box, smallest first, with a
 * comparator that throws ArgumentException on a null entry.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cluster;

import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PageTextSorter {
    public static void sortPageText(List<Element2> blocks) {
        sortPageTextRange(blocks, 0, blocks.size());
    }

    public static void sortPageTextRange(List<Element2> blocks, int p1, int p2)
    {
        // the whole list is sorted; the range arguments are not used
        Collections.sort(blocks, new BaselineComparator());
    }

    private static class BaselineComparator implements Comparator<Element2> {
        public int compareBaseline(Element2 e1, Element2 e2)
        {
            if (e1 == null || e2 == null)
            {
                throw new ArgumentException("Please report exception. Error in sorting of page text.");
            }
            // The sign of the float difference is returned instead of a cast, so a 0.4 gap still
            // orders the pair rather than truncating to 0; Collections.sort is stable, so equal
            // baselines keep their list order.
            float diff = e1.getBaselineBox().getBottom() - e2.getBaselineBox().getBottom();
            if (diff < 0)
                return -1;
            if (diff > 0)
                return 1;
            return 0;
        }

        @Override
        public int compare(final Element2 o1, final Element2 o2) {
            return compareBaseline(o1, o2);
        }
    }
}
