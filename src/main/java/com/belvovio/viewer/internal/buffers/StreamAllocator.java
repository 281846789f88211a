/*
 * Hands out streams backed either by a byte-array stream (type 0) or a temp file (type 1) and
 * counts their sizes against a memory limit and a disk limit. allocate picks the backing from
 * mode, wraps it in a TrackedStream registered in a shared static list, and returns it inside a
 * PixelStream. Every write or setLength on a TrackedStream first calls reallocate with the target
 * size. That call may throw, or in a mode other than memory-only may move a memory stream's bytes
 * into a temp file. Disposing a TrackedStream removes it from the list, so the usage totals only
 * cover live streams.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.FileStreams;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.TempPath;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Guid2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Allocates in-memory or temporary file streams within configured limits.
 */
public class StreamAllocator {
    /**
     * Usage totals are recomputed by walking this list, so each limit check costs time linear in
     * the number of live streams.
     */
    private static final ArrayList2<TrackedStream> streams = new ArrayList2<TrackedStream>();
    /**
     * Zero means unlimited, both here and for diskLimit, as the checks in allocate,
     * createTempStream and reallocate show.
     */
    private static int memoryLimit;
    private static int diskLimit;
    // 0 - memory or disk, 1 - disk only, 2 - memory only
    private static int mode;
    private static String tempDirectory;
    /**
     * Only reallocate consults this flag; allocate and createTempStream apply their limits
     * regardless of it.
     */
    private static boolean limitsEnforced;

    static {
        // The temp directory is read once, when the class is loaded, and reused for every file
        // stream.
        tempDirectory = TempPath.getTempDirectory();
    }
    
    /**
     * Gets total amount of memory allocated.
     */
    public static long getMemoryUsage() {
        // Sums the recorded size of each tracked stream, which is updated only after a write or
        // resize succeeds.
        long total = 0;

        for (TrackedStream stream : streams) {
            if (stream.getType() == 0) {
                total += stream.getSize();
            }
        }

        return total;
    }

    /**
     * Gets total amount of disk space allocated.
     */
    public static long getDiskUsage() {
        long total = 0;

        for (TrackedStream stream : streams) {
            if (stream.getType() == 1) {
                total += stream.getSize();
            }
        }

        return total;
    }
    
    /**
     * Gets memory usage limit, in bytes. Value 0 indicates no limit to enforce.
     */
    public static int getMemoryLimit() {
        return memoryLimit;
    }
    
    /**
     * Gets mode.
     */
    public static int getMode() {
        return mode;
    }

