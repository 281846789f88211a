package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Represents an entity containing coordinates.
 *
 */
public interface IfcCoordinateEntity extends ScaledEntity {
    /**
     * Gets the width.
     * @return the width.
     */
    double getWidth();

    /**
     * Gets the height.
     * @return the height.
     */
    double getHeight();

    /**
     * Gets the origin.
     * @return the origin.
     */
    ColouredEntity getOrigin();
}
