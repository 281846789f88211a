package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.fileio.FileHelper;
import com.belvovio.viewer.internal.bundled.graphics.engine.drawing.fileio.PathHelper;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.bundled.graphics.engine.system.exceptions.LimitExceededException;
import com.belvovio.viewer.internal.bundled.graphics.engine.system.io.MemoryStream2;
import com.belvovio.viewer.internal.bundled.graphics.engine.system.io.SeekableStream;

/**
 * Provides global storage for all memory and disk allocations for stream.
 */
public class StreamAllocator {
    /**
     * Allocations list.
     */
    private static final ItemList<TrackedStream> allocations = new ItemList<TrackedStream>();
    /**
     * Upper limit, in bytes, which is applied to all memory allocations. If zero, don't apply to memory usage.
     */
    private static int memoryLimit;
    /**
     * Upper limit, in bytes, which is applied to all disk allocations. If zero, don't apply to disk usage.
     */
    private static int diskLimit;
    /**
     * The mode: 0 - memory and disk, 1 - disk only, 2 - memory only.
     */
    private static int mode;
    /**
     * Temp directory, used for disk allocations.
     */
    private static String tempDirectory = PathHelper.getTempPath();
    /**
     * The reallocation enabled.
     */
    private static boolean reallocationEnabled;

    /**
     * Gets number of memory bytes consumed by all allocations.
     */
    public static long getMemoryBytes() {
        long result = 0;

        for (TrackedStream allocation : allocations) {
            // Kind 0 is memory
            if (allocation.getKind() == 0) {
                result += allocation.getTrackedLength();
            }
        }

        return result;
    }

    /**
     * Gets number of disk bytes consumed by all allocations.
     */
    public static long getDiskBytes() {
        long result = 0;

        for (TrackedStream allocation : allocations) {
            // Kind 1 is disk
            if (allocation.getKind() == 1) {
                result += allocation.getTrackedLength();
            }
        }

        return result;
    }

    /**
     * Gets upper limit, in bytes, which is applied to all memory allocations. If zero, don't apply to memory usage.
     */
    public static int getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * Gets the mode.
     */
    public static int getMode() {
        return mode;
    }

