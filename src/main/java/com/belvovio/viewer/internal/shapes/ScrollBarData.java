/*
 * Stores a scroll bar control's value, limits, step and page size as a Shape2, keeping each limit
 * within 0 to 30000 and pulling the value back inside when a limit moves past it. setMin and
 * setMax check against the opposite limit, enabled state goes through the Shape2 control flag, and
 * copyFrom duplicates every field before the base shape data.
 */
package com.belvovio.viewer.internal.shapes;

public class ScrollBarData extends Shape2 {
    int value;
    int min;
    int max;
    int step;
    int pageSize;
    int flags = 15;
    private boolean visible = false;

    /**
     * Starts at value 0, range 0 to 30000, step 1 and page size 10, with the control enabled.
     */
    ScrollBarData(ShapeCollection2 owner) {
        super(owner, 16, owner);
        this.value = 0;
        this.min = 0;
        this.max = 30000;
        this.step = 1;
        this.pageSize = 10;
        this.setControlEnabled(true);
    }

    public int getValue() {
        return this.value;
    }

    void setValue(int value) {
        this.value = value;
    }

    public int getMin() {
        return this.min;
    }

    public void setMin(int value) {
        // Example: with max 20, setMin(40) throws; with max 100 and value 5, setMin(10) raises the
        // value to 10.
        this.checkRange(value);
        if (value > (this.max & '\uffff'))
            throw new IllegalArgumentException("The scroll value maximum cannot be less than the scroll value minmum");
        this.min = value;
        if ((this.value & '\uffff') < value)
            this.value = value;
    }

    public int getMax() {
        return this.max;
    }

    public void setMax(int value) {
        // Example: with min 50, setMax(40) throws; with value 70, setMax(60) lowers the value to
        // 60.
        this.checkRange(value);
        if (value < (this.min & '\uffff'))
            throw new IllegalArgumentException("The scroll value maximum cannot be less than the scroll value minmum");
        this.max = value;
        if ((this.value & '\uffff') > value)
            this.value = value;
    }

    public int getStep() {
        return this.step;
    }

    public void setStep(int value) {
        this.checkRange(value);
        this.step = value;
    }

    int getPageSize() {
        return this.pageSize;
    }

    void setPageSize(int value) {
        this.checkRange(value);
        this.pageSize = value;
    }

    /**
     * Shared bounds check for min, max, step and page size; both ends are inclusive, so 0 and
     * 30000 pass.
     */
    private void checkRange(int value) {
        if (value < 0 || value > 30000)
            throw new IllegalArgumentException("Scroll value must be between 0 and 30000.");
    }

    public boolean isEnabled() {
        return this.isControlEnabled();
    }

    public void setEnabled(boolean value) {
        this.setControlEnabled(value);
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * Limits are copied as stored, without the range checks the setters apply; base shape data is
     * copied last through copyShapeFrom.
     */
    void copyFrom(ScrollBarData sb, CopyContext ctx) throws Exception {
        this.flags = sb.flags;
        this.visible = sb.visible;
        this.min = sb.min;
        this.max = sb.max;
        this.pageSize = sb.pageSize;
        this.step = sb.step;
        this.value = sb.value;
        super.copyShapeFrom(sb, ctx);
    }
}
