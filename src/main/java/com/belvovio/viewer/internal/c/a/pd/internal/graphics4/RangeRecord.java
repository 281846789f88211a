/*
 * Holds a minimum, a maximum and a step as ints on a ValueRecordBase record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class RangeRecord extends ValueRecordBase {
    /**
     * The setters apply no ordering or sign checks, so a minimum above the maximum or a zero step
     * is stored as given and must be handled by readers.
     */
    private int rangeMin;
    private int rangeMax;
    private int rangeStep;

    /**
     * Ctor.
     */
    public RangeRecord() {
    }

    public int getRangeMin() {
        return this.rangeMin;
    }

    public void setRangeMin(int Template) {
        this.rangeMin = Template;
    }

    public int getRangeMax() {
        return this.rangeMax;
    }

    public void setRangeMax(int Template) {
        this.rangeMax = Template;
    }

    public int getRangeStep() {
        return this.rangeStep;
    }

    public void setRangeStep(int Template) {
        this.rangeStep = Template;
    }
}
