package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * 3D point
 */
public interface Point3D2 extends AdaptiveResampler {

    /**
     * Gets X component of the point.
     *
     * @return X component of the point.
     */
    double getX();

    /**
     * Gets Y component of the point.
     *
     * @return Y component of the point.
     */
    double getY();

    /**
     * Gets Z component of the point.
     *
     * @return Z component of the point.
     */
    double getZ();
}
