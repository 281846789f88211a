package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Interface that wraps value with scale dependency
 */
public interface ScaledEntity extends IfcTypeMarker {

    /**
     * Gets scale along the X axis
     *
     * @return Scale along the X axis
     */
    double getScaleX();

    /**
     * Gets scale along the Y axis
     *
     * @return Scale along the Y axis
     */
    double getScaleY();
}
