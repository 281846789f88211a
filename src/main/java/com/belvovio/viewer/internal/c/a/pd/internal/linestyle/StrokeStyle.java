package com.belvovio.viewer.internal.c.a.pd.internal.linestyle;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes.Brush;

/**
 * <summary>
 * Stroke type
 * </summary>
 */
public class StrokeStyle {
    /**
     * <summary>
     * Line width
     * </summary>
     */
    private int width;

    /**
     * <summary>
     * Returns line width
     */
    public final int getWidth() {
        return width;
    }

    /**
     * <summary>
     * Sets line width
     * </summary>
     */
    public final void setWidth(int value) {
        // Stored as given with no range check, so zero or negative widths are kept.
        width = value;
    }


    /**
     * <summary>
     * Stroke fill
     * </summary>
     */
    private Brush brush;

    /**
     * <summary>
     * Returns the stroke fill
     */
    public final Brush getBrush() {
        return brush;
    }

    /**
     * <summary>
     * Sets the stroke fill
     * </summary>
     */
    public final void setBrush(Brush value) {
        // May be null; no check is made before storing.
        brush = value;
    }

    /**
     * The opacity of the stroke color.
     */
    private int opacity;

    public final int getOpacity() {
        return opacity;
    }

    public final void setOpacity(int value) {
        // Stored as given with no range check; the scale of the value is not fixed here.
        opacity = value;
    }

}
