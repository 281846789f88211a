/*
 * Describes a one-dimensional interval that answers whether a coordinate lies near it and pulls
 * coordinates back inside a clamping interval. The edge test uses start and span with a tolerance
 * taken from the shared RenderSettings step. adjust uses base and size instead, and those can be
 * moved apart from start and span through their setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class ClampedRange2 implements Range {
    private double start;
    private double span;
    private double base;
    private double size;
    private double offset;

    /**
     * Base and size begin as copies of start and span, and offset stays 0 until it is set.
     */
    public ClampedRange2(double start, double span) {
        this.start = start;
        this.span = span;
        this.base = start;
        this.size = span;
    }

    public double getStart() {
        return this.start;
    }

    public double getSpan() {
        return this.span;
    }

    public double getBase() {
        return this.base;
    }

    public void setBase(double value) {
        this.base = value;
    }

    public double getOffset() {
        return this.offset;
    }

    public void setOffset(double value) {
        this.offset = value;
    }

    public double getSize() {
        return this.size;
    }

    public void setSize(double value) {
        this.size = value;
    }

    @Override
    public boolean isOnEdge(double x) {
        return (x >= this.start - RenderSettings.getInstance().getStep() && x <= this.start + this.span + RenderSettings.getInstance().getStep()) || (x <= this.start + RenderSettings.getInstance().getStep() && x >= this.start + this.span - RenderSettings.getInstance().getStep());
    }

    @Override
    public double adjust(double x) {
        x += this.offset;
        if (this.size > 0.0) {
            if (x > this.base + this.size) {
                x = this.base + this.size - RenderSettings.getInstance().getEpsilon();
            }
            else if (x < this.base) {
                x = this.base + RenderSettings.getInstance().getEpsilon();
            }
        }
        else {
            if (x < this.base + this.size) {
                x = this.base + this.size + RenderSettings.getInstance().getEpsilon();
            }
            if (x > this.base) {
                x = this.base - RenderSettings.getInstance().getEpsilon();
            }
        }
        return x;
    }
}
