package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.io5.FileUtil;

/**
 * Implements in-memory and on-disk storage of temporary data with possibility to manage allocations.
 */

public class ScratchStreams {
    /**
     * Limits are compared in bytes with the sum of tracked lengths. 0 means no limit, and int caps
     * a limit near 2 GiB.
     */
    private static int memoryLimit;

    /**
     * Maximum allowed size of temporary data which can be allocated in disk. Default value is 0 which means no limit.
     */
    public static int getDiskLimit() {
        return diskLimit;
    }

    /**
     * Maximum allowed size of temporary data which can be allocated in disk. Default value is 0 which means no limit.
     */
    public static void setDiskLimit(int value) {
        diskLimit = value;
    }

    private static int diskLimit;

    /**
     * Memory allocation mode: 0 tries memory first and falls back to disk, 1 allocates on disk only,
     * 2 allocates in memory only. The default value is 0.
     */
    public static int getAllocationMode() {
        return allocationMode;
    }

    /**
     * Memory allocation mode: 0 tries memory first and falls back to disk, 1 allocates on disk only,
     * 2 allocates in memory only. The default value is 0.
     */
    public static void setAllocationMode(int value) {
        allocationMode = value;
    }

    private static int allocationMode;
    private static boolean swapEnabled;

    /**
     * Allows an in-memory stream to be moved to disk when growing it would exceed the memory limit.
     */
    public static boolean isSwapEnabled() {
        return swapEnabled;
    }

    /**
     * Allows an in-memory stream to be moved to disk when growing it would exceed the memory limit.
     */
    public static void setSwapEnabled(boolean value) {
        swapEnabled = value;
    }

    private static String tempDirectory;

    /**
     * Gets the path under which temporary data can be allocated in files.
     * This path is used in file system allocation mode.
     */
    public static String getTempDirectory() {
        return tempDirectory;
    }

    /**
     * Sets the path under which temporary data can be allocated in files.
     * This path is used in file system allocation mode.
     */
    public static void setTempDirectory(String value) {
        // Null is rejected before the existence check; a rejected value leaves the current
        // directory in place.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (!com.belvovio.viewer.internal.io5.Directories.exists(value)) {
            throw new DirectoryNotFoundException(com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper.format("The specified directory '{0}' does not exist.", new Object[]{value}));
        }

