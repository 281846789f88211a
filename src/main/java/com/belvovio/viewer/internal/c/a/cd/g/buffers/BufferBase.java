/*
 * Tracks a logical element count for pooled buffers, limits it by a capacity that subclasses
 * report, and tells subclasses about each change through onLengthChanged. The buffer's own
 * Disposables set is registered in the caller's set at construction and is handed back to the
 * MemoryManager on release.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;

public abstract class BufferBase<T> extends ResourceBase
{
    private final Disposables disposables = new Disposables();
    private final MemoryManager pool;
    private long length;

    /**
     * Registers this buffer's own Disposables inside the set the caller supplies.
     */
    protected BufferBase(Disposables disposables, MemoryManager pool)
    {
        disposables.add(this.disposables);
        this.pool = pool;
    }

    public final Disposables getDisposables()
    {
        return disposables;
    }

    public final long getLength()
    {
        verifyNotDisposed();
        return length;
    }

    public final void setLength(long value)
    {
        verifyNotDisposed();
        long oldValue = length;
        long newValue = 0;
        // Zero always stores zero without asking for the capacity. With capacity 100, a value of
        // 150 stores 100 and 50 stores 50, while with capacity -1 a value of 150 is stored as
        // given.
        if (value != 0)
        {
            // The length is limited by the capacity unless the capacity is negative.
            newValue = getCapacity();
            if (newValue < 0 || value < newValue)
                newValue = value;
        }
        length = newValue;
        onLengthChanged(oldValue, newValue);
    }

    public abstract long getCapacity();

    protected final MemoryManager getPool()
    {
        return pool;
    }

    protected abstract void onLengthChanged(long oldValue, long newValue);

    @Override
    protected void releaseUnmanagedResources()
    {
        pool.releaseBuffer(this.disposables);
        super.releaseUnmanagedResources();
    }
}
