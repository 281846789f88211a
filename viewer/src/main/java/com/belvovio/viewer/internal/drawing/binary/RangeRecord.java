/*
 * Holds start, end and step ints with plain accessors. No ordering or sign check is made, so end
 * may be below start and step may be zero or negative.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class RangeRecord extends AbstractBaseRecord {
    private int start;
    private int end;
    private int step;

    public RangeRecord(Element2 parent) {
        super(parent);
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return this.end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
