package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Geometry of a circular ellipse
 */
public interface CircleEntity extends EllipseEntity {

    /**
     * Gets the radius
     *
     * @return The radius
     */
    double getRadius();
}
