/*
 * Holds a one-dimensional span with a movable position and clamps offset values to it. The
 * constructor sets the position field end to start and the span field current to length. isInRange
 * tests against start and length, widened by the render step. clampOffset instead tests against
 * end and current, and pulls results inside by the render epsilon.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class ClampedRange implements Range {
    private double start;
    private double end;
    private double current;
    private double offset;
    private double length;

    public ClampedRange(double start, double length) {
        this.start = start;
        this.length = length;
        this.end = start;
        this.current = length;
    }

    public double getStart() {
        return this.start;
    }

    public double getLength() {
        return this.length;
    }

    public double getCurrent() {
        return this.end;
    }

    public void setCurrent(double value) {
        this.end = value;
    }

    public double getOffset() {
        return this.offset;
    }

    public void setOffset(double value) {
        this.offset = value;
    }

    public double getCurrentEnd() {
        return this.current;
    }

    public void setCurrentEnd(double value) {
        this.current = value;
    }

    public boolean isInRange(double value) {
        // Accepts values within the step-widened interval from start to start + length, and the
        // second clause covers a negative length; with start 10, length -4 and step 1, values from
        // 5 to 11 pass.
        return value >= this.start - RenderSettings.getInstance().getStep() && value <= this.start + this.length + RenderSettings.getInstance().getStep() ||
                value <= this.start + RenderSettings.getInstance().getStep() && value >= this.start + this.length - RenderSettings.getInstance().getStep();
    }

    /**
     * Adds offset, then keeps the result strictly inside the span from end to end + current; with
     * end 10, current 5, offset 0 and epsilon 0.01, input 20 becomes 14.99 and input 3 becomes
     * 10.01.
     */
    public double clampOffset(double value) {
        double val = value + this.offset;
        if (this.current > 0) {
            if (val > this.end + this.current) {
                val = this.end + this.current - RenderSettings.getInstance().getEpsilon();
            } else if (val < this.end) {
                val = this.end + RenderSettings.getInstance().getEpsilon();
            }
        } else {
            if (val < this.end + this.current) {
                val = this.end + this.current + RenderSettings.getInstance().getEpsilon();
            }
            if (val > this.end) {
                val = this.end - RenderSettings.getInstance().getEpsilon();
            }
        }
        return val;
    }
}
