/*
 * Holds a stroke color, a dash array and a float read by getOpacity; only the opacity can change
 * after construction. The constructor stores its weight argument as that opacity, and PathRenderer
 * passes a pen width there.
 */
package com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes;

import com.belvovio.viewer.internal.vendor.imaging.cd.core.graphics.Color2;

public class StrokeStyle {
    private Color2 color;
    private float opacity;
    private float[] dashes;

    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float value) {
        opacity = value;
    }

    public final Color2 getColor() {
        return color;
    }

    private void setColor(Color2 value) {
        color = value;
    }

    public final float[] getDashes() {
        return dashes;
    }

    private void setDashes(float[] value) {
        dashes = value;
    }

    public StrokeStyle(float weight, Color2 color, float[] dashes) {
        setOpacity(weight);
        setColor(color);
        setDashes(dashes);
    }
}
