/*
 * Subtype of CurveSegment that adds no members and inherits all its accessors.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

public interface CurveSegmentExtended extends CurveSegment {

}
