package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Describes an angle value.
 */
public interface AngleEntity extends ScaledEntity {

    /**
     * Gets the angle.
     *
     * @return The angle.
     */
    double getAngle();
}
