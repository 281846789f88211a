/*
 * Base for buffers whose memory is tracked by a MemoryManager. The constructor registers this
 * buffer's own BufferSource with the given block, and disposal removes it from the owner.
 * Subclasses supply the maximum length and bounds and react to length changes in onResize.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public abstract class ManagedBuffer extends DisposableObject2 {

    private final BufferSource memory = new BufferSource();
    private final MemoryManager owner;

    protected ManagedBuffer(BufferSource memoryBlock, MemoryManager owner) {
        memoryBlock.register(memory);
        this.owner = owner;
    }

    public final BufferSource getMemory() {
        return memory;
    }

    public final long getCurrentLength() {
        verifyNotDisposed();

        return length;
    }

    public static final long ZERO = 0;
    private long length;

    public abstract long getMaxLength();

    public abstract Rectangle2 getBounds();

    /**
     * A zero count sets length 0. Otherwise the count is capped at getMaxLength unless that is
     * negative. With max 100, count 150 gives 100 and count 50 gives 50; with max -1, any count is
     * kept.
     */
    public final void resize(long count) {
        verifyNotDisposed();

        long currentLength = this.length;
        long correctedCount = 0;
        if (count != 0) {
            correctedCount = getMaxLength();
            if (correctedCount < 0 || count < correctedCount) {
                correctedCount = count;
            }
        }

        this.length = correctedCount;

        // Called after the field is updated, so getCurrentLength already returns the new length
        // inside onResize.
        onResize(currentLength, correctedCount);
    }

    protected final MemoryManager getOwner() {
        return owner;
    }

    protected abstract void onResize(long oldLength, long newLength);

    @Override
    protected void releaseUnmanagedResources() {
        owner.removeBuffer(memory);
        super.releaseUnmanagedResources();
    }
}
