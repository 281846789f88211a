/*
 * Holds a width × height grid of fixed-size elements, either in an in-memory buffer owned by a
 * subclass or, as a fallback, in a byte stream container, and moves the data between the two as
 * memory pressure changes. ensureLoaded picks where the data starts out. After that, limit events
 * from the memory manager reach onDataChanged through a weakly held listener, which spills the
 * buffer to the stream or reloads it. writeToStream and readFromStream walk the segments in the
 * same order, so a stream written by one can be read back by the other.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.components.graphics.imaging.CacheSettings;
import com.belvovio.viewer.internal.components.graphics.imaging.ContextPolicies;
import com.belvovio.viewer.internal.components.graphics.imaging.DisposableBase;
import com.belvovio.viewer.internal.components.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.buffer.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.memory2.CacheAwareAllocator;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.resampling.ByteTables;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class CachedBuffer extends DisposableBase implements ByteTables, ContextAware {
    /**
     * Upper bound, in bytes, of each copy between the buffer and the stream; the scratch array is
     * never larger than this.
     */
    public static final int CHUNK_SIZE = 1048576;
    final int elementSize;
    private final int width;
    private final int height;
    private final MemoryManager memoryManager;

    public int getElementSize() {
        return this.elementSize;
    }

    private final BufferListener listener;
    private ContextPolicies policies;

    public CachedBuffer(int width, int height, MemoryManager memoryManager) {
        this(width, height, memoryManager, 4);
    }

    /**
     * The listener is registered here and stays registered until releaseManagedResources removes
     * it, so each instance must be disposed to detach it from the manager.
     */
    public CachedBuffer(int width, int height, MemoryManager memoryManager, int elementSize) {
        this.width = width;
        this.height = height;
        this.memoryManager = memoryManager;
        this.listener = new BufferListener(this);
        memoryManager.addLimitListener(this.listener);
        this.elementSize = elementSize;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    @Override
    public final MemoryManager getMemoryManager() {
        return this.memoryManager;
    }

    @Override
    public final void setMemoryManager(MemoryManager value) {
        throw new NotSupportedException();
    }

    @Override
    public final ContextPolicies getPolicies() {
        return this.policies;
    }

    @Override
    public final void setPolicies(ContextPolicies value) {
        this.policies = value;
    }

    @Override
    public boolean isCached() {
        throw new NotSupportedException();
    }

    @Override
    public void cacheData() {
        throw new NotSupportedException();
    }

    protected abstract BufferBase getBuffer();

    /**
     * Goes straight to stream storage when the manager is releasing resources or caching is ruled
     * out. Otherwise it tries an in-memory buffer and falls back to the stream when getBuffer is
     * still null after an OutOfMemoryError or OverflowException.
     */
    public final void ensureLoaded() {
        if (this.memoryManager.releaseResources() || this.shouldAvoidCache()) {
            this.allocateBuffer();
        } else {
            try {
                this.loadData();
            } catch (OutOfMemoryError e) {
            } catch (OverflowException e) {
            }
            if (this.getBuffer() == null) {
                this.allocateBuffer();
            }
        }
    }

    protected abstract void loadData();

    /**
     * Handles two transitions. With a live buffer and either a release request or caching ruled
     * out, it copies the buffer into the stream, creating the stream first if absent, and frees
     * the buffer. With no buffer, an existing stream and caching allowed, it allocates a buffer
     * and refills it from the stream. Any other combination changes nothing.
     */
    private void onDataChanged(CacheAwareAllocator eventArgs) {
        BufferBase buffer = this.getBuffer();
        if ((eventArgs.releasing || this.shouldAvoidCache()) && buffer != null) {
            // Move the in-memory data to the stream and free the buffer
            if (this.getDataStreamContainer() == null) {
                this.allocateBuffer();
            }
            this.writeToStream((PixelBuffer) buffer);
            this.releaseBuffer();
        } else if (!eventArgs.releasing && !this.shouldAvoidCache() && this.getDataStreamContainer() != null
                && buffer == null) {
            try {
                this.loadData();
                this.readFromStream((PixelBuffer) this.getBuffer());
            } catch (OutOfMemoryError e) {
            } catch (OverflowException e) {
            }

        }
    }

    @Override
    protected void saveData(Stream2 stream) {
        throw new NotSupportedException();
    }

    /**
     * Removes the listener first so later limit events no longer reach this object, then frees the
     * in-memory buffer.
     */
    @Override
    protected void releaseManagedResources() {
        this.memoryManager.removeLimitListener(this.listener);
        this.releaseBuffer();
        super.releaseManagedResources();
    }

    protected abstract void releaseBuffer();

    /**
     * Creates the stream-backed store, sized in long arithmetic: 40000 × 20000 × 4 gives
     * 3,200,000,000 bytes without wrapping.
     */
    protected final void allocateBuffer() {
        this.setDataStreamContainer(StreamFactory.create((long) this.width * this.height * this.elementSize, 1L));
    }

    /**
     * Cache type 1 forces stream storage. Otherwise the int product is tested: 40000 × 20000 × 4
     * wraps to -1,094,967,296, so such a grid is kept in the stream.
     */
    protected final boolean shouldAvoidCache() {
        if (CacheSettings.getCacheType() == 1)
            return true;

        // Check for matrix overflow
        return this.width * this.height * this.elementSize < 0;
    }

    /**
     * Converts length bytes' worth of elements, starting at element index offset of the segment
     * array, into the start of buffer; fromBytes does the reverse.
     */
    abstract void toBytes(Object data, int offset, byte[] buffer, int length);

    abstract void fromBytes(byte[] buffer, Object data, int offset, int length);

    /**
     * Rewinds the stream and writes each segment back to back in chunks of at most CHUNK_SIZE
     * bytes. elemCount holds a byte count, and offset / elementSize turns it into an element
     * index. A 300,000-int segment is written as 1,048,576 bytes from element 0, then 151,424
     * bytes from element 262,144.
     */
    final void writeToStream(PixelBuffer buffer) {
        byte[] rawData = new byte[MathHelper.Min(CHUNK_SIZE, buffer.getSize() * this.elementSize)];
        StreamContainer dataStream = this.getDataStreamContainer();
        dataStream.seek(0L, 0);
        Iterator iterator = buffer.getAll(true).iterator();
        try {
            while (iterator.hasNext()) {
                ArraySegment part = (ArraySegment) iterator.next();
                int length = (int) part.length * this.elementSize;
                int offset = 0;
                while (offset < length) {
                    int elemCount = MathHelper.Min(length - offset, CHUNK_SIZE);
                    this.toBytes(part.array, offset / this.elementSize, rawData, elemCount);
                    dataStream.write(rawData, 0, elemCount);
                    offset += elemCount;
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Reads in the same segment order and chunk sizes as writeToStream, so the buffer must have
     * the layout the stream was written from. A short read ends the copy early and leaves the
     * remaining elements as they were.
     */
    final void readFromStream(PixelBuffer buffer) {
        byte[] rawData = new byte[MathHelper.Min(CHUNK_SIZE, buffer.getSize() * this.elementSize)];
        StreamContainer dataStream = this.getDataStreamContainer();
        dataStream.seek(0L, 0);
        Iterator iterator = buffer.getAll(false).iterator();
        try {
            while (iterator.hasNext()) {
                ArraySegment part = (ArraySegment) iterator.next();
                int length = (int) part.length * this.elementSize;
                int offset = 0;
                while (offset < length) {
                    int elemCount = MathHelper.Min(length - offset, CHUNK_SIZE);
                    if (dataStream.read(rawData, 0, elemCount) != elemCount) {
                        return;
                    }
                    this.fromBytes(rawData, part.array, offset / this.elementSize, elemCount);
                    offset += elemCount;
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Holds its owner weakly so the manager's listener list does not keep the buffer reachable;
     * events that arrive after the owner is collected are ignored.
     */
    static class BufferListener extends AsyncAction<CacheAwareAllocator> {
        private final WeakReference<CachedBuffer> owner;

        BufferListener(CachedBuffer owner) {
            this.owner = new WeakReference<CachedBuffer>(owner);
        }

        @Override
        public void execute(Object sender, CacheAwareAllocator args) {
            CachedBuffer buffer = this.owner.get();
            if (buffer != null) {
                buffer.onDataChanged(args);
            }
        }
    }
}
