/*
 * Holds a list of page indices, taken either as a caller's array or built as an arithmetic run
 * from a start page, count and step, and returns single entries wrapped in one-element arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.PageIndexException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

public class PageRange {

    private int[] range;

    public PageRange(int pageStart, int pageCount) {
        this(pageStart, pageCount, 1);
    }

    public PageRange(int pageStart, int pageCount, int step) {
        this.range = getRange(pageStart, pageCount, step);
    }

    public PageRange(int[] range) {
        this.range = range;
    }

    public int[] getRange() {
        return range;
    }

    public void setRange(int[] range) {
        this.range = range;
    }

    public int[] getArrayOneItemFromIndex(int index) {
        if (index >= range.length) {
            throw new PageIndexException("Index is out of range");
        }

        return new int[]{range[index]};
    }


    /**
     * Builds start plus step times i for i from 0 to count minus 1; start 2, count 3, step 2 gives
     * {2, 4, 6}. Step is not checked, so zero repeats the start and a negative step can go below
     * zero.
     */
    public static int[] getRange(int pageStart, int pageCount, int step) {
        if (pageCount < 1)
            throw new ArgumentException("Count can not be lover than 1");
        if (pageStart < 0)
            throw new ArgumentException("Start page can not be lover than 0");
        int[] range = new int[pageCount];

        for (int i = 0; i < pageCount; i++) {
            range[i] = pageStart + (step * i);
        }

        return range;
    }

}
