package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Segment given by start and end points.
 */
public interface LineSegment extends PointListHolder {

    /**
     * Gets start point.
     *
     * @return The start point.
     */
    IfcMeasureListEntity getStart();

    /**
     * Gets end point.
     *
     * @return The end point.
     */
    IfcMeasureListEntity getEnd();
}
