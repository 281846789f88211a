/*
 * Wraps an integer index that cannot change; the no-argument constructor uses index 0.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class ObjectHandle
{
    private final int index;

    public ObjectHandle()
    {
        this(0);
    }

    public ObjectHandle(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }
}
