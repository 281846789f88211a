package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Adds a long position, 0 until set, to the ArrayBase state that the constructor forwards to its
 * parent.
 */
public class PairOperands extends ArrayBase {

    private long position;

    public final long getPosition() {
        return position;
    }

    public final void setPosition(long value) {
        this.position = value;
    }

    public PairOperands(ArrayBase arrayBase) {
        super(arrayBase);
    }

}
