package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IIfcEntity;

/**
 * Entity that has a placement.
 */
public interface PlacedEntity extends IIfcEntity {

    /**
     * Gets the placement.
     *
     * @return Reference to placement.
     */
    IfcNamedListEntity getPlacement();
}
