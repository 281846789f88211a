package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.vendor.imaging.core.CacheMode;
import com.belvovio.viewer.internal.vendor.imaging.core.StreamHandle;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;

/**
 * Manages stream content caching.
 */
public final class StreamCache {
    /**
     * Every live cached stream, shared across the process. usedMemory and usedDisk total over this
     * list, and a stream leaves it only through remove when disposed.
     */
    private static final ItemList<CachedStream> entries = new ItemList<CachedStream>();

    /**
     * A limit of zero means no limit. It is compared in bytes against the accounted cached
     * lengths.
     */
    private static int memoryLimit;
    private static int diskLimit;
    private static CacheMode defaultMode;
    private static String tempDirectory;
    /**
     * Defaults to false. While false, reserve returns at once, so growing a stream checks no limit
     * and never moves it to disk.
     */
    private static boolean rebalanceEnabled;

    static {
        defaultMode = CacheMode.Auto;
        tempDirectory = PathUtils2.getTempPath();
    }

    /**
     * Sums the accounted cachedLength of in-memory entries, not their current inner lengths. Each
     * call walks every entry.
     */
    public static long usedMemory() {
        long total = 0L;

        // count number of bytes consumed
        for (CachedStream entry : entries) {
            // Kind 0 marks an in-memory stream and kind 1 a temp-file stream, as set by allocate.
            if (entry.getKind() == 0) {
                total += entry.getCachedLength();
            }
        }

        return total;
    }

    public static long usedDisk() {
        long total = 0L;

        // count number of bytes consumed
        for (CachedStream entry : entries) {
            if (entry.getKind() == 1) {
                total += entry.getCachedLength();
            }
        }

        return total;
    }

    /**
     * Allocate cache for a specified number of bytes.
     *
     * @param length Number of bytes to cache.
     * @return An object containing cached stream.
     */
    public static StreamHandle allocate(long length) {
        // Uses the class-wide mode, which starts as Auto.
        return allocate(length, defaultMode);
    }

    /**
     * Allocate cache for a specified number of bytes.
     *
     * @param length Number of bytes to cache.
     * @param defaultMode Where the cache may be placed.
     * @return An object containing cached stream.
     */
    public static StreamHandle allocate(long length, CacheMode defaultMode) {
        CachedStream stream;
        stream = null;

        if (defaultMode == CacheMode.CacheInMemoryOnly || defaultMode == CacheMode.Auto) {
            // check if upper limit is not reached
            if ((memoryLimit == 0) || (usedMemory() + length <= memoryLimit)) {
                try {
                    // create buffer stream to place content in memory
                    stream = new CachedStream(new ByteStream(), 0);
                    // The stream is added to entries only after its length is set, so a failed
                    // allocation is never counted.
                    stream.setLength(length);
                    entries.addItem(stream);
                } catch (Throwable ex) {
                    // In Auto mode the failure is swallowed and stream stays null, so the disk
                    // path below is tried instead.
                    if (stream != null) {
                        stream.dispose();
                        stream = null;
                    }

                    if (defaultMode == CacheMode.CacheInMemoryOnly) {
                        if (ex instanceof RuntimeException) {
                            throw (RuntimeException) ex;
                        } else if (ex instanceof Error) {
                            throw (Error) ex;
                        } else {
                            // Checked exceptions are reported as OutOfMemoryError so callers see
                            // one failure type.
                            throw new OutOfMemoryError(ex.getMessage());
                        }
                    }
                }
            } else {
                // In Auto mode a full memory budget falls through to the disk path without an
                // error.
                if (defaultMode == CacheMode.CacheInMemoryOnly) {
                    throw new OutOfMemoryError(Strings.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{length}));
                }
            }
        }

        // if cache could not be allocated in memory, try allocate on disk
        if (stream == null && (defaultMode == CacheMode.CacheOnDiskOnly || defaultMode == CacheMode.Auto)) {
            // Throws OutOfMemoryError when the disk limit would be exceeded, even in Auto mode
            // after memory was refused.
            OutputSink file = createTempStream(length);
            try {
                stream = new CachedStream(file, 1);
                entries.addItem(stream);
            } catch (Throwable ex) {
                if (stream != null) {
                    stream.dispose();
                }

                // The temp file is disposed on any failure so it is not left open.
                file.dispose();

                if (ex instanceof RuntimeException) {
                    throw (RuntimeException) ex;
                } else if (ex instanceof Error) {
                    throw (Error) ex;
                } else {
                    throw new OutOfMemoryError(ex.getMessage());
                }
            }

        }

