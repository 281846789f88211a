/*
 * Adds a mutable pair of long start and end offsets to LayoutBase. The setters store values as
 * given, with no ordering checked between start and end.
 */
package com.belvovio.viewer.internal.shapes3;

class OffsetRange extends LayoutBase {
    private long startOffset;
    private long endOffset;

    public final long getStartOffset() {
        return startOffset;
    }

    public final void setStartOffset(long value) {
        startOffset = value;
    }

    public final long getEndOffset() {
        return endOffset;
    }

    public final void setEndOffset(long value) {
        endOffset = value;
    }
}
