/*
 * Builds a wireframe extrusion. The profile shape is dispatched to get faces, and each edge of
 * each face becomes a four-edge rectangle spanning from height 0 to the entity's radius. Every
 * corner is clamped to the bounds' minimum and maximum and aligned to the bounds' position
 * coordinates before the rectangle edges are added. The nested iterators over faces, edges and
 * corner points are each disposed in finally blocks when they implement Disposable.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcSizedEntity;
import com.belvovio.viewer.internal.core.modules.cad.engine.math.FaceMath;
import com.belvovio.viewer.internal.core.modules.cad.engine.primitives.Edge;
import com.belvovio.viewer.internal.core.modules.cad.engine.primitives.Face;
import com.belvovio.viewer.internal.core.modules.cad.engine.primitives.Vector3;
import com.belvovio.viewer.internal.core.modules.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.core.modules.cad.fileformats.ifc.IfcCollection;

import java.util.Iterator;

/**
 * Builds wireframe edges by extruding the profile edges along the Z axis
 */
public class ExtrudedEdgeConverter implements GeometryBuilder {
    /**
     * Converts IFC entity to shape model
     *
     * @param entity The IFC entity to convert
     * @return {@link ShapeResult}
     */
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        IfcSizedEntity foundation = (IfcSizedEntity) entity;
        ItemList<Edge> lines = new ItemList<Edge>();
        IfcCollection calcAxis = foundation.getBounds().getPosition().getCoordinates();
        // Reads the first three position coordinates as boxed Doubles, so the collection must hold
        // at least three Double items.
        Vector3 primaryAxis = new Vector3(((Double) calcAxis.get_Item(0)).doubleValue(), ((Double) calcAxis
                .get_Item(1)).doubleValue(), ((Double) calcAxis.get_Item(2)).doubleValue());
        double zAxis = foundation.getRadius();
        // a downward direction flips the extrusion height
        if (((Double) foundation.getLocation().getCoordinates().get_Item(2)).doubleValue() == -1) {
            // For example, a radius of 3 with a location Z of exactly -1 gives corners at heights
            // 0 and -3; any other Z value, including other negatives, leaves the height at 3.
            zAxis = -zAxis;
        }
        // The dispatched product result is read directly, and its items are treated as faces whose
        // edges form the profile.
        ItemList<Face> region = ShapeDispatcher.getInstance().dispatchProduct
                (foundation.getShape()).getItems();
        Vector3 limitMin = FaceMath.computeMin(foundation.getBounds());
        Vector3 limitMax = FaceMath.computeMax(foundation.getBounds());
        Iterator<Face> iterator = region.iterator();
        try {
            while (iterator.hasNext()) {
                Face face = iterator.next();
                Iterator<Edge> edgeIterator = face.getEdges().iterator();
                try {
                    while (edgeIterator.hasNext()) {
                        Edge edge = edgeIterator.next();
                        // Only X and Y of the edge ends are kept: pt1 and pt3 are the bottom
                        // corners at Z 0, and pt2 and pt4 are the top corners at the extrusion
                        // height.
                        Vector3 pt1 = new Vector3(edge.getStart().getX(),
                                edge.getStart().getY(), 0);
                        Vector3 pt2 = new Vector3(edge.getStart().getX(),
                                edge.getStart().getY(), zAxis);
                        Vector3 pt3 = new Vector3(edge.getEnd().getX(),
                                edge.getEnd().getY(), 0);
                        Vector3 pt4 = new Vector3(edge.getEnd().getX(),
                                edge.getEnd().getY(), zAxis);
                        ItemList<Vector3> points = new ItemList<Vector3>();
                        points.add(pt1);
                        points.add(pt2);
                        points.add(pt3);
                        points.add(pt4);
                        Iterator<Vector3> pointIterator = points.iterator();
                        try {
                            while (pointIterator.hasNext()) {
                                Vector3 vec = pointIterator.next();
                                // Clamping comes before alignment, so the alignment acts on the
                                // corner after it has been limited to the bounds.
                                vec.clamp(limitMin, limitMax);
                                vec.align(primaryAxis);
                            }
                        } finally {
                            if (TypeHelper.isInstance(pointIterator, Disposable.class)) {
                                ((Disposable) pointIterator).dispose();
                            }
                        }
                        // The four edges walk the rectangle start-bottom, start-top, end-top,
                        // end-bottom and back. A profile edge from (0,0) to (2,0) with height 3
                        // yields (0,0,0)-(0,0,3), (0,0,3)-(2,0,3), (2,0,3)-(2,0,0) and
                        // (2,0,0)-(0,0,0) before clamping and alignment, and a face with five
                        // edges contributes twenty.
                        lines.addItem(new Edge(pt1, pt2));
                        lines.addItem(new Edge(pt2, pt4));
                        lines.addItem(new Edge(pt4, pt3));
                        lines.addItem(new Edge(pt3, pt1));
                    }
                } finally {
                    if (TypeHelper.isInstance(edgeIterator, Disposable.class)) {
                        ((Disposable) edgeIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return new ShapeResult(lines);
    }
}
