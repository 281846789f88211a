/*
 * Turns EMF+ path data, points plus a type pair for each point, into a GraphicsPath made of
 * subpaths. createPath rejects compressed data and passes the arrays to buildPath. buildPath
 * groups consecutive points of equal type into segments and hands each one to flushPathSegment,
 * which adds it as lines or Beziers. A point of type 0 starts a new subpath, and whether a subpath
 * is closed comes from the flags of the last point read before it ends.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.drawing.nodes.FrameData;
import com.belvovio.viewer.internal.drawing.nodes.NibblePair;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.primitives.PointF;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class PathFactory {

    public static GraphicsPath createPath(FrameData emfPlusPath) {
        if ((emfPlusPath.getFlags() & 0x1000) == 0x1000) {
            // Path has compressed data.
            // This is unsupported.
            return null;
        }

        PointF[] gdiPathPoints = PointConverter.toPointFArray(emfPlusPath.getPoints());
        NibblePair[] gdiPathTypes = com.belvovio.viewer.internal.ifc.types.TypeHelper.castArray(emfPlusPath.getPointTypes(), NibblePair[].class);

        return buildPath(gdiPathPoints, gdiPathTypes);
    }

    /**
     * gdiPathTypes must be at least as long as gdiPathPoints, and the first point must have type
     * 0, because a subpath is only created at a type-0 point. Null points give null, and an empty
     * array gives an empty path with fill mode 1.
     */
    public static GraphicsPath buildPath(PointF[] gdiPathPoints, NibblePair[] gdiPathTypes) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.setFillMode(1);

        ItemList<PointF> segmentPoints = new ItemList<PointF>();
        Subpath subpath = null;
        int segmentType = 0;
        int type = 0;
        if (gdiPathPoints == null) return null;

        for (int i = 0; i < gdiPathPoints.length; ++i) {
            // On a change of type the segment so far is flushed, and a new non-zero segment starts
            // with a copy of the previous point so that it joins the last one. Example: types
            // 0,1,1,3,3,3 give lines through p0 to p2, then at the end Beziers through p2, p3, p4
            // and p5.
            if (segmentType != 0 && segmentType != gdiPathTypes[i].getPointType()) {
                flushPathSegment(subpath, segmentPoints, segmentType);
                segmentPoints.clear();
                if (gdiPathTypes[i].getPointType() != 0) if (i > 0) segmentPoints.addItem(gdiPathPoints[i - 1].copy());
            }


            // A type-0 point ends the current subpath, if it has points, closing it according to
            // the previous point's flags, and starts a new subpath; the type-0 point becomes the
            // first point of the next segment.
            if (gdiPathTypes[i].getPointType() == 0) {
                segmentPoints.clear();

                if (subpath != null && subpath.getPointCount() > 0) {
                    subpath.setClosed((type & 0x08) == 0x08);
                    graphicsPath.addSubpath(subpath);
                }

                subpath = new Subpath();
            }

            segmentPoints.addItem(gdiPathPoints[i].copy());
            segmentType = gdiPathTypes[i].getPointType();
            type = gdiPathTypes[i].getPointFlags();
        }

        // The final flush and subpath add repeat the loop's steps for the last subpath, which no
        // later type-0 point would end.
        if (segmentPoints.size() > 0) flushPathSegment(subpath, segmentPoints, segmentType);

        if (subpath != null && subpath.getPointCount() > 0) {
            subpath.setClosed((type & 0x08) == 0x08);
            graphicsPath.addSubpath(subpath);
        }

        return graphicsPath;
    }

    /**
     * Only types 1 and 3 add geometry. A line segment needs at least two points, Bezier points are
     * passed on whatever their count, and any other type adds nothing.
     */
    private static void flushPathSegment(Subpath subpath, ItemList<PointF> segmentPoints, int segmentType) {
        switch (segmentType) {
            case 1:
                // Line segment
                if (segmentPoints.size() > 1) {
                    subpath.addLines(Vector3.fromPoints(segmentPoints.toArray(new PointF[0])));
                }
                break;
            case 3:
                // Bezier segment
                subpath.addBeziers(Vector3.fromPoints(segmentPoints.toArray(new PointF[0])));
                break;
        }
    }
}
