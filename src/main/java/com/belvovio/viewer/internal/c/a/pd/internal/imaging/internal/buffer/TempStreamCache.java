/*
 * Keeps a process-wide registry of scratch streams, each holding its bytes either in memory or in
 * a temp file. allocate chooses the backing from storageMode, with maxMemory and maxDisk as byte
 * caps where 0 means no cap. Every CacheStream in cacheItems reports its tracked length, and those
 * lengths are summed into memory and disk usage. Writes and length changes go through reserve.
 * When disk spill is on and a memory stream would pass its cap, reserve copies the contents into a
 * new temp file and swaps it in. Disposing a stream removes it from the registry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class TempStreamCache {
    /**
     * The static registry behind getMemoryUsed and getDiskUsed. Entries are added on creation and
     * removed only by CacheStream.dispose.
     */
    private static final ItemList<CacheStream> cacheItems = new ItemList<CacheStream>();

    private static int maxMemory;
    private static int maxDisk;
    // 0: memory with disk fallback, 1: disk only, 2: memory only
    private static int storageMode;
    /**
     * Used by allocateOnDisk as the folder for new .tmp files. setTempDirectory only accepts
     * directories that exist.
     */
    private static String tempDirectory = PathUtils2.getTempPath();

    /**
     * When false, reserve checks nothing, so growth after creation is not held to maxMemory or
     * maxDisk.
     */
    private static boolean diskSpillEnabled;

    private TempStreamCache() {
    }

    public static boolean getDiskSpillEnabled() {
        return diskSpillEnabled;
    }

    public static void setDiskSpillEnabled(boolean value) {

        diskSpillEnabled = value;
    }

    public static String getTempDirectory() {
        return tempDirectory;
    }

    public static void setTempDirectory(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (!DirectoryUtils.exists(value)) {
            throw new DirectoryNotFoundException(StringUtils.format("The specified directory '{0}' does not exist.", new Object[]{value}));
        }

        tempDirectory = value;
    }

    /**
     * Sums lastLength, not the live length, of every registered in-memory stream. A stream that is
     * marked disposed but still registered is logged and still counted by mode.
     */
    public static long getMemoryUsed() {
        long value = 0;
        for (CacheStream stream : cacheItems) {
            if (stream.isDisposed()) {
                Logger.getAnonymousLogger().log(Level.WARNING, "CacheStream is disposed");
            }
            if (stream.getMode() == StorageMode.IN_MEMORY) {
                value += stream.getLastLength();
            }
        }

        return value;
    }

    public static long getDiskUsed() {
        long value = 0;
        for (CacheStream stream : cacheItems) {
            if (stream.getMode() == StorageMode.ON_DISK) {
                value += stream.getLastLength();
            }
        }

        return value;
    }

    public static int getMaxMemory() {
        return maxMemory;
    }

    public static void setMaxMemory(int value) {

        maxMemory = value;
    }

    public static int getMaxDisk() {
        return maxDisk;
    }

    public static void setMaxDisk(int value) {

        maxDisk = value;
    }

    public static int getStorageMode() {
        return storageMode;
    }

    public static void setStorageMode(int value) {

        storageMode = value;
    }

    public static void reset() {
        maxMemory = 0;
        maxDisk = 0;
        // StorageMode.IN_MEMORY is 0, and in storageMode 0 means memory with disk fallback, so a
        // reset restores that mode.
        storageMode = StorageMode.IN_MEMORY;
        tempDirectory = PathUtils2.getTempPath();
        diskSpillEnabled = false;
    }

    public static OffsetStream allocate(long length) {
        return createStream(length, storageMode);
    }

    /**
     * Only modes 0 and 2 ask ArrayFactory whether length plus margin can be allocated. If it can,
     * this is a normal allocate. If not, mode 0 goes straight to a temp file and mode 2 fails.
     */
    public static OffsetStream allocate(long length, long margin) {
        if (storageMode != 0 && storageMode != 2) {
            return allocate(length);
        }
        if (ArrayFactory.create(0).canAllocate(length + margin)) {
            return allocate(length);
        }
        if (storageMode == 0) {
            return createStream(length, 1);
        }

        throw new OutOfMemoryError(StringUtils.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{length}));
    }

    /**
     * Example in mode 0 with maxMemory 1000, 800 bytes used and a request for 300: 1100 > 1000, so
     * no memory stream is made and the disk branch below handles it. In mode 2 the same request
     * throws OutOfMemoryError.
     */
    private static OffsetStream createStream(long length, int mode) {
        CacheStream stream = null;
        if (mode == 2 || mode == 0) {
            if (maxMemory != 0 && (getMemoryUsed() + length) > maxMemory) {
                if (mode == 2) {
                    throw new OutOfMemoryError(StringUtils.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{length}));
                }
            } else {
                try {
                    stream = new CacheStream(new MemoryStream2(), StorageMode.IN_MEMORY);
                    stream.setLength(length);
                    cacheItems.addItem(stream);
                } catch (Throwable ex) {
                    // A half-built memory stream is disposed, which also unregisters it, so it
                    // doesn't count toward usage. In mode 0 the null stream then falls through to
                    // the disk branch.
                    if (stream != null) {
                        stream.dispose();
                        stream = null;
                    }

                    if (mode == 2) {
                        if (ex instanceof RuntimeException) {
                            throw (RuntimeException) ex;
                        }
                        if (ex instanceof Error) {
                            throw (Error) ex;
                        }
                        // Checked throwables are wrapped so the method doesn't need a throws
                        // clause.
                        throw new OutOfMemoryError(ex.getMessage());
                    }
                }
            }
        }

        // Reached for mode 1, or for mode 0 after the memory path gave up. allocateOnDisk may
        // itself throw on the disk cap.
        if (stream == null && (mode == 1 || mode == 0)) {
            Stream2 fileStream = allocateOnDisk(length);
            try {
                stream = new CacheStream(fileStream, StorageMode.ON_DISK);
                cacheItems.addItem(stream);
            } catch (Throwable ex) {
                if (stream != null) {
                    stream.dispose();
                }

                // The file stream is disposed on its own as well, because the CacheStream may
                // never have been built to own it.
                fileStream.dispose();
                if (ex instanceof RuntimeException) {
                    throw (RuntimeException) ex;
                }
                if (ex instanceof Error) {
                    throw (Error) ex;
                }
                throw new OutOfMemoryError(ex.getMessage());
            }
        }

        return new OffsetStream(stream, true);
    }

    private static Stream2 allocateOnDisk(long length) {
        Stream2 result = null;
        if (maxDisk != 0 && (getDiskUsed() + length) > maxDisk) {
            throw new OutOfMemoryError(StringUtils.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{length}));
        }
        try {
            String fileName;
            // New GUID-based names are tried until one doesn't exist yet, so an existing file is
            // never reused.
            do {
                String fileNameBody = Guid2.newGuid().toString();
                fileName = PathUtils2.combine(tempDirectory, StringUtils.concat(new String[]{fileNameBody, ".tmp"}));
            } while (FileUtils.exists(fileName));

            result = FileUtils.create(fileName);
            // If creating or sizing the file throws a RuntimeException, the partly built stream is
            // disposed before the exception goes on.
            result.setLength(length);

            return result;
        } catch (RuntimeException ex) {
            if (result != null) {
                result.dispose();
            }

            throw ex;
        }
    }

    private static void unregister(CacheStream stream) {
        cacheItems.removeItem(stream);
    }

    private static void reserve(CacheStream stream, long futureLength) {
        // Growth is measured against lastLength. For example, lastLength 100 and futureLength 110
        // give delta 10. Shrinking or equal sizes give delta ≤ 0 and skip all checks.
        long delta = futureLength - stream.getLastLength();
        if (diskSpillEnabled && delta > 0) {
            if (stream.getMode() == StorageMode.IN_MEMORY) {
                if (maxMemory != 0 && (getMemoryUsed() + delta) > maxMemory) {
                    if (storageMode == 2) {
                        throw new OutOfMemoryError(StringUtils.format("Cannot perform reallocate for additional {0} bytes in-memory as upper limit has reached.", new Object[]{delta}));
                    }
                    // The temp file is sized to the current length, not futureLength, and the
                    // following write or setLength grows it. Only the disk cap on that current
                    // length is checked here.
                    Stream2 fileStream = allocateOnDisk(stream.getLength());
                    boolean isSuccess = false;
                    try {
                        // The position is saved before the rewind for the copy and restored on the
                        // file stream, so the caller's next write lands where it would have in
                        // memory.
                        long memPos = stream.getPosition();
                        stream.seek(0, 0);
                        copyStream(stream, fileStream);
                        fileStream.setPosition(0);

                        // replaceStream disposes the memory stream, so the swap happens only after
                        // the copy has succeeded. On any earlier failure the finally block
                        // discards the new file and leaves the memory stream in place.
                        stream.replaceStream(fileStream, StorageMode.ON_DISK);
                        fileStream.setPosition(memPos);
                        isSuccess = true;
                    } finally {
                        if (!isSuccess) {
                            fileStream.dispose();
                        }
                    }
                }
            } else if (maxDisk != 0 && (getDiskUsed() + delta) > maxDisk) {
                throw new OutOfMemoryError(StringUtils.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{delta}));
            }
        }
    }

    private static void copyStream(Stream2 source, Stream2 destination) {
        copyStream(source, destination, 0x2000, source.getLength());
    }

    /**
     * Copies in chunks of at most 8192 bytes until maxLength bytes have moved or a read returns
     * nothing. For 20000 bytes the reads are 8192, 8192 and 3616. With maxLength 0 the buffer is
     * empty and the loop is skipped.
     */
    private static void copyStream(Stream2 source, Stream2 destination, int bufferSize, long maxLength) {
        byte[] buffer = new byte[(int) MathUtils.min(bufferSize, maxLength)];
        long l = maxLength;
        while (l > 0) {
            int read = source.read(buffer, 0, MathUtils.min(buffer.length, (int) l));
            if (read > 0) {
                destination.write(buffer, 0, read);
                l -= read;
            } else {
                break;
            }
        }
    }

    /**
     * The two backings a CacheStream can have. They are registered with EnumBase under readable
     * names. The storageMode field uses its own 0/1/2 values.
     */
    private static final class StorageMode extends EnumBase {
        static final int IN_MEMORY = 0;
        static final int ON_DISK = 1;

        static {
            EnumBase.register(new StorageModeRegistrar());

        }

        private static final class StorageModeRegistrar extends ConstantEnumBuilder {
            private StorageModeRegistrar() {
                super(StorageMode.class, Integer.class);
                addConstant("InMemory", 0L);
                addConstant("OnDisk", 1L);
            }
        }
    }

    /**
     * Passes all stream calls through to a swappable base stream. Writes and length changes first
     * pass through reserve, so they can trigger a cap check or a spill to disk.
     */
    private static final class CacheStream extends Stream2 {
        private int mode;
        /**
         * The length last recorded by a successful write or setLength. This is what usage
         * accounting sums, so a failed operation doesn't inflate usage.
         */
        private long lastLength;
        private Stream2 baseStream;

        private boolean disposed;

        CacheStream(Stream2 stream, int mode) {
            this.baseStream = stream;
            this.mode = mode;
            lastLength = baseStream.getLength();
        }

        int getMode() {
            return this.mode;
        }

        long getLastLength() {
            return this.lastLength;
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

        public final boolean isDisposed() {
            return disposed;
        }

        void replaceStream(Stream2 stream, int mode) {
            disposeBaseStream();
            this.baseStream = stream;
            this.mode = mode;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            int countNonNegative = 0;
            // Invalid arguments count as 0 bytes for the reservation. The base stream's write then
            // raises its own error for them.
            if (buffer != null && offset >= 0 && count >= 0 && offset + count <= buffer.length) {
                countNonNegative = count;
            }

            // Example: position 90, length 100 and count 20 give a future length of 110.
            // Overwriting inside the current length leaves it at 100.
            long futureLength = MathUtils.max(getPosition() + countNonNegative, getLength());
            reserve(this, futureLength);
            baseStream.write(buffer, offset, count);
            // Updated only after the base write returns, so lastLength always follows a completed
            // write.
            lastLength = futureLength;
        }

        @Override
        public void writeByte(byte value) {
            long futureLength = MathUtils.max(getPosition() + 1, getLength());
            reserve(this, futureLength);
            baseStream.writeByte(value);
            lastLength = futureLength;
        }

        @Override
        public void flush() {
            baseStream.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return baseStream.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return baseStream.seek(offset, origin);
        }

        @Override
        public void setLength(long length) {
            // Setting the current length again is a no-op and skips reserve.
            if (length != baseStream.getLength()) {
                reserve(this, length);
                baseStream.setLength(length);
                lastLength = length;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                try {
                    // The finally block unregisters the stream even if disposing the base stream
                    // throws, so the registry never keeps an entry for it.
                    disposeBaseStream();
                } finally {
                    unregister(this);
                }
            }

            super.dispose(disposing);
        }

        /**
         * Shared by dispose and replaceStream. Either way the current base is released and the
         * disposed flag is set.
         */
        private void disposeBaseStream() {
            baseStream.dispose();
            disposed = true;
        }
    }
}
