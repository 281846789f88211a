/*
 * Keeps a stack of windows onto byte arrays, each a data/offset/length triple held in a Segment,
 * so callers read from whichever window was pushed last. push raises the top and fills that slot,
 * pop lowers it, and getByte and getCurrentLength work on the top slot. A push must come before
 * any read. Segments are kept after pop and refilled by later pushes, so the list only grows.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.s.b.IndexOutOfRangeException;

class ByteStack {
    private ObjectArrayList segments;
    /**
     * Position of the top segment; it is -1 until the first push.
     */
    private int index;
    /**
     * Highest slot already allocated in segments; after pops, index sits below it and those slots
     * are reused.
     */
    private int count;

    public ByteStack() {
        this.segments = new ObjectArrayList();
        this.index = -1;
        this.count = -1;
    }

    public ByteStack(byte[] data) {
        this.segments = new ObjectArrayList();
        this.index = -1;
        this.count = -1;
        this.push(data);
    }

    public ByteStack(byte[] data, int offset, int length) {
        this.segments = new ObjectArrayList();
        this.index = -1;
        this.count = -1;
        this.push(data, offset, length);
    }

    public final void push(byte[] data) {
        this.push(data, 0, data.length);
    }

    public final void push(byte[] data, int offset, int length) {
        // Reuse a segment left above the top by an earlier pop when there is one; otherwise append
        // a new one, so index and count rise together.
        if (this.index < this.count) {
            ++this.index;
        } else {
            ++this.index;
            ++this.count;
            this.segments.addItem(new Segment());
        }

        this.currentSegment().data = data;
        this.currentSegment().offset = offset;
        this.currentSegment().length = length;
    }

    public final void pop() {
        // The bottom segment is never popped: at index 0 pop does nothing, so the first pushed
        // window stays readable.
        if (this.index > 0) {
            --this.index;
        }

    }

    private Segment currentSegment() {
        return (Segment)this.segments.get_Item(this.index);
    }

    public final long getCurrentLength() {
        return (long)((Segment)this.segments.get_Item(this.index)).length;
    }

    /**
     * position is relative to the segment's offset; e.g. with offset 10 and length 4, getByte(2)
     * reads data[12] and getByte(4) throws.
     */
    public final byte getByte(int position) {
        if (position >= this.currentSegment().length) {
            throw new IndexOutOfRangeException();
        } else {
            return this.currentSegment().data[this.currentSegment().offset + position];
        }
    }

    private static class Segment {
        public byte[] data;
        public int offset;
        public int length;
    }
}
