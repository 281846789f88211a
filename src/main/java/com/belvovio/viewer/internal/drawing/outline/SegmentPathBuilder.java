/*
 * Projects the two end points of each face edge through the observer point and adds each edge as
 * its own line in one subpath, in iteration order. Edges whose projected start and end are equal
 * add nothing.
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

import java.util.Iterator;

/**
 * Builds a subpath of line segments from face edges, skipping zero-length edges.
 */
public class SegmentPathBuilder extends PathBuilderBase {
    @Override
    protected Element2 buildPath(Face face, IfcImageConverter imageConverter, ObserverPoint observerPoint) {
        Subpath subpath = new Subpath();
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

                Vector3 startPoint = new Vector3(startX, startY, startZ);
                Vector3 endPoint = new Vector3(endX, endY, endZ);
                // The check uses projected x, y and z, so distinct source vertices that project to
                // the same point are also skipped.
                if (startPoint.equals(endPoint)) {
                    continue;
                }

                // Neighbouring edges are not merged, so a shared endpoint appears once per edge
                // that uses it.
                subpath.addLine(startPoint, endPoint);
            }
        } finally {
            // Disposal sits in the finally block and happens only when the iterator implements
            // `Disposable`, so it is released even if projecting an edge throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return subpath;
    }
}
