/*
 * Holds x, y and z integers that can be set but not read back here.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class Vector3Block extends Record2 {
    private int x;

    public final void setX(int value) {
        x = value;
    }

    private int y;

    public final void setY(int value) {
        y = value;
    }

    private int z;

    public final void setZ(int value) {
        z = value;
    }
}
