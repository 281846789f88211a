package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ArrayUtil;

final class SegmentedString {
    private String[] segments;
    private int[] segmentEnds;
    private int totalLength;

    SegmentedString(final String[] segments) {
        this.segments = segments;
        for (int i = 0; i < segments.length; ++i) {
            if (segments[i].length() == 0) {
                segments[i] = "\u0000";
            }
        }
        this.segmentEnds = new int[segments.length];
        this.updateOffsets();
    }

    final int getTotalLength() {
        return this.totalLength;
    }

    final int getSegmentCount() {
        return this.segments.length;
    }

    final char charAt(final int offset) {
        return this.segmentCharAt(offset);
    }

    final int findSegment(final int offset) {
        final int index = ArrayUtil.binarySearch(this.segmentEnds, 0, this.segmentEnds.length, offset);
        if (index >= 0) {
            return index;
        }
        return -(index + 1);
    }

    final String getSegment(final int index) {
        final String segment = this.segments[index];
        if ("\u0000".equals(segment)) {
            return "";
        }
        return segment;
    }

    final void split(final String original, final int[] splits) {
        int i;
        int pos;
        for (pos = (i = 0); i < this.segments.length - 1; ++i) {
            if (splits[i] == 0) {
                if (this.segments.length == 2) {
                    this.segments[1] = "\u0000";
                    break;
                }
                this.segments[i] = "\u0000";
            } else {
                final String textPart = original.substring(pos, pos + (splits[i] - pos));
                this.segments[i] = textPart;
                pos = splits[i];
            }
        }
        final String textPart = original.substring(pos);
        this.segments[i] = textPart;
        this.updateOffsets();
    }

    private char segmentCharAt(final int index) {
        final int length = this.totalLength;
        final int segment = this.findSegment(index);
        final String segmentText = this.segments[segment];
        int segmentOffset = 0;
        if (segment > 0) {
            segmentOffset = this.segmentEnds[segment - 1] + 1;
        }
        final int localOffset = index - segmentOffset;
        return segmentText.charAt(localOffset);
    }

    private void updateOffsets() {
        int offset = 0;
        for (int i = 0; i < this.segments.length; ++i) {
            offset += this.segments[i].length();
            this.segmentEnds[i] = offset - 1;
        }
        this.totalLength = offset;
    }
}
