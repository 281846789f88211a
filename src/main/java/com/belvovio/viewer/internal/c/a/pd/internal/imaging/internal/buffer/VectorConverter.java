/*
 * Converts a tree of GraphicsPath2 groups and PathFigure2 figures into the drawing-layer
 * GraphicsPath and CompositeShape types. convertGroup walks a group's children in order: figures
 * go through convertFigure, and nested groups go through convertGroup recursively. convertFigure
 * in turn maps each segment with convertSegment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Shape2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.BezierCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.Polyline2;

public final class VectorConverter {
    private VectorConverter() {
    }

    public static GraphicsPath convertGroup(GraphicsPath2 group) {
        // The fill mode is copied for each group, so every nested group keeps its own.
        GraphicsPath path = new GraphicsPath(group.getFillMode());

        for (int i = 0, n = group.getChildCount(); i < n; i++) {
            ContentNode node = group.getChild(i);
            PathFigure2 figure = TypeHelper.as(node, PathFigure2.class);

            // A child that is neither a figure nor a group is skipped, so the output can have
            // fewer entries than the input.
            if (figure != null) {
                path.addFigure(convertFigure(figure));
            } else {
                GraphicsPath2 subGroup = TypeHelper.as(node, GraphicsPath2.class);
                if (subGroup != null) {
                    path.addPath(convertGroup(subGroup));
                }
            }
        }
        return path;
    }

    public static CompositeShape convertFigure(PathFigure2 figure) {
        CompositeShape shape = new CompositeShape();
        // Only the closed flag is carried over from the figure, and every segment is converted
        // with strokeOnly set to false.
        shape.setClosed(figure.isClosed());

        for (int i = 0, n = figure.getChildCount(); i < n; i++) {
            shape.addShape(convertSegment(figure.getChild(i), false));
        }
        return shape;
    }

    /**
     * Returns a Polyline2 for a polyline segment and a four-point BezierCurve for a bezier
     * segment. Any other node gives null, which convertFigure passes to addShape unchanged.
     */
    private static Shape2 convertSegment(ContentNode node, boolean strokeOnly) {
        PolyLineSegment2 poly = TypeHelper.as(node, PolyLineSegment2.class);
        if (poly != null) {
            return new Polyline2(
                    GeometryConverter.toPointArray(poly.getPoints().toArray(new FloatPoint[0])),
                    strokeOnly);
        } else {
            BezierSegment2 bezier = TypeHelper.as(node, BezierSegment2.class);
            if (bezier != null) {
                // The point order matters: start, first control, second control, end, as a cubic
                // curve expects them.
                return new BezierCurve(
                        GeometryConverter.toPointArray(
                                new FloatPoint[]{
                                        bezier.getPoints().getStart(),
                                        bezier.getPoints().getControl1(),
                                        bezier.getPoints().getControl2(),
                                        bezier.getPoints().getEnd()
                                }),
                        strokeOnly);
            } else {
                return null;
            }
        }
    }
}
