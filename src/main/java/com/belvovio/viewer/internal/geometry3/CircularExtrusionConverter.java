/*
 * Builds a cone-like wireframe from a two-value entity. X is passed to a full 0–360 degree
 * CircleArc at the origin, and Y is the height of an apex on the Z axis. The arc itself is added
 * as one item. Each of its edge segments then gets two lines to the apex, one from each endpoint.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Point2D2;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.CircleArc;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Edge;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Face;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.system.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CircularExtrusionConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity holder) {
        Point2D2 point2D = (Point2D2) holder;
        ItemList<Face> items = new ItemList<Face>();
        double x = point2D.getX();
        double y = point2D.getY();
        CircleArc circle = new CircleArc(0.0d, 0.0d, x, 0.0d, 360.0d);
        items.addItem(circle);
        // The iterator is disposed in the finally block, so a DisposableIterator is released even
        // if a cast in the loop throws.
        Iterator it = circle.getEdges().iterator();
        try {
            while (it.hasNext()) {
                Edge edge = (Edge) it.next();
                // Every segment uses the same apex. For example, y = 5 joins all endpoints to (0,
                // 0, 5).
                items.addItem(new Edge(edge.getStart(), new Vector3(0.0d, 0.0d, y)));
                items.addItem(new Edge(edge.getEnd(), new Vector3(0.0d, 0.0d, y)));
            }
        } finally {
            if (TypeHelper.isInstance(it, DisposableIterator.class)) {
                ((DisposableIterator) it).dispose();
            }
        }
        return new ShapeResult(items);
    }
}
