package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Geometry of an extrusion object (body)
 */
public interface ExtrusionEntity extends IfcRootEntity {

    /**
     * Gets the base shape
     *
     * @return The base shape
     */
    IfcRootEntity getBase();

    /**
     * Gets the distance
     *
     * @return the distance
     */
    double getDistance2();

    /**
     * Gets the vector of the direction of extrusion
     *
     * @return The vector of the direction of extrusion
     */
    IfcMeasureListEntity getDirection();
}
