package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

public abstract class BufferCopier {

    /**
     * Package-private constructor, so only classes in this package can extend it.
     */
    BufferCopier() {
    }

    /**
     * Writes the array to the buffer.
     *
     * @param array  the array to write.
     * @param buffer the target buffer.
     */
    public abstract void write(Object array, ByteBuffer buffer);

    /**
     * Reads the array elements from the buffer.
     *
     * @param array  the array to fill.
     * @param buffer the source buffer.
     */
    public abstract void read(Object array, ByteBuffer buffer);
}
