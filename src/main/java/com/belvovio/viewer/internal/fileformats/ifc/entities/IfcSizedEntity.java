package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * The sized ifc entity.
 *
 */
public interface IfcSizedEntity extends ReferenceEntity {
    /**
     * Gets the location.
     *
     * @return the location.
     */
    IfcMeasureListEntity getLocation();

    /**
     * Gets the radius.
     *
     * @return the value.
     */
    double getRadius();
}
