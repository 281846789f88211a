/*
 * Builds an open box frame from a point whose x, y and z give width, length and height. The frame
 * is four vertical walls, each drawn as four edges, and there are no filled faces.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Point3D2;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.Edge;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class BoxConverter2 implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity representation) {
        Point3D2 point = (Point3D2)representation;

        // The capacity of 16 matches four walls of four edges each.
        ItemList<Face> items = new ItemList<>(16);

        double width = point.getX();
        double length = point.getY();
        double height = point.getZ();

        // In order, these are the walls at y = 0, x = 0, y = length and x = width. Each corner's
        // vertical edge is emitted by both walls that meet there.
        items.addRange(ArrayUtils2.<Face>asList(buildBoxFaces(0, 0, width, 0, height)));
        items.addRange(ArrayUtils2.<Face>asList(buildBoxFaces(0, 0, 0, length, height)));
        items.addRange(ArrayUtils2.<Face>asList(buildBoxFaces(0, length, width, length, height)));
        items.addRange(ArrayUtils2.<Face>asList(buildBoxFaces(width, 0, width, length, height)));

        return new ShapeResult(items);
    }

    /**
     * Each wall gets its bottom edge at z = 0, its top edge at `depth`, and a vertical edge at
     * each end, from (min_x, min_y) and from (max_x, max_y).
     */
    private static Face[] buildBoxFaces(double min_x, double min_y, double max_x, double max_y, double depth) {
        Face[] list = new Face[]
        {
                        new Edge(min_x, min_y, 0, max_x, max_y, 0),
                        new Edge(min_x, min_y, depth, max_x, max_y, depth),
                        new Edge(min_x, min_y, 0, min_x, min_y, depth),
                        new Edge(max_x, max_y, 0, max_x, max_y, depth)
        };
        return list;
    }
}
