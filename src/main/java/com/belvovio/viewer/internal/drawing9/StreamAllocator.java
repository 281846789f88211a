/*
 * Hands out scratch streams kept either in memory (tier 0, a BufferStream) or in temporary files
 * (tier 1), following static limits and a mode. Mode 0 tries memory and falls back to disk, mode 1
 * uses disk only and mode 2 uses memory only. Every stream is wrapped in a TieredStream and put in
 * a static registry, and the usage totals add up trackedLength per tier over that registry. Writes
 * and length changes go through ensureCapacity, which can move a memory stream into a file or
 * reject growth on disk. Disposing a TieredStream removes it from the registry.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.core.engine.system.exceptions.MaskSpec;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

/**
 * Provides ability to allocate a stream that stores it's data
 * in memory or creates a temporary file depending on current
 * allocator settings.
 */
public class StreamAllocator {

    /**
     * Holds every TieredStream until it is disposed, so the usage totals count any stream that has
     * not yet been disposed.
     */
    private static final ItemList<TieredStream> registry;
    /**
     * A value of 0 turns the limit off, because each check first requires it to be non-zero;
     * maxDisk works the same way.
     */
    private static int maxMemory;
    private static int maxDisk;
    private static int mode;
    private static String tempDirectory;
    /**
     * When false, ensureCapacity does nothing, so streams grow with no limit check and no
     * spilling.
     */
    private static boolean growable;


    static {
        registry = new ItemList<>();
        tempDirectory = PathUtils2.getTempPath();
    }

    /// <summary>
    /// Gets the total actual usage of temporary allocated memory (primary storage).
    /// </summary>
    /// <value>The total number of allocated bytes in-memory.</value>
    public static long getMemoryUsed() {
        // Walks the whole registry on every call, so the cost grows with the number of live
        // streams.
        long used = 0;
        for (TieredStream tiered: registry) {
            if (tiered.getTier() == 0)
                used += tiered.getTrackedLength();
        }
        return used;
    }

    /// <summary>
    /// Gets the total actual usage of temporary allocated disk space (secondary storage).
    /// </summary>
    /// <value>The total number of bytes allocated on disk.</value>
    public static long getDiskUsed() {
        long used = 0;
        for (TieredStream tiered: registry) {
            if (tiered.getTier() == 1)
                used += tiered.getTrackedLength();
        }
        return used;
    }

    /// <summary>
    /// Gets the upper limit of the memory for temporary data storage.
    /// </summary>
    /// <value>The max memory limit in bytes. <c>0</c> disables the limit.</value>
    public static int getMaxMemory() {
        return maxMemory;
    }

    /// <summary>
    /// Gets the current allocation mode.
    /// </summary>
    public static int getMode() {
        return mode;
    }

