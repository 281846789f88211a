/*
 * Turns every edge of another product's shape into a tube-like wireframe: a circle around each end
 * point of the edge, plus straight edges joining matching points of the two circles. build
 * dispatches the target through the shared ShapeDispatcher and keeps only the edge items. Each
 * edge goes to createSideFaces once with the first scale as radius, and again with the second
 * scale when that is non-zero. Non-edge items and a null dispatch result add nothing.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ScaledReference;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.primitives.CircleArc;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.primitives.Edge;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.primitives.Face;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.primitives.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.system.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Geometry builder which places circles of the given radii at the ends of each edge of the target shape
 * and connects them with edges.
 */
public class ExtrusionGeometryBuilder implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        ScaledReference extrusion = (ScaledReference) entity;
        ItemList items = new ItemList();
        // The first scale always produces circles, even when it is zero; the second adds a
        // separate, extra set only when it is non-zero.
        double ext1 = extrusion.getScaleX();
        double ext2 = extrusion.getScaleY();
        ShapeResult shape = ShapeDispatcher.getInstance().dispatchProduct(extrusion.getTarget());
        if (shape != null) {
            Iterator facesIterator = shape.getItems().iterator();
            try {
                while (facesIterator.hasNext()) {
                    Edge edge = TypeHelper.<Edge>cast((Face) facesIterator.next(), Edge.class);
                    if (edge == null) {
                        continue;
                    }

                    items.addRange(createSideFaces(edge.getStart(), edge.getEnd(), ext1));
                    if (ext2 != 0) {
                        items.addRange(createSideFaces(edge.getStart(), edge.getEnd(), ext2));
                    }
                }
            } finally {
                if (TypeHelper.isDisposable(facesIterator, DisposableIterator.class)) {
                    ((DisposableIterator) facesIterator).dispose();
                }
            }
        }
        return new ShapeResult(items);
    }

    /**
     * Both circles are built the same way with the same radius. The loop indexes the end circle's
     * edge list with the start circle's count, joining start point to start point and end point to
     * end point for each pair. The result holds the two circles followed by two joining edges per
     * circle edge.
     */
    private static ItemList<Face> createSideFaces(Vector3 start, Vector3 end, double circleRadius) {
        normalizedDirection(start, end);
        ItemList items = new ItemList();
        // The inner circle is laid around the point's x and y; the outer constructor receives the
        // point's z for both of its extra arguments.
        CircleArc startFace = new CircleArc(new CircleArc(start.getX(), start.getY(), circleRadius, 0.0, 360.0), start.getZ(), start.getZ());
        CircleArc endFace = new CircleArc(new CircleArc(end.getX(), end.getY(), circleRadius, 0.0, 360.0), end.getZ(), end.getZ());
        items.addItem(startFace);
        items.addItem(endFace);
        for (int p = 0; p < startFace.getEdges().size(); ++p) {
            items.addItem(new Edge(((Edge) startFace.getEdges().get_Item(p)).getStart(), ((Edge) endFace.getEdges().get_Item(p)).getStart()));
            items.addItem(new Edge(((Edge) startFace.getEdges().get_Item(p)).getEnd(), ((Edge) endFace.getEdges().get_Item(p)).getEnd()));
        }
        return items;
    }

    /**
     * Returns the unit vector from p1 to p2: for (0, 0, 0) to (3, 4, 0) the length is 5 and the
     * result is (0.6, 0.8, 0); coincident points give a zero length and NaN components from 0/0.
     */
    private static Vector3 normalizedDirection(Vector3 p1, Vector3 p2) {
        double dx = p2.getX() - p1.getX();
        double dy = p2.getY() - p1.getY();
        double dz = p2.getZ() - p1.getZ();
        double length = MathOps.sqrt(dx * dx + dy * dy + dz * dz);
        return new Vector3(dx / length, dy / length, dz / length);
    }
}
