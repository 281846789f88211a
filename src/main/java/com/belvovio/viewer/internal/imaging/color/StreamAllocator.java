package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.buffer.FlagHolder;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.FileHelper;
import com.belvovio.viewer.internal.io.PathHelper;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Guid2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;

import java.util.Iterator;

/**
 * Defines stream allocator. It allocates stream in memory or uses temporary file when memory is not available.
 * When reallocation is enabled, a memory stream that grows over the memory limit is moved to a temporary file.
 */
public class StreamAllocator {
    /**
     * Every TrackedStream is added here only after it has been created and sized, and it is
     * removed when disposed. memoryUsed and diskUsed scan this whole list on each call.
     */
    private static final ArrayList2<TrackedStream> allocations = new ArrayList2<TrackedStream>();
    /**
     * A limit of 0 means no limit. Both limits are compared with the recorded sizes of the
     * registered streams.
     */
    private static int memoryLimit;
    private static int diskLimit;
    /**
     * Passed to allocateStream as the allowed storage type: 0 tries memory then disk, 1 is disk
     * only, 2 is memory only. An unset field is 0.
     */
    private static int defaultMode;
    private static String tempDirectory = PathHelper.getTempPath();
    /**
     * Only when this is true does a growing stream get its limit checked, and possibly moved to
     * disk, before a write or resize.
     */
    private static boolean reallocationEnabled;

