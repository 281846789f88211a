/*
 * Steps through the segments the allocator returns for the source's start, count and clipped
 * range, and publishes each one, converted by a subclass, as the source's current chunk.
 * moveNext() first hands the previous segment to releaseChunk() and unlocks it, running a
 * collection when the allocator is not in memory, then locks and converts the next segment.
 * release() unlocks, clears the published chunk and rewinds the segments so iteration can start
 * again.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.region;

import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.core.render.ps.internal.runtime.GarbageCollector;
import com.belvovio.viewer.internal.c.a.ps.internal.segments.Segment;
import com.belvovio.viewer.internal.core.render.ps.internal.storage.ArrayBase;
import com.belvovio.viewer.internal.core.render.ps.system.collections.generic.IGenericIterator;
import com.belvovio.viewer.internal.core.render.ps.system.threading.Monitor;

public abstract class AbstractPixelIterator<T> extends AbstractEnumerator<T> {
    /**
     * hasNext() is the call that advances; next() is read several times for one segment, as with
     * this package's iterators whose next() returns the current item.
     */
    private final IGenericIterator<Segment> source16;
    private final ArrayBase allocator;
    /**
     * True while a segment is current, so the next moveNext() must release it first.
     */
    private boolean hasCurrent;
    /**
     * Object whose monitor is held for the current segment; null when none is held, so exitScope()
     * can run twice harmlessly.
     */
    private Object currentToken;

    protected AbstractPixelIterator(ArrayBase allocator, PixelIterator<T> source) {
        super(source);
        this.allocator = allocator;
        source16 = allocator.getRange(source.start, source.count, source.clipped).iterator();
    }

    @Override
    public final boolean moveNext() {
        if (hasCurrent) {
            releaseChunk(source16.next());
            exitScope();
            // Runs a collection after each segment when the allocator's data is not in memory.
            if (!allocator.isInMemory()) {
                GarbageCollector.collect();
            }
        }

        if (hasCurrent = source16.hasNext()) {
            // The segment stays locked while it is the current item
            enterScope(source16.next().getArray());
            source.setCurrent(toChunk(source16.next()));
        }

        return hasCurrent;
    }

    @Override
    public void release() {
        exitScope();
        hasCurrent = false;
        source.setCurrent(null);
        // Rewinding lets the next moveNext() start again at the first segment.
        source16.reset();
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes the segment iterator before the base class releases its own resources.
        source16.dispose();
        super.releaseManagedResources();
    }

    @Override
    protected void releaseUnmanagedResources() {
        // Frees a monitor still held when disposal happens during iteration.
        exitScope();
        super.releaseUnmanagedResources();
    }

    protected abstract ArrayHandle<T> toChunk(Segment item);

    protected abstract void releaseChunk(Segment item);

    private void enterScope(Object obj) {
        Monitor.enter(obj);
        currentToken = obj;
    }

    private void exitScope() {
        if (currentToken != null) {
            Monitor.exit(currentToken);
            currentToken = null;
        }
    }
}