    /**
     * Allocates a stream of the specified size.
     *
     * @param size The size.
     */
    public static StreamSegment allocate(long size) {
        // First we try to allocate in memory
        TrackedStream memory = null;
        // Mode 0 tries memory first and falls back to disk. Mode 2 uses memory only, and mode 1
        // skips straight to the disk branch below.
        if (mode == 2 || mode == 0) {
            // A zero limit means no memory cap. Example: with a limit of 1000 and 700 bytes in
            // use, size 300 fits but size 301 does not.
            if (memoryLimit == 0 || getMemoryBytes() + size <= memoryLimit) {
                try {
                    // The stream is registered only after setLength succeeds, so a failed resize
                    // never leaves an entry counted in the totals.
                    memory = new TrackedStream(new MemoryStream2(), 0);
                    memory.setLength(size);
                    allocations.addItem(memory);
                } catch (RuntimeException error) {
                    // On failure fall back to disk, unless memory only mode is set
                    if (memory != null) {
                        memory.dispose();
                        memory = null;
                    }
                    // In memory-only mode the original error is rethrown. In mode 0, memory stays
                    // null and the disk branch takes over.
                    if (mode == 2) {
                        throw error;
                    }
                }
            } else {
                // Don't allocate in memory if we have reached limit
                if (mode == 2) {
                    // Only memory-only mode reports the limit here. Mode 0 continues to the disk
                    // attempt.
                    throw new LimitExceededException(StringHelper.format(
                            "Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{size}));
                }
            }
        }

        // Lets try to allocate on disk
        if (memory == null && (mode == 1 || mode == 0)) {
            // This throws LimitExceededException before any file is created or any entry is
            // registered.
            SeekableStream disk = allocateOnDisk(size); // Will throw when limit
            // reached
            try {
                // The file was already grown to size, so the tracked length starts at size.
                memory = new TrackedStream(disk, 1);
                allocations.addItem(memory);
            } catch (RuntimeException error) {
                if (memory != null) {
                    memory.dispose();
                }
                // The disk stream is disposed separately because the wrapper may never have been
                // constructed.
                disk.dispose();
                throw error;
            }
        }

        return new StreamSegment(memory, true);
    }

    /**
     * Allocates the on disk.
     *
     * @param size The size.
     */
    private static SeekableStream allocateOnDisk(long size) {
        SeekableStream result = null;

        // The check uses tracked lengths of registered disk streams, not actual file sizes.
        if (diskLimit != 0 && getDiskBytes() + size > diskLimit) {
            // Don't allocate - limit reached
            throw new LimitExceededException(
                    StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{size}));
        }

        try {
            String filename;
            // The loop repeats until the generated name does not match an existing file, so an
            // existing file is never opened.
            do {
                filename = PathHelper
                        .combine(tempDirectory, StringHelper.concatStrings(new String[]{ByteSequence.generate().toString(), ".tmp"}));
            } while (FileHelper.exists(filename));

            // Create an empty file, and grow it up to the size
            result = FileHelper.open(filename);
            // The file is grown to the requested size up front, so the tracked length taken by the
            // caller equals size.
            result.setLength(size);
            return result;
        } catch (RuntimeException error) {
            // A partly opened stream is disposed before the error propagates.
            if (null != result) {
                result.dispose();
            }
            throw error;
        }
    }

    /**
     * Unregisters the specified allocation.
     *
     * @param stream The stream.
     */
    private static void unregister(TrackedStream stream) {
        allocations.removeItem(stream);
    }

    /**
     * Reallocates the specified allocation.
     *
     * @param stream
     * @param length
     */
    private static void reallocate(TrackedStream stream, long length) {
        // Extra is the growth beyond the tracked length. Example: tracked 100, new length 150
        // gives extra 50. Shrinking gives extra of zero or less.
        long extra = length - stream.getTrackedLength();

        // With reallocation disabled, growth is never checked against either limit.
        if (!reallocationEnabled || extra <= 0) {
            // There is no need to reallocate
            return;
        }

        // Outside memory-only mode, a memory stream that would cross the memory limit is moved to
        // a disk file instead of failing. Example: limit 1000, 900 in use, extra 200 moves it.
        if (stream.Kind == 0) {
            // Check, if we have exceeded the limit
            if (getMemoryLimit() != 0 && getMemoryBytes() + extra > getMemoryLimit()) {
                if (mode == 2) {
                    throw new LimitExceededException(StringHelper
                            .format("Cannot perform reallocate for additional {0} bytes in-memory as upper limit has reached.",
                                    new Object[]{extra}));
                }
                // Copy the data to the file
                SeekableStream newStream = allocateOnDisk(stream.getLength());

                try {
                    // The position is saved because the copy leaves the stream at its end.
                    long position = stream.getPosition();
                    // Rewinding to offset 0 makes the whole content get copied.
                    stream.seek(0, 0);
                    copyStream(stream, newStream);

                    // Replace the stream
                    newStream.setPosition(0);
                    // This disposes the memory stream and sets Kind to 1, so from here on the
                    // bytes count as disk usage. TrackedLength is left for the caller to update.
                    stream.replaceInner(newStream, 1);
                    // The user's position is restored on the new inner stream, which the wrapper
                    // now delegates to.
                    newStream.setPosition(position);
                } catch (RuntimeException error) {
                    // If the copy fails, the memory stream stays in place and only the new file is
                    // disposed.
                    newStream.dispose();
                    throw error;
                }
            }
        } else {
            // If length is raised and we have exceeded the limit
            if (diskLimit != 0 && getDiskBytes() + extra > diskLimit) {
                throw new LimitExceededException(StringHelper
                        .format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.",
                                new Object[]{extra}));
            }
        }
    }

