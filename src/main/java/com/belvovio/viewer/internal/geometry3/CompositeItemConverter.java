/*
 * Flattens a composite entity into one edge list. Each segment from its getFaces collection is
 * handed to the shared ShapeDispatcher, and the items of each non-null result are appended in
 * iteration order. The iterator is disposed in a finally block when it implements Disposable, so
 * cleanup also runs if a dispatch throws.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcLinkEntity;
import com.belvovio.viewer.internal.core.modules.cad.engine.entities.IfcSegmentEntity;
import com.belvovio.viewer.internal.core.modules.cad.engine.primitives.Edge;
import com.belvovio.viewer.internal.core.modules.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;

import java.util.Iterator;

/**
 * Represents converter that merges the shapes of all segments
 */
public class CompositeItemConverter implements GeometryBuilder {
    /**
     * Converts IFC entity to shape model
     *
     * @param entity The IFC entity to convert
     * @return {@link ShapeResult}
     */
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        IfcLinkEntity composite = (IfcLinkEntity) entity;
        // Segment edges are concatenated in order: a segment giving three edges followed by one
        // giving two yields five edges.
        ItemList<Edge> lines = new ItemList<Edge>();
        Iterator<IfcSegmentEntity> iterator = composite.getFaces().iterator();
        try {
            while (iterator.hasNext()) {
                IfcSegmentEntity segment = iterator.next();
                ShapeResult model = ShapeDispatcher.getInstance().dispatchRepresentation(segment);
                // A segment that dispatches to no result adds nothing, so an entity with no
                // convertible segments yields an empty ShapeResult rather than null.
                if (model != null) {
                    lines.addRange(model.getItems());
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return new ShapeResult(lines);
    }
}
