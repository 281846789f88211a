/*
 * Hands out scratch streams and keeps a static registry of them, so memory and disk use can be
 * totalled against optional limits. allocate picks the backing storage by mode: mode 0 tries
 * memory and falls back to a temporary file, mode 2 uses memory only and fails at the limit, and
 * mode 1 goes straight to disk. Each result is a TrackedStream wrapped in an owning SubStream.
 * Growth goes through ensureCapacity, which can move a memory stream onto disk. A limit of 0 means
 * no limit; kind 0 is memory and kind 1 is disk.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.a.BufferException;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.io7.FileHelper;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.c.a.t.b.io.PathHelper;
import com.belvovio.viewer.internal.io7.Stream2;

public class StreamAllocator {
    /**
     * Holds every live TrackedStream; allocate adds entries, and release removes them when a
     * stream is disposed.
     */
    private static final VersionedList<TrackedStream> streams;
    private static int memoryLimit;
    private static int diskLimit;
    private static int mode;
    private static String tempDirectory;
    private static boolean enforceLimits;
    
    /**
     * Sums the tracked sizes rather than the inner streams' current lengths, so it reflects what
     * writes and setLength have recorded.
     */
    public static long getMemoryUsage() {
        long usage = 0L;
        for (final TrackedStream stream : StreamAllocator.streams) {
            if (stream.getKind() == 0) {
                usage += stream.getSize();
            }
        }
        return usage;
    }
    
    public static long getDiskUsage() {
        long usage = 0L;
        for (final TrackedStream stream : StreamAllocator.streams) {
            if (stream.getKind() == 1) {
                usage += stream.getSize();
            }
        }
        return usage;
    }
    
    public static int getMemoryLimit() {
        return StreamAllocator.memoryLimit;
    }
    
    public static int getMode() {
        return StreamAllocator.mode;
    }
    
    public static SubStream allocate(final long size) {
        TrackedStream stream = null;
        if (StreamAllocator.mode == 2 || StreamAllocator.mode == 0) {
            // In mode 0, an over-limit request skips memory and leaves stream null, so the disk
            // branch below takes over.
            if (StreamAllocator.memoryLimit != 0 && getMemoryUsage() + size > StreamAllocator.memoryLimit) {
                if (StreamAllocator.mode == 2) {
                    throw new BufferException(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", size));
                }
            }
            else {
                try {
                    (stream = new TrackedStream(new MemoryStream2(), 0)).setLength(size);
                    StreamAllocator.streams.addItem(stream);
                }
                catch (RuntimeException err) {
                    // The half-built stream is disposed; mode 0 then falls through to disk, while
                    // mode 2 rethrows.
                    if (stream != null) {
                        stream.dispose();
                        stream = null;
                    }
                    if (StreamAllocator.mode == 2) {
                        throw err;
                    }
                }
            }
        }
        // Any mode other than 0, 1 or 2 leaves stream null here, and the SubStream constructor
        // then rejects it.
        if (stream == null && (StreamAllocator.mode == 1 || StreamAllocator.mode == 0)) {
            final Stream2 inner = allocateOnDisk(size);
            try {
                stream = new TrackedStream(inner, 1);
                StreamAllocator.streams.addItem(stream);
            }
            catch (RuntimeException err) {
                if (stream != null) {
                    stream.dispose();
                }
                inner.dispose();
                throw err;
            }
        }
        // Ownership passes to the SubStream, so disposing it disposes the TrackedStream and
        // removes that stream from the registry.
        return new SubStream(stream, true);
    }
    
    private static Stream2 allocateOnDisk(final long size) {
        Stream2 stream = null;
        // The disk limit is checked once, against tracked disk use, before any file is created.
        if (StreamAllocator.diskLimit != 0 && getDiskUsage() + size > StreamAllocator.diskLimit) {
            throw new BufferException(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", size));
        }
        try {
            String path = null;
            // New names are drawn until one does not exist in the temporary directory; the file is
            // then created and extended to the requested size.
            do {
                final String concatStrings = StringHelper.concatStrings(FontInfo.createUnique().toString(), ".tmp");
                path = PathHelper.combine(StreamAllocator.tempDirectory, concatStrings);
            } while (FileHelper.fileExists(path));
            stream = FileHelper.create(path);
            stream.setLength(size);
        }
        catch (RuntimeException err) {
            if (stream != null) {
                stream.dispose();
            }
            throw err;
        }
        return stream;
    }
    
    private static void release(final TrackedStream stream) {
        StreamAllocator.streams.removeItem(stream);
    }
    
    // Moves an in-memory stream to a temporary file when growing it would exceed the memory limit.
    private static void ensureCapacity(final TrackedStream stream, final long requiredSize) {
        // Growth is measured against the tracked size. Example: tracked 100 and required 110 mean
        // 10 more bytes. Shrinking gives a negative number and is never checked.
        final long allocation = requiredSize - stream.getSize();
        if (StreamAllocator.enforceLimits && allocation > 0L) {
            if (stream.getKind() == 0) {
                if (getMemoryLimit() != 0 && getMemoryUsage() + allocation > getMemoryLimit()) {
                    if (StreamAllocator.mode == 2) {
                        throw new BufferException(StringHelper.format("Cannot perform reallocate for additional {0} bytes in-memory as upper limit has reached.", allocation));
                    }
                    // The spill file gets the current length and the data is copied from offset 0.
                    // The file then becomes the inner stream as kind 1, and the caller's position
                    // is restored so the pending write lands in the same place.
                    final Stream2 inner = allocateOnDisk(stream.getLength());
                    try {
                        final long pos = stream.getPosition();
                        stream.seek(0L, 0);
                        copyStream(stream, inner);
                        inner.setPosition(0L);
                        stream.replaceInner(inner, 1);
                        inner.setPosition(pos);
                    }
                    catch (RuntimeException err) {
                        // If copying fails, the file stream is discarded and the memory stream
                        // stays as the inner stream, because replaceInner has not run yet.
                        inner.dispose();
                        throw err;
                    }
                }
            }
            else if (StreamAllocator.diskLimit != 0 && getDiskUsage() + allocation > StreamAllocator.diskLimit) {
                throw new BufferException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", allocation));
            }
        }
    }
    
    private static void copyStream(final Stream2 source, final Stream2 destination) {
        copyStream(source, destination, 4096, source.getLength());
    }
    
    private static void copyStream(final Stream2 source, final Stream2 destination, final int bufferSize, long length) {
        final byte[] buffer = new byte[(int)Math.min(bufferSize, length)];
        int read = buffer.length;
        // Stops when length bytes are copied or read returns 0. Example: 10000 bytes with a
        // 4096-byte buffer are copied as 4096, 4096 and 1808.
        while (length > 0L && (read = source.read(buffer, 0, (int)MathHelper.min(buffer.length, length))) > 0) {
            destination.write(buffer, 0, read);
            length -= read;
        }
    }
    
    static {
        streams = new VersionedList<TrackedStream>();
        tempDirectory = PathHelper.getTempPath();
    }
    
    private static final class TrackedStream extends Stream2
    {
        private Stream2 inner;
        private int kind;
        /**
         * The size counted toward the usage totals. It is updated after each write or length
         * change, but not by replaceInner.
         */
        private long length;
        
        public int getKind() {
            return this.kind;
        }
        
        public long getSize() {
            return this.length;
        }
        
        @Override
        public long getLength() {
            return this.inner.getLength();
        }
        
        @Override
        public boolean canRead() {
            return this.inner.canRead();
        }
        
        @Override
        public boolean canSeek() {
            return this.inner.canSeek();
        }
        
        @Override
        public boolean canWrite() {
            return this.inner.canWrite();
        }
        
        @Override
        public long getPosition() {
            return this.inner.getPosition();
        }
        
        @Override
        public void setPosition(final long value) {
            this.inner.setPosition(value);
        }
        
        public TrackedStream(final Stream2 inner, final int kind) {
            super();
            this.inner = inner;
            this.kind = kind;
            // A disk file is already sized when wrapped, so it counts at once; a memory stream
            // starts empty and grows through setLength.
            this.length = this.inner.getLength();
        }
        
        public void replaceInner(final Stream2 stream, final int kind) {
            // The old inner stream is disposed before the swap. The tracked length is kept because
            // the data was copied unchanged.
            this.disposeInner();
            this.inner = stream;
            this.kind = kind;
        }
        
        @Override
        public void write(final byte[] array, final int offset, final int count) {
            int size = 0;
            // Only well-formed arguments count toward the capacity request; bad ones still pass
            // unchanged to the inner write.
            if (array != null && offset >= 0 && count >= 0 && offset + count <= array.length) {
                size = count;
            }
            final long position = this.getPosition();
            // Example: position 90, length 100 and count 20 require 110. A write inside existing
            // data requires only the current length and asks for no growth.
            final long required = MathHelper.max(position + size, this.getLength());
            ensureCapacity(this, required);
            // Uses this.inner after ensureCapacity because that call may have swapped it for a
            // disk stream.
            this.inner.write(array, offset, count);
            this.length = required;
        }
        
        @Override
        public void writeByte(final byte b) {
            final long position = this.getPosition();
            final long required = MathHelper.max(position + 1L, this.getLength());
            ensureCapacity(this, required);
            this.inner.writeByte(b);
            this.length = required;
        }
        
        @Override
        public void flush() {
            this.inner.flush();
        }
        
        @Override
        public int read(final byte[] array, final int offset, final int count) {
            return this.inner.read(array, offset, count);
        }
        
        @Override
        public long seek(final long offset, final int origin) {
            return this.inner.seek(offset, origin);
        }
        
        @Override
        public void setLength(final long value) {
            if (value != this.inner.getLength()) {
                ensureCapacity(this, value);
                this.inner.setLength(value);
                this.length = value;
            }
        }
        
        @Override
        protected void disposeCore(final boolean disposing) {
            if (disposing) {
                try {
                    this.disposeInner();
                }
                finally {
                    // release sits in finally, so the stream leaves the usage totals even if
                    // disposing the inner stream throws.
                    release(this);
                }
            }
            super.disposeCore(disposing);
        }
        
        private void disposeInner() {
            this.inner.dispose();
        }
    }
}
