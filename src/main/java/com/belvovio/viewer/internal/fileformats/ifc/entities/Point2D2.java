package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * 2D point
 */
public interface Point2D2 extends AdaptiveResampler {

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
}
