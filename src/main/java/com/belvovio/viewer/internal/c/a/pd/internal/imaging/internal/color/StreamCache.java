/*
 * Hands out temporary byte buffers whose total size in memory and on disk is counted against
 * optional limits, all under static settings shared by every caller. create picks between a
 * MemoryStream2 and a fresh temporary file by cache mode, wraps the choice in a CacheStream,
 * records it in cacheItems and returns it inside a BinaryStream. Each growing write or setLength
 * on a CacheStream calls reallocate before touching the data, and a memory buffer that would pass
 * the memory limit is copied into a disk stream and swapped in unless the mode is memory only.
 * Disposing a CacheStream removes it from cacheItems, from which the usage totals are summed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.binary.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.DirectoryUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.binary.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class StreamCache {

    /**
     * Byte limits for memory and disk; 0 means no limit, since each check is skipped when its
     * limit is 0.
     */
    private static int memoryLimit;
    private static int diskLimit;
    /**
     * Holds one of the CacheMode constants.
     */
    private static int cacheMode;
    private static String directory;
    /**
     * Gates only the checks made when an existing stream grows; create checks its limits either
     * way.
     */
    private static boolean enabled;

    /**
     * Every CacheStream from creation until its dispose; the usage totals are summed from this
     * list.
     */
    private static final ItemList<CacheStream> cacheItems;

    static {
        memoryLimit = 0;
        diskLimit = 0;
        cacheMode = CacheMode.AUTO;
        directory = PathOperation2.getTempPath();
        enabled = false;
        cacheItems = new ItemList<CacheStream>();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static String getDirectory() {
        return directory;
    }

    /**
     * Rejects null and any directory that does not exist, leaving the previous directory in place.
     */
    public static void setDirectory(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (!DirectoryUtils.exists(value)) {
            throw new DirectoryNotFoundException(StringUtils.format(
                    "The specified directory '{0}' does not exist.", new Object[]{value}));

        }

        directory = value;
    }

    /**
     * Walks every tracked stream on each call, adding the recorded size of those held in memory.
     */
    public static long getMemoryUsed() {
        long memoryUsed = 0;

        for (CacheStream cacheStream : cacheItems) {
            if (cacheStream.getStorageType() == StorageType.IN_MEMORY) {
                memoryUsed += cacheStream.getSize();
            }
        }

        return memoryUsed;
    }

    public static long getDiskUsed() {
        long diskUsed = 0;

        for (CacheStream cacheStream : cacheItems) {
            if (cacheStream.getStorageType() == StorageType.ON_DISK) {
                diskUsed += cacheStream.getSize();
            }
        }

        return diskUsed;
    }

    public static int getMemoryLimit() {
        return memoryLimit;
    }

    public static void setMemoryLimit(int value) {
        memoryLimit = value;
    }

    public static int getDiskLimit() {
        return diskLimit;
    }

    public static void setDiskLimit(int value) {
        diskLimit = value;
    }

    public static int getCacheMode() {
        return cacheMode;
    }

    public static void setCacheMode(int value) {
        cacheMode = value;
    }

    /**
     * Restores the defaults of the static initializer; streams already in cacheItems stay tracked.
     */
    public static void reset() {
        memoryLimit = 0;
        diskLimit = 0;
        cacheMode = CacheMode.AUTO;
        directory = PathOperation2.getTempPath();
        enabled = false;
    }

    /**
     * Tries memory first unless the mode is disk only; a stream counts as in memory only if it was
     * built, sized and added without error.
     */
    public static BinaryStream create(long length) {
        CacheStream cacheStream = null;

        if ((cacheMode == CacheMode.CACHE_IN_MEMORY_ONLY)
                || (cacheMode == CacheMode.AUTO)) {
            // With memoryLimit 1000, 900 bytes used and length 200, the total 1100 passes the
            // limit: memory-only mode throws, while automatic mode skips memory and goes to disk.
            if ((memoryLimit != 0)
                    && (getMemoryUsed() + length > memoryLimit)) {
                if (cacheMode == CacheMode.CACHE_IN_MEMORY_ONLY) {
                    throw new OutOfMemoryException(
                            StringUtils.format(
                                    "Cannot allocate {0} bytes in-memory as upper limit has reached.",
                                    new Object[]{Long.valueOf(length)}));
                }
            } else {
                try {
                    cacheStream = new CacheStream(
                            new MemoryStream2(), StorageType.IN_MEMORY);
                    cacheStream.setLength(length);
                    cacheItems.addItem(cacheStream);
                } catch (RuntimeException error) {
                    // A failure while creating or sizing the buffer is dropped in automatic mode
                    // so that disk is tried next; memory-only mode rethrows it.
                    if (cacheStream != null) {
                        cacheStream.dispose();
                        cacheStream = null;
                    }

                    if (cacheMode == CacheMode.CACHE_IN_MEMORY_ONLY) {
                        throw error;
                    }
                }
            }
        }

        // Reached with no stream when the mode is disk only or automatic mode could not use
        // memory.
        if ((cacheStream == null)
                && ((cacheMode == CacheMode.CACHE_ON_DISK_ONLY) || (cacheMode == CacheMode.AUTO))) {
            Stream2 diskStream = createDiskStream(length);

            try {
                cacheStream = new CacheStream(diskStream, StorageType.ON_DISK);
                cacheItems.addItem(cacheStream);
            } catch (RuntimeException error) {
                // cacheStream is non-null here only if addItem failed after the wrapper was built;
                // the disk stream is disposed as well so no file stream stays open.
                if (cacheStream != null) {
                    cacheStream.dispose();
                }

                diskStream.dispose();
                throw error;
            }
        }

        return new BinaryStream(cacheStream, true);
    }

    private static Stream2 createDiskStream(long length) {

        Stream2 diskStream = null;

        // The limit is checked before any file is created, so a refused request leaves nothing on
        // disk.
        if ((diskLimit != 0)
                && (getDiskUsed() + length > diskLimit)) {
            throw new OutOfMemoryException(
                    StringUtils.format(
                            "Cannot allocate {0} bytes on disk as upper limit has reached.",
                            new Object[]{Long.valueOf(length)}));
        }

        String filename = null;

        try {
            // Pick a temporary file name that is not taken yet.
            do {
                // Names are a new GUID plus .tmp inside directory, retried while a file of that
                // name exists.
                filename = PathOperation2.combine(directory, StringUtils.concat(new String[]{Guid2.newGuid()
                        .toString(), ".tmp"}));
            } while (ByteCollection.exists(filename));

            diskStream = ByteCollection.create(filename);
            // Sizing the file up front gives it the requested length, which the CacheStream
            // constructor then records as its size.
            diskStream.setLength(length);

            return diskStream;
        } catch (RuntimeException ex) {
            // If sizing fails, the half-made file stream is disposed before the error is rethrown.
            if (diskStream != null) {
                diskStream.dispose();
            }

            throw ex;
        }

    }

    private static void remove(CacheStream cacheStream) {
        cacheItems.removeItem(cacheStream);
    }

    /**
     * Called before a CacheStream grows: it throws when the growth would pass a limit and may move
     * a memory stream to disk, so the caller's write or resize runs only after the checks pass.
     */
    private static void reallocate(CacheStream cacheStream, long length) {

        // Growth is measured against the recorded size, so a shrink or an unchanged length returns
        // at once; e.g. size 100 and length 150 gives 50 additional bytes.
        long additionalLength = length - cacheStream.getSize();
        if (!enabled || (additionalLength <= 0)) {
            return;
        }

        if (cacheStream.getStorageType() == StorageType.IN_MEMORY) {
            // getMemoryUsed already includes this stream's current size, so only the additional
            // bytes are added.
            if ((getMemoryLimit() != 0)
                    && (getMemoryUsed() + additionalLength > getMemoryLimit())) {
                if (cacheMode == CacheMode.CACHE_IN_MEMORY_ONLY) {
                    throw new OutOfMemoryException(
                            StringUtils.format("Cannot perform reallocate for additional {0} bytes in-memory as upper limit has reached.",
                                    new Object[]{Long.valueOf(additionalLength)}));
                }
                // Move the in-memory data to a disk stream once the memory limit is exceeded.
                Stream2 diskStream = createDiskStream(cacheStream.getLength());

                try {
                    // The caller's position is saved, the copy starts from offset 0, and the
                    // position is restored on the new stream after the swap, so the pending write
                    // lands where it would have in memory.
                    long position = cacheStream.getPosition();
                    cacheStream.seek(0, 0);
                    copyStream(cacheStream, diskStream);
                    diskStream.setPosition(0);
                    // swapStream disposes the memory buffer and marks the stream as on disk, so
                    // from here its size counts toward getDiskUsed.
                    cacheStream.swapStream(diskStream, StorageType.ON_DISK);
                    diskStream.setPosition(position);
                } catch (RuntimeException ex) {
                    // The new disk stream is disposed before rethrowing, so a failed move leaves
                    // no open file stream.
                    diskStream.dispose();
                    throw ex;
                }
            }
        } else {
            // Disk streams are never moved elsewhere; passing the disk limit always throws.
            if ((diskLimit != 0)
                    && (getDiskUsed() + additionalLength > diskLimit)) {
                throw new OutOfMemoryException(
                        StringUtils.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.",
                                new Object[]{Long.valueOf(additionalLength)}));
            }
        }
    }

    private static void copyStream(Stream2 source,
                                   Stream2 target) {
        // Copies the full length of the source in chunks of up to 4096 bytes.
        copyStream(source, target, 4096, source.getLength());
    }

    private static void copyStream(Stream2 source,
                                   Stream2 target,
                                   int bufferSize,
                                   long length) {
        // The buffer is no larger than the bytes to copy, so a length of 0 gives an empty buffer
        // and no pass through the loop.
        byte[] buffer = new byte[(int) Math.min(bufferSize, length)];
        int read;

        // Stops once length bytes are copied or a read returns 0 or less; e.g. 10000 bytes go as
        // 4096, 4096 and 1808.
        while ((length > 0)
                && ((read = source.read(
                buffer,
                0,
                (int) MathHelper.min(buffer.length,
                        length))) > 0)) {
            target.write(buffer, 0, read);
            length -= read;
        }
    }

    /**
     * Tags whether a CacheStream's data lives in memory or on disk, which decides the total its
     * size counts toward.
     */
    private static final class StorageType extends EnumBase {

        public static final int IN_MEMORY = 0;
        public static final int ON_DISK = 1;

        static {
            register(new ConstantEnumBuilder(StorageType.class,
                    Integer.class) {
                {
                    addConstant("InMemory", IN_MEMORY);
                    addConstant("OnDisk", ON_DISK);
                }
            });
        }
    }

    /**
     * Stream2 wrapper that forwards reads, seeks and positions to its base stream but sends every
     * growth through reallocate, keeping size as the length last counted against the limits.
     */
    private static final class CacheStream extends Stream2 {

        /**
         * Length counted toward the usage totals; it changes only after a write or setLength on
         * the base stream succeeds.
         */
        private long size;
        private Stream2 baseStream;
        private int storageType;

        public CacheStream(Stream2 baseStream, int storageType) {
            this.baseStream = baseStream;
            this.storageType = storageType;
            this.size = this.baseStream.getLength();
        }

        public int getStorageType() {
            return storageType;
        }

        public long getSize() {
            return size;
        }

        @Override
        public long getLength() {
            return baseStream.getLength();
        }

        @Override
        public boolean canRead() {
            return baseStream.canRead();
        }

        @Override
        public boolean canSeek() {
            return baseStream.canSeek();
        }

        @Override
        public boolean canWrite() {
            return baseStream.canWrite();
        }

        @Override
        public long getPosition() {
            return baseStream.getPosition();
        }

        @Override
        public void setPosition(long value) {
            baseStream.setPosition(value);
        }

        /**
         * Disposes the current base stream before replacing it, so the wrapper holds one stream at
         * a time.
         */
        public void swapStream(Stream2 newBaseStream,
                               int storageType) {
            disposeBaseStream();
            this.baseStream = newBaseStream;
            this.storageType = storageType;
        }

        @Override
        public void write(byte[] bytes, int offset, int length) {
            // Invalid arguments count as no growth; the base stream reports them.
            int validLength = 0;
            if ((bytes != null) && (offset >= 0) && (length >= 0)
                    && (offset + length <= bytes.length)) {
                validLength = length;
            }

            // The stream grows only past its current end: at position 90 of a 100-byte stream,
            // writing 20 bytes gives a new length of 110.
            long newLength = MathHelper.max(getPosition() + validLength,
                    getLength());

            // reallocate runs before the base write, so a limit failure leaves the data unchanged
            // and any move to disk happens before the bytes are written.
            reallocate(this, newLength);
            baseStream.write(bytes, offset, length);
            this.size = newLength;
        }

        @Override
        public void writeByte(byte value) {
            long newLength = MathHelper.max(getPosition() + 1, getLength());
            reallocate(this, newLength);
            baseStream.writeByte(value);
            this.size = newLength;
        }

        @Override
        public void flush() {
            baseStream.flush();
        }

        @Override
        public int read(byte[] bytes, int offset, int length) {
            return baseStream.read(bytes, offset, length);
        }

        @Override
        public long seek(long offset, int origin) {
            return baseStream.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // Only an actual change goes through; a shrink passes reallocate without checks and
            // lowers size.
            if (value != baseStream.getLength()) {
                reallocate(this, value);
                baseStream.setLength(value);
                this.size = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                try {
                    // The finally removes the stream from cacheItems even if releasing the base
                    // stream throws, so the totals stop counting it.
                    disposeBaseStream();
                } finally {
                    StreamCache.remove(this);
                }
            }

            super.dispose(disposing);
        }

        private void disposeBaseStream() {
            baseStream.dispose();
        }
    }
}
