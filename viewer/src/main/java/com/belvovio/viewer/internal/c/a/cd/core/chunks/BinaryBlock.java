/*
 * Wraps a byte array; the getter returns the field's array itself.
 */
package com.belvovio.viewer.internal.c.a.cd.core.chunks;

public class BinaryBlock {
    private byte[] data;


    public final byte[] getData()
    {
        return data;
    }

}
