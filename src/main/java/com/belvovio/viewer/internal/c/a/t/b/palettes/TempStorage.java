/*
 * Hands out temporary streams backed either by memory (storage kind 0) or by a new .tmp file in
 * the temp directory (kind 1). Every live stream is kept in a static registry so that total memory
 * and disk use can be summed on demand. Each stream is wrapped in a TrackedStream, which checks
 * growth against the limits before every write or length change. When a memory-backed stream would
 * exceed the memory limit, the wrapper can move its data to disk in place. Disposing a
 * TrackedStream disposes the backing stream and removes it from the registry. A limit of 0 means
 * no limit, and all state is static and shared.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.core.imaging.runtime.exceptions.BufferException;
import com.belvovio.viewer.internal.core.imaging.runtime.exceptions.ComparisonException;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.buffering.FeatureFlags;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.io7.FileHelper;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.core.imaging.runtime.lib.io.PathHelper;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.imaging.runtime.lib.system.StringHelper;

import java.util.Iterator;

public class TempStorage
{
    /**
     * Allocations are added here when created and removed only in TrackedStream.disposeCore, so an
     * undisposed stream keeps counting toward usage.
     */
    private final static VersionedList<TrackedStream> allocations = new VersionedList<TrackedStream>();
    private static int memoryLimit;
    private static int diskLimit;
    /**
     * Used by allocate and by ensureCapacity. Mode 0 tries memory and falls back to disk, mode 1
     * uses disk only, and mode 2 uses memory only and throws when memory is refused.
     */
    private static int defaultMode;
    private static String tempDirectory = PathHelper.getTempPath();
    /**
     * When false, ensureCapacity returns at once, so streams may grow past either limit. The
     * limits are still checked when a stream is first allocated.
     */
    private static boolean limitEnforced;

    /**
     * Sums the tracked size, not the current inner length, of each memory-backed allocation. The
     * whole registry is walked on every call.
     */
    public static long getMemoryUsed()
    {
        long size = 0L;
        {
            Iterator<TrackedStream> tempVar = allocations.iterator();
            try
            {
                while (tempVar.hasNext())
                {
                    TrackedStream allocation = tempVar.next();
                    if (allocation.getStorageKind() == 0)
                    {
                        size += allocation.getSize();
                    }
                }
            }
            finally
            {
                if (TypeHelper.isSpecialIterator(tempVar, CloseableIterator.class))
                {
                    ((CloseableIterator)tempVar).dispose();
                }
            }
        }
        return size;
    }

    public static long getDiskUsed()
    {
        long size = 0L;
        {
            Iterator<TrackedStream> tempVar = allocations.iterator();
            try
            {
                while (tempVar.hasNext())
                {
                    TrackedStream allocation = tempVar.next();
                    if (allocation.getStorageKind() == 1)
                    {
                        size += allocation.getSize();
                    }
                }
            }
            finally
            {
                if (TypeHelper.isSpecialIterator(tempVar, CloseableIterator.class))
                {
                    ((CloseableIterator)tempVar).dispose();
                }
            }
        }
        return size;
    }

    public static int getMemoryLimit()
    {
        return memoryLimit;
    }

    public static OffsetStream allocate(long size)
    {
        return allocateWithMode(size, defaultMode);
    }

    private static OffsetStream allocateWithMode(long size, int mode)
    {
        TrackedStream allocation = null;

        if (mode == 2 || mode == 0)
        {
            // With a limit of 1000, 800 bytes in use and a request for 300, the total is 1100,
            // which exceeds 1000. Mode 2 throws, while mode 0 skips ahead to the disk path with
            // allocation still null.
            if (memoryLimit != 0 && getMemoryUsed() + size > memoryLimit)
            {
                if (mode == 2)
                {
                    throw new BufferException(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[] { size }));
                }
            }
            else
            {
                try
                {
                    allocation = new TrackedStream(new MemoryStream2(), 0);
                    // The empty memory stream is grown through TrackedStream.setLength, which
                    // records the tracked size. It is registered only after that succeeds.
                    allocation.setLength(size);
                    allocations.addItem(allocation);
                }
                catch (RuntimeException e)
                {
                    if (allocation != null)
                    {
                        allocation.dispose();
                        allocation = null;
                    }

                    if (mode == 2)
                    {
                        throw e;
                    }
                }
            }
        }

        // This path is reached for mode 1, or for mode 0 when memory was refused or failed.
        if (allocation == null && (mode == 1 || mode == 0))
        {
            Stream2 stream = allocateOnDisk(size);
            try
            {
                allocation = new TrackedStream(stream, 1);
                allocations.addItem(allocation);
            }
            catch (RuntimeException e)
            {
                if (allocation != null)
                {
                    allocation.dispose();
                }

                // The file stream is disposed here even when the wrapper was never created.
                stream.dispose();
                throw e;
            }
        }

        return new OffsetStream(allocation, true);
    }

    private static Stream2 allocateOnDisk(long size)
    {
        Stream2 stream = null;

        // With a disk limit of 1000 and 900 bytes in use, a request for 200 throws before any file
        // is created.
        if (diskLimit != 0 && getDiskUsed() + size > diskLimit)
        {
            throw new BufferException(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[] { size }));
        }

        String filePath = null;
        try
        {
            // Names built from FontInfo.newUniqueId() are drawn until one does not exist. The file
            // is then created and sized to the requested length.
            do
            {
                filePath = PathHelper.combine(tempDirectory, StringHelper.concatStrings(new String[] { FontInfo.newUniqueId().toString(), ".tmp" }));
            }
            while (FileHelper.fileExists(filePath));

            stream = FileHelper.create(filePath);
            stream.setLength(size);
        }
        catch (RuntimeException e)
        {
            if (stream != null)
            {
                stream.dispose();
            }
            throw e;
        }

        return stream;
    }

    private static void unregister(TrackedStream allocation)
    {
        allocations.removeItem(allocation);
    }

    /**
     * Only growth is checked. bytesToGrow is the requested size minus the tracked size, and zero
     * or negative values return early. With a tracked size of 100 and a newSize of 250, 150 bytes
     * are checked against a memory total that already includes this stream's 100.
     */
    private static void ensureCapacity(TrackedStream allocation, long newSize)
    {
        long currentSize = allocation.getSize();
        long bytesToGrow = newSize - currentSize;

        if (!limitEnforced || bytesToGrow <= 0)
        {
            return;
        }

        if (allocation.getStorageKind() == 0)
        {
            if (getMemoryLimit() != 0 && getMemoryUsed() + bytesToGrow > getMemoryLimit())
            {
                // This uses the shared defaultMode, not the mode the stream was allocated with.
                if (defaultMode == 2)
                {
                    throw new BufferException(StringHelper.format("Cannot perform reallocate for additional {0} bytes in-memory as upper limit has reached.", new Object[] { bytesToGrow }));
                }
                // The memory limit would be exceeded: move the data into a disk-backed stream.
                Stream2 newStream = allocateOnDisk(allocation.getLength());
                try
                {
                    // copyStream reads from the current position, so the position is saved and the
                    // source rewound first. The disk stream is then moved to the saved offset so
                    // the caller continues where it left off.
                    long position = allocation.getPosition();
                    allocation.seek(0, 0);
                    copyStream(allocation, newStream);
                    // When FeatureFlags.isEnabled() returns true, a ComparisonException is thrown
                    // after the copy. It is handled by the catch below, which disposes the new
                    // disk stream.
                    if (FeatureFlags.isEnabled())
                    {
                        throw new ComparisonException("Simulating rellocation failed situation.");
                    }
                    newStream.setPosition(0);
                    // replaceInner disposes the memory stream and switches the storage kind to 1,
                    // so this allocation now counts toward disk use with its tracked size
                    // unchanged.
                    allocation.replaceInner(newStream, 1);
                    newStream.setPosition(position);
                }
                catch (RuntimeException e)
                {
                    newStream.dispose();
                    throw e;
                }
            }
        }
        else
        {
            // Disk-backed streams are never moved elsewhere, so exceeding the disk limit during
            // growth always throws.
            if (diskLimit != 0 && getDiskUsed() + bytesToGrow > diskLimit)
            {
                throw new BufferException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[] { bytesToGrow }));
            }
        }
    }

    private static void copyStream(Stream2 srcStream, Stream2 dstStream)
    {
        // Copies getLength() bytes starting at the source's current position, which is why the
        // caller rewinds first.
        copyStreamBuffered(srcStream, dstStream, 4096, srcStream.getLength());
    }

    private static void copyStreamBuffered(Stream2 srcStream, Stream2 dstStream, int bufferSize, long bytesToCopy)
    {
        // The buffer is never larger than the bytes left to copy. For example, 10000 bytes are
        // copied as 4096, 4096 and 1808, and a length of 0 gives an empty buffer and skips the
        // loop.
        byte[] buffer = new byte[(int)MathHelper.min(bufferSize, bytesToCopy)];

        while (bytesToCopy > 0)
        {
            int bytesRead = srcStream.read(buffer, 0, (int)MathHelper.min(buffer.length, bytesToCopy));

            // A read of 0 or fewer bytes ends the copy early, so a short source stops the loop
            // instead of repeating it forever.
            if (bytesRead <= 0)
            {
                break;
            }

            dstStream.write(buffer, 0, bytesRead);
            bytesToCopy -= bytesRead;
        }
    }

    private static final class TrackedStream extends Stream2
    {
        /**
         * Swapped by replaceInner when the data moves from memory to disk, so members must read
         * this field after calling ensureCapacity.
         */
        private Stream2 inner;
        private int storageKind;
        /**
         * The size last approved and applied, which the usage totals read instead of the inner
         * length. It is set from the inner length at construction and updated after each
         * successful write or setLength.
         */
        private long size;

        public TrackedStream(Stream2 inner, int storageKind)
        {
            this.inner = inner;
            this.storageKind = storageKind;
            this.size = this.inner.getLength();
        }

        public final int getStorageKind()
        {
            return storageKind;
        }

        public final long getSize()
        {
            return size;
        }

        @Override
        public long getLength()
        {
            return inner.getLength();
        }

        @Override
        public boolean canRead()
        {
            return inner.canRead();
        }

        @Override
        public boolean canWrite()
        {
            return inner.canWrite();
        }

        @Override
        public boolean canSeek()
        {
            return inner.canSeek();
        }

        @Override
        public long getPosition()
        {
            return inner.getPosition();
        }

        @Override
        public void setPosition(long value)
        {
            inner.setPosition(value);
        }

        /**
         * The current inner stream is disposed before the swap. This method does not carry over
         * the position; ensureCapacity restores it itself.
         */
        public final void replaceInner(Stream2 newInner, int newStorageKind)
        {
            disposeInner();
            this.inner = newInner;
            this.storageKind = newStorageKind;
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
        {
            // Invalid arguments count as zero bytes for the capacity check. inner.write still
            // receives the original arguments unchanged.
            int validCount = buffer != null && offset >= 0 && count >= 0 && offset + count <= buffer.length ? count : 0;

            // With length 100, position 90 and count 20, newSize is 110. With position 10 and
            // count 20 it stays 100, so nothing grows.
            long newSize = MathHelper.max(getPosition() + validCount, getLength());
            // The check runs before the write because it may throw, or may replace inner with a
            // disk stream that the write below must go to.
            ensureCapacity(this, newSize);

            inner.write(buffer, offset, count);
            // The tracked size is updated only after inner.write returns, so a failed write leaves
            // it unchanged.
            this.size = newSize;
        }

        @Override
        public void writeByte(byte value)
        {
            long newSize = MathHelper.max(getPosition() + 1, getLength());
            ensureCapacity(this, newSize);

            inner.writeByte(value);
            this.size = newSize;
        }

        @Override
        public void flush()
        {
            inner.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count)
        {
            return inner.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin)
        {
            return inner.seek(offset, origin);
        }

        @Override
        public void setLength(long value)
        {
            // Setting the same length is a no-op. Shrinking passes ensureCapacity without checks
            // and lowers the tracked size to the new length.
            if (value != inner.getLength())
            {
                ensureCapacity(this, value);
                inner.setLength(value);
                this.size = value;
            }
        }

        @Override
        protected void disposeCore(boolean disposing)
        {
            if (disposing)
            {
                // unregister sits in finally, so the registry drops this stream even when
                // disposing the backing stream throws.
                try
                {
                    disposeInner();
                }
                finally
                {
                    unregister(this);
                }
            }

            super.disposeCore(disposing);
        }

        private void disposeInner()
        {
            inner.dispose();
        }
    }
}
