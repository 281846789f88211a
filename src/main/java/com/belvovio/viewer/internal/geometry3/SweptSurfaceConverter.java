/*
 * Converts a swept-surface entity and places its shapes in space. The inner value must be a swept
 * surface, otherwise the result is empty. The placement's location, axis and reference direction
 * are read before the surface is dispatched. Each resulting face then receives that axis,
 * reference direction and location.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcValueHolder;
import com.belvovio.viewer.internal.c.a.cd.ifc.entities.SweptSurfaceEntity;
import com.belvovio.viewer.internal.c.a.cd.ifc.geometrymath.FaceMath;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.Vector3;
import com.belvovio.viewer.internal.c.a.cd.ifc.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class SweptSurfaceConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        IfcValueHolder surface = (IfcValueHolder) entity;
        ItemList<Face> items = new ItemList<>();
        // The entity is unwrapped twice, and `tryCast` yields null for any other type, which
        // leaves `items` empty.
        SweptSurfaceEntity swept = TypeHelper.tryCast(surface.getValue().getValue(), SweptSurfaceEntity.class);
        if (swept != null) {
            IfcCollection<Double> coordinates = swept.getPlacement().getLocation().getCoordinates();

            // The location coordinates must contain three values.
            Vector3 location = new Vector3((coordinates.get_Item(0)), (coordinates.get_Item(1)), (coordinates.get_Item(2)));
            // The axis and reference direction are both derived from the same placement as the
            // location, so all three describe one coordinate frame.
            Vector3 axis = FaceMath.computeAxis(swept.getPlacement());
            Vector3 ref = FaceMath.computeRefDirection(swept.getPlacement());
            // The swept surface itself is dispatched to get its profile items before they are
            // positioned.
            ShapeResult arc = ShapeDispatcher.getInstance().dispatchRepresentation(swept);
            if (arc != null) {
                // The dispatcher's own list replaces the empty one, so the faces set up below are
                // the same objects that are returned.
                items = arc.getItems();
                if (items != null) {
                    Iterator<Face> iterator = items.iterator();
                    try {
                        while (iterator.hasNext()) {
                            Face item = (Face)iterator.next();
                            // The axes are set before the location on each face.
                            item.setAxes(axis, ref);
                            item.setLocation(location);
                        }
                    } finally {
                        if (TypeHelper.isOfType(iterator, DisposableIterator.class)) {
                            ((DisposableIterator) iterator).dispose();
                        }
                    }
                }
            }
        }
        return new ShapeResult(items);
    }
}
