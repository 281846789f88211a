package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IndexOutOfRangeException3;

/**
 * This class enables us to have a segmented buffer
 * A segment is a small data structure that contains the data buffer
 * an offset indicating the start of the segment in the buffer
 * and a length specifing the number of bytes
 * Bytes are read and written through the current segment
 * The presence of multiple segments is what make this buffer segmented
 */
class SegmentedBuffer {

    private static class Segment
    {
        public byte[] data;
        public int offset;
        public int length;
    }

    private GenericList<Segment> segments;
    /**
     * currentIndex and lastIndex are -1 while empty; lastIndex marks the highest segment ever
     * added.
     */
    private int currentIndex;
    private int lastIndex;

    public SegmentedBuffer() {
        segments = new GenericList<Segment>();
        currentIndex = -1;
        lastIndex = -1;
    }
    public SegmentedBuffer(byte[] bytes) {
        this();
        append(bytes);
    }
    public SegmentedBuffer(byte[] bytes, int offset, int length) {
        this();
        append(bytes,offset,length);
    }
    public void append(byte[] bytes){
        append(bytes, 0 , bytes.length);
    }
    public void append(byte[] bytes, int offset , int length)
    {
        // Reuse a segment left after moving back, otherwise add a new one
        if (currentIndex < lastIndex)
        {
            ++currentIndex;
        }
        else
        {
            ++currentIndex;
            ++lastIndex;
            segments.addItem(new Segment());
        }

        // The array is kept by reference, not copied, so setByte writes through to the caller's
        // array.
        currentSegment().data = bytes;
        currentSegment().offset = offset;
        currentSegment().length = length;
    }

    public void moveToPrevious() {
        // Never moves below the first segment; segments after the current one stay and are reused
        // by the next append.
        if (currentIndex > 0) {
            --currentIndex;
        }
    }

    private Segment currentSegment() {
        return segments.get_Item(currentIndex);
    }

    public long getCurrentLength() {
        return segments.get_Item(currentIndex).length;
    }

    public byte getByte(int offset) {
        if (offset >= currentSegment().length) {
            throw new IndexOutOfRangeException3();
        }

        // offset is relative to the segment: after append(arr, 10, 4), getByte(2) reads arr[12].
        return currentSegment().data[currentSegment().offset + offset];
    }

    public void setByte(int offset, byte value) {
        if (offset >= currentSegment().length) {
            throw new IndexOutOfRangeException3();
        }

        currentSegment().data[currentSegment().offset + offset] = value;
    }
}
