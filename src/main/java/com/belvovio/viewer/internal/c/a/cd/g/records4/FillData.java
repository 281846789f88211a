/*
 * Holds fill bytes, an IntDimension bounds and a byte mode. bounds starts as a new IntDimension,
 * so it is non-null before any call to setBounds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

import com.belvovio.viewer.internal.geometry6.IntDimension;

public class FillData extends StyleElement {
    private byte[] data;
    private IntDimension bounds;
    private byte mode;

    public FillData() {
        this.bounds = new IntDimension();
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    public final void setBounds(IntDimension value) {
        // A null argument throws NullPointerException here.
        this.bounds = value.copy();
    }

    public final byte getMode() {
        return this.mode;
    }

    public final void setMode(byte value) {
        this.mode = value;
    }
}
