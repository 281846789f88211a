package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * 2D vector.
 */
public interface Vector2D extends AdaptiveResampler {

    /**
     * Gets X component of the vector.
     *
     * @return X component of the vector.
     */
    double getX();

    /**
     * Gets Y component of the vector.
     *
     * @return Y component of the vector.
     */
    double getY();
}
