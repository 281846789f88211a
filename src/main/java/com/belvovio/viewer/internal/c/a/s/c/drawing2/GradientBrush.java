/*
 * Holds a gradient angle plus start and end colors on top of StrokeBase, whose constructor
 * receives 1. Both colors must be non-null, while the angle accepts any int without checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

import com.belvovio.viewer.internal.bundled.vendor.engine.errors.ArgumentNullException3;
import com.belvovio.viewer.internal.bundled.vendor.engine.core.color.Color2;

public class GradientBrush extends StrokeBase {
    private int angle;

    public final int getAngle() {
        return angle;
    }

    public final void setAngle(int value) {
        angle = value;
    }

    private Color2 startColor;

    public final Color2 getStartColor() {
        return startColor;
    }

    public final void setStartColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        startColor = value;
    }

    private Color2 endColor;

    public final Color2 getEndColor() {
        return endColor;
    }

    public final void setEndColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        endColor = value;
    }

    public GradientBrush(
            int angle,
            Color2 startColor,
            Color2 endColor) {
        super(1);

        // Going through the setters makes a null startColor or endColor throw
        // ArgumentNullException3 during construction, with startColor checked first.
        setAngle(angle);
        setStartColor(startColor);
        setEndColor(endColor);
    }
}
