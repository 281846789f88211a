/*
 * Translates a GraphicsPath into a VectorPath. convertPage sets the winding rule, then walks each
 * figure's loaded items, sends each one by type to a helper that appends to the shared VectorPath,
 * and closes the figure if it is marked closed. The ellipse, pie, arc and text helpers each build
 * a temporary path in an unrotated box and let applyStyle move it onto the shape's corners before
 * appending. The point-based helpers append directly. Temporary paths and matrices are disposed in
 * finally blocks.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.codepages.engine.raster2.GraphicsFigure;
import com.belvovio.viewer.internal.core.imaging.codepages.engine.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageCollection;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PointAngles;
import com.belvovio.viewer.internal.geometry.segment.BezierSegment;
import com.belvovio.viewer.internal.geometry.path.BezierPath;
import com.belvovio.viewer.internal.geometry.path.BoundedRectangle;
import com.belvovio.viewer.internal.geometry.path.ClosedEllipse;
import com.belvovio.viewer.internal.geometry.path.Ellipse2;
import com.belvovio.viewer.internal.geometry.path.LabeledQuadrangle;
import com.belvovio.viewer.internal.geometry.path.Polyline2;
import com.belvovio.viewer.internal.core.imaging.codepages.engine.shapes.QuadShape;
import com.belvovio.viewer.internal.geometry.path.Quadrangle;
import com.belvovio.viewer.internal.geometry.path.TensionSpline;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;

public final class ShapeConverter2 {
    /**
     * Returns null for a null path; otherwise the caller owns the returned VectorPath.
     */
    public static VectorPath convertPage(GraphicsPath path) {
        VectorPath vp = null;
        if (path != null) {
            // the path is disposed only when the conversion fails
            boolean needDispose = true;
            vp = new VectorPath();
            try {
                vp.setWindingRule(path.getOrder());
                for (GraphicsFigure fig : path.getFigures()) {
                    // markDirty runs once per figure, before that figure's items are appended.
                    vp.markDirty();
                    for (PageCollection pi : fig.getItems()) {
                        // Items that are not loaded are skipped, as are items matching none of the
                        // types. In the else-if chain the first matching test wins.
                        if (pi.isLoaded()) {
                            if (TypeHelper.isInstance(pi, TensionSpline.class)) {
                                addCurve(vp, TypeHelper.cast(pi, TensionSpline.class));
                            } else if (TypeHelper.isInstance(pi, BezierPath.class)) {
                                addCompound(vp, TypeHelper.cast(pi, BezierPath.class));
                            } else if (TypeHelper.isInstance(pi, Polyline2.class)) {
                                addPolygon(vp, TypeHelper.<Polyline2>cast(pi, Polyline2.class));
                            } else if (TypeHelper.isInstance(pi, LabeledQuadrangle.class)) {
                                addImage(vp, TypeHelper.cast(pi, LabeledQuadrangle.class));
                            } else if (TypeHelper.isInstance(pi, ClosedEllipse.class)) {
                                addRectangle(vp, TypeHelper.cast(pi, ClosedEllipse.class));
                            } else if (TypeHelper.isInstance(pi, Ellipse2.class)) {
                                addPie(vp, TypeHelper.<Ellipse2>cast(pi, Ellipse2.class));
                            } else if (TypeHelper.isInstance(pi, BoundedRectangle.class)) {
                                addEllipse(vp, TypeHelper.<BoundedRectangle>cast(pi, BoundedRectangle.class));
                            } else if (TypeHelper.isInstance(pi, QuadShape.class)) {
                                addQuad(vp, TypeHelper.<QuadShape>cast(pi, QuadShape.class));
                            }
                        }
                    }
                    if (fig.isClosed()) {
                        vp.close();
                    }
                }
                // The flag clears only after every figure is done, so an exception from any helper
                // disposes the partial path before it propagates.
                needDispose = false;
            } finally {
                if (needDispose) {
                    vp.dispose();
                }
            }
        }
        return vp;
    }

    private static void addQuad(VectorPath vp, QuadShape quad) {
        // The corners go top-left, top-right, bottom-right, bottom-left, so the closed curve
        // follows the outline without crossing itself.
        vp.addClosedCurvePoints(PointConverter.convertPoints(new PointF2[] {
                quad.getTopLeft(),
                quad.getTopRight(),
                quad.getBottomRight(),
                quad.getBottomLeft() }));
    }

    private static void addEllipse(VectorPath vp, BoundedRectangle ellipse) {
        VectorPath inner = new VectorPath();
        try {
            // The box starts at the top-left corner with the given width and height; applyStyle
            // then maps it onto the real corners.
            inner.addEllipseBounds(new FloatRectangle(ellipse.getTopLeft().getX(), ellipse.getTopLeft().getY(),
                    (float)ellipse.getWidth(), (float)ellipse.getHeight()));
            applyStyle(inner, ellipse);
            vp.addPath(inner, true);
        } finally {
            inner.dispose();
        }
    }

    private static void addPie(VectorPath vp, Ellipse2 pie) {
        VectorPath inner = new VectorPath();
        try {
            // getWidth10 and getHeight11 are passed to addPie as the last two arguments, after the
            // box.
            inner.addPie(pie.getTopLeft().getX(), pie.getTopLeft().getY(), (float)pie.getWidth(), (float)pie.getHeight(),
                    pie.getWidth10(), pie.getHeight11());
            applyStyle(inner, pie);
            vp.addPath(inner, true);
        } finally {
            inner.dispose();
        }
    }

    private static void addRectangle(VectorPath vp, ClosedEllipse rect) {
        VectorPath inner = new VectorPath();
        try {
            FloatRectangle trect = new FloatRectangle(rect.getTopLeft().getX(), rect.getTopLeft().getY(),
                    (float)rect.getWidth(), (float)rect.getHeight());
            inner.markDirty();
            inner.addArc(trect, rect.getWidth10(), rect.getHeight11());
            applyStyle(inner, rect);
            // A closed arc is closed inside inner and appended with false. An open arc is appended
            // with true.
            if(rect.isClosed()) {
                inner.close();
                vp.addPath(inner, false);
            } else {
                vp.addPath(inner, true);
            }
        } finally {
            inner.dispose();
        }
    }

    private static void addPolygon(VectorPath vp, Polyline2 polyline) {
        if (polyline.isClosed()) {
            vp.addClosedCurvePoints(PointConverter.convertPoints(polyline.getPoints()));
        } else {
            vp.addLinePath(PointConverter.convertPoints(polyline.getPoints()));
        }
    }

    private static void addCompound(VectorPath vp, BezierPath path) {
        for (PageInfo info : path.getPageInfos()) {
            // A BezierSegment passes start, end, getControlPoint2 and getBounds in that order. Any
            // other segment adds a line from getSize to getBounds.
            if(TypeHelper.isInstance(info, BezierSegment.class)){
                BezierSegment seg = TypeHelper.cast(info, BezierSegment.class);
                vp.addBezier(PointConverter.convertPoint(seg.getStart()), PointConverter.convertPoint(seg.getEnd()),
                        PointConverter.convertPoint(seg.getControlPoint2()), PointConverter.convertPoint(seg.getBounds()));
            } else {
                vp.addLinePoints(PointConverter.convertPoint(info.getSize()), PointConverter.convertPoint(info.getBounds()));
            }
        }
    }

    private static void addCurve(VectorPath vp, TensionSpline curve) {
        if (curve.isClosed()) {
            vp.addClosedSplinePoints(PointConverter.convertPoints(curve.getPoints()), curve.getTension());
        } else {
            vp.addSplinePoints(PointConverter.convertPoints(curve.getPoints()), curve.getTension());
        }
    }

    private static void addImage(VectorPath vp, LabeledQuadrangle img) {
        FloatRectangle p = new FloatRectangle(img.getTopLeft().getX(), img.getTopLeft().getY(), (float)img.getWidth(),
                (float)img.getHeight());
        // The nested try blocks dispose inner first and fm last. fm is disposed even if building
        // inner throws.
        TextFont fm = FontMetricsConverter.toMetrics(img.getStyle());
        try {
            VectorPath inner = new VectorPath();
            try {
                inner.addString(img.getLabel(), fm.getFamily(), fm.getStyle(), fm.getEmSize(), p,
                        SettingsMapper.toSettings(img.getOutline()));
                applyStyle(inner, img);
                vp.addPath(inner, true);
            } finally {
                inner.dispose();
            }
        } finally {
            if (fm != null) {
                fm.dispose();
            }
        }
    }

    private static void applyStyle(VectorPath vpIn, Quadrangle qt) {
        // Only the top-left, top-right and bottom-left corners feed the matrix, because three
        // points are enough to fix an affine map.
        AffineMatrix matrix = PointAngles.computeAngle(qt.getTopLeft(), qt.getTopRight(), qt.getBottomLeft());
        try {
            vpIn.transform(matrix);
        } finally {
            // The matrix is disposed even if transform throws.
            if (matrix != null) {
                matrix.dispose();
            }
        }
    }
}
