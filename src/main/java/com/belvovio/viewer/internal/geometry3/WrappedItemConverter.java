package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcUnitEntity;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;

/**
 * Represents converter that delegates to the wrapped unit
 */
public class WrappedItemConverter implements GeometryBuilder {
    /**
     * Converts IFC entity to shape model
     *
     * @param entity The IFC entity to convert
     * @return {@link ShapeResult}
     */
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        IfcUnitEntity shapeRepr = (IfcUnitEntity) entity;
        // The dispatcher result is returned unchanged, so this may be null, for example when the
        // unit reaches EmptyConverter2.
        ShapeResult model = ShapeDispatcher.getInstance().dispatchRepresentation(shapeRepr.getUnit());
        return model;
    }
}
