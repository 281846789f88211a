/*
 * Carries a float ratio, a page index, a page count and a String label as a ValueRecordBase record
 * with plain accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class PageDescriptor extends ValueRecordBase {
    private float ratio;
    /**
     * The index is not checked against pageCount, so any int, including negative or out-of-range
     * values, is stored.
     */
    private int pageIndex;
    private int pageCount;
    /**
     * Starts null until setLabel is called.
     */
    private String label;

    /**
     * Ctor.
     */
    public PageDescriptor() {
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String Template) {
        this.label = Template;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setPageCount(int Template) {
        this.pageCount = Template;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int Template) {
        this.pageIndex = Template;
    }

    public float getRatio() {
        return this.ratio;
    }

    public void setRatio(float Template) {
        this.ratio = Template;
    }
}
