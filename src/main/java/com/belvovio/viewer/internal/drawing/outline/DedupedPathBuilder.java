/*
 * Projects each face edge's start and end, in edge order, into one point list and turns that list
 * into a single polyline subpath. A point equal to the one just before it is dropped, so an edge
 * whose start matches the previous edge's end adds only its end. This replaces
 * `SegmentPathBuilder`'s separate line per edge with one connected run.
 */
package com.belvovio.viewer.internal.drawing.outline;

import com.belvovio.viewer.internal.c.a.cd.g.ifcexport.IfcImageConverter;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.vendor.imaging.cad.engine.path.Vector3;
import com.belvovio.viewer.internal.vendor.imaging.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.vendor.imaging.cad.engine.shapes.Edge;
import com.belvovio.viewer.internal.vendor.imaging.cad.engine.shapes.Face;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.imaging.cad.fileformats.ObserverPoint;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Builds a polyline from the face edge end points, skipping consecutive duplicate points.
 */
public class DedupedPathBuilder extends SegmentPathBuilder {
    @Override
    protected Element2 buildPath(Face face, IfcImageConverter imageConverter, ObserverPoint observerPoint) {
        ItemList<Vector3> points = new ItemList<>();
        Iterator iterator = face.getEdges().iterator();
        try {
            while (iterator.hasNext()) {
                Edge edge = (Edge) iterator.next();
                double startX = edge.getStart().projectX(observerPoint);
                double endX = edge.getEnd().projectX(observerPoint);
                double startY = edge.getStart().projectY(observerPoint);
                double endY = edge.getEnd().projectY(observerPoint);
                double startZ = edge.getStart().projectZ(observerPoint);
                double endZ = edge.getEnd().projectZ(observerPoint);

                // Start goes before end, so edges A→B then B→C give A, B, C; a repeat that is not
                // adjacent, as in A, B, A, is kept.
                appendDistinct(points, new Vector3(startX, startY, startZ));
                appendDistinct(points, new Vector3(endX, endY, endZ));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return Subpath.fromPointsClosed(points.toArray(new Vector3[0]), false);
    }

    /**
     * Compares only against the last stored point using `Vector3.equals`, so an empty list always
     * takes the first point.
     */
    private static void appendDistinct(ItemList<Vector3> points, Vector3 point) {
        if (points.size() > 0 && point.equals(points.get_Item(points.size() - 1))) {
            return;
        }

        points.addItem(point);
    }
}
