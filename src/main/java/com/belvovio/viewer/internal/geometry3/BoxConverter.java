/*
 * Builds a wireframe pyramid from a three-component entity. The X and Y values size a rectangle in
 * the z = 0 plane with one corner at the origin, and Z sets the height of an apex over that
 * rectangle's centre. The eight edges are returned in one ShapeResult.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcVector3Entity;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Edge;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class BoxConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity holder) {
        IfcVector3Entity vector3Entity = (IfcVector3Entity) holder;
        ItemList<Face> items = new ItemList<Face>();
        double x = vector3Entity.getX();
        double y = vector3Entity.getY();
        double z = vector3Entity.getZ();
        // Base rectangle, then edges from its corners to the apex above its centre.
        items.addItem(new Edge(0.0d, 0.0d, 0.0d, x, 0.0d, 0.0d));
        items.addItem(new Edge(0.0d, 0.0d, 0.0d, 0.0d, y, 0.0d));
        items.addItem(new Edge(0.0d, y, 0.0d, x, y, 0.0d));
        items.addItem(new Edge(x, y, 0.0d, x, 0.0d, 0.0d));
        // The apex is at (x/2, y/2, z). For example, x = 4, y = 2 and z = 3 put it at (2, 1, 3),
        // and each of the four corners gets one edge to it.
        items.addItem(new Edge(0.0d, 0.0d, 0.0d, x / 2.0d, y / 2.0d, z));
        items.addItem(new Edge(x, 0.0d, 0.0d, x / 2.0d, y / 2.0d, z));
        items.addItem(new Edge(0.0d, y, 0.0d, x / 2.0d, y / 2.0d, z));
        items.addItem(new Edge(x, y, 0.0d, x / 2.0d, y / 2.0d, z));
        return new ShapeResult(items);
    }
}
