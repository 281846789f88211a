/*
 * Page range that adds a first index, used by ListElementIterator to mark which pages count from
 * it, plus a second value. create takes its start and count from the save options' page index and
 * page count.
 */
package com.belvovio.viewer.internal.layout4;

/**
 Defines page range for output operation.

 */
class ListPosition extends PageRange
{
    private final int first;

    private final int second;

    public static ListPosition create(SaveOptions options, int first, int second)
    {
        // Start and count come from the options; first and second are passed in by the caller.
        return new ListPosition(options.getPageIndex(), options.getPageCount(), first, second);
    }

    public ListPosition(int start, int count, int first, int second)
    {
        this.setStart(start);
        this.setCount(count);
        this.first = first;
        this.second = second;
    }

    public final int getFirst()
    {
        return this.first;
    }
}
