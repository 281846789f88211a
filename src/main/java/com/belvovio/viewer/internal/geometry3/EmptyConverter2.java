package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcFlagEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;

/**
 * Represents empty converter
 */
public class EmptyConverter2 implements GeometryBuilder {
    /**
     * Converts IFC entity to shape model
     *
     * @param entity The IFC entity to convert
     * @return always null
     */
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        // The cast still throws ClassCastException unless an IfcFlagEntity arrives.
        IfcFlagEntity context = (IfcFlagEntity) entity;
        // Null means no geometry; the merging converters above skip a null result.
        return null;
    }
}
