/*
 * Converts a circle entity into a single full-turn arc at its centre and radius.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.CircleEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.CircleArc;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CircleConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity representation) {
        CircleEntity circle = (CircleEntity) representation;
        ItemList<Face> items = new ItemList<>();
        // A sweep from 0 to 360 closes the arc into a whole circle, and no z value is passed.
        items.addItem(new CircleArc(circle.getCenterX(), circle.getCenterY(), circle.getRadius(), 0, 360));
        return new ShapeResult(items);
    }
}
