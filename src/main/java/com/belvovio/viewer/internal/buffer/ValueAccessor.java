/*
 * Per-type reader and writer of single values and arrays at stream positions, where size gives the
 * per-value size; AccessorFactory supplies the cached instances.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.vendor.engine.ps.framework.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Lockable;

abstract class ValueAccessor<T> {
    public abstract int size();

    public abstract T read(ImageSource source, long position);

    public abstract void readArray(ImageSource source, long position, Object array, int index, int length);

    public abstract void write(T value, ImageSource destination, long position);

    public abstract void writeArray(Object array, long index, long length, ImageSource destination, long position);

    /**
     * Locks on a Lockable stream's sync root, such as SubStream's, and otherwise on the stream
     * itself.
     */
    static Object lockObject(ImageSource stream) {
        return stream instanceof Lockable ? ((Lockable)stream).getSyncRoot() : stream;
    }
}
