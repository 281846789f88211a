/*
 * Brush record holding a start index, an end index and a PathGradient; the indices are plain ints
 * not checked against each other or any array, and the gradient is stored by reference.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class GradientBrush extends AbstractBrush {
    private int startIndex;
    private int endIndex;
    private PathGradient gradient;

    public final int getStartIndex() {
        return startIndex;
    }

    public final void setStartIndex(int value) {
        startIndex = value;
    }

    public final int getEndIndex() {
        return endIndex;
    }

    public final void setEndIndex(int value) {
        endIndex = value;
    }

    public final PathGradient getGradient() {
        return gradient;
    }

    public final void setGradient(PathGradient value) {
        gradient = value;
    }
}
