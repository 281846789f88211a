package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

/**
 * Buffer with an id, an owning memory scope and a length. Disposal releases the scope's entry
 * under that id.
 */
public abstract class BufferBase extends DisposableResource {
    /** Index zero. */
    public static final long DEFAULT_INDEX = 0;

    private final Guid2 guid;
    private final MemoryScope scope;

    private long length;

    protected BufferBase(Guid2 id, MemoryScope scope) {
        // The id is copied into a new Guid2 instead of keeping the caller's instance.
        this.guid = new Guid2();

        id.copyTo(this.guid);
        this.scope = scope;
    }

    /** Gets the unique identifier. */
    public final Guid2 getGuid() {
        return this.guid;
    }

    /** Gets current buffer length. */
    public final long getLength() {
        this.verifyNotDisposed();

        return this.length;
    }

    /** Sets current buffer length, limited by the maximum length if there is one. */
    public final void setLength(long value) {
        this.verifyNotDisposed();

        long oldLength = this.length;
        long newLength = 0;
        // A length of zero stays zero and does not consult getMaxLength.
        if (value != DEFAULT_INDEX) {
            long maxLength = this.getMaxLength();
            // A negative maximum means no limit. Otherwise the value is clamped: with a maximum of
            // 100, a value of 250 becomes 100 and 50 stays 50.
            newLength = maxLength < 0 || value < maxLength ? value : maxLength;
        }
        this.length = newLength;
        // The field is updated before the callback runs, so getLength inside the callback returns
        // the new value.
        onLengthChanged(oldLength, newLength);
    }

    /** Gets maximum buffer length, -1 in case of no restrictions applied. */
    public abstract long getMaxLength();

    /** Gets description of rectangular area which contains buffer. */
    public abstract Rectangle2 getArea();

    protected final MemoryScope getScope() {
        return scope;
    }

    /** Notifies about buffer length change. */
    protected abstract void onLengthChanged(long oldValue, long newValue);

    @Override
    protected void releaseUnmanagedResources() {
        // The scope entry is released before the base class releases its own resources.
        scope.releaseBufferByKey(guid);
        super.releaseUnmanagedResources();
    }
}
