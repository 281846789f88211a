/*
 * Mutable holder of a QrSegment list; getSegments returns the live list, which SegmentEncoder
 * edits in place.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import java.util.ArrayList;
import java.util.List;

class SegmentList {
    private List<QrSegment> segments = new ArrayList<>();

    public List<QrSegment> getSegments() {
        return this.segments;
    }

    public SegmentList() {
    }

    /**
     * Copies each segment with QrSegment's copy constructor, so encoders stay shared.
     */
    public SegmentList(SegmentList original) {
        this();
        for (int i = 0; i < original.getSegments().size(); i++) {
            QrSegment orig = original.getSegments().get(i);
            QrSegment seg = new QrSegment(orig);
            segments.add(seg);
        }
    }
}
