/*
 * Record holding an integer left and top position, a float line width and a DrawingAttributes
 * reference; setters store values as given, and the attributes object is shared rather than
 * copied.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class Pen extends AbstractRecord {
    private int left;
    private int top;
    private float lineWidth;
    private DrawingAttributes attributes;

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }

    public final float getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(float value) {
        lineWidth = value;
    }

    public final DrawingAttributes getAttributes() {
        return attributes;
    }

    public final void setAttributes(DrawingAttributes value) {
        attributes = value;
    }
}
