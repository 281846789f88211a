/*
 * Segment state that also carries a thin flag, set by ArcShape.
 */
package com.belvovio.viewer.internal.rendering.shapes;

class ArcSegmentState extends SegmentState {
    public boolean thin = false;
}
