/*
 * Holds a row limit, Integer.MAX_VALUE unless one is given; excluded ranges are reported as null
 * and attach does nothing.
 */
package com.belvovio.viewer.internal.shapes;

public class RowLimit
{
    private int limit;

    public RowLimit()
    {
        this.limit = Integer.MAX_VALUE;
    }

    public RowLimit(int limit)
    {
        this.limit = limit;
    }

    public int getLimit()
    {
        return limit;
    }

    public int[] getExcludedRanges()
    {
        return null;
    }

    public void attach(Worksheet2 v)
    {
    }
}
