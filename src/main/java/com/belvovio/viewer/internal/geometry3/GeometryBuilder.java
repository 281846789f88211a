package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;

/**
 * Geometry builder which creates geometry shapes from IFC entities.
 */
public interface GeometryBuilder {
    /**
     * Every implementation shown casts the entity to one concrete type and returns a result,
     * possibly empty.
     */
    ShapeResult build(IfcItemEntity entity);
}
