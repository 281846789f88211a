/*
 * Builds a GraphicsPath from an EMF+ path object by splitting its points into figures and, within
 * each figure, into runs of points that share one type. Runs of line points become polylines and
 * runs of curve points become Bezier curves on the current Figure. A start point ends the previous
 * figure and begins a new one, and each figure's closed state comes from flag bit 8 of the last
 * point read before it is added.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convert;

import com.belvovio.viewer.internal.common.graphics.imaging.formats.metafile.emfplus.objects.PathObject;
import com.belvovio.viewer.internal.common.graphics.imaging.formats.metafile.emfplus.objects.PathPointInfo;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.paths.GraphicsPath;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class PathConverter {

    private PathConverter() {
    }

    public static GraphicsPath toGraphicsPath(PathObject pathObject) {
        // a path flagged with 0x1000 yields no graphics path
        if ((pathObject.getFlags() & 0x1000) == 0x1000) {
            return null;
        }
        final FloatPoint[] points = PointConverter.toPoints(pathObject.getPoints());
        return buildPath(points, TypeHelper.<PathPointInfo[]>cast(pathObject.getTypes(), PathPointInfo[].class));
    }

    // point type 0 starts a figure, 1 is a line and 3 a Bezier curve; flag 8 closes the figure
    public static GraphicsPath buildPath(FloatPoint[] points, PathPointInfo[] pathPointTypes) {
        final GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.setFillMode(1);
        final ObjectList<FloatPoint> figurePoints = new ObjectList<FloatPoint>();

        Figure figure = null;
        int figureType = 0;
        int pathPointFlag = 0;

        if (points == null) {
            return graphicsPath;
        }

        for (int i = 0; i < points.length; ++i) {
            // When the type changes, the finished run is added; a non-start point then takes the
            // previous point as its first point so the segments join. For types 0,1,1,3,3,3, at
            // index 3 the run p0,p1,p2 becomes a polyline and the next run starts with p2, so p2
            // to p5 make the curve.
            if (figureType != 0 && figureType != pathPointTypes[i].getType()) {
                addFigure(figure, figurePoints, figureType);

                figurePoints.clear();

                if (pathPointTypes[i].getType() != 0 && i > 0) {
                    figurePoints.addItem(points[i - 1].copy());
                }
            }

            if (pathPointTypes[i].getType() == 0) {
                figurePoints.clear();

                if (figure != null && figure.getCount() > 0) {
                    // pathPointFlag still holds the flags of the previous figure's last point,
                    // which decide whether that figure is closed; empty figures are not added.
                    figure.setClosed((pathPointFlag & 8) == 8);
                    graphicsPath.add(figure);
                }

                figure = new Figure();
            }

            figurePoints.addItem(points[i].copy());
            figureType = pathPointTypes[i].getType();
            pathPointFlag = pathPointTypes[i].getFlags();
        }

        // Adds the last run and the last figure, which the loop only adds when a new start point
        // arrives.
        if (figurePoints.size() > 0) {
            addFigure(figure, figurePoints, figureType);
        }

        if (figure != null && figure.getCount() > 0) {
            figure.setClosed((pathPointFlag & 8) == 8);
            graphicsPath.add(figure);
        }

        return graphicsPath;
    }

    private static void addFigure(Figure figure, ObjectList<FloatPoint> points, int type) {
        // A path whose first point is not a start point reaches here with no figure and throws; a
        // line run of a single point, or a run of any other type, adds nothing.
        if (figure == null) {
            throw new ArgumentNullException("figure");
        }
        if (type == 3) {
            figure.addCurves(points.toArray(new FloatPoint[0]));
        } else if (type == 1 && points.size() > 1) {
            figure.addPolyline(points.toArray(new FloatPoint[0]));
        }
    }
}
