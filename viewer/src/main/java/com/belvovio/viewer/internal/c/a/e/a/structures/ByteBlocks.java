/*
 * Holds four byte arrays, each write-only through its setter. The arrays are stored by reference,
 * so later changes by the caller show through.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class ByteBlocks extends Record2 {
    private byte[] first;

    public final void setFirst(byte[] value) {
        first = value;
    }

    private byte[] second;

    public final void setSecond(byte[] value) {
        second = value;
    }

    private byte[] third;

    public final void setThird(byte[] value) {
        third = value;
    }

    private byte[] fourth;

    public final void setFourth(byte[] value) {
        fourth = value;
    }
}
