/*
 * Abstract per-type codec that reads and writes single elements or runs of elements at byte
 * offsets in a Stream2, with a fixed element size used to compute those offsets.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.c.a.i.internal.streams.SyncStream;
import com.belvovio.viewer.internal.io.stream2.Stream2;

abstract class ElementAccessor<T> {
    public abstract T read(Stream2 stream, long start);

    public abstract void write(T value, Stream2 stream, long start);

    public abstract void readArray(Stream2 stream, long streamOffset, Object array, int arrayOffset, int count);

    public abstract void writeArray(Object array, long arrayOffset, long count, Stream2 stream, long streamOffset);

    public abstract ElementAccessor<T> withDefault(T defaultValue);

    public abstract int getElementSize();

    /**
     * Gives the object to synchronize on for a stream: a SyncStream's root, otherwise the stream
     * itself.
     */
    static Object lockTargetOf(Stream2 stream) {
        Object lockTarget = stream;
        if (stream instanceof SyncStream) {
            lockTarget = ((SyncStream) stream).getSyncRoot();
        }
        return lockTarget;
    }
}
