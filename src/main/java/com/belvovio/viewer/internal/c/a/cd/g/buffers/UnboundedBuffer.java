/*
 * Reports a BufferBase capacity of -1, so setLength keeps any nonzero value as given; length
 * changes need no further work.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;

public class UnboundedBuffer extends BufferBase
{
    public UnboundedBuffer(Disposables disposables, MemoryManager pool)
    {
        super(disposables, pool);
    }

    @Override
    public long getCapacity()
    {
        // A negative capacity means the length is not limited.
        return -1L;
    }

    @Override
    protected void onLengthChanged(long oldValue, long newValue)
    {
    }
}
