package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Represents a vector with 3 components.
 *
 */
public interface IfcVector3Entity extends AdaptiveResampler {
    /**
     * Gets the X.
     *
     * @return A X
     */
    double getX();

    /**
     * Gets the Y.
     *
     * @return A Y
     */
    double getY();

    /**
     * Gets the Z.
     *
     * @return A Z
     */
    double getZ();
}
