/*
 * Extends ExtendedHeader with three more int values, read through getFirstRow, getSecondRow and
 * getThirdRow and set through their own setters; all inherited header state, including the fixed
 * block size, comes along unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

public final class ExtendedIndexRecord extends ExtendedHeader {
    private int firstValue;
    private int secondValue;
    private int thirdValue;

    public int getFirstRow() {
        return this.firstValue;
    }

    public void setFirstValue(int Template) {
        this.firstValue = Template;
    }

    public int getSecondRow() {
        return this.secondValue;
    }

    public void setSecondValue(int Template) {
        this.secondValue = Template;
    }

    public int getThirdRow() {
        return this.thirdValue;
    }

    public void setThirdValue(int Template) {
        this.thirdValue = Template;
    }
}
