/*
 * Turns a single-value entity into seven full circles that share one radius, taken from the
 * entity's value. The circles differ only in the axis and reference direction given to each. build
 * creates every circle through createArc and collects them in one list for the ShapeResult.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ValueEntity;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.primitives.CircleArc;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.primitives.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Geometry builder which creates full circles of the entity's radius in several orientations.
 */
public class ArcGeometryBuilder implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        // The cast is unchecked, so an entity of another type fails here with a ClassCastException
        // instead of yielding an empty result.
        ValueEntity arc = (ValueEntity) entity;
        ItemList items = new ItemList();
        double radius = arc.getValue();
        items.addItem(createArc(radius, new Vector3(1.0, 0.0, 0.0), new Vector3(0.0, 0.0, 1.0)));
        items.addItem(createArc(radius, new Vector3(1.0, 0.0, 0.0), new Vector3(0.0, 1.0, 0.0)));
        items.addItem(createArc(radius, new Vector3(0.0, 1.0, 0.0), new Vector3(0.0, 0.0, 1.0)));
        items.addItem(createArc(radius, new Vector3(0.0, 1.0, 0.0), new Vector3(1.0, 0.0, 0.0)));
        items.addItem(createArc(radius, new Vector3(0.0, 0.0, 1.0), new Vector3(1.0, 0.0, 0.0)));
        items.addItem(createArc(radius, new Vector3(0.0, 0.0, 1.0), new Vector3(1.0, 0.0, 0.0)));
        items.addItem(createArc(radius, new Vector3(0.0, 0.0, 1.0), new Vector3(0.0, 1.0, 0.0)));
        return new ShapeResult(items);
    }

    /**
     * Every circle is centred at (0, 0) and spans 0 to 360 degrees, so only the two directions set
     * afterwards tell the circles apart.
     */
    private static CircleArc createArc(double radius, Vector3 axis, Vector3 refDir) {
        CircleArc arc = new CircleArc(0.0, 0.0, radius, 0.0, 360.0);
        arc.setDirections(axis, refDir);
        return arc;
    }
}
