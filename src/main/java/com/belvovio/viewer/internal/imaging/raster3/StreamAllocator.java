/*
 * Hands out scratch streams kept in memory or in temporary files, under static limits on total
 * memory and disk use. A limit of 0 means no check. allocate registers each stream it creates in
 * the static openStreams list, and disposing a stream removes it, so usage is found by summing the
 * list. Each stream is a TrackedStream that calls ensureCapacity before it grows. That check may
 * throw, or move an in-memory stream's contents to a temp file. All state is static and shared by
 * every caller.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.core.imaging.lib.engine.testing.DebugSettings;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.imaging.lib.runtime.arrays2.DisposableIterator;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

import java.util.Iterator;

public class StreamAllocator {
    /**
     * Registry of live tracked streams, summed by getMemoryUsage and getDiskUsage.
     */
    private static final ItemList<TrackedStream> openStreams = new ItemList<TrackedStream>();
    private static int maxMemoryBytes;
    private static int maxDiskBytes;
    private static int defaultMode;
    private static String tempDirectory = PathUtils2.getTempPath();
    /**
     * When false, ensureCapacity returns at once, so growth after allocation is never checked
     * against the limits.
     */
    private static boolean reallocationEnabled;

    public static long getMemoryUsage() {
        // Sums the accounted length of each registered stream in mode 0, walking the whole list on
        // every call.
        long memory = 0;
        Iterator<TrackedStream> iterator = openStreams.getIterator();
        try {
            while (iterator.hasNext()) {
                TrackedStream stream = iterator.next();
                if (stream.getMode() == 0) {
                    memory += stream.getOriginalLength();
                }
            }
        } finally {
            // Disposes the iterator when it is a DisposableIterator, even if the loop throws.
            if (TypeUtil.isAssignable(iterator, (DisposableIterator.class))) {
                ((DisposableIterator<TrackedStream>) iterator).dispose();
            }
        }
        return memory;
    }

    public static long getDiskUsage() {
        // Same walk as getMemoryUsage, but sums the streams in mode 1.
        long disk = 0;
        Iterator<TrackedStream> iterator = openStreams.getIterator();

        try {
            while (iterator.hasNext()) {
                TrackedStream stream = iterator.next();
                if (stream.getMode() == 1) {
                    disk += stream.getOriginalLength();
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, (DisposableIterator.class))) {
                ((DisposableIterator<TrackedStream>) iterator).dispose();
            }
        }
        return disk;
    }

    public static int getMemoryLimit() {
        return maxMemoryBytes;
    }

    public static SubRangeStream create(long length) {
        // Uses the shared defaultMode, which starts at 0 (memory first, then disk).
        return allocate(length, defaultMode);
    }

    // mode 0: memory, falling back to disk; mode 1: disk only; mode 2: memory only
    private static SubRangeStream allocate(long length, int mode) {
        TrackedStream trackedStream = null;
        if (mode == 2 || mode == 0) {
            // Example: with a 1000-byte limit, 900 bytes in use and a request for 200, the total
            // of 1100 is over the limit. Mode 2 throws, while mode 0 skips memory and falls
            // through to disk.
            if (maxMemoryBytes != 0 && getMemoryUsage() + length > maxMemoryBytes) {
                if (mode == 2) {
                    throw new com.belvovio.viewer.internal.core.imaging.lib.exceptions.LimitExceededException(StringUtil.format(
                            "Cannot allocate {0} bytes in-memory as upper limit has reached.", length));
                }
            } else {
                try {
                    trackedStream = new TrackedStream(new BufferStream(), 0);
                    // setLength goes through TrackedStream, so ensureCapacity also sees this
                    // growth.
                    trackedStream.setLength(length);
                    openStreams.addItem(trackedStream);
                } catch (RuntimeException runtimeException2) {
                    if (trackedStream != null) {
                        // Disposing runs removeStream, which takes the stream out of the registry
                        // if it was added.
                        trackedStream.dispose();
                        trackedStream = null;
                    }
                    // In mode 0 a failed memory allocation is not reported; it leaves
                    // trackedStream null, so the disk branch below runs.
                    if (mode == 2) {
                        throw runtimeException2;
                    }
                }

            }
        }


        // Reached for mode 1, or for mode 0 when memory was over the limit or failed.
        if (trackedStream == null && (mode == 1 || mode == 0)) {
            AsyncStream temp = allocateDisk(length);
            try {
                // The wrapper takes the file's already-set length as its accounted length, so disk
                // usage includes it at once.
                trackedStream = new TrackedStream(temp, 1);
                openStreams.addItem(trackedStream);
            } catch (RuntimeException runtimeException5) {
                if (trackedStream != null) {
                    trackedStream.dispose();
                }
                temp.dispose();
                throw runtimeException5;
            }
        }

        return new SubRangeStream(trackedStream, true);
    }

    private static AsyncStream allocateDisk(long length) {
        AsyncStream result = null;
        // Checks the disk limit before any file is created.
        if (maxDiskBytes != 0 && getDiskUsage() + length > maxDiskBytes) {
            throw new com.belvovio.viewer.internal.core.imaging.lib.exceptions.LimitExceededException(StringUtil
                    .format("Cannot allocate {0} bytes on disk as upper limit has reached.", length));
        }

        AsyncStream stream = null;
        try {
            // Generates GUID-named .tmp files in tempDirectory until one does not exist yet.
            // continue goes back to the always-true condition and tries a new name.
            do {
                String tempFile = PathUtils2.combine(tempDirectory,
                        StringUtil.concat(StyleGuid.newGuid()
                                .toString(), ".tmp"));
                if (FileUtils.isFile(tempFile)) {
                    continue;
                }
                stream = FileUtils.openFile(tempFile);
                break;
            } while (true);
            // The file is grown to the requested length right away, so its size matches what is
            // counted in disk usage.
            stream.setLength(length);
            result = stream;
        } catch (RuntimeException runtimeException) {
            // If opening or sizing fails, the opened file stream is disposed before the exception
            // is rethrown.
            if (stream != null) {
                stream.dispose();
            }
            throw runtimeException;
        }
        return result;
    }

    private static void removeStream(TrackedStream stream) {
        openStreams.removeItem(stream);
    }

    private static void ensureCapacity(TrackedStream stream, long newLength) {
        // Only growth beyond the accounted length counts. Shrinking or an unchanged length gives a
        // delta of 0 or less and returns below.
        long length = newLength - stream.getOriginalLength();
        if (!reallocationEnabled) {
            return;
        }
        if (length <= 0) {
            return;
        }
        if (stream.getMode() == 0) {
            if (getMemoryLimit() == 0) {
                return;
            }
            // over the memory limit: move the contents to a temporary file, unless memory only
            if (getMemoryUsage() + length > getMemoryLimit()) {
                // This tests the global defaultMode, not the mode the stream was allocated with.
                if (defaultMode == 2) {
                    throw new com.belvovio.viewer.internal.core.imaging.lib.exceptions.LimitExceededException(StringUtil.format(
                            "Cannot perform reallocate for additional {0} bytes in-memory as upper limit has reached.", length));
                }
                // Example: with a 1000-byte limit, 950 bytes in use (300 of them in this stream)
                // and a write extending the stream to 400, the delta of 100 gives 1050. The 300
                // current bytes are then copied into a new temp file.
                AsyncStream stream2 = allocateDisk(stream.getLength());
                try {
                    // The position is saved and the stream rewound so the copy starts at byte 0.
                    // The same position is then restored on the new file, which becomes the inner
                    // stream.
                    long pos = stream.getPosition();
                    stream.seek(0, 0);
                    copyContents(stream, stream2);
                    if (DebugSettings.isFailureSimulationEnabled()) {
                        throw new com.belvovio.viewer.internal.core.imaging.lib.exceptions.InvalidStateException(
                                "Simulating rellocation failed situation.");
                    }
                    stream2.setPosition(0);
                    // replaceStream disposes the memory buffer and switches the mode to 1. The
                    // accounted length moves from memory usage to disk usage, and the pending
                    // write then goes to the file.
                    stream.replaceStream(stream2, 1);
                    stream2.setPosition(pos);
                } catch (RuntimeException runtimeException2) {
                    // On failure only the new file is disposed; the stream keeps its in-memory
                    // contents and mode.
                    stream2.dispose();
                    throw runtimeException2;
                }
            }
        } else {
            if (maxDiskBytes == 0) {
                return;
            }
            // Disk streams cannot move anywhere else, so going over the limit simply throws.
            if (getDiskUsage() + length > maxDiskBytes) {
                throw new com.belvovio.viewer.internal.core.imaging.lib.exceptions.LimitExceededException(StringUtil
                        .format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.",
                                length));
            }
        }
    }

    private static void copyContents(AsyncStream s1, AsyncStream s2) {
        // Copies s1's full length, starting from its current position, in blocks of 4096 bytes.
        copyBlocks(s1, s2, 4096, s1.getLength());
    }

    private static void copyBlocks(AsyncStream s1, AsyncStream s2, int blockSize, long length) {
        long bytesRead = 0;
        int bytesIn = 0;
        // The buffer is no larger than the data. With length 0 it is empty and the loop never
        // runs.
        byte[] buffer = new byte[(int) MathUtils.minLong(blockSize, length)];
        while (length > bytesRead) {
            // Each read asks for at most the bytes still left; 10000 bytes are read as 4096, 4096
            // and 1808.
            bytesIn = s1.read(buffer, 0, (int) MathUtils.minLong(buffer.length, length - bytesRead));
            // Stops early if the source ends before the expected length.
            if (bytesIn <= 0) {
                return;
            }
            s2.write(buffer, 0, bytesIn);
            bytesRead += bytesIn;
        }
    }

    // mode 0: in memory, mode 1: on disk
    private static final class TrackedStream extends AsyncStream {
        /**
         * Mode 0 means in memory and mode 1 means in a file; replaceStream can change the mode
         * from 0 to 1.
         */
        private int mode;
        /**
         * The size counted against the limits. It is updated only after each successful growth or
         * resize, so ensureCapacity can compare the new length with the old one.
         */
        private long originalLength;
        private AsyncStream innerStream;

        public TrackedStream(AsyncStream stream, int mode) {
            innerStream = stream;
            this.mode = mode;
            originalLength = innerStream.getLength();
        }

        public final int getMode() {
            return mode;
        }

        public final long getOriginalLength() {
            return originalLength;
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


        /**
         * The old inner stream is disposed before the new one takes its place.
         */
        public final void replaceStream(AsyncStream stream, int mode) {
            disposeInnerStream();
            innerStream = stream;
            this.mode = mode;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // Invalid arguments add nothing to the expected length; the inner write still receives
            // them unchanged.
            int bufferRequest = (buffer != null) && (offset >= 0) && (count >= 0) && (offset + count <= buffer.length)
                    ? count : 0;

            // Example: at length 100 and position 90, a 20-byte write gives a new length of 110,
            // so ensureCapacity sees growth of 10.
            long newLength = MathUtils.maxLong(getPosition() + bufferRequest, getLength());

            // The check runs before the write, so a limit error leaves the data unchanged. A move
            // to disk happens before the bytes land.
            ensureCapacity(this, newLength);
            innerStream.write(buffer, offset, count);
            originalLength = newLength;
        }

        @Override
        public void writeByte(byte value) {
            // Same accounting as write, for a single byte.
            long newLength = MathUtils.maxLong(getPosition() + 1, getLength());

            ensureCapacity(this, newLength);
            innerStream.writeByte(value);
            originalLength = newLength;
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
            // An unchanged length skips the check and keeps the accounted length.
            if (value == innerStream.getLength()) {
                return;
            }
            // A smaller length passes the check and lowers originalLength, which frees quota for
            // later allocations.
            ensureCapacity(this, value);
            innerStream.setLength(value);
            originalLength = value;
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                try {
                    // removeStream runs in finally, so the stream leaves the registry even if
                    // disposing the inner stream throws.
                    disposeInnerStream();
                } finally {
                    removeStream(this);
                }
            }
            super.dispose(disposing);
        }

        private void disposeInnerStream() {
            innerStream.dispose();
        }
    }
}
