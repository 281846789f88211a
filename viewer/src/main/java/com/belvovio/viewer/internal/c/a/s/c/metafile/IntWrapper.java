/*
 * Stores one int from the constructor; nothing reads it back.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

public class IntWrapper {
    private int value;

    public IntWrapper(int n) {
        this.value = n;
    }
}
