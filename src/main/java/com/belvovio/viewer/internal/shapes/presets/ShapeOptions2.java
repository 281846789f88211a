/*
 * Mutable bundle of size, style, angle, fill and line formats, and start and end arrows. Width and
 * height reject negative values. Each format or arrow setter stores its own duplicate, so later
 * changes to the caller's object do not reach these options. The private copy constructor goes
 * through the same setters.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shapes3.Cloneable;

public final class ShapeOptions2 implements Cloneable {
    private double width;

    public double getWidth() {
        return width;
    }

    public void setWidth(double value) {
        // Rejects negative widths; zero is allowed.
        if (value < 0) throw new ArgumentOutOfRangeException2("value");
        width = value;
    }

    private double height;

    public double getHeight() {
        return height;
    }

    public void setHeight(double value) {
        if (value < 0) throw new ArgumentOutOfRangeException2("value");
        height = value;
    }

    private int style;

    public int getStyle() {
        return style;
    }

    public void setStyle(int value) {
        style = value;
    }

    private double angle;

    public double getAngle() {
        return angle;
    }

    public void setAngle(double value) {
        angle = value;
    }

    private ShapeParams fillFormat;

    /**
     * Returns the stored duplicate itself, so changes made through the result alter these options.
     */
    public ShapeParams getFillFormat() {
        return fillFormat;
    }

    public void setFillFormat(ShapeParams value) {
        // Passing the reference already held does nothing, null clears the format, and any other
        // value is duplicated before it is stored.
        if (fillFormat != value) {
            fillFormat = null != value ? value.duplicate() : null;
        }
    }

    private ShapeParams lineFormat;

    public ShapeParams getLineFormat() {
        return lineFormat;
    }

    public void setLineFormat(ShapeParams value) {
        if (lineFormat != value) {
            lineFormat = null != value ? value.duplicate() : null;
        }
    }

    private ArrowFormat startArrow;

    public ArrowFormat getStartArrow() {
        return startArrow;
    }

    public void setStartArrow(ArrowFormat value) {
        if (startArrow != value) {
            startArrow = null != value ? value.copy() : null;
        }
    }

    private ArrowFormat endArrow;

    public ArrowFormat getEndArrow() {
        return endArrow;
    }

    public void setEndArrow(ArrowFormat value) {
        if (endArrow != value) {
            endArrow = null != value ? value.copy() : null;
        }
    }

    public ShapeOptions2() {
        // A new instance starts with style 9, zero size and angle, and no formats or arrows.
        this.style = 9;
    }

    public ShapeOptions2 copy() {
        return new ShapeOptions2(this);
    }

    /**
     * Routing through the setters re-applies the size checks and stores fresh duplicates of each
     * non-null format and arrow.
     */
    private ShapeOptions2(ShapeOptions2 other) {
        this.setWidth(other.getWidth());
        this.setHeight(other.getHeight());
        this.setStyle(other.getStyle());
        this.setAngle(other.getAngle());
        this.setFillFormat(other.getFillFormat());
        this.setLineFormat(other.getLineFormat());
        this.setStartArrow(other.getStartArrow());
        this.setEndArrow(other.getEndArrow());
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
