/*
 * Adds a single integer type field, defaulting to 0, to the ArrayBase state passed to the parent
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class Bounds extends ArrayBase {

    public Bounds(ArrayBase arrayBase) {
        super(arrayBase);
    }

    private int type;

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        this.type = value;
    }

}