    /**
     * Allocates stream of specified size.
     *
     * @return New stream
     */
    public static PixelStream allocate(long size) {
        // Example: memory limit 1000, usage 900, request 200: 1100 exceeds the limit, so mode 0
        // falls through to a temp file, mode 2 throws, and mode 1 never tries memory.
        TrackedStream stream = null;

        if (mode == 2 || mode == 0) {

            // create in-memory stream only when limits would not be exceeded
            if ((memoryLimit == 0) || (getMemoryUsage() + size <= memoryLimit)) {
                try {
                    stream = new TrackedStream(new ByteArrayStream(), 0);
                    // Sizing runs through TrackedStream.setLength and thus reallocate, before this
                    // stream is added to the list, so that check does not count the stream itself.
                    stream.setLength(size);

                    // The stream is registered only after sizing succeeds, so a failed attempt
                    // never adds to memory usage.
                    streams.addItem(stream);
                }
                catch (RuntimeException e) {
                    if (stream != null) {
                        stream.dispose();
                        stream = null;
                    }

                    // In mode 0 the exception is swallowed and stream stays null, which sends
                    // control to the disk branch below.
                    if (mode == 2) {
                        throw e;
                    }
                }
            }
            else if (mode == 2) {
                throw new OutOfMemoryException(StringUtils.format(
                        "Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{size}));
            }
        }

        // switch to disk when memory is not accessible (other than memory only mode) or not enough
        if (stream == null && (mode == 1 || mode == 0)) {
            // leaving this stream to be disposed during failures
            Stream2 fileStream = createTempStream(size);

            try {
                // createTempStream has already sized the file, so the wrapper records that length
                // as its starting size.
                stream = new TrackedStream(fileStream, 1);
                streams.addItem(stream);
            }
            catch (RuntimeException e) {
                if (stream != null) {
                    stream.dispose();
                }

                // The file stream is disposed on its own because the failure may happen before the
                // wrapper exists.
                fileStream.dispose();

                throw e;
            }
        }

        return new PixelStream(stream, true);
    }

    private static Stream2 createTempStream(long size) {
        Stream2 result = null;

        // Example: disk limit 5000, usage 4800, request 300: 5100 exceeds the limit and the call
        // throws before any file is created.
        if (diskLimit != 0 && getDiskUsage() + size > diskLimit) {
            throw new OutOfMemoryException(StringUtils.format(
                    "Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{size}));
        }

        String filePath = null;

        try {
            // A fresh GUID-based name is generated until one is found that does not yet exist, so
            // an existing file is never reused.
            do {
                filePath = TempPath.combine(tempDirectory,
                        StringUtils.concat(new String[]{Guid2.newGuid().toString(), ".tmp"}));
            } while (FileStreams.exists(filePath));

            result = FileStreams.create(filePath);
            result.setLength(size);
        }
        catch (RuntimeException e) {
            // dispose allocated stream in case of errors
            if (result != null) {
                result.dispose();
            }
            throw e;
        }

        return result;
    }

    /**
     * Called from TrackedStream.dispose, which makes the stream's size drop out of both usage
     * totals.
     */
    private static void release(TrackedStream stream) {
        streams.removeItem(stream);
    }

    private static void reallocate(TrackedStream stream, long size) {
        // The delta is measured against the recorded size, and only growth is checked, so
        // shrinking never throws.
        long delta = size - stream.getSize();

        if (limitsEnforced && delta > 0) {
            if (stream.getType() == 0) {
                // Example: memory limit 1000, usage 980, delta 50. Outside memory-only mode the
                // contents move to a temp file instead of failing.
                if (getMemoryLimit() != 0 && getMemoryUsage() + delta > getMemoryLimit()) {
                    if (mode == 2) {
                        throw new OutOfMemoryException(StringUtils.format(
                                "Cannot perform reallocate for additional {0} bytes in-memory as upper limit has reached.",
                                new Object[]{delta}));
                    }
                    // in case of errors the disk stream will be disposed
                    Stream2 fileStream = createTempStream(stream.length());
                    try {
                        // preserve current position
                        long pos = stream.position();

                        // Rewinds to offset 0 so copyAll copies the whole memory stream; the saved
                        // position is applied again after the switch.
                        stream.seek(0, 0);
                        copyAll(stream, fileStream);

                        // rewind the copy before switching to it
                        fileStream.setPosition(0);

                        // memory stream is no longer needed
                        stream.replaceStream(fileStream, 1);
                        // restore original position
                        fileStream.setPosition(pos);
                    }
                    catch (RuntimeException e) {
                        // On failure only the new file is disposed; the tracked stream still wraps
                        // its original memory stream.
                        fileStream.dispose();
                        throw e;
                    }
                }
            } else if (diskLimit != 0 && getDiskUsage() + delta > diskLimit) {    // disk stream
                throw new OutOfMemoryException(StringUtils.format(
                        "Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.",
                        new Object[]{delta}));
            }
        }
    }

    private static void copyAll(Stream2 source, Stream2 destination) {
        copyInChunks(source, destination, 4096, source.length());
    }

    /**
     * Example: 10000 bytes in chunks of 4096 are copied as 4096, 4096 and 1808. The loop also
     * stops early when read returns 0.
     */
    private static void copyInChunks(Stream2 source, Stream2 destination, int countAtATime, long countToCopy) {
        byte[] buffer = new byte[(int) Math.min(countAtATime, countToCopy)];
        int read;

        while ((countToCopy > 0) &&
                (read = source.read(buffer, 0, (int) DoubleMath.minLong(buffer.length, countToCopy))) > 0) {

            destination.write(buffer, 0, read);
            countToCopy -= read;
        }
    }

    /**
     * Wrapper to track stream size and type.
     */
    private static final class TrackedStream extends Stream2 {
        /**
         * Changes from 0 to 1 when reallocate moves the contents to a temp file, after which the
         * size counts toward disk usage.
         */
        private int type; // 0 - memory, 1 - disk
        /**
         * Last size accounted by the allocator, read by getMemoryUsage and getDiskUsage.
         */
        private long size;
        private Stream2 stream;

        public TrackedStream(Stream2 stream, int type) {
            this.stream = stream;
            this.type = type;
            this.size = this.stream.length();
        }

        public int getType() {
            return type;
        }

        public long getSize() {
            return size;
        }
        
        @Override
        public long length() {
            return stream.length();
        }

        @Override
        public boolean canRead() {
            return stream.canRead();
        }

        @Override
        public boolean canSeek() {
            return stream.canSeek();
        }

        @Override
        public boolean canWrite() {
            return stream.canWrite();
        }

        @Override
        public long position() {
            return stream.position();
        }

        @Override
        public void setPosition(long value) {
            stream.setPosition(value);
        }

        /**
         * Replaces the underlying stream, disposing the previous one.
         */
        public void replaceStream(Stream2 stream, int type) {
            closeStream();
            this.stream = stream;
            this.type = type;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // Invalid arguments count as zero growth, so reallocate is not asked to grow; the
            // underlying write still gets the original arguments.
            int delta = (buffer != null && offset >= 0
                    && count >= 0 && offset + count <= buffer.length) ? count : 0;

            // Overwriting inside existing data does not grow the stream. Example: length 100,
            // position 90 and count 20 give target 110.
            long targetSize = DoubleMath.maxLong(position() + delta, length());
            // This must run before the write because it may swap in a file stream, which the next
            // line then writes to.
            StreamAllocator.reallocate(this, targetSize);

            stream.write(buffer, offset, count);
            size = targetSize;
        }

        @Override
        public void writeByte(byte value) {
            long targetSize = DoubleMath.maxLong(position() + 1, length());
            StreamAllocator.reallocate(this, targetSize);

            stream.writeByte(value);
            size = targetSize;
        }

        @Override
        public void flush() {
            stream.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return stream.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return stream.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // Setting the current length again skips the limit check and the size update.
            if (value != stream.length()) {
                StreamAllocator.reallocate(this, value);
                stream.setLength(value);
                size = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                try {
                    // The finally block deregisters the stream even if closing the underlying
                    // stream throws.
                    closeStream();
                }
                finally {
                    StreamAllocator.release(this);
                }
            }

            super.dispose(disposing);
        }
        
        private void closeStream() {
            stream.dispose();
        }
    }
}
