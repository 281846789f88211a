/*
 * Builds a wireframe through a sequence of profiles. Each profile is built with ShapeDispatcher
 * and moved to the location at the same index in the entity's position list. It is then joined to
 * the previous profile by lines between matching edge endpoints. The loop walks consecutive pairs
 * and builds both profiles again on each pass, so every interior profile is added twice; a single
 * profile leaves the loop unrun and yields an empty result.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.ContainerEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.fileformats.ifc.entities.LineSegment;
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

public class SweptAreaConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity holder) {
        ContainerEntity containerEntity = (ContainerEntity) holder;
        ItemList<Face> items = new ItemList<Face>();
        IfcCollection profileList = containerEntity.getItems();
        IfcTypeMarker previous = (IfcTypeMarker) profileList.get_Item(0);
        // For example, three profiles of four edges each give 4 + 4 + 8 = 16 items per pass, 32 in
        // total.
        for (int i = 1; i < profileList.getCount(); i++) {
            IfcTypeMarker current = (IfcTypeMarker) profileList.get_Item(i);
            ItemList<Face> prevProfileFaces = ShapeDispatcher.getInstance().dispatchProduct(previous).getItems();
            ItemList<Face> profileFaces = ShapeDispatcher.getInstance().dispatchProduct(current).getItems();
            IfcCollection positions = containerEntity.getChildren();
            // Translation comes before the items are added and before the connecting lines read
            // their endpoints, so the connectors use the values after translate has run.
            translateAll(prevProfileFaces, ((LineSegment) positions.get_Item(i - 1)).getLocation().getValues());
            translateAll(profileFaces, ((LineSegment) positions.get_Item(i)).getLocation().getValues());
            items.addRange(prevProfileFaces);
            items.addRange(profileFaces);
            // Connect matching edges of neighbouring profiles.
            for (int j = 0; j < MathOps.min(prevProfileFaces.size(), profileFaces.size()); j++) {
                Edge prevProfileEdge = (Edge) prevProfileFaces.get_Item(j);
                Edge profileEdge = (Edge) profileFaces.get_Item(j);
                items.addItem(new Edge(prevProfileEdge.getStart(), profileEdge.getStart()));
                items.addItem(new Edge(prevProfileEdge.getEnd(), profileEdge.getEnd()));
            }
            previous = current;
        }
        return new ShapeResult(items);
    }

    /**
     * Calls translate on each face of the given list, using the point's three boxed Double
     * components as the offset.
     */
    private static void translateAll(ItemList<Face> prevProfileFaces, IfcCollection startPoint) {
        Vector3 translation = new Vector3(((Double) startPoint.get_Item(0)).doubleValue(), ((Double) startPoint.get_Item(1)).doubleValue(), ((Double) startPoint.get_Item(2)).doubleValue());
        Iterator it = prevProfileFaces.iterator();
        try {
            while (it.hasNext()) {
                ((Face) it.next()).translate(translation);
            }
        } finally {
            if (TypeHelper.isInstance(it, DisposableIterator.class)) {
                ((DisposableIterator) it).dispose();
            }
        }
    }
}
