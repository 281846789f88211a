/*
 * Holds one array of Curve2 segments, stored and returned by reference.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layout;

public class Group
{
    private Curve2[] segments;

    public Curve2[] getSegments()
    {
        return segments;
    }

    public void setSegments(Curve2[] value)
    {
        segments = value;
    }
}
