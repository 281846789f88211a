package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Bounds with offset and radius attributes.
 */
public interface Bounds3D extends ScaledEntity {

    /**
     * Gets X component of the bounds.
     *
     * @return X component of the bounds.
     */
    double getX();

    /**
     * Gets Y component of the bounds.
     *
     * @return Y component of the bounds.
     */
    double getY();

    /**
     * Gets Z component of the bounds.
     *
     * @return Z component of the bounds.
     */
    double getZ();

    /**
     * Gets width component of the bounds.
     *
     * @return Width component of the bounds.
     */
    double getWidth();

    /**
     * Gets height component of the bounds.
     *
     * @return Height component of the bounds.
     */
    double getHeight();

    /**
     * Gets depth component of the bounds.
     *
     * @return Depth component of the bounds.
     */
    double getDepth();

    /**
     * Gets radius component of the bounds.
     *
     * @return Radius component of the bounds.
     */
    double getRadius();
}
