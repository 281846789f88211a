/*
 * Draws an outline around a region using a paint and a region from the context's tables, picked by
 * the record's pen and brush indexes. The region's bounds are grown by the record's horizontal and
 * vertical padding and turned into three corner points. A transform matrix is built from the
 * bounds and those points and set on a copy of the region. The paint is then applied to that copy.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.ParseException2;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ApplyOutline extends BlendSpec {
    @Override
    public void playCore(FormatRecord actionRecord, Graphics2 graphics, WmfDeviceContext context) {
        ParseException2 exComment = (ParseException2) actionRecord;

        TransformablePaint pen = context.getBrushAt(exComment.getPenIndex());
        ColorMatrix2 region = context.getRegionAt(exComment.getBrushIndex());

        // If either lookup gives null, nothing is drawn.
        if (pen != null && region != null) {
            // For example, bounds at (10, 20) with width 30 and height 40, padX 2 and padY 3 give
            // the points (8, 17), (42, 17) and (8, 63).
            RectangleF2 r = region.getBounds(graphics).copy();
            // Bounds grown by the padding on each side, as three corner points.
            FloatPoint[] points = new FloatPoint[]{
                    new FloatPoint(r.getLocation().getX() - exComment.getPadX(),
                            r.getLocation().getY() - exComment.getPadY()),

                    new FloatPoint(r.getLocation().getX() - exComment.getPadX() + r.getWidth() + (exComment.getPadX() * 2.0F),
                            r.getLocation().getY() - exComment.getPadY()),
                    new FloatPoint(r.getLocation().getX() - exComment.getPadX(),
                            r.getLocation().getY() - exComment.getPadY() + r.getHeight() + (exComment.getPadY() * 2.0F))
            };

            // The matrix is built from the unpadded bounds together with the three padded corners.
            TransformMatrix transform = new TransformMatrix(r.copy(), points);

            // The transform is set on a copy, not on the region taken from the context.
            ColorMatrix2 outline = region.copy();
            outline.setTransform(transform);
            outline.copyFrom(region);
            graphics.apply(pen, outline);
        }
    }
}
