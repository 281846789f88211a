/*
 * Produces a translated copy of a profile's edges. The base representation is built through
 * ShapeDispatcher, and each Edge in it is shifted along the entity's direction by its distance.
 * The direction is normalised first, so only its orientation matters and the distance alone sets
 * how far the copy moves. Only the shifted edges are returned; the base profile itself and lines
 * between the two are not added.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.ExtrusionEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Edge;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Face;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.system.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class ExtrudedAreaConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity holder) {
        ExtrusionEntity extrusionEntity = (ExtrusionEntity) holder;
        ItemList<Face> items = new ItemList<Face>();
        ShapeResult baseResult =
                ShapeDispatcher.getInstance().dispatchRepresentation(extrusionEntity.getBase());
        // A base that yields no shape gives an empty result rather than null.
        if (baseResult == null) {
            return new ShapeResult(items);
        }
        ItemList profileItems = baseResult.getItems();
        Vector3 direction = normalizedDirection(extrusionEntity);
        double distance = extrusionEntity.getDistance2();
        // The offset is the unit direction times the distance. For example, direction (0, 0, 2)
        // and distance 3 give (0, 0, 1) × 3 = (0, 0, 3).
        double distanceX = direction.getX() * distance;
        double distanceY = direction.getY() * distance;
        double distanceZ = direction.getZ() * distance;
        Iterator it = profileItems.iterator();
        try {
            while (it.hasNext()) {
                Edge edge = TypeHelper.castTo((Face) it.next(), Edge.class);
                // Items for which castTo yields null are dropped rather than translated.
                if (edge != null) {
                    Vector3 start = edge.getStart();
                    Vector3 end = edge.getEnd();
                    items.addItem(new Edge(start.getX() + distanceX, start.getY() + distanceY, start.getZ() + distanceZ, end.getX() + distanceX, end.getY() + distanceY, end.getZ() + distanceZ));
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, DisposableIterator.class)) {
                ((DisposableIterator) it).dispose();
            }
        }
        return new ShapeResult(items);
    }

    /**
     * Reads three boxed Double components and multiplies each by the reciprocal of the vector's
     * length. For example, (3, 0, 4) has length 5 and scale 0.2, giving (0.6, 0, 0.8).
     */
    private static Vector3 normalizedDirection(ExtrusionEntity holder) {
        IfcCollection values = holder.getDirection().getValues();
        double x = ((Double) values.get_Item(0)).doubleValue();
        double y = ((Double) values.get_Item(1)).doubleValue();
        double z = ((Double) values.get_Item(2)).doubleValue();
        double length = 1.0d / MathOps.sqrt((x * x) + (y * y) + (z * z));
        return new Vector3(x * length, y * length, z * length);
    }
}
