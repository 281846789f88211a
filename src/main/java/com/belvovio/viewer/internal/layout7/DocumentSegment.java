/*
 * An integer range from start to end, built on IntRange2.
 */
package com.belvovio.viewer.internal.layout7;

final class DocumentSegment extends IntRange2 {
    DocumentSegment(int start, int end, SegmentContext context) {
        super(start, end);
    }
}
