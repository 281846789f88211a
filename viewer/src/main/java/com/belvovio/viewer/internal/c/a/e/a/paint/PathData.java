/*
 * Holds the byte array given to the constructor and returns that same array without copying it.
 */
package com.belvovio.viewer.internal.c.a.e.a.paint;

public final class PathData
{
    public PathData( byte[] data )
    {
        this.data = data;
    }


    public byte[] getData()
    {
        return this.data;
    }


    private byte[] data;
}
