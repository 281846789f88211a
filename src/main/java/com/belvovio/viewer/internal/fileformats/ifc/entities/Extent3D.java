package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Extents given by minimum and maximum coordinates.
 */
public interface Extent3D extends ScaledEntity {

    /**
     * Gets min X component of the extents.
     *
     * @return Min X component of the extents.
     */
    double getMinX();

    /**
     * Gets min Y component of the extents.
     *
     * @return Min Y component of the extents.
     */
    double getMinY();

    /**
     * Gets min Z component of the extents.
     *
     * @return Min Z component of the extents.
     */
    double getMinZ();

    /**
     * Gets max X component of the extents.
     *
     * @return Max X component of the extents.
     */
    double getMaxX();

    /**
     * Gets max Y component of the extents.
     *
     * @return Max Y component of the extents.
     */
    double getMaxY();

    /**
     * Gets max Z component of the extents.
     *
     * @return Max Z component of the extents.
     */
    double getMaxZ();
}
