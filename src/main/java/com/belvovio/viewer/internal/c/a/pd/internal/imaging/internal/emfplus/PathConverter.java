/*
 * Rebuilds a GraphicsPath2 from a path record's points and per-point segment descriptors.
 * createFigures walks the points in order and buffers runs that share a segment type in the low
 * field. Each time the type changes, add_Figure flushes the run into the current figure, as
 * Beziers or as line points. A type 0 starts a new figure and closes the previous one according to
 * the high flags. The path is built with fill mode 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.GlyphIndexInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public final class PathConverter {
    public static GraphicsPath2 createPath(PathRecord pathRecord) {
        // A record with bit 0x1000 set in getCount produces null instead of a path.
        if ((pathRecord.getCount() & 0x00001000) == 0x00001000) return null;

        return PathConverter.createFigures(PointConverter.toPoints(pathRecord.getMatrices()), TypeHelper.asArray(pathRecord.getSegments(), GlyphIndexInfo[].class));
    }

    public static GraphicsPath2 createFigures(FloatPoint[] points, GlyphIndexInfo[] segments) {

        GraphicsPath2 path = new GraphicsPath2();
        path.setFillMode(1);
        ItemList<FloatPoint> newFigurePoints = new ItemList<FloatPoint>();
        PathFigure2 figure = null;

        int lastPathSegment = 0;
        int lastPathSegmentFlags = 0;

        // Null points give an empty path; otherwise segments must have at least as many entries as
        // points, since both are indexed by i.
        if (points == null) return path;
        for (int i = 0; i < points.length; i++) {
            // A start point (type 0) does not flush, so it stays buffered and becomes the first
            // point of the following run. Example: types {0,1,1,3,3,3} flush {p0,p1,p2} as lines
            // at i=3 and then carry p2 into the Bezier run {p2,p3,p4,p5}, which is flushed after
            // the loop.
            if ((lastPathSegment != 0) && (lastPathSegment != segments[i].getLow())) {
                add_Figure(figure, newFigurePoints, lastPathSegment);
                newFigurePoints.clear();

                // a continued figure starts from the previous point
                if (segments[i].getLow() != 0)

                    if (i > 0)

                        newFigurePoints.addItem(points[i - 1].copy());
            }

            // A new start adds the previous figure if it has points, closing it only when the last
            // segment's high flags contain 0x08.
            if (segments[i].getLow() == 0) {
                newFigurePoints.clear();
                if ((figure != null) && (figure.getPointCount() > 0)) {
                    figure.setClosed((lastPathSegmentFlags & 0x00000008) == 0x00000008);
                    path.addFigure(figure);
                }
                figure = new PathFigure2();
            }

            // Points are copied so the figures do not share point objects with the input array.
            newFigurePoints.addItem(points[i].copy());
            lastPathSegment = segments[i].getLow();
            lastPathSegmentFlags = segments[i].getHigh();
        }

        if (newFigurePoints.size() > 0)
            PathConverter.add_Figure(figure, newFigurePoints, lastPathSegment);

        if ((figure != null) && (figure.getPointCount() > 0)) {
            figure.setClosed((lastPathSegmentFlags & 0x00000008) == 0x00000008);
            path.addFigure(figure);
        }

        return path;
    }

    /**
     * A null figure, which occurs when the first segment is not type 0 and a flush follows, raises
     * ArgumentNullException. Type 3 runs are added as Beziers, and type 1 runs only when they hold
     * at least two points. A run of any other type is dropped.
     */
    private static void add_Figure(PathFigure2 figure, ItemList<FloatPoint> newFigurePoints, int lastPathSegment) {

        if (figure == null) throw new ArgumentNullException("figure");

        if (lastPathSegment == 0x00000003)
            figure.addBeziers(newFigurePoints.toArray(new FloatPoint[0]));
        else if (lastPathSegment == 0x00000001) {
            if (newFigurePoints.size() > 1)
                figure.addPoints(newFigurePoints.toArray(new FloatPoint[0]));
        }
    }

    private PathConverter() {
    }
}
