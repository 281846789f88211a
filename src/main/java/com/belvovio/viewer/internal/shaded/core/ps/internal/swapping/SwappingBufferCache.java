/*
 * Holds the shared state of a swapping cache over an array of chunks: element size, size per
 * chunk, the size currently loaded and a lazily created swap store. Subclasses supply fetchBuffer,
 * reset and trimTo. This base class checks indices, builds chunk arrays through an ArrayFactory
 * creator using the tag as fill value, lowers usedSize when the chunk array shrinks, and trims
 * before lowering the capacity. dispose releases the backing file storage and the swap store
 * accessor.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.swapping;

import com.belvovio.viewer.internal.shaded.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.core.ps.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.Chunk;
import com.belvovio.viewer.internal.c.a.ps.internal.mapped.ArrayStorage;
import com.belvovio.viewer.internal.c.a.ps.internal.mapped.FileStorage;
import com.belvovio.viewer.internal.c.a.ps.internal.mapped.StorageAccessor;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeId;
import com.belvovio.viewer.internal.shaded.core.ps.internal.allocation.ArrayFactory;

/**
 * Buffered accessor for arrays by the specified items count.
 *
 */
public abstract class SwappingBufferCache implements Disposable {

    /**
     * getLimit and setLimit on these options serve as the capacity compared with usedSize, and
     * initSwapStore passes them to ArrayStorage.
     */
    protected final RenderOptions storage;
    private FileStorage backingStore;
    private final int itemsPerBuffer;
    private Chunk[] buffers;
    private final Object lockObject;
    private final Class<?> elementType;
    /**
     * Size per element from TypeId; multiplied by itemsPerBuffer it gives getBufferSize.
     */
    private final int elementSize;
    private StorageAccessor swapStore;
    /**
     * Checked without locking before initSwapStore's synchronized recheck of swapStore.
     */
    private boolean storeCreated;
    /**
     * Total size counted as loaded; subclasses keep it in step through setUsedSize as chunks are
     * stored and evicted.
     */
    private long usedSize;
    private final ArrayFactory.ArrayCreator factory;
    /**
     * Fill value for every array newArray builds; null leaves default elements.
     */
    private Object tag;
    private boolean dirty;

    protected SwappingBufferCache(Class<?> elementType, RenderOptions options, Chunk[] buffers, int itemsPerBuffer) {
        if (buffers == null) {
            throw new ArgumentNullException("buffers", "buffers array is null.");
        }
        this.elementType = elementType;
        this.elementSize = TypeId.getTypeSize(this.elementType);
        this.storage = options;
        this.buffers = buffers;
        this.itemsPerBuffer = itemsPerBuffer;
        this.lockObject = new Object();
        this.storeCreated = false;
        this.usedSize = 0;
        this.factory = ArrayFactory.createFactory(elementType);
    }

    public final Object getTag() {
        return tag;
    }

    public final void setTag(Object value) {
        this.tag = value;
    }

    public final long getCapacity() {
        return this.storage.getLimit();
    }

    public final void setCapacity(long value) {
        if (value == this.getCapacity()) {
            return;
        }
        // Trims only when shrinking to a positive value below current usage. Example: capacity
        // 1000, used 800, new value 600 trims to 600, while a new value of 0 or 900 only stores
        // the limit.
        if (value > 0 && value < this.getCapacity() && value < this.usedSize) {
            this.trimTo(value);
        }
        this.storage.setLimit(value);
    }

    public final boolean getDirty() {
        return dirty;
    }

    public final void setDirty(boolean value) {
        dirty = value;
    }

    protected final int getBufferSize() {
        // An int product; for example, 1024 items with elementSize 8 give 8192.
        return itemsPerBuffer * elementSize;
    }

    protected final Chunk[] getBuffers() {
        return buffers;
    }

    protected final StorageAccessor getSwapStore() {
        return swapStore;
    }

    protected final long getUsedSize() {
        return usedSize;
    }

    protected final void setUsedSize(long value) {
        usedSize = value;
    }

    public final Chunk getBuffer(int bufferIndex) {
        checkIndex(bufferIndex);
        return buffers[bufferIndex];
    }

    public abstract void fetchBuffer(Chunk buffer, int bufferIndex);

    public final void ensureLoaded(Chunk buffer, int bufferIndex) {
        // Only dirty chunks without data are fetched, so a chunk that was never swapped out is
        // left alone even when its data is null.
        if (buffer.isDirty() && buffer.getData() == null) {
            fetchBuffer(buffer, bufferIndex);
        }
    }

    public final Object newArray() {
        // Each call builds a fresh array of itemsPerBuffer elements filled from the current tag.
        return factory.create(itemsPerBuffer, tag);
    }

    public abstract void reset();

    public void setBuffers(Chunk[] value) {
        if (value == null) {
            throw new ArgumentException("buffers", "buffers array is null.");
        }
        Chunk[] buffers = getBuffers();
        // Loaded chunks past the new end are removed from usedSize: dirty ones count buffer size
        // plus start index, clean ones buffer size only. Example: buffer size 100, one dirty chunk
        // with start 20 and one clean chunk give a delta of 220.
        if (buffers.length > value.length) {
            long delta = 0;
            for (int i = value.length; i < buffers.length; ++i) {
                if (buffers[i].getData() != null) {
                    if (buffers[i].isDirty()) {
                        delta += getBufferSize() + buffers[i].getStartIndex();
                    } else {
                        delta += getBufferSize();
                    }
                }
            }
            usedSize -= delta;
        }
        this.buffers = value;
        if (swapStore != null) {
            // The swap store is resized to one buffer per chunk; the cast makes the product a
            // long, so it cannot overflow int.
            swapStore.setLength((long) getBufferSize() * value.length);
        }
    }

    @Override
    public final void dispose() {
        FileStorage fileStorage;
        // backingStore is read and cleared under this object's monitor, so only one caller
        // receives it to dispose.
        synchronized (this) {
            fileStorage = backingStore;
            backingStore = null;
        }
        if (fileStorage != null) {
            fileStorage.dispose();
        }
        // The accessor is released and cleared only when it implements Disposable; otherwise the
        // reference is kept.
        if (swapStore instanceof Disposable) {
            ((Disposable) swapStore).dispose();
            swapStore = null;
        }
    }

    protected final void checkIndex(int bufferIndex) {
        checkBuffers();
        if (bufferIndex < 0 || bufferIndex >= getBuffers().length) {
            throw new ArgumentOutOfRangeException("bufferIndex", "bufferIndex is out of range.");
        }
    }

    protected final void checkBuffers() {
        if (getBuffers() == null) {
            throw new NullReferenceException("buffers array is null.");
        }
    }

    protected abstract void trimTo(long limit);

    protected final void initSwapStore() {
        // Unsynchronized fast path; the synchronized block rechecks swapStore so concurrent
        // callers create it only once.
        if (storeCreated) {
            return;
        }
        synchronized (lockObject) {
            if (swapStore != null) {
                return;
            }
            // Sized for one buffer per chunk at the current count; setBuffers adjusts the length
            // later.
            ArrayStorage arrayStorage = new ArrayStorage(elementType, storage, getBufferSize(), buffers.length);
            swapStore = arrayStorage.getAccessor();
            backingStore = arrayStorage.getStorage();
            storeCreated = true;
        }
    }
}
