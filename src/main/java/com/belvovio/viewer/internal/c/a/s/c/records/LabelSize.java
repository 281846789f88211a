package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Adds one integer type field, 0 until set, to the ArrayBase state passed up by the constructor.
 */
public class LabelSize extends ArrayBase {

    public LabelSize(ArrayBase arrayBase) {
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
