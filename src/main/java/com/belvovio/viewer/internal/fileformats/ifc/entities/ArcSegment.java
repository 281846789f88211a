package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * ArcSegment
 */
public interface ArcSegment extends CurveSegment {

    /**
     * Gets the center.
     *
     * @return The center.
     */
    IfcMeasureListEntity getCenter();
}
