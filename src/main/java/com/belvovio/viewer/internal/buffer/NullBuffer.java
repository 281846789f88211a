/*
 * Buffer with no storage of its own: it has no length limit, reports an empty area and ignores
 * length changes, so setLength just records the value in BufferBase.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

public class NullBuffer extends BufferBase {
    public NullBuffer(Guid2 id, MemoryScope scope) {
        super(id, scope);
    }

    @Override
    public long getMaxLength() {
        return -1;
    }

    @Override
    public Rectangle2 getArea() {
        return Rectangle2.getEmpty();
    }

    @Override
    protected void onLengthChanged(long oldValue, long newValue) {
    }
}
