/*
 * Builds a cylinder wireframe from a two-value entity. Y is given to a full 0–360 degree CircleArc
 * at the origin, and X is the height. Each arc segment is copied to the output and raised to z = x
 * as a top segment. Two vertical lines join the segment to that copy, so n segments yield 4n
 * edges.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Vector2D;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.CircleArc;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Edge;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Face;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.system.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CylinderConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity holder) {
        Vector2D vector2D = (Vector2D) holder;
        ItemList<Face> items = new ItemList<Face>();
        double x = vector2D.getX();
        Iterator it = new CircleArc(0.0d, 0.0d, vector2D.getY(), 0.0d, 360.0d).getEdges().iterator();
        try {
            while (it.hasNext()) {
                Edge edge = (Edge) it.next();
                items.addItem(edge);
                Vector3 start = edge.getStart();
                Vector3 end = edge.getEnd();
                // The raised points keep the segment's X and Y and replace its Z with x, so the
                // height is an absolute Z value rather than an offset from the segment's own Z.
                items.addItem(new Edge(start, new Vector3(start.getX(), start.getY(), x)));
                items.addItem(new Edge(end, new Vector3(end.getX(), end.getY(), x)));
                items.addItem(new Edge(new Vector3(start.getX(), start.getY(), x), new Vector3(end.getX(), end.getY(), x)));
            }
        } finally {
            // This runs in finally, so an iterator that needs disposal is released even when the
            // loop throws.
            if (TypeHelper.isInstance(it, DisposableIterator.class)) {
                ((DisposableIterator) it).dispose();
            }
        }
        return new ShapeResult(items);
    }
}
