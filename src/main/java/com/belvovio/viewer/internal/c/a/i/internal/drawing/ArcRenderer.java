/*
 * Builds the outline path for an arc record, which the inherited clipped-shape logic then draws
 * and measures. createShape converts the record's start and end angles from radians to degrees and
 * sizes a rectangle from the record's width and height in pixels. When the record's sweep flag is
 * set, it builds a closed pie slice through that rectangle's center; otherwise it builds a plain
 * closed rectangle. renderEnd does nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.ArcElement;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.Record;
import com.belvovio.viewer.internal.drawing.geometry.GraphicsConverter;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.RectangleGeometry;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class ArcRenderer extends ClippedShapeRenderer {
    @Override
    public void renderEnd(CdrRenderState state, Record element) {
    }

    @Override
    protected GraphicsPath createShape(Record element, CdrRenderState state) {
        // Records of any other type yield no shape, so the base class skips both rendering and
        // bounds for them.
        ArcElement arc = TypeHelper.tryCast(element, ArcElement.class);
        if (arc == null) {
            return null;
        }

        // Radians to degrees; an almost zero sweep means a full ellipse
        float startAngle = (float) (arc.getStartAngle() * (180 / Math.PI));
        float endAngle = (float) (arc.getEndAngle() * (180 / Math.PI));
        float sweep = endAngle - startAngle;
        // For example, a start of 1.0 rad and an end of 1.001 rad give a sweep of about 0.057
        // degrees, which is below the 0.1 threshold, so the sweep becomes 360.
        if (MathHelper.Abs(sweep) < 0.1) {
            sweep = 360f;
        }
        // The height is negated to match the negated vertical scale and offset that ClipRenderer
        // stores, and the rectangle starts at the origin rather than at any record position.
        RectangleF2 rect = new RectangleF2(0, 0, GraphicsConverter.toPixels(arc.getWidth()), -GraphicsConverter.toPixels(arc.getHeight()));

        if (arc.isSweep()) {
            return createArc(rect, startAngle, sweep);
        } else {
            return createRect(rect);
        }
    }

    private static GraphicsPath createRect(RectangleF2 rect) {
        Figure rectFigure = new Figure();
        RectangleGeometry rg = new RectangleGeometry(GeometryConverter.toRectangleF(rect));
        rectFigure.addSegments(rg);
        GraphicsPath rapth = new GraphicsPath();
        rectFigure.setClosed(true);
        rapth.addFigure(rectFigure);
        return rapth;
    }

    private static GraphicsPath createArc(RectangleF2 rect, float startAngle, float sweep) {
        Figure figure = new Figure();
        float centerX = rect.getX() + rect.getWidth() / 2.0f;
        float centerY = rect.getY() + rect.getHeight() / 2.0f;

        RectangleGeometry rg = new RectangleGeometry(GeometryConverter.toRectangleF(rect), startAngle, sweep);
        figure.addSegments(rg);
        PointF2 start;
        // The first segment is cast to BezierSegment, and its start point is where the closing
        // line ends; if no segments were produced, the empty point is used instead.
        if (figure.getCount() > 0) {
            BezierSegment bezierSegment = (BezierSegment) figure.getItem(0);
            start = GeometryConverter.toPointF2(bezierSegment.getCurve().getStartPoint());
        } else {
            start = PointF2.getEmpty();
        }

        // Close the pie slice through the center
        figure.addLine(GeometryConverter.toPointF(new PointF2(centerX, centerY)), GeometryConverter.toPointF(start));

        figure.setClosed(true);
        GraphicsPath path = new GraphicsPath();
        path.addFigure(figure);
        return path;
    }
}