        tempDirectory = value;
    }

    static {
        // allocations may be assigned here before its declaration below, because Java permits
        // forward assignment in static initializers.
        allocations = new com.belvovio.viewer.internal.collections.dictionary.ObjectList<TrackedStream>();

        tempDirectory = com.belvovio.viewer.internal.io5.FontUtils.defaultTempDirectory();
    }

    private static final com.belvovio.viewer.internal.collections.dictionary.ObjectList<TrackedStream> allocations;

    /**
     * The total size of temporary data which currently allocated in memory.
     */
    public static long getInMemoryUsage() {
        // Each call scans every tracked stream, so the cost grows with the number of live
        // allocations.
        long sum = 0;

        for (TrackedStream allocationEntry : allocations) {
            if (allocationEntry.getStorageKind() == ScratchStreams.StorageKind.InMemory) {
                sum += allocationEntry.getTrackedLength();
            }
        }

        return sum;
    }

    /**
     * The total size of temporary data which currently allocated in disk.
     */
    public static long getOnDiskUsage() {
        long sum = 0;

        for (TrackedStream allocationEntry : allocations) {
            if (allocationEntry.getStorageKind() == ScratchStreams.StorageKind.OnDisk) {
                sum += allocationEntry.getTrackedLength();
            }
        }

        return sum;
    }

    /**
     * Maximum allowed size of temporary data which can be allocated in memory. Default value is 0 which means no limit.
     */
    public static int getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * Maximum allowed size of temporary data which can be allocated in memory. Default value is 0 which means no limit.
     */
    public static void setMemoryLimit(int value) {
        memoryLimit = value;
    }

    /**
     * Resets memory allocation configuration.
     */
    public static void reset() {
        // Only configuration is reset; streams already tracked stay in allocations and keep
        // counting toward usage.
        memoryLimit = 0;
        diskLimit = 0;
        allocationMode = 0;
        tempDirectory = com.belvovio.viewer.internal.io5.FontUtils.defaultTempDirectory();
        swapEnabled = false;
    }

    /**
     * Allocates a new stream with a given size either in memory or on disk.
     */
    public static SubStream allocate(long size) {
        TrackedStream trackedStream = null;
        // modes 2 (memory only) and 0 (memory first) try the heap
        if (allocationMode == 2 || allocationMode == 0) {
            // Reaching the limit exactly is allowed. With limit 1000 and usage 600, a size of 400
            // fits, but 401 goes straight to disk in mode 0.
            if (memoryLimit == 0 || getInMemoryUsage() + size <= memoryLimit) {
                try {
                    trackedStream = new TrackedStream(new com.belvovio.viewer.internal.io.stream2.MemoryStream2(), ScratchStreams.StorageKind.InMemory);
                    trackedStream.setLength(size);

                    allocations.addItem(trackedStream);
                } catch (RuntimeException ex) {
                    // trackedStream is cleared so the null test below falls back to disk in mode
                    // 0.
                    if (trackedStream != null) {
                        trackedStream.dispose();
                        trackedStream = null;
                    }

                    if (allocationMode == 2) {
                        throw ex;
                    }
                }
            } else if (allocationMode == 2) {
                throw new OutOfMemoryException(com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{size}));
            }
        }

        // modes 1 (disk only) and 0 (fallback) use a temporary file
        if (trackedStream == null && (allocationMode == 1 || allocationMode == 0)) {
            // This call sits outside the try because allocateOnDisk disposes its own stream when
            // it fails.
            com.belvovio.viewer.internal.io.stream2.Stream2 innerStream = allocateOnDisk(size);

            try {
                trackedStream = new TrackedStream(innerStream, ScratchStreams.StorageKind.OnDisk);
                allocations.addItem(trackedStream);
            } catch (RuntimeException ex) {
                if (trackedStream != null) {
                    trackedStream.dispose();
                }

                innerStream.dispose();
                throw ex;
            }
        }

        return new SubStream(trackedStream, true);
    }

    private static com.belvovio.viewer.internal.io.stream2.Stream2 allocateOnDisk(long size) {
        com.belvovio.viewer.internal.io.stream2.Stream2 diskStream = null;

        // Reaching the disk limit exactly is allowed; only exceeding it throws.
        if (diskLimit != 0 && getOnDiskUsage() + size > diskLimit) {
            throw new OutOfMemoryException(com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{size}));
        }

        String filePath = null;
        try {
            // A new name is generated until no file exists at that path.
            do {
                filePath = com.belvovio.viewer.internal.io5.FontUtils.combine(tempDirectory,
                                com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper.concat(new String[]{com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource.nextId().toString(), ".tmp"}));
            } while (FileUtil.fileExists(filePath));

            diskStream = FileUtil.create(filePath);
            diskStream.setLength(size);

            return diskStream;
        } catch (RuntimeException ex) {
            if (diskStream != null) {
                diskStream.dispose();
            }

            throw ex;
        }
    }

    private static void untrack(TrackedStream trackedStream) {
        allocations.removeItem(trackedStream);
    }

    /**
     * Growth is checked only when swapEnabled is true; with swap off, streams grow without any
     * limit check. Shrinking never triggers a move or a check.
     */
    private static void reallocate(TrackedStream trackedStream, long newLength) {
        long sizeDelta = newLength - trackedStream.getTrackedLength();

        if (swapEnabled && sizeDelta > 0) {
            if (trackedStream.getStorageKind() == ScratchStreams.StorageKind.InMemory) {
                // With limit 1000, usage 900 and this stream at 300, growing by 200 would reach
                // 1100, so the stream is moved to a 300-byte file.
                if (getMemoryLimit() == 0 || getInMemoryUsage() + sizeDelta <= getMemoryLimit()) {
                    return;
                }

                // The file is sized to the current length. The pending write or resize then grows
                // it.
                com.belvovio.viewer.internal.io.stream2.Stream2 diskStream = allocateOnDisk(trackedStream.getLength());

                try {
                    long oldStreamPosition = trackedStream.getPosition();
                    // copyStream copies getLength bytes from the current position, so the source
                    // must be rewound first.
                    trackedStream.seek(0, 0);

                    copyStream(trackedStream, diskStream);

                    diskStream.setPosition(0);
                    // The copy must finish first, because replaceInner disposes the in-memory
                    // stream. The entry stays tracked with its length unchanged, so its bytes move
                    // from memory usage to disk usage.
                    trackedStream.replaceInner(diskStream, ScratchStreams.StorageKind.OnDisk);
                    // This restores the offset, so the caller's pending write lands where it would
                    // have in memory.
                    diskStream.setPosition(oldStreamPosition);
                } catch (RuntimeException ex) {
                    diskStream.dispose();
                    throw ex;
                }
            } else {
                // Only the growth is counted, since the current length is already included in disk
                // usage.
                if (diskLimit != 0 && getOnDiskUsage() + sizeDelta > diskLimit) {
                    throw new OutOfMemoryException(com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{sizeDelta}));
                }
            }
        }
    }

    private static void copyStream(com.belvovio.viewer.internal.io.stream2.Stream2 sourceStream, com.belvovio.viewer.internal.io.stream2.Stream2 destinationStream) {
        copyStreamChunked(sourceStream, destinationStream, 4096, sourceStream.getLength());
    }

    private static void copyStreamChunked(com.belvovio.viewer.internal.io.stream2.Stream2 s, com.belvovio.viewer.internal.io.stream2.Stream2 d, int chunkSize, long bytesToCopy) {
        // The buffer is min(4096, bytesToCopy), so a 300-byte stream uses a 300-byte buffer.
        // Copying stops early if read returns 0.
        byte[] buffer = new byte[(int) Math.min(chunkSize, bytesToCopy)];
        int bytesRead;
        while (bytesToCopy > 0 && (bytesRead = s.read(buffer, 0, (int) com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Min((long) buffer.length, bytesToCopy))) > 0) {
            d.write(buffer, 0, (int) bytesRead);
            bytesToCopy -= bytesRead;
        }
    }

    private static final class StorageKind extends com.belvovio.viewer.internal.sync.EnumBase {
        /**
         * Data is stored inside the heap.
         */
        public static final int InMemory = 0;

        /**
         * Data is stored in a file temporary folder.
         */
        public static final int OnDisk = 1;

        static {
            com.belvovio.viewer.internal.sync.EnumBase.register(new com.belvovio.viewer.internal.sync.EnumBase.PlainEnumInfo(ScratchStreams.StorageKind.class, Integer.class) {
                {
                    addConstant("InMemory", InMemory);
                    addConstant("OnDisk", OnDisk);
                }
            });
        }
    }

    private static final class TrackedStream extends com.belvovio.viewer.internal.io.stream2.Stream2 {
        private int storageKind;
        /**
         * Updated only after the inner call returns, so a write or resize that throws leaves the
         * accounted usage unchanged.
         */
        private long trackedLength;
        private com.belvovio.viewer.internal.io.stream2.Stream2 innerStream;

        public TrackedStream(com.belvovio.viewer.internal.io.stream2.Stream2 innerStream, int storageKind) {
            this.innerStream = innerStream;
            this.storageKind = storageKind;
            this.trackedLength = innerStream.getLength();
        }

        public int getStorageKind() {
            return storageKind;
        }

        public long getTrackedLength() {
            return trackedLength;
        }

        @Override
        public long getLength() {
            return innerStream.getLength();
        }

        @Override
        public boolean canRead() {
            return innerStream.canRead();
        }

        @Override
        public boolean canSeek() {
            return innerStream.canSeek();
        }

        @Override
        public boolean canWrite() {
            return innerStream.canWrite();
        }

        @Override
        public long getPosition() {
            return innerStream.getPosition();
        }

        @Override
        public void setPosition(long value) {
            innerStream.setPosition(value);
        }

        public void replaceInner(com.belvovio.viewer.internal.io.stream2.Stream2 innerStream, int storageKind) {
            disposeInner();

            this.innerStream = innerStream;
            this.storageKind = storageKind;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // Invalid arguments add no growth and still reach innerStream.write unchanged. At
            // position 90 with length 100, a 30-byte write gives newLength 120, which is a growth
            // of 20.
            int bytesToWrite = 0;
            if (buffer != null && offset >= 0 && count >= 0 && offset + count <= buffer.length) {
                bytesToWrite = count;
            }

            long newLength = com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Max(getPosition() + bytesToWrite, getLength());
            reallocate(this, newLength);
            // innerStream is read after reallocate because reallocate may have replaced it with a
            // disk stream.
            innerStream.write(buffer, offset, count);

            trackedLength = newLength;
        }

        @Override
        public void writeByte(byte value) {
            long newLength = com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Max(getPosition() + 1, getLength());
            reallocate(this, newLength);
            innerStream.writeByte(value);

            trackedLength = newLength;
        }

        @Override
        public void flush() {
            innerStream.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return innerStream.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return innerStream.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // An unchanged length skips both the limit check and the inner call.
            if (value != innerStream.getLength()) {
                reallocate(this, value);
                innerStream.setLength(value);

                trackedLength = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                // The finally block removes the stream from tracking even if disposing the inner
                // stream throws.
                try {
                    disposeInner();
                } finally {
                    untrack(this);
                }
            }

            super.dispose(disposing);

        }

        private void disposeInner() {
            innerStream.dispose();
        }
    }
}
