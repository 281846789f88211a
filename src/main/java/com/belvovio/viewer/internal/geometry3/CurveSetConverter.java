/*
 * Collects the shapes of every element of an element list into one result. Each element is handed
 * directly to the shared dispatcher, and the items are concatenated in element order. The iterator
 * is disposed in `finally` when it supports disposal.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.ElementList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcCollectionHolder;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.ifc.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CurveSetConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity representation) {
        ElementList elementList = (ElementList) representation;
        ItemList<Face> items = new ItemList<>();
        Iterator<IfcCollectionHolder> iterator = elementList.getElements().iterator();
        try {
            while (iterator.hasNext()) {
                IfcCollectionHolder loop = (IfcCollectionHolder)iterator.next();
                // Unlike loop sets, the element itself is dispatched, not a curve taken from it.
                ShapeResult result = ShapeDispatcher.getInstance().dispatchRepresentation(loop);
                // A null result means the element could not be converted, and it adds nothing.
                if (result != null) {
                    items.addRange(result.getItems());
                }
            }
        } finally {
            if (TypeHelper.isOfType(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        // An empty element list still produces a result, holding an empty item list.
        return new ShapeResult(items);
    }
}
