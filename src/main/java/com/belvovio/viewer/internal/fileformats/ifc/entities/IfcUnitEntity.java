package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Represents an ifc unit entity.
 *
 */
public interface IfcUnitEntity extends StyleMarker {
    /**
     * Gets the unit.
     *
     * @return an unit
     */
    IfcSimpleEntity getUnit();
}
