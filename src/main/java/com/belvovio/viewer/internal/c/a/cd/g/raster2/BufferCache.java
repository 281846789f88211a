/*
 * Keeps a process-wide registry of stream wrappers and allocates each one as an in-memory byte
 * stream or a temporary disk file. The choice follows a caching mode and optional memory and disk
 * byte limits. allocateWithMode tries memory first under Auto, falls back to disk and records the
 * wrapper in the shared list; usedMemory and usedDisk sum the lengths the wrappers have recorded.
 * Each write or length change through a wrapper calls reserveSpace first. When limits are
 * enforced, reserveSpace moves an over-limit memory stream onto disk or rejects disk growth.
 * Disposing a wrapper removes it from the registry.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public class BufferCache
{
    /**
     * Shared by all callers; every read or change of the list synchronizes on the list itself.
     */
    private static final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<CachedStream> entries = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<CachedStream>();
    /**
     * A limit of 0 means no limit, here and for maxDiskBytes.
     */
    private static int maxMemoryBytes;
    private static int maxDiskBytes;
    private static EnumBase cacheMode = EnumBase.Auto;
    private static java.lang.String tempDirectory = com.belvovio.viewer.internal.io2.PathUtils2.getTempDirectory();
    /**
     * When false, reserveSpace does nothing, so streams can grow past the limits after allocation.
     */
    private static boolean enforceLimits;

    /**
     * Gets the amount of used memory.
     *
     * @return The used memory.
     */
    public static long usedMemory()
    {
        // Sums the recorded lengths of in-memory wrappers (cache type 0), read under the list
        // lock.
        long r = 0;
        synchronized (entries)
        {
            for (com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferCache.CachedStream e : entries)
            {
                if (e.isDisposed())
                {
                }
                if (e.getCacheType() == 0)
                    r += e.getCachedLength();
            }
        }
        return r;
    }

    /**
     * Gets the amount of used disk.
     *
     * @return The used disk.
     */
    public static long usedDisk()
    {
        long r = 0;
        synchronized (entries)
        {
            for (com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferCache.CachedStream e : entries)
            {
                if (e.isDisposed())
                {
                }
                if (e.getCacheType() == 1)
                    r += e.getCachedLength();
            }
        }
        return r;
    }

    /**
     * Gets the cache mode
     *
     * @return The cache mode
     */
    public static EnumBase getCacheMode()
    {
        return cacheMode;
    }

    /**
     * Uses the class-wide cacheMode, which starts as Auto.
     */
    public static com.belvovio.viewer.internal.core.engine.imaging.StreamHolder allocate(long length)
    {
        return allocateWithMode(length, cacheMode);
    }

    /**
     * Allocates the specified buffer with specific mode.
     *
     * @param length The length of buffer.
     * @param mode   The requested caching mode.
     * @return The stream.
     */
    public static com.belvovio.viewer.internal.core.engine.imaging.StreamHolder allocateWithMode(long length, EnumBase mode)
    {
        CachedStream stream = null;

        // Auto tries memory first and goes on to the disk path below if memory is over the limit
        // or allocation throws; CacheInMemoryOnly turns either case into an exception.
        if (mode == EnumBase.CacheInMemoryOnly || mode == EnumBase.Auto)
        {
            // With maxMemoryBytes 1000 and 900 bytes in use, for example, a 200-byte request skips
            // memory.
            if (maxMemoryBytes == 0 || usedMemory() + length <= maxMemoryBytes)
            {
                try
                {
                    stream = new CachedStream(new com.belvovio.viewer.internal.io.file.ByteStream(), 0);
                    // setLength goes through reserveSpace, so with enforced limits the new stream
                    // may already move to disk here.
                    stream.setLength(length);
                    synchronized (entries)
                    {
                        entries.addItem(stream);
                    }
                }
                catch (java.lang.Throwable t)
                {
                    // Disposing also removes the entry from the registry, so a failed allocation
                    // does not stay in the totals.
                    if (stream != null)
                    {
                        stream.dispose();
                        stream = null;
                    }
                    if (mode == EnumBase.CacheInMemoryOnly)
                    {
                        // Checked throwables are rethrown as OutOfMemoryError, so the method needs
                        // no throws clause.
                        if (t instanceof RuntimeException)
                            throw (RuntimeException) t;
                        else if (t instanceof Error)
                            throw (Error) t;
                        else
                            throw new java.lang.OutOfMemoryError(t.getMessage());
                    }
                }
            }
            else if (mode == EnumBase.CacheInMemoryOnly)
            {
                throw new java.lang.OutOfMemoryError(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[] {length}));
            }
        }

        // Reached for CacheOnDiskOnly, or for Auto when the memory path left stream null.
        if (stream == null && (mode == EnumBase.CacheOnDiskOnly || mode == EnumBase.Auto))
        {
            com.belvovio.viewer.internal.io.file.OutputSink diskStream = allocateOnDisk(length);

            try
            {
                stream = new CachedStream(diskStream, 1);

                synchronized (entries)
                {
                    entries.addItem(stream);
                }
            }
            catch (RuntimeException e)
            {
                if (stream != null)
                    stream.dispose();
                diskStream.dispose();
                throw e;
            }
            catch (java.lang.Error e)
            {
                if (stream != null)
                    stream.dispose();
                diskStream.dispose();
                throw e;
            }
            catch (java.lang.Throwable t)
            {
                // Whatever failed, the disk file is disposed before rethrowing so that it is not
                // left open.
                if (stream != null)
                    stream.dispose();
                diskStream.dispose();
                throw new java.lang.OutOfMemoryError(t.getMessage());
            }
        }
        // If mode is none of the three handled values, stream is still null at this point.
        return new com.belvovio.viewer.internal.core.engine.imaging.StreamHolder(stream, true);
    }

    /**
     * Throws OutOfMemoryError when the disk limit would be exceeded. Otherwise it creates a file
     * under tempDirectory named with a fresh unique id plus .tmp, retrying while a file of that
     * name exists, and sizes the file to length.
     */
    private static com.belvovio.viewer.internal.io.file.OutputSink allocateOnDisk(long length)
    {
        com.belvovio.viewer.internal.io.file.OutputSink fr = null;

        if (maxDiskBytes != 0 && usedDisk() + length > maxDiskBytes)
            throw new java.lang.OutOfMemoryError(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[] {length}));

        try
        {
            java.lang.String tmpName;
            do
            {
                tmpName = com.belvovio.viewer.internal.io2.PathUtils2.combine(tempDirectory, com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.concat(new java.lang.String[] {com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables.uniqueId().toString(), ".tmp"}));
            }
            while (com.belvovio.viewer.internal.io2.FileOperations.fileExists(tmpName));

            fr = com.belvovio.viewer.internal.io2.FileOperations.openFileStream(tmpName);
            // The file is sized up front, so the disk wrapper's recorded length counts it in full
            // from creation.
            fr.setLength(length);
            return fr;
        }
        catch (RuntimeException e)
        {
            // Only RuntimeException is caught here; the opened file is disposed before rethrowing.
            if (fr != null)
                fr.dispose();
            throw e;
        }
    }

    private static void removeEntry(CachedStream e)
    {
        synchronized (entries)
        {
            entries.removeItem(e);
        }
    }

    /**
     * Checks only growth beyond the recorded length; equal or smaller sizes pass. Memory over the
     * limit moves the stream to disk, and disk over the limit throws.
     */
    private static void reserveSpace(BufferCache.CachedStream stream, long requiredSize)
    {
        long additionalSize = requiredSize - stream.getCachedLength();
        if (enforceLimits && additionalSize > 0)
        {
            if (stream.getCacheType() == 0)
            {
                // usedMemory includes this stream's own recorded length: with limit 1000 and 900
                // in use, a 100-byte stream growing to 300 adds 200 and exceeds the limit.
                if ((maxMemoryBytes != 0) && (usedMemory() + additionalSize > maxMemoryBytes))
                {
                    // Move the in-memory content to a disk stream.
                    com.belvovio.viewer.internal.io.file.OutputSink diskStream = allocateOnDisk(stream.getLength());
                    boolean needsDispose = true;
                    try
                    {
                        // The read position is saved and the stream moved to offset 0 so the whole
                        // content is copied; the saved position is then set on the disk stream so
                        // later writes continue where they were.
                        long pos = stream.getPosition();
                        stream.seek(0, 0);
                        copyStream(stream, diskStream);
                        diskStream.setPosition(0);
                        // replaceStream disposes the in-memory stream and sets type 1, so the same
                        // recorded length now counts toward usedDisk.
                        stream.replaceStream(diskStream, 1);
                        diskStream.setPosition(pos);
                        // The wrapper now owns the disk stream; the finally block disposes it only
                        // if the copy or the swap failed.
                        needsDispose = false;
                    }
                    finally
                    {
                        if (needsDispose)
                        {
                            diskStream.dispose();
                        }
                    }
                }
            }
            else if ((maxDiskBytes != 0) && (usedDisk() + additionalSize > maxDiskBytes))
            {
                throw new java.lang.OutOfMemoryError(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[] {additionalSize}));
            }
        }
    }

    /**
     * Copies getLength bytes, starting from the source's current position.
     */
    private static void copyStream(com.belvovio.viewer.internal.io.file.OutputSink from, com.belvovio.viewer.internal.io.file.OutputSink to)
    {
        copyStreamChunked(from, to, 8192, from.getLength());
    }

    private static void copyStreamChunked(com.belvovio.viewer.internal.io.file.OutputSink from, com.belvovio.viewer.internal.io.file.OutputSink to, int chunkSize, long length)
    {
        // The buffer holds at most chunkSize bytes, so 20000 bytes copy as 8192, 8192 and 3616;
        // copying stops early if read returns 0 or less.
        byte[] buffer = new byte[(int) com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps.min(chunkSize, length)];
        int read;
        while (length > 0 && (read = from.read(buffer, 0, com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps.min(buffer.length, (int) length))) > 0)
        {
            to.write(buffer, 0, read);
            length -= read;
        }
    }

    /**
     * Passes all stream operations to an inner OutputSink, but routes write, writeByte and
     * setLength through reserveSpace and stores the resulting size in cachedLength, which the
     * usage totals read.
     */
    private static final class CachedStream extends com.belvovio.viewer.internal.io.file.OutputSink
    {
        // 0 = in memory, 1 = on disk
        private int cacheType;
        private long cachedLength;
        private com.belvovio.viewer.internal.io.file.OutputSink stream;
        private boolean disposed;

        CachedStream(com.belvovio.viewer.internal.io.file.OutputSink stream, int cacheType)
        {
            this.stream = stream;
            this.cacheType = cacheType;
            // Starts from the inner stream's current length, so a disk file already sized by
            // allocateOnDisk counts at once.
            this.cachedLength = this.stream.getLength();
        }

        int getCacheType()
        {
            return cacheType;
        }

        long getCachedLength()
        {
            return cachedLength;
        }

        @Override
        public long getLength()
        {
            return stream.getLength();
        }

        @Override
        public boolean canRead()
        {
            return stream.canRead();
        }

        @Override
        public boolean canSeek()
        {
            return stream.canSeek();
        }

        @Override
        public boolean canWrite()
        {
            return stream.canWrite();
        }

        @Override
        public long getPosition()
        {
            return stream.getPosition();
        }

        @Override
        public void setPosition(long value)
        {
            stream.setPosition(value);
        }

        public final boolean isDisposed()
        {
            return disposed;
        }

        /**
         * Disposes the current inner stream before taking the new one; cachedLength is left
         * unchanged.
         */
        void replaceStream(com.belvovio.viewer.internal.io.file.OutputSink newStream, int type)
        {
            disposeStream();
            this.stream = newStream;
            this.cacheType = type;
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
        {
            // Bad arguments count as zero bytes for the size check only; the inner write still
            // gets the original arguments.
            int length = (buffer == null || offset < 0 || count < 0 || offset + count > buffer.length) ? 0 : count;

            // Size after the write: position 90, 20 bytes and length 100 give 110, so reserveSpace
            // checks 10 extra bytes over the recorded 100.
            long requiredSize = com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps.max(getPosition() + length, getLength());
            reserveSpace(this, requiredSize);
            stream.write(buffer, offset, count);
            // Updated only after the inner write returns, so a failed write leaves the recorded
            // size unchanged.
            cachedLength = requiredSize;
        }

        @Override
        public void writeByte(byte b)
        {
            long requiredSize = com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps.max(getPosition() + 1, getLength());
            reserveSpace(this, requiredSize);
            stream.writeByte(b);
            cachedLength = requiredSize;
        }

        @Override
        public void flush()
        {
            stream.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count)
        {
            return stream.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin)
        {
            return stream.seek(offset, origin);
        }

        @Override
        public void setLength(long value)
        {
            // An unchanged length skips the check; a smaller one passes reserveSpace and lowers
            // the recorded size.
            if (value != stream.getLength())
            {
                reserveSpace(this, value);
                stream.setLength(value);
                cachedLength = value;
            }
        }

        @Override
        protected void dispose(boolean disposing)
        {
            if (disposing)
            {
                try
                {
                    disposeStream();
                }
                finally
                {
                    // Runs even if the inner dispose throws, so the entry stops counting toward
                    // the totals.
                    removeEntry(this);
                }
            }
            super.dispose(disposing);
        }

        private void disposeStream()
        {
            stream.dispose();
            disposed = true;
        }
    }
}
