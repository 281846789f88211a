package com.belvovio.viewer.internal.core.base.system.internal.buffers;

/**
 * Chunk unit of storage that contains a linear array of data.
 */
public class Chunk {
    /**
     * Accessors synchronize on this per-chunk monitor around each load and element access.
     */
    private final Object lock = new Object();

    private Object data;
    private boolean dirty;
    /**
     * start and end form a half-open range, so a chunk holds end - start elements.
     */
    private long start;
    private long end;

    public Object getLock(){
        return lock;
    }

    /**
     * The data of the chunk.
     */
    public final <T> T getData() {
        // Unchecked cast: the caller must ask for the array type the chunk was filled with, or the
        // assignment at the call site throws ClassCastException.
        return (T)this.data;
    }

    /**
     * The data of the chunk.
     */
    public final <T> void setData(T value) {
        this.data = value;
    }

    /**
     * Gets a value indicating whether the chunk was modified.
     */
    public final boolean isDirty() {
        return this.dirty;
    }

    /**
     * Sets a value indicating whether the chunk was modified.
     */
    public final void setDirty(boolean value) {
        this.dirty = value;
    }

    /**
     * Index of the first element in the chunk.
     */
    public final long getStart() {
        return this.start;
    }

    /**
     * Index of the first element in the chunk.
     */
    public final void setStart(long value) {
        this.start = value;
    }

    /**
     * Index of the last element in the chunk + 1.
     */
    public final long getEnd() {
        return this.end;
    }

    /**
     * Index of the last element in the chunk + 1.
     */
    public final void setEnd(long value) {
        this.end = value;
    }
}
