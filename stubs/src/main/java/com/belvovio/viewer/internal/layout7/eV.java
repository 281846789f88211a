// Stand-in for an absent class of the bundled engine: the pages to save, zero-based.
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages to save, as zero-based indexes or ranges.
 */
public class eV
{
    private final int[] pages;
    private final eT[] ranges;

    /**
     * Selects the given pages.
     */
    public eV(final int... pages)
    {
        this.pages = pages == null ? new int[0] : pages.clone();
        this.ranges = null;
    }

    /**
     * Selects the given ranges of pages.
     */
    public eV(final eT... ranges)
    {
        this.pages = null;
        this.ranges = ranges == null ? new eT[0] : ranges.clone();
    }

    /**
     * The selected indexes that exist in a document of pageCount pages, in order.
     */
    List<Integer> resolve(final int pageCount)
    {
        final List<Integer> result = new ArrayList<>();
        if (this.pages != null)
        {
            for (int page : this.pages)
            {
                if (page >= 0 && page < pageCount)
                {
                    result.add(page);
                }
            }
        }
        else
        {
            for (eT range : this.ranges)
            {
                for (int page = Math.max(0, range.from); page <= Math.min(range.to, pageCount - 1); page++)
                {
                    result.add(page);
                }
            }
        }
        return result;
    }
}
