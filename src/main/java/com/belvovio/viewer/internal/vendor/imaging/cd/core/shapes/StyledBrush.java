/*
 * Combines the StrokeStyle for outlines with an optional FillHolder, both fixed at construction.
 * PathRenderer keeps these on a stack, and its default entry has a null fill.
 */
package com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes;

public class StyledBrush {
    private StrokeStyle brush;
    private FillHolder fillHolder;

    public final StrokeStyle getBrush() {
        return brush;
    }

    private void setBrush(StrokeStyle value) {
        brush = value;
    }

    public final FillHolder getFillHolder() {
        return fillHolder;
    }

    private void setFillHolder(FillHolder value) {
        fillHolder = value;
    }

    public StyledBrush(StrokeStyle brush, FillHolder fillHolder) {
        setBrush(brush);
        setFillHolder(fillHolder);
    }
}