    /**
     * Copies the source stream to the destination one.
     *
     * @param source      The source.
     * @param destination The destination.
     */
    private static void copyStream(SeekableStream source, SeekableStream destination) {
        // The copy runs in 4096-byte blocks, bounded by the source length.
        copyBytes(source, destination, 4096, source.getLength());
    }

    private static void copyBytes(SeekableStream source, SeekableStream destination, int blockSize, long maxBytes) {
        // The buffer is no larger than maxBytes: copying 100 bytes allocates 100, not 4096. With
        // maxBytes 0 the loop never runs.
        byte[] buffer = new byte[(int) Math.min(blockSize, maxBytes)];
        long bytesRemains = maxBytes;

        while (bytesRemains > 0) {
            // Read the buffer
            int read = source.read(buffer, 0, (int) MathUtils.min(buffer.length, bytesRemains));

            // Stop on end-of-file
            if (read <= 0) {
                // The copy ends early at end of stream, so fewer than maxBytes bytes may be
                // copied.
                break;
            }

            // Write the buffer
            destination.write(buffer, 0, read);

            bytesRemains -= read;
        }
    }


    /**
     * Represents tracked stream inside the management object.
     */
    private static final class TrackedStream extends SeekableStream {
        /**
         * The kind of the stream - 0 for memory, 1 for disk.
         */
        private int Kind;
        /**
         * The length, as it was tracked by allocator.
         */
        private long TrackedLength;
        /**
         * Inner stream object.
         */
        private SeekableStream Inner;

        /**
         * Initializes a new instance of the "TrackedStream" class.
         *
         * @param inner The inner.
         * @param kind  The kind.
         */
        public TrackedStream(SeekableStream inner, int kind) {
            this.Inner = inner;
            this.Kind = kind;
            // The tracked length starts at the inner stream's current length, so a stream wrapped
            // at nonzero length counts immediately.
            TrackedLength = this.Inner.getLength();
        }

        /**
         * Gets the kind of the stream - memory or disk.
         */
        public int getKind() {
            return this.Kind;
        }


        /**
         * Gets the length, as it was tracked by allocator.
         */
        public long getTrackedLength() {
            return this.TrackedLength;
        }

        /**
         * Gets the length of the inner stream.
         *
         * @return The length in bytes.
         */
        @Override
        public long getLength() {
            return this.Inner.getLength();
        }

        /**
         * When overridden in a derived class, gets a value indicating whether the
         * current stream supports reading.
         *
         * @return true if the stream supports reading; otherwise, false.
         */
        @Override
        public boolean canRead() {
            return Inner.canRead();
        }

        /**
         * When overridden in a derived class, gets a value indicating whether the
         * current stream supports seeking.
         *
         * @return true if the stream supports seeking; otherwise, false.
         */
        @Override
        public boolean canSeek() {
            return Inner.canSeek();
        }

        /**
         * When overridden in a derived class, gets a value indicating whether the
         * current stream supports writing.
         *
         * @return true if the stream supports writing; otherwise, false.
         */
        @Override
        public boolean canWrite() {
            return Inner.canWrite();
        }

        /**
         * Gets current position of this stream.
         */
        @Override
        public long getPosition() {
            return Inner.getPosition();
        }

        /**
         * Sets current position of this stream.
         *
         * @param value The value.
         */
        @Override
        public void setPosition(long value) {
            Inner.setPosition(value);
        }

        /**
         * Replaces the inner stream with another one. Disposes the old inner stream.
         *
         * @param newInner The new inner.
         * @param newKind  The new kind.
         */
        public void replaceInner(SeekableStream newInner, int newKind) {
            disposeInner();
            this.Inner = newInner;
            this.Kind = newKind;
        }

