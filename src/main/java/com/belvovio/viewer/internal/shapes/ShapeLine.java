/*
 * Wraps a LineFormat as a simple line view: visibility, color, opacity and weight are read
 * straight from the format, and the arrow setters forward to it unchanged. The line counts as
 * visible for every fill type except 1.
 */
package com.belvovio.viewer.internal.shapes;

public class ShapeLine {
    private LineFormat format;

    ShapeLine(LineFormat format) {
        this.format = format;
    }

    public boolean isVisible() {
        return format.getFillType() != 1;
    }

    public ArgbColor getColor() {
        return format.getColor();
    }

    double getOpacity() {
        return format.getOpacity();
    }

    public double getWeight() {
        return format.getWeight();
    }

    void setHeadArrowType(int value) {
        format.setHeadArrowType(value);
    }

    void setHeadArrowLength(int value) {
        format.setHeadArrowLength(value);
    }

    void setHeadArrowWidth(int value) {
        format.setHeadArrowWidth(value);
    }

    void setTailArrowType(int value) {
        format.setTailArrowType(value);
    }

    void setTailArrowLength(int value) {
        format.setTailArrowLength(value);
    }

    void setTailArrowWidth(int value) {
        format.setTailArrowWidth(value);
    }
}
