/*
 * Holds float red, green and blue channels, a visibility flag, style, weight and flag integers,
 * opacity and scale floats, and two point bounds. Opacity can be written but not read back. The
 * bounds are filled in place by the read methods from caller buffers. Unlike ExtendedStyle, all
 * three channels are floats and there is no container.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PointF2;

public class StyleBlock extends BaseRecord {
    private float red;

    public final float getRed() {
        return red;
    }

    public final void setRed(float value) {
        red = value;
    }

    private float green;

    public final float getGreen() {
        return green;
    }

    public final void setGreen(float value) {
        green = value;
    }

    private float blue;

    public final float getBlue() {
        return blue;
    }

    public final void setBlue(float value) {
        blue = value;
    }

    private boolean visible;

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    private int style;

    public final int getStyle() {
        return style;
    }

    public final void setStyle(int value) {
        style = value;
    }

    private int weight;

    public final int getWeight() {
        return weight;
    }

    public final void setWeight(int value) {
        weight = value;
    }

    private int flags;

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    private float opacity;

    public final void setOpacity(float value) {
        opacity = value;
    }

    private float scale;

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    /**
     * Allocated once and never reassigned, so each readLeftBounds or readRightBounds call fills
     * the same held point rather than replacing it.
     */
    private PointF2 leftBounds = new PointF2();

    public final void readLeftBounds(PointF2 buffer) {
        buffer.copyTo(leftBounds);
    }

    private PointF2 rightBounds = new PointF2();

    public final void readRightBounds(PointF2 buffer) {
        buffer.copyTo(rightBounds);
    }
}
