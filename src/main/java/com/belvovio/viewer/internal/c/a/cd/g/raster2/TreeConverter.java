/*
 * Converts an imaging-engine graphics path into this package's GraphicsPath tree and keeps the
 * fill mode. toTree walks the elements in order. Subpaths become PathFigure objects through
 * toGroup, nested engine paths are converted by a recursive call, and any other element is
 * skipped. toGroup turns each segment through toNode into a Polyline2 or a BezierPath. A figure's
 * closed flag is set on the PathFigure, and every node is built with closed set to false.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.geometry.path.BezierPath;
import com.belvovio.viewer.internal.geometry.path.Polyline2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.pathing.GeometryConverter;

public final class TreeConverter {
    public static GraphicsPath toTree(
            com.belvovio.viewer.internal.core.imaging.engine.system.path.GraphicsPath graphicsPath) {
        GraphicsPath path = new GraphicsPath(graphicsPath.getFillMode());
        int count = graphicsPath.getCount();

        for (int i = 0; i < count; i++) {
        	Element2 element = graphicsPath.getElement(i);
            // A Subpath is tested first; an element that is neither a Subpath nor a nested path
            // adds nothing.
            Subpath fig = TypeHelper.tryCast(element, Subpath.class);
            if (fig != null) {
                path.addFigure(toGroup(fig));
                continue;
            }
            com.belvovio.viewer.internal.core.imaging.engine.system.path.GraphicsPath subpath =
                TypeHelper.tryCast(element, com.belvovio.viewer.internal.core.imaging.engine.system.path.GraphicsPath.class);
            if (subpath != null)
                path.addPath(toTree(subpath));
        }
        return path;
    }

    public static PathFigure toGroup(Subpath figure) {
        PathFigure fig = new PathFigure();
        fig.setClosed(figure.isClosed());
        int count = figure.getCount();
        for (int i = 0; i < count; i++)
            fig.addItem(toNode(figure.getElement(i), false));
        return fig;
    }

    /**
     * Returns null for segment types other than polyline and Bezier, and toGroup adds that null to
     * the figure unchanged.
     */
    private static PageCollection toNode(Element2 element, boolean closed) {
        PolyLineSegment2 lineNode = TypeHelper.tryCast(element, PolyLineSegment2.class);
        // Points go from Vector3 to a point array, then through GeometryConverter into the type
        // Polyline2 takes.
        if (lineNode != null)
            return new Polyline2(
                    GeometryConverter.toPointArray(
                            Vector3.toPointArray(lineNode.getPoints()
                                                         .toArray(new Vector3[0]))), closed);
        BezierSegment bezierNode = TypeHelper.tryCast(element, BezierSegment.class);
        // A cubic segment is passed as four points in the order start, first control, second
        // control, end.
        if (bezierNode != null)
            return new BezierPath(
                    GeometryConverter.toPointArray(
                            Vector3.toPointArray(
                                    new Vector3[]{bezierNode.getCurve().getStartPoint(), bezierNode.getCurve().getControlPoint1(), bezierNode.getCurve().getControlPoint2(), bezierNode.getCurve().getEndPoint()})), closed);
        return null;
    }

}
