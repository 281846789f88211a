/*
 * Reads a table of segments whose count is the block header's flags value, taken from the parse
 * context, so that header must be set before read. Each segment reads a 64-bit offset and a uint
 * length, 12 bytes in all, and is numbered by its position in the table. The count is checked
 * against the remaining bytes first, so a negative or oversized flags value throws.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class SegmentIndexBody extends RecordBody {
    @Override
    public int getType() {
        return 0;
    }

    /**
     * Segments
     */
    private SegmentIndexBody.Segment[] segments;

    public final SegmentIndexBody.Segment[] getSegments() {
        return segments;
    }

    private void setSegments(SegmentIndexBody.Segment[] value) {
        segments = value;
    }

    @Override
    public void read(ByteReader input, Record.ParseContext context) {
        // Read segments
        int segmentCount = context.getBlockHeader().getFlags();
        // Twelve bytes per segment: eight from readLong and four from readUInt.
        SegmentIndexBody.Segment[] segments = new SegmentIndexBody.Segment[checkCount(input, segmentCount, 12)];

        for (int i = 0; i < segmentCount; i++) {
            long offset = input.readLong();
            long length = input.readUInt();

            segments[i] = new SegmentIndexBody.Segment();
            // The index is the table position, starting at 0.
            segments[i].setIndex(i);
            segments[i].setOffset(offset);
            segments[i].setLength(length);
        }

        // Store segments
        setSegments(segments);
    }

    private static int checkCount(ByteReader input, long count, int itemSize) {
        long remaining = Math.max(0L, input.getLimit() - input.getPosition() + 1);
        if (count < 0 || count > remaining / itemSize) {
            throw new IllegalStateException("Item count exceeds available data");
        }
        return (int) count;
    }

    /**
     * Segment
     */
    public static class Segment {
        /**
         * Index
         */
        private int index;

        public final int getIndex() {
            return index;
        }

        public final void setIndex(int value) {
            index = value;
        }

        /**
         * Offset
         */
        private long offset;

        public final long getOffset() {
            return offset;
        }

        public final void setOffset(long value) {
            offset = value;
        }

        /**
         * Length
         */
        private long length;

        public final long getLength() {
            return length;
        }

        public final void setLength(long value) {
            length = value;
        }

        /**
         * Adds the converted length to the offset to give the segment's end.
         */
        public final long getEnd() {
            return getOffset() + TypeHelper.convert(getLength(), 10);
        }
    }
}
