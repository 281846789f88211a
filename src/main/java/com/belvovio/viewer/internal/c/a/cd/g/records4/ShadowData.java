/*
 * Holds a byte kind and a float offsets array. The array is stored and returned by reference, so
 * any edits to it are shared.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class ShadowData extends StyleElement {
    private byte kind;
    private float[] offsets;

    public final byte getKind() {
        return this.kind;
    }

    public final void setKind(byte value) {
        this.kind = value;
    }

    public final float[] getOffsets() {
        return this.offsets;
    }

    public final void setOffsets(float[] value) {
        this.offsets = value;
    }
}