    /**
     * Returns currently allocated memory.
     */
    public static long memoryUsed() {
        // Sums the size each stream last recorded, not the current length of its delegate.
        long retval = 0;
        Iterator<TrackedStream> enumerator = allocations.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                TrackedStream ms = enumerator.next();
                // storage type 0: memory
                if (ms.getStorageType() == 0) {
                    retval += ms.getSize();
                }
            }
        } finally {
            // The enumerator gets run2 only when it is a Task.
            if (CharFactory.as(enumerator, Task.class) != null) {
                ((Task) enumerator).run2();
            }
        }
        return retval;
    }

    /**
     * Returns currently allocated storage on hard disk.
     */
    public static long diskUsed() {
        long retval = 0;
        Iterator<TrackedStream> enumerator = allocations.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                TrackedStream ms = enumerator.next();
                // storage type 1: disk
                if (ms.getStorageType() == 1) {
                    retval += ms.getSize();
                }
            }
        } finally {
            if (CharFactory.as(enumerator, Task.class) != null) {
                ((Task) enumerator).run2();
            }
        }
        return retval;
    }

    public static int getMemoryLimit() {
        return memoryLimit;
    }

    public static StreamWrapper allocate(long initialSize) {
        return allocateStream(initialSize, defaultMode);
    }

    /**
     * Allowed storage type: 2 - memory only, 1 - disk only, 0 - memory first, then disk.
     */
    private static StreamWrapper allocateStream(long initialSize, int allowedStorageType) {
        TrackedStream stream = null;
        StreamWrapper retval = null;
        if (allowedStorageType == 2 || allowedStorageType == 0) {
            // Should try to allocate in memory
            if (((memoryLimit != 0) && (memoryUsed() + initialSize > memoryLimit))) {
                // Can't allocate in memory within limits anymore
                if (allowedStorageType == 2) {
                    throw new OutOfMemoryException2(StringUtils.format("Cannot allocate {0} bytes in-memory as upper limit has reached.",
                            new Object[]{Long.valueOf(initialSize)}));
                }
            } else {
                try {
                    stream = new TrackedStream(new ByteArrayStream(), 0);
                    stream.setLength(initialSize);
                    // The stream is registered only after setLength succeeds, so a failed memory
                    // attempt never counts toward memoryUsed.
                    allocations.addItem(stream);
                } catch (RuntimeException e1) {
                    // The half-built stream gets run2 and is set to null, so mode 0 can still try
                    // disk. Mode 2 rethrows.
                    if (stream != null) {
                        stream.run2();
                        stream = null;
                    }

                    // Should not try to allocate on disk
                    if (allowedStorageType == 2) {
                        throw e1;
                    }
                }
            }
        }
        // Reached for mode 1, or for mode 0 when memory was refused or failed.
        if (stream == null && (allowedStorageType == 1 || allowedStorageType == 0)) {
            // Should try to allocate on disk
            Stream2 tmpFs = allocateOnDisk(initialSize);
            try {
                stream = new TrackedStream(tmpFs, 1);
                allocations.addItem(stream);
            } catch (RuntimeException e2) {
                if (stream != null) {
                    stream.run2();
                }
                tmpFs.run2();
                throw e2;
            }
        }
        retval = new StreamWrapper(stream, true);
        return retval;
    }

    private static Stream2 allocateOnDisk(long initialSize) {
        Stream2 tmpFs = null;
        String fileName;
        // Checks the disk limit before any file is created. A limit of 0 skips the check.
        if (((diskLimit != 0) && (diskUsed() + initialSize > diskLimit))) {
            throw new OutOfMemoryException2(StringUtils.format("Cannot allocate {0} bytes on disk as upper limit has reached.",
                    new Object[]{Long.valueOf(initialSize)}));
        }
        try {
            do {
                // A new GUID-based name is drawn until it names no existing file in the temp
                // directory.
                fileName = PathHelper.combine(tempDirectory, StringUtils.concat(new String[]{Guid2.newGuid().toString(), ".tmp"}));
            } while (FileHelper.exists(fileName));

            tmpFs = FileHelper.create(fileName);
            // The new file is extended to initialSize before it is returned. The caller registers
            // it.
            tmpFs.setLength(initialSize);

        } catch (RuntimeException e) {
            if (tmpFs != null) {
                tmpFs.run2();
            }
            throw e;
        }
        return tmpFs;
    }

    private static void unregister(TrackedStream stream) {
        allocations.removeItem(stream);
    }

    private static void adjustSize(TrackedStream stream, long delta) {
        // "delta" is the new total length, and streamSize is the growth. Example: recorded size
        // 1000 and new length 1500 give 500. Zero or negative growth skips every check.
        long streamSize = delta - stream.getSize();
        if (reallocationEnabled && streamSize > 0) {
            if (stream.getStorageType() == 0) {
                if ((getMemoryLimit() != 0) && (memoryUsed() + streamSize > getMemoryLimit())) {
                    // Can't allocate in memory within limits anymore
                    if (defaultMode == 2) {
                        throw new OutOfMemoryException2(StringUtils.format("Cannot perform reallocate for additional {0} bytes in-memory as upper limit has reached.",
                                new Object[]{Long.valueOf(streamSize)}));
                    }
                    // Should try to allocate on disk
                    Stream2 tmpFs = allocateOnDisk(stream.length2());
                    try {
                        long position = stream.position();
                        // seek to the beginning
                        stream.seek(0L, 0);
                        copyStream(stream, tmpFs);
                        // When FlagHolder is enabled, this throws on purpose so the failure path
                        // below runs. The temp file gets run2 and the stream keeps its memory
                        // delegate.
                        if (FlagHolder.isEnabled()) {
                            throw new ExceptionBase("Simulating rellocation failed situation.");
                        }
                        tmpFs.setPosition(0L);
                        // replaceDelegate calls run2 on the memory delegate and switches the
                        // storage type to 1. From then on the stream's size counts toward
                        // diskUsed, not memoryUsed.
                        stream.replaceDelegate(tmpFs, 1);
                        // The old position is restored on the file, so the pending write lands at
                        // the same offset.
                        tmpFs.setPosition(position);
                    } catch (RuntimeException e) {
                        tmpFs.run2();
                        throw e;
                    }
                }
            } else {
                // The throw happens before the delegate is written, so the contents and the
                // recorded size stay unchanged.
                if ((diskLimit != 0) && (diskUsed() + streamSize > diskLimit)) {
                    throw new OutOfMemoryException2(StringUtils.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.",
                            new Object[]{Long.valueOf(streamSize)}));
                }
            }
        }
    }

    private static void copyStream(Stream2 input, Stream2 output) {
        copyStream(input, output, 4096, input.length2());
    }

    private static void copyStream(Stream2 input, Stream2 output, int bufferSize, long length) {
        // The buffer holds at most 4096 bytes. Example: length 10000 is copied as 4096, 4096 and
        // 1808 bytes. A length of 0 copies nothing.
        byte[] buf = new byte[(int) DoubleMath.min(bufferSize, length)];
        int written;
        long r = length;
        // Stops early when a read returns 0 or less.
        while (r > 0 && (written = input.read(buf, 0, (int) DoubleMath.min(buf.length, r))) > 0) {
            output.write(buf, 0, written);
            r -= written;
        }
    }

    /**
     * Wraps a delegate stream and reports its growth to the allocator before each write or resize.
     * Its size is updated only after the delegate call returns, so a failed write leaves the
     * accounting unchanged.
     */
    private static final class TrackedStream extends Stream2 {
        private int storageType;
        private long size;
        private Stream2 delegate;

        public TrackedStream(Stream2 src, int storageType) {
            this.delegate = src;
            this.storageType = storageType;
            // Starts at 0 for a fresh ByteArrayStream, or at the already-extended length of a temp
            // file.
            this.size = this.delegate.length2();
        }

        /**
         * Gets the allocated storage type.
         *
         * @return The allocated storage type.
         */
        public final int getStorageType() {
            return this.storageType;
        }

        /**
         * Gets the size in bytes of the stream.
         *
         * @return The size in bytes of the stream.
         */
        public final long getSize() {
            return this.size;
        }

        /**
         * Gets the length in bytes of the stream.
         *
         * @return A long value representing the length of the stream in bytes.
         */
        @Override
        public long length2() {
            return this.delegate.length2();
        }

        /**
         * Gets a value indicating whether the current stream supports reading.
         *
         * @return true if the stream supports reading; otherwise, false.
         */
        @Override
        public boolean canRead() {
            return this.delegate.canRead();
        }

        /**
         * Gets a value indicating whether the current stream supports seeking.
         *
         * @return true if the stream supports seeking; otherwise, false.
         */
        @Override
        public boolean canSeek() {
            return this.delegate.canSeek();
        }

        /**
         * Gets a value indicating whether the current stream supports writing.
         *
         * @return true if the stream supports writing; otherwise, false.
         */
        @Override
        public boolean canWrite() {
            return this.delegate.canWrite();
        }

        /**
         * Gets the position within the current stream.
         *
         * @return The current position within the stream.
         */
        @Override
        public long position() {
            return this.delegate.position();
        }

        /**
         * Sets the position within the current stream.
         *
         * @param value The new position.
         */
        @Override
        public void setPosition(long value) {
            this.delegate.setPosition(value);
        }

        /**
         * Replaces the delegate.
         *
         * @param newDelegate The new delegate.
         * @param newStorageType New type of the storage.
         */
        public final void replaceDelegate(Stream2 newDelegate, int newStorageType) {
            this.closeDelegate();
            this.delegate = newDelegate;
            this.storageType = newStorageType;
        }

        /**
         * Writes a sequence of bytes to the current stream and advances the current position within this stream by the number of bytes written.
         *
         * @param array The buffer containing data to write to the stream.
         * @param offset The zero-based byte offset in array at which to begin copying bytes to the current stream.
         * @param count The maximum number of bytes to write.
         */
        @Override
        public void write(byte[] array, int offset, int count) {
            int validCount = 0;
            // Invalid arguments count as 0 bytes for the accounting, but the delegate still
            // receives them unchanged.
            if ((array != null) && (offset >= 0) && (count >= 0) && (offset + count <= array.length)) {
                validCount = count;
            }
            // New length is max(position + count, length). Example: position 90, 20 bytes and
            // length 100 give 110. Overwriting inside existing data keeps 100.
            long delta = DoubleMath.max(this.position() + validCount, this.length2());
            // Must run before the delegate write, so a limit exception stops the write and any
            // move to disk happens before the bytes land.
            adjustSize(this, delta);
            this.delegate.write(array, offset, count);
            this.size = delta;
        }

        /**
         * Writes a byte to the current position in the stream and advances the position within the stream by one byte.
         *
         * @param value A byte to write to the stream.
         */
        @Override
        public void writeByte(byte value) {
            long delta = DoubleMath.max(this.position() + 1L, this.length2());
            adjustSize(this, delta);
            this.delegate.writeByte(value);
            this.size = delta;
        }

        @Override
        public void flush() {
            this.delegate.flush();
        }

        @Override
        public int read(byte[] array, int offset, int count) {
            return this.delegate.read(array, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return this.delegate.seek(offset, origin);
        }

        /**
         * Sets the length of the current stream.
         *
         * @param value The desired length of the current stream in bytes.
         */
        @Override
        public void setLength(long value) {
            // An unchanged length skips adjustSize. Shrinking passes through adjustSize with no
            // effect and lowers the recorded size.
            if (value != this.delegate.length2()) {
                adjustSize(this, value);
                this.delegate.setLength(value);
                this.size = value;
            }
        }

        /**
         * Releases the resources used by the stream.
         *
         * @param disposing true to release both managed and unmanaged resources; false to release only unmanaged resources.
         */
        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                try {
                    // unregister runs in finally, so the stream leaves the allocation list even if
                    // run2 on the delegate throws.
                    this.closeDelegate();
                } finally {
                    StreamAllocator.unregister(this);
                }
            }
            super.dispose(disposing);
        }

        /**
         * Closes the delegate.
         */
        private void closeDelegate() {
            this.delegate.run2();
        }
    }
}
