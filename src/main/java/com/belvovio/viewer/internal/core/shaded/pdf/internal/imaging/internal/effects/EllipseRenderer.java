/*
 * Draws an ellipse outline with the pen given to renderTo, using the center rectangle converted to
 * doubles and the two float radii.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.api.RectangleF2;

public class EllipseRenderer extends TransformEffect {
    /**
     * setCenter writes into this final instance through CloneTo instead of replacing it. getCenter
     * returns the same instance, so edits made through the getter reach the next draw.
     */
    private final RectangleF2 center = new RectangleF2();
    private float radiusX;
    private float radiusY;

    public RectangleF2 getCenter() {
        return center;
    }

    public void setCenter(RectangleF2 value) {
        value.CloneTo(this.center);
    }

    public float getRadiusX() {
        return radiusX;
    }

    public void setRadiusX(float radiusX) {
        this.radiusX = radiusX;
    }

    public float getRadiusY() {
        return radiusY;
    }

    public void setRadiusY(float radiusY) {
        this.radiusY = radiusY;
    }

    @Override
    protected void renderTo(RasterImage2 image, Bitmap2 bitmap, Renderer renderer, Pen pen) {
        renderer.drawEllipse(pen, GeometryConverter.toDoubleRect(this.center), radiusX, radiusY);
    }
}
