/*
 * Holds four byte slices (offset, extent, size and origin) and an indexed store of slices. Every
 * slice goes through copy() when the constructor receives it, again in the private setter, and
 * again in each getter. The store is kept and returned as the same reference, and it is the only
 * value that can be replaced after construction.
 */
package com.belvovio.viewer.internal.layout6;

final class FrameData
{
    private ByteSlice2 origin = new ByteSlice2();
    private ByteSlice2 size = new ByteSlice2();
    private ByteSlice2 extent = new ByteSlice2();
    private ByteSlice2 offset = new ByteSlice2();
    private IndexedStore<ByteSlice2> sequence;

    public FrameData(ByteSlice2 offset, ByteSlice2 extent, ByteSlice2 size, ByteSlice2 origin, IndexedStore<ByteSlice2> sequence)
    {
        setSequence(sequence);
        setOffset(offset.copy());
        setExtent(extent.copy());
        setSize(size.copy());
        setOrigin(origin.copy());
    }

    /**
     * The size and origin slices are taken from copies of ByteSlice2.EMPTY, so callers that know
     * only the offset and extent still get non-null slices for every getter.
     */
    public FrameData(ByteSlice2 offset, ByteSlice2 extent, IndexedStore<ByteSlice2> sequence)
    {
        this(offset.copy(), extent.copy(), ByteSlice2.EMPTY.copy(), ByteSlice2.EMPTY.copy(), sequence);
    }

    public final ByteSlice2 getOrigin() { return this.origin.copy(); }
    private void setOrigin(ByteSlice2 value) { this.origin = value.copy(); }

    public final ByteSlice2 getSize() { return this.size.copy(); }
    private void setSize(ByteSlice2 value) { this.size = value.copy(); }

    public final ByteSlice2 getExtent() { return this.extent.copy(); }
    private void setExtent(ByteSlice2 value) { this.extent = value.copy(); }

    public final ByteSlice2 getOffset() { return this.offset.copy(); }
    private void setOffset(ByteSlice2 value) { this.offset = value.copy(); }

    /**
     * Unlike the slice getters, this hands out the stored reference itself, so changes made
     * through it affect this object.
     */
    public final IndexedStore<ByteSlice2> getSequence() { return this.sequence; }
    public final void setSequence(IndexedStore<ByteSlice2> value) { this.sequence = value; }
}
