/*
 * Exposes the inherited mode field as the break position.
 */
package com.belvovio.viewer.internal.mime;

class LineBreakResult extends SegmentFragment {
    public final int getBreakPosition() {
        return mode;
    }
}
