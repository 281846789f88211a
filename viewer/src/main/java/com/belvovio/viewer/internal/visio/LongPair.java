/*
 * A mutable pair of long values, used as the bounds of an Issue.
 */
package com.belvovio.viewer.internal.visio;

public class LongPair {
    private long first;
    private long second;

    public LongPair(long first, long second)
    {
        this.first = first;
        this.second = second;
    }

    /**
     * Default only when both halves are Long.MIN_VALUE, so a pair built as (0, 0) does not count
     * as default.
     */
    boolean isDefault()
    {
        return this.first == Long.MIN_VALUE
                && this.second == Long.MIN_VALUE;
    }

    public long getFirst()
    {
        return this.first;
    }

    public void setFirst(long value)
    {
        this.first = value;
    }

    public long getSecond()
    {
        return this.second;
    }

    public void setSecond(long value)
    {
        this.second = value;
    }

}
