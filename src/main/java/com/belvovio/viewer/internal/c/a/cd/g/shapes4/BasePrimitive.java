/*
 * Abstract StyleElement subclass that holds a float array and a mode byte, each set through a
 * final setter that stores the given value directly.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public abstract class BasePrimitive extends StyleElement {
    private float[] data;
    private byte mode;

    protected BasePrimitive() {

    }

    public final void setData(float[] value) {
        data = value;
    }

    public final void setMode(byte value) {
        mode = value;
    }

}
