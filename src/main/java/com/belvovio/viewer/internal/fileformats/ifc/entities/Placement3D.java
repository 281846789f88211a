package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Placement of objects that may contain also the UV components.
 */
public interface Placement3D extends ScaledEntity {

    /**
     * Gets X component of the placement.
     *
     * @return X component of the placement.
     */
    double getX();

    /**
     * Gets Y component of the placement.
     *
     * @return Y component of the placement.
     */
    double getY();

    /**
     * Gets Z component of the placement.
     *
     * @return Z component of the placement.
     */
    double getZ();

    /**
     * Gets U component of the placement.
     *
     * @return U component of the placement.
     */
    double getU();

    /**
     * Gets V component of the placement.
     *
     * @return V component of the placement.
     */
    double getV();
}
