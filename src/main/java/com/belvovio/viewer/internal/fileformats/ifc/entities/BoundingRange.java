package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Value bounding range.
 */
public interface BoundingRange extends IfcObjectEntity {

    /**
     * Gets minimum value of the range.
     *
     * @return Minimum value of the range.
     */
    double getMinimum();

    /**
     * Gets maximum value of the range.
     *
     * @return Maximum value of the range.
     */
    double getMaximum();
}
