package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Adds two short fields, kind and depth, to the ArrayBase state passed to the parent constructor;
 * both start at 0 and are set without checks.
 */
public class bitsPerPixel extends ArrayBase {

    public bitsPerPixel(ArrayBase arrayBase) {
        super(arrayBase);
    }

    private short kind;
    private short depth;

    public final short getKind() {
        return kind;
    }

    public final void setKind(short value) {
        this.kind = value;
    }

    public final short getDepth() {
        return depth;
    }

    public final void setDepth(short value) {
        this.depth = value;
    }

}
