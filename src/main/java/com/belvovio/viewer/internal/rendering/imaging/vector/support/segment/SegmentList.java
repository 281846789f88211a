/*
 * Ordered list of path segments backed by a LinkedList, filled at either end and walked in either
 * direction; it holds the segment objects it is given rather than copies of them.
 */
package com.belvovio.viewer.internal.rendering.imaging.vector.support.segment;

import java.util.Iterator;
import java.util.LinkedList;

public class SegmentList {
    private LinkedList<Segment> segments;

    public SegmentList() {
        segments = new LinkedList<>();
    }

    public int size() {
        return segments.size();
    }

    public void clear() {
        segments.clear();
    }

    public void addFirst(Segment pathItem) {
        segments.addFirst(pathItem);
    }

    public void addLast(Segment pathItem) {
        segments.addLast(pathItem);
    }

    // ascending Iterator
    public Iterator<Segment> iterator() {
        return segments.iterator();
    }

    // descending Iterator
    public Iterator<Segment> descendingIterator() {
        return segments.descendingIterator();
    }

    /**
     * Builds the path traced backwards: each segment is re-created so that it ends where it began,
     * with its control points swapped, and is added at the front, and finally a move to the last
     * point goes first. For example, move(0,0), line(1,0), line(1,1) becomes move(1,1), line(1,0),
     * line(0,0). Closes are dropped, and a later move only resets the tracked point without
     * writing a segment.
     */
    public SegmentList toRelative() {
        SegmentList segmentList = new SegmentList();
        float currentX = 0;
        float currentY = 0;

        for(Segment item : segments) {
            float[] coords = item.getCoords();
            switch (item.getType()) {
                case 2:
                    currentX = coords[0];
                    currentY = coords[1];
                    break;
                case 4:
                    segmentList.addFirst(Segment.ofLine(currentX, currentY));
                    currentX = coords[0];
                    currentY = coords[1];
                    break;
                case 6:
                    segmentList.addFirst(Segment.ofQuad(coords[0], coords[1], currentX, currentY));
                    currentX = coords[2];
                    currentY = coords[3];
                    break;
                case 8:
                    segmentList.addFirst(Segment.ofCurve(coords[2], coords[3], coords[0], coords[1], currentX, currentY));
                    currentX = coords[4];
                    currentY = coords[5];
                    break;
            }
        }
        segmentList.addFirst(Segment.ofMove(currentX, currentY));
        return segmentList;
    }
}
