/*
 * Mutable holder of two int values, first and second, both 0 until set.
 */
package com.belvovio.viewer.internal.codec.frame;

public class IntPair
{
    private int first;
    private int second;

    public int getFirst()
    {
        return first;
    }

    public void setFirst(int value)
    {
        first = value;
    }

    public int getSecond()
    {
        return second;
    }

    public void setSecond(int value)
    {
        second = value;
    }
}
