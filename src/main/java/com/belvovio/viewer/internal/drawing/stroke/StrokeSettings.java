/*
 * Holds a stroke's weight, fill pattern and opacity as plain mutable fields. No setter checks its
 * input, so negative numbers are stored as given and the pattern stays null until it is set.
 */
package com.belvovio.viewer.internal.drawing.stroke;

import com.belvovio.viewer.internal.text.style.fill.FillFormat;

public class StrokeSettings {
    private int weight;
    private FillFormat pattern;
    private int opacity;

    public final int getWeight() {
        return this.weight;
    }

    public final void setWeight(int value) {
        this.weight = value;
    }

    public final FillFormat getPattern() {
        return this.pattern;
    }

    public final void setPattern(FillFormat value) {
        this.pattern = value;
    }

    public final int getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(int value) {
        this.opacity = value;
    }
}
