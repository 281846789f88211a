package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Scaled reference to the object.
 */
public interface ScaledReference extends MarkerEntity {

    /**
     * Gets the scale of referenced object in x axis.
     *
     * @return The scale of referenced object in x axis.
     */
    double getScaleX();

    /**
     * Gets the scale of referenced object in y axis.
     *
     * @return The scale of referenced object in y axis.
     */
    double getScaleY();

    /**
     * Gets the target the object reference is pointed to.
     *
     * @return The target the object reference is pointed to.
     */
    IfcRootEntity getTarget();
}
