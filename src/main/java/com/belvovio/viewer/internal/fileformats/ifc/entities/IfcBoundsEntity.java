package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * An ifc entity describing a bound.
 *
 */
public interface IfcBoundsEntity extends EllipseEntity {
    /**
     * Gets the min value.
     *
     * @return the value.
     */
    double getMin();

    /**
     * Gets the max value.
     *
     * @return the value.
     */
    double getMax();
}
