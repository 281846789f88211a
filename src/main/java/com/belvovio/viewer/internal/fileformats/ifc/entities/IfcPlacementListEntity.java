package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * The placement entity containing the items.
 *
 */
public interface IfcPlacementListEntity extends IfcItemEntity {
    /**
     * Gets the representation.
     * @return the representation.
     */
    CurveSegment getRepresentation();

    /**
     * Gets the context.
     * @return the context.
     */
    PlacedEntity getContext();
}
