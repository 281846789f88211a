/*
 * Holds drawing attributes as plain get/set pairs on top of ObjectBase. The two DoublePoint
 * members pass through copy() on both get and set, while the dash array and clip bytes are stored
 * and handed back by reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawstate;

import com.belvovio.viewer.internal.c.a.pd.internal.model.ObjectBase;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

/**
 * The draw state object.
 */
public class DrawState extends ObjectBase {
    /**
     * The line width.
     */
    private int lineWidth;
    /**
     * The fill color.
     */
    private DoublePoint fillColor = new DoublePoint();
    private DoublePoint strokeColor = new DoublePoint();
    private DoublePoint[] dashPattern;
    private byte[] clipData;

    public final int getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(int value) {
        lineWidth = value;
    }

    public final DoublePoint getFillColor() {
        return fillColor.copy();
    }

    public final void setFillColor(DoublePoint value) {
        fillColor = value.copy();
    }

    public final DoublePoint getStrokeColor() {
        return strokeColor.copy();
    }

    public final void setStrokeColor(DoublePoint value) {
        strokeColor = value.copy();
    }

    /**
     * Returns the stored array itself, so element changes a caller makes appear in this state;
     * setDashPattern likewise keeps the caller's own array.
     */
    public final DoublePoint[] getDashPattern() {
        return dashPattern;
    }

    public final void setDashPattern(DoublePoint[] value) {
        dashPattern = value;
    }

    public final byte[] getClipData() {
        return clipData;
    }

    public final void setClipData(byte[] value) {
        clipData = value;
    }
}
