/*
 * Keeps a stack of views onto byte arrays, each given by a start offset and a length. getByte,
 * setByte and getSegmentLength act on the current view. stepBack moves to the previous view
 * without discarding later ones, and the next addSegment reuses that slot's Segment object instead
 * of allocating a new one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class ChunkList {
    private static class Segment {
        public byte[] data;
        public int offset;
        public int length;
    }

    private ObjectList<Segment> segments = new ObjectList<Segment>();
    /**
     * index is the current slot and count the highest slot allocated; both are -1 until the first
     * addSegment.
     */
    private int index;
    private int count;

    public ChunkList() {
        this.index = -1;
        this.count = -1;
    }

    public ChunkList(byte[] data) {
        this();

        addSegment(data);
    }

    public ChunkList(byte[] data, int offset, int length) {
        this();

        addSegment(data, offset, length);
    }

    public void addSegment(byte[] data) {
        addSegment(data, 0, data.length);
    }

    public void addSegment(byte[] data, int offset, int length) {
        // After adding A and B, stepping back and adding C, index and count are both 1 and C
        // overwrites the fields that held B.
        if (index < count) {
            index++;
        } else {
            index++;
            count++;
            segments.addItem(new Segment());
        }

        getCurrentSegment().data = data;
        getCurrentSegment().offset = offset;
        getCurrentSegment().length = length;
    }

    public void stepBack() {
        // Never moves below the first slot.
        if (index > 0) {
            index--;
        }
    }

    private Segment getCurrentSegment() {
        return segments.get_Item(index);
    }

    public long getSegmentLength() {
        return segments.get_Item(index).length;
    }

    public byte getByte(int offset) {
        if (offset >= getCurrentSegment().length) {
            throw new IndexOutOfRangeException();
        }

        // The offset is relative to the view's start, so offset 0 reads data[segment offset].
        return getCurrentSegment().data[getCurrentSegment().offset + offset];
    }

    public void setByte(int offset, byte value) {
        if (offset >= getCurrentSegment().length) {
            throw new IndexOutOfRangeException();
        }

        getCurrentSegment().data[getCurrentSegment().offset + offset] = value;
    }
}
