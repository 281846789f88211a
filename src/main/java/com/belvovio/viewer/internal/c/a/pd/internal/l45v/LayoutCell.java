/*
 * Holds one cell's sizes during distribution. limit is the measured bound, target the starting
 * size and current the size being distributed, while assigned and done track each pass. Outer,
 * inner, min and max sizes are derived from these through computeOuterSize and computeInnerSize
 * and are cached until the matching setter runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l45v;

import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;

/**
 * Class represents individual table cell
 */
public class LayoutCell {
    private Box element;
    private int current;
    /**
     * Each cache is cleared only by the setter of the value it is built from, so later changes to
     * the element's margins or min-width are not picked up until that setter runs.
     */
    private Integer outerSizeCache = null;
    private int limit;
    private Integer innerSizeCache = null;
    private int target;
    private Integer minSizeCache = null;
    private Integer maxSizeCache = null;
    /**
     * Set by ProportionalDistributor.distribute to the resolved frame times the max size.
     */
    public int weight;
    /**
     * How much was assigned in previous pass
     */
    public int assigned;
    /**
     * Status flag
     */
    public boolean done;

    public LayoutCell(Box element) {
        this.setElement(element);
    }

    /**
     * Source element
     */
    public Box getElement() {
        return element;
    }

    private void setElement(Box value) {
        element = value;
    }

    /**
     * Current size
     */
    public int getCurrent() {
        return current;
    }

    public void setCurrent(int value) {
        this.current = value;
        outerSizeCache = null;
    }

    public int getOuterSize() {
        if (outerSizeCache == null)
            outerSizeCache = new Integer(computeOuterSize(this.getCurrent()));
        return outerSizeCache.intValue();
    }

    /**
     * Outermost limit
     */
    public int getLimit() {
        return limit;
    }

    public void setLimit(int value) {
        this.limit = value;
        innerSizeCache = null;
    }

    /**
     * Built with computeOuterSize on limit; for limits set in CellLayout this equals the measured
     * width.
     */
    public int getInnerSize() {
        if (innerSizeCache == null)
            innerSizeCache = new Integer(computeOuterSize(this.getLimit()));
        return innerSizeCache.intValue();
    }

    /**
     * Original size
     */
    public int getTarget() {
        return target;
    }

    public void setTarget(int value) {
        this.target = value;
        minSizeCache = null;
        maxSizeCache = null;
    }

    public int getMinSize() {
        if (minSizeCache == null)
            minSizeCache = new Integer(computeOuterSize(this.getTarget()));
        return minSizeCache.intValue();
    }

    /**
     * Built with computeInnerSize on target, the only caller of that method.
     */
    public int getMaxSize() {
        if (maxSizeCache == null)
            maxSizeCache = new Integer(computeInnerSize(this.getTarget()));
        return maxSizeCache.intValue();
    }

    /**
     * Adds the left and right margins, plus the min-width left space unless getRightBorder() is
     * 220. Example: size 100, margins 5 and 5, left space 3 give 110 with 220 and 113 otherwise.
     */
    private int computeOuterSize(int size) {
        int result = size + (this.getElement().getLayout().getMargins().left.resolve(this.getElement()) + this.getElement().getLayout().getMargins().right.resolve(this.getElement()));
        return this.getElement().getLayout().getRightBorder() == 220 ? result : result + this.getElement().getLayout().getMinWidth().getLeftSpace(false, this.getElement());
    }

    /**
     * Subtracts the min-width left space only when getRightBorder() is 220. Example: size 100,
     * left space 3 give 97 with 220 and 100 otherwise.
     */
    private int computeInnerSize(int size) {
        return this.getElement().getLayout().getRightBorder() == 220 ? size - this.getElement().getLayout().getMinWidth().getLeftSpace(false, this.getElement()) : size;
    }
}
