/*
 * Keeps loaded chunks within the storage limit by evicting them in first-in, first-out order.
 * fetchBuffer loads a chunk whose data is null, first evicting the oldest queued index if the used
 * size plus the new chunk would exceed the limit. storeBuffer allocates the array, reads back
 * swapped contents, queues the index and adds the chunk's size. evictOne writes the oldest chunk
 * to the swap store, marks it dirty, drops its data and subtracts the same size, so usedSize
 * follows the queue.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.swapping;

import com.belvovio.viewer.internal.shaded.core.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.shaded.core.ps.internal.runtime.MemoryCollector;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.Chunk;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.util.MemoryGuard;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Provides simple queue strategy of swapping buffers out to the swap store.
 * <p>
 * The oldest (first in) buffer is evicted from memory when a new buffer is requested
 * and the used size plus the new buffer would exceed the storage limit.
 *
 */
public final class QueueSwappingCache extends SwappingBufferCache {

    /**
     * The counter is compared before it is incremented, so it reaches 10 only on the eleventh
     * eviction; a collection is considered every eleventh eviction.
     */
    private static final int CHECK_INTERVAL = 10;
    private ArrayBlockingQueue<Integer> indexQueue;
    private int evictCount;

    public QueueSwappingCache(Class<?> elementType, RenderOptions options, Chunk[] buffers, int itemsPerBuffer) {
        super(elementType, options, buffers, itemsPerBuffer);
        // The floor of 1 keeps an empty chunk array valid, since ArrayBlockingQueue rejects a
        // capacity of 0.
        indexQueue = new ArrayBlockingQueue<Integer>(Math.max(1, buffers.length));
        this.evictCount = 0;
    }

    @Override
    public void fetchBuffer(Chunk buffer, int bufferIndex) {
        // An already loaded chunk is neither counted nor queued a second time.
        if (buffer.getData() != null) {
            return;
        }
        // A chunk counts as getBufferSize() plus its start index. Example: used 900, buffer size
        // 100, start 0 and limit 1000 give 1000, which is not greater, so nothing is evicted.
        boolean requireMemory = (getUsedSize() + getBufferSize() + buffer.getStartIndex()) > storage.getLimit();
        if (requireMemory) {
            // At most one chunk is evicted here, and the load proceeds even if that was not enough
            // room.
            evictOne();
        }
        storeBuffer(buffer, bufferIndex);
    }

    @Override
    public synchronized void reset() {
        // Only bookkeeping is cleared; chunk data already loaded stays in place but is no longer
        // counted or queued.
        setUsedSize(0);
        indexQueue.clear();
        evictCount = 0;
    }

    @Override
    public void setBuffers(Chunk[] value) {
        super.setBuffers(value);
        // The rebuilt queue keeps surviving indices in their old order and drops any at or beyond
        // the new length; super.setBuffers has already removed the dropped chunks' sizes.
        ArrayBlockingQueue<Integer> newQueue = new ArrayBlockingQueue<Integer>(Math.max(1, value.length));
        int bufferCount = value.length;
        while (!indexQueue.isEmpty()) {
            int index = indexQueue.poll();
            if (index < bufferCount) {
                try {
                    newQueue.put(index);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    throw new InvalidOperationException(ex.getMessage(), ex);
                }
            }
        }
        this.indexQueue = newQueue;
    }

    @Override
    protected void trimTo(long limit) {
        while (getUsedSize() > limit) {
            // evictOne returns false only on an empty queue, which ends the loop even if usage is
            // still above the limit.
            if (!evictOne()) {
                break;
            }
        }
    }

    private boolean evictOne() {
        if (indexQueue.isEmpty()) {
            return false;
        }
        int index;
        try {
            index = indexQueue.take();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new InvalidOperationException(ex.getMessage(), ex);
        }

        Chunk buffer = getBuffers()[index];
        synchronized (buffer.getLock()) {
            // A chunk already without data counts as a success, but its size is not subtracted
            // twice.
            if (buffer.getData() == null) {
                return true;
            }

            // The swap store is created lazily, on the first eviction that actually writes a page.
            initSwapStore();
            long size = getBufferSize() + buffer.getStartIndex();
            getSwapStore().writePage(index, buffer);
            // Dirty tells storeBuffer and ensureLoaded that the contents must be read back from
            // the swap store.
            buffer.setDirty(true);
            buffer.setData(null);
            setUsedSize(getUsedSize() - size);
        }

        // Every few evictions, request a collection unless the cache is marked dirty.
        if (evictCount++ >= CHECK_INTERVAL) {
            evictCount = 0;
            if (!getDirty()) {
                MemoryCollector.collect();
            }
        }

        return true;
    }

    private boolean evictMany(int buffersToEvictCount) {
        boolean isSuccess = false;
        // Makes exactly the requested number of attempts; evictMany(3) with one queued index
        // returns true after one eviction and two empty tries.
        while (buffersToEvictCount-- > 0) {
            if (evictOne()) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    private void storeBuffer(Chunk buffer, int bufferIndex) {
        try {
            // Requests twice the chunk's size from MemoryGuard before allocating, passing the
            // storage width.
            MemoryGuard.ensureMemory((getBufferSize() + buffer.getStartIndex()) * 2L, storage.getWidth());
            buffer.setData(newArray());
            // Only a chunk that was evicted before has a page in the swap store; a fresh chunk
            // keeps the contents newArray gave it.
            if (buffer.isDirty()) {
                getSwapStore().loadPage(bufferIndex, buffer);
            }
            // Queuing after the load makes this chunk the newest, so it is evicted last.
            indexQueue.put(bufferIndex);
            setUsedSize(getUsedSize() + (getBufferSize() + buffer.getStartIndex()));
        } catch (OutOfMemoryError ex) {
            // Free a few buffers and retry; give up if nothing could be evicted.
            if (!evictMany(3)) {
                throw ex;
            }
            MemoryCollector.collect();
            // Each retry needs at least one successful eviction, so the recursion ends once the
            // queue is empty and the error is rethrown.
            storeBuffer(buffer, bufferIndex);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new InvalidOperationException(ex.getMessage(), ex);
        }
    }
}
