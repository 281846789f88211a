/*
 * Keeps a list of text-style segments built from renderers and derives each segment's vertical gap
 * from the baselines of its neighbours.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.Drawable;

import java.util.ArrayList;

class SegmentList implements Drawable {
    ArrayList segments = new ArrayList();
    int startIndex;
    float scale;

    SegmentList(int startIndex, float scale) {
        this.startIndex = startIndex;
        this.scale = scale;
    }

    /**
     * Drops the list, after which addSegment and computeGaps can no longer be used.
     */
    @Override // com.belvovio.viewer.internal.shapes.platform.system.Drawable
    public void dispose() {
        segments = null;
    }

    void addSegment(ConditionalFormatRenderer cFRenderer) {
        TextStyle segment = new TextStyle(cFRenderer);
        segments.add(segment);
    }

    /**
     * Sets each segment's ascent to the next segment's baseline minus its own, so baselines 10 and
     * 24 give 14; the last segment uses its own lineSpacing. An empty list is left untouched.
     */
    void computeGaps() {
        int size = segments.size();
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < size - 1; i++) {
            TextStyle segment = (TextStyle) segments.get(i);
            segment.ascent = ((TextStyle) segments.get(i + 1)).baseline - segment.baseline;
        }
        ((TextStyle) segments.get(size - 1)).ascent = ((TextStyle) segments.get(size - 1)).lineSpacing;
    }
}
