package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Segment given by start and end points, length and points.
 */
public interface CurveSegment extends IfcObjectEntity {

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

    /**
     * Gets length of the segment.
     *
     * @return The length of the segment.
     */
    double getLength();

    /**
     * Gets the points.
     *
     * @return Sequence of points.
     */
    ValueList getPoints();
}
