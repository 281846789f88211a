package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * A entity that describes a box (rectangular cuboid).
 *
 */
public interface IfcBox5Entity extends ScaledEntity {
    /**
     * Gets the min point by X cord.
     * @return the min point by X cord.
     */
    double getXMin();

    /**
     * Gets the min point by Y cord.
     * @return the min point by Y cord.
     */
    double getYMin();

    /**
     * Gets the max point by X cord.
     * @return the max point by X cord.
     */
    double getXMax();

    /**
     * Gets the max point by Y cord.
     * @return the max point by Y cord.
     */
    double getYMax();

    /**
     * Gets the Z max cord.
     * @return the Z max cord
     */
    double getZMax();
}
