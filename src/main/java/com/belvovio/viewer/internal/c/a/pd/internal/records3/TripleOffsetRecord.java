/*
 * Holds start, end and step as ints on a RecordBase subclass, read through row-numbered getters in
 * that order; no setter checks that start precedes end or that step is nonzero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

public final class TripleOffsetRecord extends RecordBase {
    private int start;
    private int end;
    private int step;

    public int getFirstRow() {
        return this.start;
    }

    public void setStart(int Template) {
        this.start = Template;
    }

    public int getSecondRow() {
        return this.end;
    }

    public void setEnd(int Template) {
        this.end = Template;
    }

    public int getThirdRow() {
        return this.step;
    }

    public void setStep(int Template) {
        this.step = Template;
    }
}
