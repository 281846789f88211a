/*
 * Draws a polyline through the stored points with a brush image, using the transform rectangle and
 * stroke width. Unlike the pen-based renderers, it extends ImageEffect and implements
 * applyEffectTo directly. The brush is rendered to a temporary image on each call, and whether the
 * optional pen is set decides which drawPolyline overload is used.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.RasterImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.api.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.SubjectBlock;

public class StrokeRenderer extends ImageEffect {
    /**
     * setTransform overwrites this instance in place through CloneTo; getTransform returns the
     * same instance.
     */
    private RectangleF2 transform = new RectangleF2();
    /**
     * Stored by reference and converted through PointConverter.toPoints on each draw.
     */
    private PointF2[] points;
    private FloatValue brush;
    private int strokeWidth;
    /**
     * Optional; when it is null, the polyline is drawn without attributes.
     */
    private ImageAttributes2 pen;

    public ImageAttributes2 getPen() {
        return pen;
    }

    public void setPen(ImageAttributes2 pen) {
        this.pen = pen;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public RectangleF2 getTransform() {
        return transform;
    }

    public void setTransform(RectangleF2 value) {
        value.CloneTo(this.transform);
    }

    public PointF2[] getPoints() {
        return points;
    }

    public void setPoints(PointF2[] points) {
        this.points = points;
    }

    public FloatValue getBrush() {
        return brush;
    }

    public void setBrush(FloatValue brush) {
        this.brush = brush;
    }

    @Override
    protected void applyEffectTo(RasterImage2 image, Bitmap2 bitmap, Renderer renderer) {
        // A new brush image is created on every call and owned here; the finally block disposes it
        // even if drawPolyline throws.
        ImageBase brushImage = RasterImageUtils.renderImageCopy(brush);
        try {
            // When pen is set, SubjectBlock.toAttributes converts it and the result is passed as
            // an extra argument; otherwise the shorter overload receives the same other arguments.
            if (pen == null) {
                renderer.drawPolyline(brushImage, PointConverter.toPoints(points), GeometryConverter.toDoubleRect(transform), strokeWidth);
            } else {
                renderer.drawPolyline(brushImage, PointConverter.toPoints(points), GeometryConverter.toDoubleRect(transform), strokeWidth, SubjectBlock.toAttributes(pen));
            }
        }
        finally {
            brushImage.dispose();
        }
    }
}
