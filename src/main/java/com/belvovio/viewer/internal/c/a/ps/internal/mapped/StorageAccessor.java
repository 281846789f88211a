package com.belvovio.viewer.internal.c.a.ps.internal.mapped;

import com.belvovio.viewer.internal.c.a.ps.internal.chunked.Chunk;
import com.belvovio.viewer.internal.c.a.ps.internal.util.LockedValue;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Accessor for array storage.
 */
public abstract class StorageAccessor {
    /**
     * thread-safe file storage instance.
     */
    protected final LockedValue<FileStorage> store;

    /**
     * Initializes a new instance of the {@link StorageAccessor} class.
     */
    protected StorageAccessor(FileStorage storage) {
        // Subclasses reach the storage through this wrapper. Its read and write calls hand the
        // wrapped storage to a callback as the first argument.
        this.store = new LockedValue<FileStorage>(storage);
    }

    /**
     * Writes buffer page to storage.
     *
     * @param pageIndex The page index.
     * @param buffer    The buffer to write.
     */
    public abstract void writePage(int pageIndex, Chunk buffer);

    /**
     * Loads specified buffer page from the storage.
     *
     * @param pageIndex The page index.
     * @param buffer    The buffer to read.
     */
    public abstract void loadPage(int pageIndex, Chunk buffer);

    /**
     * Sets the storage length.
     *
     * @param newLength The new length.
     */
    public abstract void setLength(long newLength);

    /**
     * Maps the region from the storage.
     *
     * @param storage      The storage to map from.
     * @param position     The position in storage, to map from.
     * @param length       The length of the region to map.
     * @param mapMode      The map mode.
     * @return Mapped buffer.
     */
    ByteBuffer mapRegion(FileStorage storage, long position, long length, FileChannel.MapMode mapMode) {
        // A missing file handle or a failed mapping comes back as an exception from the storage,
        // never as a null buffer.
        return storage.mapBuffer(mapMode, position, length);
    }
}
