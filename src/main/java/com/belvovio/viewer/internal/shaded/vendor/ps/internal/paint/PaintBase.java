/*
 * Base state shared by paint types: a PointF2 transform, a float opacity, an IBitDepthSettings
 * colour and an ICurveSettings pattern. Transform and opacity can be set through public setters.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IBitDepthSettings;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.ICurveSettings;

/*internal*/abstract class PaintBase {
    private PointF2 transform;

    public final PointF2 getTransform() {
        return transform;
    }

    public final void setTransform(PointF2 value) {
        transform = value;
    }

    /**
     * Opacity starts at 0.0 as the float default, because no constructor here sets it.
     */
    private float opacity;

    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float value) {
        opacity = value;
    }

    private IBitDepthSettings color;

    public final IBitDepthSettings getColor() {
        return color;
    }

    /**
     * The setters for colour and pattern are private, so subclasses and callers can read these two
     * values but cannot replace them.
     */
    private void setColor(IBitDepthSettings value) {
        color = value;
    }

    private ICurveSettings pattern;

    public final ICurveSettings getPattern() {
        return pattern;
    }

    private void setPattern(ICurveSettings value) {
        pattern = value;
    }
}
