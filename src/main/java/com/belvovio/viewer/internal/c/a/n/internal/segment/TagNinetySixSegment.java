/*
 * Segment for tag 96 whose isEnabled always returns false.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class TagNinetySixSegment extends SegmentBase {
    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    public int getTag() {
        return 96;
    }
}
