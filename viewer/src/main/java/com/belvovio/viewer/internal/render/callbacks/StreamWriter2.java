package com.belvovio.viewer.internal.render.callbacks;

/** A byte writer with per-value output and explicit flushing. */
public interface StreamWriter2 extends ByteWriter {
    /**
     * writeByte writes a single value, and flush2 pushes out any pending output.
     */
    void writeByte(int value);
    void flush2();
}
