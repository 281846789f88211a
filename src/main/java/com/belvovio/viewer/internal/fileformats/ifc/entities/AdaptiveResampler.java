package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Entity that refers to a line segment.
 */
public interface AdaptiveResampler extends IfcObjectEntity {

    /**
     * Gets the segment.
     *
     * @return The segment.
     */
    LineSegment getSegment();
}
