package com.belvovio.viewer.internal.shapes;

/**
 * Represents a scroll bar.
 */
public class ScrollBar extends Shape2 {
    private boolean tracking;

    int pageSize;

    int value;

    int min;
    int max;
    int smallChange;
    int largeChange;

    ScrollBar(ShapeCollection2 shapes) {
        // Defaults: value 0 in range 0..100, small step 1, large step 10, page size 15, enabled.
        super(shapes, 17, shapes);

        tracking = false;
        pageSize = 15;


        value = 0;
        min = 0;
        max = 100;
        smallChange = 1;
        largeChange = 10;

        setEnabledState(true);
    }

    /**
     * Gets or sets the current position of the scroll box.
     */
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // Values outside 0..30000 are rejected before clamping, so the clamp below only narrows to
        // min..max.
        validateRange(value);

        // 0xFFFF keeps the low 16 bits; for min and max set through setMin/setMax (0..30000) it
        // changes nothing.
        if (value < (min & 0xFFFF))
            this.value = min;
        else if (value > (max & 0xFFFF))
            this.value = max;
        else
            this.value = value;

        // The linked cell receives the clamped value, e.g. setValue(150) with max 100 writes 100.
        Cell2 obj = getLinkedCell(true);
        if (obj != null) {
            if (value >= 0)
                obj.putIntValue(this.value & 0xFFFF);
            else
                obj.putStringValue((String) null);
        }
    }

    /**
     * Stores the value as given, with no range check, no clamp and no linked-cell update.
     */
    void setRawValue(int value) {
        this.value = value;
    }

    /**
     * Gets or sets the minimum position of the scroll box.
     */
    public int getMin() {
        return min;
    }

    public void setMin(int value) {
        validateRange(value);

        // min may equal max but not exceed it; the current value is then raised to the new
        // minimum.
        if (value > (max & 0xFFFF))
            throw new IllegalArgumentException("The scroll value maximum cannot be less than the scroll value minmum");
        min = value;
        if ((this.value & 0xFFFF) < value)
            this.value = value;
    }

    /**
     * Gets or sets the maximum position of the scroll box.
     */
    public int getMax() {
        return max;
    }

    public void setMax(int value) {
        validateRange(value);

        // max may equal min but not go below it; the current value is then lowered to the new
        // maximum.
        if (value < (min & 0xFFFF))
            throw new IllegalArgumentException("The scroll value maximum cannot be less than the scroll value minmum");
        max = value;
        if ((this.value & 0xFFFF) > value)
            this.value = value;
    }

    /**
     * Gets or sets the value that is added to or subtracted from the scroll box when the scroll box is clicked.
     */
    public int getSmallChange() {
        return smallChange;
    }

    public void setSmallChange(int value) {
        // Only range-checked; the step is not compared with min or max.
        validateRange(value);

        smallChange = value;
    }

    /**
     * Gets or sets the value that is added to or subtracted from the scroll box when the bar is clicked.
     */
    public int getLargeChange() {
        return largeChange;
    }

    public void setLargeChange(int value) {
        validateRange(value);

        largeChange = value;
    }

    private void validateRange(int value) {
        if (value < 0 || value > 30000)
            throw new IllegalArgumentException("Scroll value must be between 0 and 30000.");
    }

    /**
     * Indicates whether a scroll bar is enabled
     */
    public boolean isEnabled() {
        return isEnabledState();
    }

    public void setEnabled(boolean value) {
        setEnabledState(value);
    }

    /**
     * Indicates whether the scroll bar uses continuous tracking
     */
    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean value) {
        tracking = value;
    }

    void copyScrollBar(ScrollBar srcShape, CopyContext cc) throws Exception {
        // Scroll fields are copied directly, bypassing the setters' checks and linked-cell update.
        this.tracking = srcShape.tracking;
        this.min = srcShape.min;
        this.max = srcShape.max;
        this.largeChange = srcShape.largeChange;
        this.smallChange = srcShape.smallChange;
        this.value = srcShape.value;
        this.pageSize = srcShape.pageSize;

        super.copyShape(srcShape, cc);
    }
}
