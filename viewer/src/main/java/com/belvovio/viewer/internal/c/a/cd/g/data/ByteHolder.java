/*
 * Holds a byte array and returns that same reference from getData, without copying.
 */
package com.belvovio.viewer.internal.c.a.cd.g.data;

public class ByteHolder {
    private byte[] data;

    public final byte[] getData() {
        return data;
    }

}
