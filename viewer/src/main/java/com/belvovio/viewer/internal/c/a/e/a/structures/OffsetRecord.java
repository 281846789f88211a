/*
 * Record2 subclass holding int x and y offsets, which can be set but not read back.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class OffsetRecord extends com.belvovio.viewer.internal.c.a.e.a.structures.Record2 {
    private int x;
    private int y;

    public final void setX(int value) {
        x = value;
    }

    public final void setY(int value) {
        y = value;
    }
}