        /**
         * When overridden in a derived class, writes a sequence of bytes to the
         * current stream and advances the current position within this stream by the
         * number of bytes written.
         *
         * @param buffer  An array of bytes. This method copies "count" bytes from
         *                "buffer" to the current stream.
         * @param offset  The zero-based byte offset in "buffer" at which to begin copying
         *                bytes to the current stream.
         * @param count   The number of bytes to be written to the current stream.
         */
        @Override
        public void write(byte[] buffer, int offset, int count) {
            int validLength = 0;

            // Invalid arguments leave validLength at 0, so they never raise the projected length.
            // The inner write still receives the original arguments.
            if (buffer != null && offset >= 0 && count >= 0 && offset + count <= buffer.length) {
                validLength = count;
            }

            // The new length is max(position + count, length). Example: length 100, position 90,
            // count 20 gives 110. Position 10, count 20 keeps 100.
            long calculatedLength = MathUtils.max((long) (getPosition() + validLength), getLength());
            // Reallocation runs before the write, so the stream is moved to disk first, or a limit
            // error leaves the data unwritten.
            StreamAllocator.reallocate(this, calculatedLength);

            Inner.write(buffer, offset, count);
            // The tracked length changes only after the inner write succeeds.
            TrackedLength = calculatedLength;
        }

        /**
         * Writes a byte to the current position in the stream and advances the
         * position within the stream by one byte.
         *
         * @param value The byte to write to the stream.
         */
        @Override
        public void writeByte(byte value) {
            // This follows the same rule as write with a count of one. Example: position 100,
            // length 100 gives 101.
            long calculatedLength = MathUtils.max(getPosition() + 1, getLength());
            StreamAllocator.reallocate(this, calculatedLength);

            Inner.writeByte(value);
            TrackedLength = calculatedLength;
        }

        /**
         * When overridden in a derived class, clears all buffers for this stream and
         * causes any buffered data to be written to the underlying device.
         */
        @Override
        public void flush() {
            Inner.flush();
        }

        /**
         * When overridden in a derived class, reads a sequence of bytes from the
         * current stream and advances the position within the stream by the number
         * of bytes read.
         *
         * @param buffer An array of bytes. When this method returns, the buffer contains
         *               the specified byte array with the values between offset and (offset +
         *               count - 1) replaced by the bytes read from the current source.
         * @param offset The zero-based byte offset in buffer at which to begin storing the
         *               data read from the current stream.
         * @param count  The maximum number of bytes to be read from the current stream.
         * @return The total number of bytes read into the buffer. This can be less than
         * the number of bytes requested if that many bytes are not currently
         * available, or zero (0) if the end of the stream has been reached.
         */
        @Override
        public int read(byte[] buffer, int offset, int count) {
            return Inner.read(buffer, offset, count);
        }

        /**
         * When overridden in a derived class, sets the position within the current
         * stream.
         *
         * @param offset A byte offset relative to origin.
         * @param origin A value indicating the reference point used
         *               to obtain the new position.
         * @return The new position within the current stream.
         */
        @Override
        public long seek(long offset, int origin) {
            return Inner.seek(offset, origin);
        }

        /**
         * When overridden in a derived class, sets the length of the current stream.
         *
         * @param length The desired length of the current stream in bytes.
         */
        @Override
        public void setLength(long length) {
            // An unchanged length skips both the limit check and tracking. Shrinking reaches
            // reallocate, which returns early.
            if (length != Inner.getLength()) {
                StreamAllocator.reallocate(this, length);

                Inner.setLength(length);
                this.TrackedLength = length;
            }
        }

        /**
         * Releases all resources used by the Stream.
         *
         * @param disposing If true, this method is called manually, so it is safe to
         *                  access managed objects.
         */
        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                try {
                    // The finally block unregisters even if disposing the inner stream throws, so
                    // the totals stop counting this stream.
                    disposeInner();
                } finally {
                    StreamAllocator.unregister(this);
                }
            }
            super.dispose(disposing);
        }

        /**
         * Disposes the inner stream instance.
         */
        private void disposeInner() {
            Inner.dispose();
        }
    }
}
