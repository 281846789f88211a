/*
 * Merges the shapes of a collection holder's entries. Each entry from getEntries is passed to the
 * ShapeDispatcher singleton, and the items of each non-null result are appended to one edge list,
 * which is wrapped in a new ShapeResult. Entry order is kept, so the first entry's edges come
 * before the second's.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcCollectionHolder;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcUnitEntity;
import com.belvovio.viewer.internal.core.modules.cad.engine.primitives.Edge;
import com.belvovio.viewer.internal.core.modules.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;

import java.util.Iterator;

/**
 * Represents converter that merges the shapes of all entries
 */
public class CurveSetConverter2 implements GeometryBuilder {
    /**
     * Converts IFC entity to shape model
     *
     * @param entity The IFC entity to convert
     * @return {@link ShapeResult}
     */
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        IfcCollectionHolder repr = (IfcCollectionHolder) entity;
        ItemList<Edge> segments = new ItemList<Edge>();
        Iterator<IfcUnitEntity> iterator = repr.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                IfcUnitEntity shapeRepr = iterator.next();
                ShapeResult model = ShapeDispatcher.getInstance().dispatchRepresentation(shapeRepr);
                // Entries without a result are skipped; if none produce one, the returned
                // ShapeResult holds an empty list instead of being null.
                if (model != null) {
                    segments.addRange(model.getItems());
                }
            }
        } finally {
            // Disposes the iterator only when it implements Disposable, and does so even if a
            // dispatch throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return new ShapeResult(segments);
    }
}
