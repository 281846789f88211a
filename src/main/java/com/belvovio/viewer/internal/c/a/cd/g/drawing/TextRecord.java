/*
 * A versioned text record with a String label, a float size and int alignment, spacing, indent and
 * color. Each setter stores its value unchecked, so a null label, a negative size or any alignment
 * code is kept as it is. The color is a single int whose layout is not defined here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class TextRecord extends ExtendedRecord2 {
    private float size;
    private int alignment;
    private int spacing;
    private int indent;
    private int color;
    private String label;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int value) {
        color = value;
    }

    public final void setIndent(int value) {
        indent = value;
    }

    public final int getSpacing() {
        return spacing;
    }

    public final void setSpacing(int value) {
        spacing = value;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        alignment = value;
    }

    public final float getSize() {
        return size;
    }

    public final void setSize(float value) {
        size = value;
    }
}
