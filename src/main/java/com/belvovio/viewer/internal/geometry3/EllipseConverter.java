/*
 * Converts a bounded entity into one full-turn elliptical arc around its centre.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcBoundsEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.CircleArc;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class EllipseConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity representation) {
        IfcBoundsEntity bounds = (IfcBoundsEntity) representation;
        ItemList<Face> items = new ItemList<>();
        // `getMin` and `getMax` are passed as the two radii, before the 0 to 360 sweep that makes
        // the ellipse complete.
        items.addItem(new CircleArc(bounds.getCenterX(), bounds.getCenterY(), bounds.getMin(), bounds.getMax(), 0, 360));
        return new ShapeResult(items);
    }
}
