// Stand-in for an absent class of the bundled engine: a range of zero-based page indexes.
package com.belvovio.viewer.internal.layout7;

/**
 * A range of pages, both ends included, zero-based.
 */
public class PageRange
{
    final int from;
    final int to;

    /**
     * Creates a range.
     */
    public PageRange(final int from, final int to)
    {
        this.from = from;
        this.to = to;
    }
}
