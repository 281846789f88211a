package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * 3D vector.
 */
public interface Vector3D extends GeometryMarker {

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

    /**
     * Gets Z component of the vector.
     *
     * @return Z component of the vector.
     */
    double getZ();
}