        // return file stream
        return new StreamHandle(stream, true);
    }

    /**
     * Creates a temp file already sized to length. It enforces the disk limit first and picks
     * random names until one does not exist yet.
     */
    private static OutputSink createTempStream(long length) {
        OutputSink file;
        file = null;

        // check if upper limit is not reached
        if (diskLimit != 0 && usedDisk() + length > diskLimit) {
            throw new OutOfMemoryError(Strings.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{length}));
        }

        try {
            // generate temp to create cache file
            String path;
            do {
                path = PathUtils2.combine(tempDirectory, Strings.concat(new String[]{Disposables.randomId().toString(), ".tmp"}));
            }
            while (FileOperations.fileExists(path));

            // open file and set its length
            file = FileOperations.openFileStream(path);
            file.setLength(length);

            // return file stream
            return file;
        } catch (RuntimeException ex) {
            if (file != null) {
                file.dispose();
            }

            throw ex;
        }
    }

    /**
     * Removes cached stream from internal collection.
     *
     * @param stream Cached stream.
     */
    static void remove(CachedStream stream) {
        entries.removeItem(stream);
    }

    /**
     * Reallocate cache to a specified number of bytes.
     *
     * @param stream Cached stream.
     * @param length Number of bytes to cache.
     */
    static void reserve(CachedStream stream, long length) {
        // Only growth is checked. For a shrink or equal size this returns, and the caller then
        // records the new length.
        long delta = length - stream.getCachedLength();
        if (!rebalanceEnabled || delta <= 0L) {
            return;
        }

        // check if stream is in-memory and there is no more space for it
        if (stream.getKind() == 0) {
            // Still fits in memory, so the stream stays where it is.
            if ((memoryLimit == 0) || (usedMemory() + delta <= memoryLimit)) {
                return;
            }

            if (defaultMode == CacheMode.CacheInMemoryOnly) {
                throw new OutOfMemoryError(Strings.format("Cannot perform reallocate for additional {0} bytes in-memory as upper limit has reached.", new Object[]{delta}));
            }

            // move stream to disk
            OutputSink file = createTempStream(stream.getLength());
            boolean inCatchBlock = true;

            try {
                // copy data to temp file
                long position = stream.getPosition();
                stream.seek(0L, 0);
                copyStream(stream, file);

                // set position and dispose old stream
                file.setPosition(0L);
                // Disposes the memory stream and switches kind to 1. cachedLength is kept, so its
                // bytes now count toward usedDisk instead.
                stream.replaceStream(file, 1);

                // return to previous position
                file.setPosition(position);

                // it is our own file, we are responsible to delete it on error
                inCatchBlock = false;
            } finally {
                if (inCatchBlock) {
                    file.dispose();
                }
            }

            return;
        }


        // check if upper limit is not reached
        if (diskLimit != 0 && usedDisk() + delta > diskLimit) {
            throw new OutOfMemoryError(Strings.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{delta}));
        }
    }

    /**
     * Copy source stream to output by reading chunks and writing chunks again.
     * Stream position is not restored.
     *
     * @param source Source stream to read content from.
     * @param output Output stream for writing.
     */
    private static void copyStream(OutputSink source, OutputSink output) {
        // Copies from the current source position in chunks of up to 8192 bytes.
        copyStream(source, output, 8192, source.getLength());
    }

    /**
     * Copy source stream to output by reading chunks and writing chunks again.
     * Stream position is not restored.
     *
     * @param source Source stream to read content from.
     * @param output Output stream for writing.
     * @param bufferSize Buffer size in bytes.
     * @param count Number of bytes to read.
     */
    private static void copyStream(OutputSink source, OutputSink output, int bufferSize, long count) {
        // The buffer is capped at count so small streams do not allocate a full chunk. A count of
        // 0 gives an empty buffer and no reads.
        byte[] buffer = new byte[(int) MathOps.min(bufferSize, count)];

        int cnt;
        long readBytes = count;
        // Stops when count bytes are copied or read returns 0. A shorter source copies less
        // without an error.
        while (readBytes > 0 && (cnt = source.read(buffer, 0, MathOps.min(buffer.length, (int) readBytes))) > 0) {
            readBytes -= (long) cnt;

            // copy read data to destination stream, position must be already set
            output.write(buffer, 0, cnt);
        }
    }

    /**
     * Keeps track of memory consumption.
     */
    private static final class CachedStream extends OutputSink {
        private int kind;
        private OutputSink innerStream;
        /**
         * Bytes accounted for this stream in the cache totals. It is updated only after the inner
         * stream accepts a write or resize.
         */
        private long cachedLength;

        /**
         * Initializes a new instance of the {@link CachedStream} class.
         *
         * @param innerStream Inner stream.
         * @param kind Kind of cache.
         */
        CachedStream(OutputSink innerStream, int kind) {
            this.innerStream = innerStream;
            this.kind = kind;
            cachedLength = this.innerStream.getLength();
        }

        /**
         * Gets cache kind.
         *
         * @return An int value.
         */
        int getKind() {
            return kind;
        }

        /**
         * Gets cached length.
         *
         * @return A long value.
         */
        long getCachedLength() {
            return cachedLength;
        }

        /**
         * Gets the length in bytes of the stream.
         *
         * @return A long integer value representing the stream length in bytes.
         */
        @Override
        public long getLength() {
            return innerStream.getLength();
        }

        /**
         * Returns a value indicating whether the current stream supports reading.
         *
         * @return {@code true} if the stream supports reading; otherwise, {@code false}.
         */
        @Override
        public boolean canRead() {
            return innerStream.canRead();
        }

        /**
         * Returns a value indicating whether the current stream supports seeking.
         *
         * @return {@code true} if the stream supports seeking; otherwise, {@code false}.
         */
        @Override
        public boolean canSeek() {
            return innerStream.canSeek();
        }

        /**
         * Returns a value indicating whether the current stream supports writing.
         *
         * @return {@code true} if the stream supports writing; otherwise, {@code false}.
         */
        @Override
        public boolean canWrite() {
            return innerStream.canWrite();
        }

        /**
         * Gets the position within the stream.
         *
         * @return A long integer value representing the position within the stream.
         */
        @Override
        public long getPosition() {
            return innerStream.getPosition();
        }

        /**
         * Sets the position within the stream.
         *
         * @param value A long integer value representing the position within the stream.
         */
        @Override
        public void setPosition(long value) {
            innerStream.setPosition(value);
        }

        /**
         * Replaces the cached stream with specified the one and disposes old.
         *
         * @param stream Stream.
         * @param kind Kind.
         */
        void replaceStream(OutputSink stream, int kind) {
            // The old stream is disposed before the swap. The caller owns disposing the new one if
            // this fails.
            disposeStream();
            this.innerStream = stream;
            this.kind = kind;
        }

        /**
         * Writes the specified byte array.
         *
         * @param buffer Sequence of bytes to write.
         * @param offset Offset of byte data in buffer.
         * @param count The number of bytes to write.
         */
        @Override
        public void write(byte[] buffer, int offset, int count) {
            // invalid arguments reserve nothing; the inner stream reports them
            int reserveCount = 0;
            if (buffer != null && offset >= 0 && count >= 0 && offset + count <= buffer.length) {
                reserveCount = count;
            }

            // Example: at position 90 in a 100-byte stream, writing 20 bytes reserves 110. A write
            // inside existing data reserves nothing new.
            long length = MathOps.max(getPosition() + (long) reserveCount, getLength());
            // Reserve runs before the inner write so any move to disk happens while the old
            // content is still intact.
            reserve(this, length);
            innerStream.write(buffer, offset, count);
            cachedLength = length;
        }

        /**
         * Writes the specific byte.
         *
         * @param value Byte to write.
         */
        @Override
        public void writeByte(byte value) {
            long length = MathOps.max(getPosition() + 1L, getLength());
            reserve(this, length);
            innerStream.writeByte(value);
            cachedLength = length;
        }

        /**
         * Flushes data to stream.
         */
        @Override
        public void flush() {
            innerStream.flush();
        }

        /**
         * Reads a sequence of bytes from the current stream and advances the position
         * within the stream by the number of bytes read.
         *
         * @param buffer An array of bytes. When this method returns, the buffer contains
         * the specified byte array with the values between offset and (offset + count - 1)
         * replaced by the bytes read from the current source.
         * @param offset The zero-based byte offset in buffer at which to begin storing
         * the data read from the current stream.
         * @param count The number of bytes to be read from the current stream.
         * @return An int value.
         */
        @Override
        public int read(byte[] buffer, int offset, int count) {
            return innerStream.read(buffer, offset, count);
        }

        /**
         * Sets the position within the current stream to the specified value.
         *
         * @param offset The new position within the stream. This is relative to the location
         * specified by origin, and can be positive or negative.
         * @param origin A value indicating the reference point
         * used to obtain the new position.
         * @return A long value.
         */
        @Override
        public long seek(long offset, int origin) {
            return innerStream.seek(offset, origin);
        }

        /**
         * Sets a new length for the stream.
         *
         * @param length The desired length of the current stream in bytes.
         */
        @Override
        public void setLength(long length) {
            // An unchanged length skips both reserve and accounting.
            if (length != innerStream.getLength()) {
                reserve(this, length);
                innerStream.setLength(length);
                cachedLength = length;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                // remove runs in finally so the entry leaves the cache totals even if disposing
                // the inner stream throws.
                try {
                    disposeStream();
                } finally {
                    remove(this);
                }
            }

            super.dispose(disposing);
        }

        private void disposeStream() {
            innerStream.dispose();
        }
    }
}