    /// <summary>
    /// Allocates a new stream.
    /// </summary>
    /// <param name="estimatedLength">
    /// Estimated stream length.
    /// </param>
    /// <returns>A stream instance.</returns>
    public static OffsetStream allocate(long estimatedLength) {
        /* First try to allocate in-memory. */
        TieredStream tiered = null;

        // Example: maxMemory 1000, 800 in use, estimate 300 gives 1100 > 1000. Mode 2 throws,
        // while mode 0 leaves tiered null and falls through to the disk branch.
        if (mode == 2 || mode == 0) {
            if (maxMemory != 0 && getMemoryUsed() + estimatedLength > maxMemory) {
                /* Throw exception if requested in-memory only and limit is reached. */
                if (mode == 2) {
                    throw new MaskSpec
                        (StringUtil.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", estimatedLength));
                }
            } else {
                // In mode 0 any failure here is swallowed after the stream is released, so
                // allocation goes on to try disk.
                try {
                    /* Proceed with allocation. */
                    tiered = new TieredStream(new BufferStream(), 0);
                    tiered.setLength(estimatedLength);
                    registry.addItem(tiered);
                } catch (RuntimeException e) {
                    /* Release stream.*/
                    if (tiered != null) {
                        tiered.dispose();
                        tiered = null;
                    }
                    /* Re-throw if requested. */
                    if (mode == 2) throw e;
                }
            }
        }
        /* For disk-only or disk/memory mixed modes. */
        if (tiered == null && (mode == 1 || mode == 0)) {
            // Called outside the try because a failure here leaves nothing to release.
            AsyncStream baseTemp = createTempStream(estimatedLength);
            try {
                tiered = new TieredStream(baseTemp, 1);
                registry.addItem(tiered);
            } catch (RuntimeException e) {
                if (tiered != null) {
                    tiered.dispose();
                }
                baseTemp.dispose();

                /* Re-throw. There is no options to proceed with lower tiers. */
                throw e;
            }
        }
        // With a mode other than 0, 1 or 2 neither branch runs and tiered stays null, which the
        // OffsetStream constructor rejects. Passing true makes disposing the returned stream
        // dispose the TieredStream and so remove it from the registry.
        return new OffsetStream(tiered, true);
    }

    private static AsyncStream createTempStream(long estimatedLength) {
        // The disk limit is checked against the estimate before any file is created.
        if (maxDisk != 0 && getDiskUsed() + estimatedLength > maxDisk) {
            throw new MaskSpec(StringUtil.format
                ("Cannot allocate {0} bytes on disk as upper limit has reached.", estimatedLength));
        }
        /* Create a new file on disk. */
        AsyncStream baseTemp = null;
        String filePath = null;
        try {
            // Draws new random names until one does not match an existing file.
            do {
                filePath = PathUtils2.combine(tempDirectory, StringUtil.concat(StyleGuid.newGuid().toString(), ".tmp"));
            } while (FileUtils.isFile(filePath));

            baseTemp = FileUtils.openFile(filePath);
            // Pre-sizes the file to the estimate, and the stream is disposed if this fails.
            baseTemp.setLength(estimatedLength);
            return baseTemp;
        } catch (RuntimeException e) {
            if (baseTemp != null) {
                baseTemp.dispose();
            }
            throw e;
        }
    }

    private static void untrack(TieredStream tiered) {
        registry.removeItem(tiered);
    }

    private static void ensureCapacity(TieredStream tiered, long requiredLength) {
        // Only growth past the tracked length is checked. Example: tracked 100 and required 150
        // give 50; with 980 of a 1000-byte memory limit in use, 1030 exceeds it and the stream
        // spills to disk.
        long additional = requiredLength - tiered.getTrackedLength();
        if (growable && additional > 0) {
            if (tiered.getTier() == 0) {
                if (getMaxMemory() != 0 && getMemoryUsed() + additional > getMaxMemory()) {
                    /* Spill to disk. */
                    AsyncStream baseNew = createTempStream(tiered.getLength());
                    try {
                        // The position is saved and the copy starts from offset 0, so the file
                        // holds the whole buffer and the caller's position survives the switch.
                        long position = tiered.getPosition();
                        tiered.seek(0, 0);
                        copyStream(tiered, baseNew);
                        baseNew.setPosition(0);
                        // Disposes the memory buffer and marks the stream as tier 1 from now on.
                        tiered.replaceInner(baseNew, 1);
                        baseNew.setPosition(position);
                    } catch (RuntimeException e) {
                        if (baseNew != null)
                            baseNew.dispose();

                        throw e;
                    }
                }
            } else if (maxDisk != 0 && getDiskUsed() + additional > maxDisk) {
                throw new MaskSpec(StringUtil.format
                    ("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", additional));
            }
        }
    }

    private static void copyStream(AsyncStream src, AsyncStream dst) {
        copyChunked(src, dst, 4096, src.getLength());
    }

    private static void copyChunked(AsyncStream src, AsyncStream dst, int bufferSize, long dataSize) {
        // The buffer is at most 4096 bytes and is empty when dataSize is 0, in which case the loop
        // never runs. Example: 10000 bytes are copied as 4096, 4096, then 1808.
        final byte[] buffer = new byte[(int) Math.min(bufferSize, dataSize)];
        int bytesRead;
        // Stops early when read returns 0 or less, before dataSize reaches 0.
        while (dataSize > 0 && (bytesRead = src.read(buffer, 0, (int) MathUtils.min(buffer.length, dataSize))) > 0){
            dst.write(buffer, 0, bytesRead);
            dataSize -= bytesRead;
        }
    }

    /**
     * Forwards every stream operation to its inner stream and records the length the allocator has
     * accounted for. Before each write or length change it calls ensureCapacity, which may swap
     * inner for a file.
     */
    private final static class TieredStream extends AsyncStream {
        private int tier;
        private AsyncStream inner;
        /**
         * Updated only after a write or setLength succeeds, so the usage totals reflect committed
         * sizes only.
         */
        private long trackedLength;

        public TieredStream(AsyncStream inner, int tier) {
            this.inner = inner;
            this.tier = tier;
            trackedLength = this.inner.getLength();
        }

        public int getTier() {
            return tier;
        }

        public long getTrackedLength() {
            return trackedLength;
        }

        @Override
        public long getLength() {
            return inner.getLength();
        }

        @Override
        public boolean canRead() {
            return inner.canRead();
        }

        @Override
        public boolean canSeek() {
            return inner.canSeek();
        }

        @Override
        public boolean canWrite() {
            return inner.canWrite();
        }

        @Override
        public long getPosition() {
            return inner.getPosition();
        }

        @Override
        public void setPosition(long value) {
            inner.setPosition(value);
        }

        public void replaceInner(AsyncStream inner, int tier) {
            disposeInner();

            this.inner = inner;
            this.tier = tier;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // Bad arguments count as 0 bytes for the size calculation, but the original arguments
            // still reach inner.write, whose checks then apply.
            boolean invalidArgs = buffer == null || offset < 0 || count < 0 || offset + count > buffer.length;
            int validCount = invalidArgs ? 0 : count;

            // Example: position 90, count 20 and length 100 need 110 bytes; overwriting inside
            // existing data keeps the requirement at the current length.
            long requiredLength = MathUtils.max(getPosition() + validCount, getLength());

            /* Perform allocate/spill algorithm if required. */
            ensureCapacity(this, requiredLength);

            // inner is read after ensureCapacity, so a spill sends this write to the new file.
            inner.write(buffer, offset, count);

            trackedLength = requiredLength;
        }

        @Override
        public void writeByte(byte value) {
            long requiredLength = MathUtils.max(getPosition() + 1, getLength());

            /* Perform allocate/spill algorithm if required. */
            ensureCapacity(this, requiredLength);

            inner.writeByte(value);

            trackedLength = requiredLength;
        }

        @Override
        public void flush() {

            inner.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {

            return inner.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {

            return inner.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // An unchanged length skips the capacity check, and shrinking gives a negative
            // additional amount, which ensureCapacity ignores.
            if (value != inner.getLength()) {
                ensureCapacity(this, value);

                inner.setLength(value);

                trackedLength = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                // The try/finally removes the stream from the registry even if disposing inner
                // throws, so usage totals stop counting it.
                try {
                    disposeInner();
                } finally {
                    untrack(this);
                }
            }
            super.dispose(disposing);
        }

        private void disposeInner() {
            /* Inner stream always owned. */
            inner.dispose();
        }
    }
}
