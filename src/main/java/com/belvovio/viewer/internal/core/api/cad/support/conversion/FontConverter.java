/*
 * Builds a Pen from a GraphicsPen. The paint is converted through ShapeConverter, the line width
 * goes to the constructor, and the other scalar settings are copied with the setter calls below.
 * The dash pattern is copied with non-positive entries raised. Clip bounds and fill bounds, when
 * present, become the custom start cap and custom end cap, each built from two converted paths
 * plus a width and height.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.core.imaging.codepages.engine.drawing5.CustomLineCap;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;

public final class FontConverter {
    public static Pen convertFont(GraphicsPen pen) {
        Pen outputPen = new Pen(ShapeConverter.convert(pen.getPaint()), pen.getLineWidth());
        outputPen.setAlignment(pen.getDashOffset());
        outputPen.setDashCap(pen.getEndCap());
        outputPen.setDashOffset(pen.getDashScale());
        outputPen.setDashStyle(pen.getDashPhase());
        outputPen.setLineJoin(pen.getDashCap());
        outputPen.setMiterLimit(pen.getMiterLimit());
        outputPen.setStartCap(pen.getLineCap());
        outputPen.setEndCap(pen.getStartCap());
        float[] pattern = pen.getDashPattern();
        // A null or empty pattern is skipped, so setDashPattern is never given an empty array.
        if (pattern != null && pattern.length > 0) {
            int length = pattern.length;
            float[] outputPattern = new float[length];
            // non-positive dash lengths are replaced by a tiny positive value
            for (int i = 0; i < length; ++i) {
                if (pattern[i] > 0) {
                    outputPattern[i] = pattern[i];
                } else {
                    // Example: {4, 0, -2} becomes {4, 0.00001, 0.00001}, keeping its length and
                    // order.
                    outputPattern[i] = 0.00001f;
                }
            }
            outputPen.setDashPattern(outputPattern);
        }
        if (pen.getClipBounds() != null) {
            // Each path goes through ShapeConverter2.convertPage, which returns null for a null
            // path.
            outputPen.setCustomStartCap(new CustomLineCap(ShapeConverter2.convertPage(pen.getClipBounds().getFirstPath()),
                    ShapeConverter2.convertPage(pen.getClipBounds().getSecondPath()), pen.getClipBounds().getWidth(),
                    pen.getClipBounds().getHeight()));
        }
        if (pen.getFillBounds() != null) {
            outputPen.setCustomEndCap(new CustomLineCap(ShapeConverter2.convertPage(pen.getFillBounds().getFirstPath()),
                    ShapeConverter2.convertPage(pen.getFillBounds().getSecondPath()), pen.getFillBounds().getWidth(),
                    pen.getFillBounds().getHeight()));
        }
        return outputPen;
    }
}
