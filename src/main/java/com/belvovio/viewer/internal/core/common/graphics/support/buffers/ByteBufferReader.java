/*
 * Reads bytes from a stack of array segments, where only the top segment is visible to length and
 * byte lookups. Callers append a segment to make it current and pop to return to the previous one.
 * Popped slots are kept and overwritten by the next append rather than reallocated. The position
 * index names the current segment and limit the highest slot ever allocated, so slots above
 * position are free for reuse.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.buffers;

import com.belvovio.viewer.internal.core.common.graphics.support.collections.ObjectStack;
import com.belvovio.viewer.internal.exceptions2.IndexOutOfRangeException2;

public class ByteBufferReader {
    private ObjectStack segments;

    /**
     * Index of the current segment; -1 until the first append.
     */
    private int position;

    /**
     * Highest allocated slot index; -1 until the first append, and it never decreases.
     */
    private int limit;

    public ByteBufferReader(){
        this.segments=new ObjectStack();
        this.position=-1;
        this.limit=-1;
    }

    public ByteBufferReader(byte[] bytes){
        this();
        this.append(bytes);
    }

    public ByteBufferReader(byte[] bytes, int offset, int length){
        this();
        this.appendRange(bytes, offset, length);
    }

    public final void append(byte[] bytes){
        this.appendRange(bytes, 0, bytes.length);
    }

    public final void appendRange(byte[] data, int offset, int length){
        // Reuse a segment slot left free by pop(), otherwise allocate a new one.
        if (this.position < this.limit) {
            this.position++;
        } else {
            this.position++;
            this.limit++;
            this.segments.addItem(new Segment());
        }

        this.currentSegment().data = data;
        this.currentSegment().offset = offset;
        this.currentSegment().length = length;
    }

    public final void pop(){
        // The bottom segment is never popped, so once anything has been appended a current segment
        // always exists.
        if (this.position > 0) {
            this.position--;
        }
    }

    private Segment currentSegment(){
        return (Segment)this.segments.get_Item(this.position);
    }

    public final long currentLength(){
        return (long)((Segment)this.segments.get_Item(this.position)).length;
    }

    public final byte byteAt(int pos){
        // Only the upper bound is checked here; pos is relative to the segment, so with offset 4
        // and pos 2 the byte comes from data[6].
        if (pos >= this.currentSegment().length){
            throw new IndexOutOfRangeException2();
        }
        return this.currentSegment().data[this.currentSegment().offset + pos];
    }

    private static class Segment {
        public byte[] data;
        public int offset;
        public int length;

        public Segment(){
        }
    }
}
