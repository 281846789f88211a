/*
 * Per-segment access to an axis, a stroke format and effects.
 */
package com.belvovio.viewer.internal.shapes3;

public interface PathSegment2 {
    ChartAxis getSegmentAxis ();
    ILineFormat getSegmentStroke();
    Effects getSegmentEffects();
}
