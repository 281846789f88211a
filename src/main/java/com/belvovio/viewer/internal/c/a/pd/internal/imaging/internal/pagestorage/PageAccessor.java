package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pagestorage;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.ValueHolder;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Base class for accessing a page by its index within an owner storage.
 */
public abstract class PageAccessor {

    /**
     * File work in SerializedPageAccessor runs through invoke and invokeLocked on this holder
     * rather than on the storage directly.
     */
    protected final ValueHolder<FileStorage> storage;

    /**
     * Initializes page accessor.
     *
     * @param storage The storage which owns the page.
     */
    protected PageAccessor(FileStorage storage) {
        this.storage = new ValueHolder<>(storage);
    }

    /**
     * Transfers the data of a specific page between memory and the storage.
     *
     * @param pageIndex Zero-based page index.
     * @param page      The page.
     */
    public abstract void load(int pageIndex, Page2 page);

    /**
     * Transfers the data of a specific page between the storage and memory.
     *
     * @param pageIndex Zero-based page index.
     * @param page      The page.
     */
    public abstract void save(int pageIndex, Page2 page);

    /**
     * Resizes related storage.
     *
     * @param value New length to set.
     */
    public abstract void resize(long value);

    /**
     * Returns a memory-mapped buffer for reading or writing mapped to the given storage.
     *
     * @param storage    The storage to map.
     * @param usageStart Offset in bytes from the beginning of the file at which the mapped region is to start.
     * @param usageSize  Size in bytes of the region to be mapped.
     * @param mapMode    One of the constants defined in the FileChannel.MapMode class, according to whether the file is to be mapped read-only, read/write, or privately (copy-on-write), respectively.
     * @return The memory-mapped buffer.
     */
    ByteBuffer mapBuffer(FileStorage storage, long usageStart, long usageSize, FileChannel.MapMode mapMode) {
        // map2 masks the size to its low 32 bits and turns any mapping failure into a
        // StorageException, so callers never get a null buffer.
        return storage.map2(mapMode, usageStart, usageSize);
    }
    
}
