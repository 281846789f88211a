package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Entity that holds a curve.
 */
public interface CurveHolder extends IfcObjectEntity {

    /**
     * Gets the curve.
     *
     * @return The curve.
     */
    IfcRootEntity getCurve();
}
