// Stand-in for an absent class of the bundled engine: the pages to save, zero-based.
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages to save, as zero-based indexes or ranges.
 */
public class PageSet
{
    private final int[] pages;
    private final PageRange[] ranges;

    /**
     * Selects the given pages.
     */
    public PageSet(final int... pages)
    {
        this.pages = pages == null ? new int[0] : pages.clone();
        this.ranges = null;
    }

    /**
     * Selects the given ranges of pages.
     */
    public PageSet(final PageRange... ranges)
    {
        this.pages = null;
        this.ranges = ranges == null ? new PageRange[0] : ranges.clone();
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
            for (PageRange range : this.ranges)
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
