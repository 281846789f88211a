/*
 * A ManagedBuffer with no length cap and no rectangular bounds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;

public class UnlimitedBuffer extends ManagedBuffer {
    public UnlimitedBuffer(BufferSource memory, MemoryManager owner) {
        super(memory, owner);
    }

    @Override
    public long getMaxLength() {
        // A negative maximum makes resize keep any requested count as it is.
        return -1;
    }

    @Override
    public Rectangle2 getBounds() {
        return Rectangle2.empty();
    }

    /**
     * There is nothing to adjust when the length changes.
     */
    @Override
    protected void onResize(long oldLength, long newLength) {
    }
}
