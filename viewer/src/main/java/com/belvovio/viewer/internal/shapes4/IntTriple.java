/*
 * Holds three ints, each set once by the constructor.
 */
package com.belvovio.viewer.internal.shapes4;

public class IntTriple
{
    private int first;
    private int second;
    private int third;

    public IntTriple(int f, int s, int t)
    {
        first = f;
        second = s;
        third = t;
    }
}
