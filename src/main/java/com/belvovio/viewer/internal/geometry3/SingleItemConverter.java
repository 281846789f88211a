package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcHolderEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;

/**
 * Represents converter that delegates to the single held item
 */
public class SingleItemConverter implements GeometryBuilder {
    /**
     * Converts IFC entity to shape model
     *
     * @param entity The IFC entity to convert
     * @return {@link ShapeResult}
     */
    @Override
    public ShapeResult build(IfcItemEntity entity) {
        IfcHolderEntity assignment = (IfcHolderEntity) entity;
        // The result is returned unchanged and may be null; CompositeWithBaseConverter appends its
        // child edges to the items of this result.
        ShapeResult model = ShapeDispatcher.getInstance().dispatchRepresentation(assignment.getStyle());
        return model;
    }
}
