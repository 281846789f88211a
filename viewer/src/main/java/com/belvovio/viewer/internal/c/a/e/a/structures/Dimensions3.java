/*
 * Three integer fields, each write-only through its setter, with no checks or derived values.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class Dimensions3 extends Record2 {
    private int first;

    public final void setFirst(int value) {
        first = value;
    }

    private int second;

    public final void setSecond(int value) {
        second = value;
    }

    private int third;

    public final void setThird(int value) {
        third = value;
    }
}
