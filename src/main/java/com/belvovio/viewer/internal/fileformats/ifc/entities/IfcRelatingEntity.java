package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Represents a relating entity.
 *
 */
public interface IfcRelatingEntity extends IfcTopEntity {
    /**
     * Gets the placement.
     *
     * @return A placement
     */
    IfcPropertyListEntity getPlacement();

    /**
     * Gets the owner.
     *
     * @return An owner
     */
    AutoShape getOwner();
}
