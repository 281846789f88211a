/*
 * Hands out growable byte streams backed by memory or by a temporary file, and keeps each live one
 * in a static registry. The registry lets usage per backing kind be summed against optional memory
 * and disk limits. createStream and createStreamChecked pick a backing from the configured storage
 * mode, wrap it in a ManagedStream and return it in a StreamContainer2. Whenever a ManagedStream
 * grows, reserve checks the limits, and when swapping is enabled it may copy an in-memory stream
 * to a temp file and continue on disk. Disposing a ManagedStream closes its backing and removes it
 * from the registry.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.diagnostics.SimulationFlags;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DirectoryHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.io.PathHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.io.PathUtils2;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.platform.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

public final class SwapStreamManager {
    /**
     * Each ManagedStream created here is added after its initial sizing and removed in its
     * dispose, and the usage totals are computed by iterating this registry.
     */
    private static final EntryIterable<ManagedStream> allocations = new EntryIterable<ManagedStream>();
    /**
     * A value of 0 means no in-memory cap, since every check is guarded by memoryLimit != 0.
     * diskLimit follows the same rule for temp files.
     */
    private static int memoryLimit;
    private static int diskLimit;
    /**
     * Default mode used by createStream, on the 0/1/2 scale described at createStreamInMode. This
     * scale differs from the per-stream StorageMode values.
     */
    private static int storageMode;
    private static String tempDirectory = PathHelper.getTempPath();
    /**
     * When this is false, reserve returns at once, so limits are checked only when a stream is
     * created and not as it grows.
     */
    private static boolean swapEnabled;
    
    private SwapStreamManager() {
    }
    
    public static boolean isSwapEnabled() {
        return swapEnabled;
    }
    
    public static void setSwapEnabled(boolean value) {
        swapEnabled = value;
    }
    
    public static String getTempDirectory() {
        return tempDirectory;
    }
    
    public static void setTempDirectory(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (!DirectoryHelper.exists(value)) {
            throw new DirectoryNotFoundException(StringFormatter.format("The specified directory '{0}' does not exist.", new Object[]{value}));
        }
        tempDirectory = value;
    }
    
    /**
     * Sums the lengths last reserved, not the backings' live lengths, and each call walks the
     * whole registry.
     */
    public static long getInMemoryUsed() {
        long size = 0;
        for (ManagedStream s : allocations) {
            if (s.getMode() == StorageMode.IN_MEMORY) {
                size += s.getTrackedLength();
            }
        }
        return size;
    }
    
    public static long getOnDiskUsed() {
        long size = 0;
        for (ManagedStream s : allocations) {
            if (s.getMode() == StorageMode.ON_DISK) {
                size += s.getTrackedLength();
            }
        }
        return size;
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
    
    public static int getStorageMode() {
        return storageMode;
    }
    
    public static void setStorageMode(int value) {
        storageMode = value;
    }
    
    /**
     * Restores the defaults but leaves already registered streams and their modes untouched.
     */
    public static void reset() {
        memoryLimit = 0;
        diskLimit = 0;
        storageMode = 0;
        tempDirectory = PathHelper.getTempPath();
        swapEnabled = false;
    }
    
    public static StreamContainer2 createStream(long size) {
        return createStreamInMode(size, storageMode);
    }
    
    /**
     * Modes 0 and 2 first ask the allocator whether size + limit bytes fit. If it reports false,
     * mode 0 goes straight to disk and mode 2 throws OutOfMemoryError. Any other mode skips the
     * allocator check.
     */
    public static StreamContainer2 createStreamChecked(long size, long limit) {
        if (storageMode == 0 || storageMode == 2) {
            if (ArrayAllocator.getInstance(0).canAllocate(size + limit)) {
                return createStream(size);
            }
            if (storageMode == 0) {
                return createStreamInMode(size, 1);
            }
            throw new OutOfMemoryError(StringFormatter.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{size}));
        }
        return createStream(size);
    }
    
    // Mode 0 tries memory first and falls back to disk, 1 uses disk only, 2 uses memory only.
    private static StreamContainer2 createStreamInMode(long length, int fallbackMode) {
        ManagedStream managed = null;
        Throwable failure = null;
        
        if (fallbackMode == 2 || fallbackMode == 0) {
            // For example, with memoryLimit 1000, 600 in use and a length of 500, the total is
            // 1100 > 1000, so memory is skipped: mode 0 drops to disk and mode 2 throws. The new
            // stream is not registered yet, so it does not count against itself.
            if (!(memoryLimit != 0 && (getInMemoryUsed() + length > memoryLimit))) {
                try {
                    managed = new ManagedStream(new ByteArrayStream(), StorageMode.IN_MEMORY);
                    // setLength calls reserve while the stream is still unregistered, and only the
                    // sized stream is registered.
                    managed.setLength(length);
                    allocations.addItem(managed);
                }
                catch (Throwable ex) {
                    // In mode 0 the failure is dropped and the disk branch below is tried. Only
                    // mode 2 rethrows, wrapping checked throwables in OutOfMemoryError with the
                    // same message.
                    failure = ex;
                    if (managed != null) {
                        managed.dispose();
                        managed = null;
                    }
                    if (fallbackMode == 2) {
                        if (failure instanceof RuntimeException) {
                            throw (RuntimeException)failure;
                        }
                        if (failure instanceof Error) {
                            throw (Error)failure;
                        }
                        throw new OutOfMemoryError(failure.getMessage());
                    }
                }
            }
            else {
                if (fallbackMode == 2) {
                    throw new OutOfMemoryError(StringFormatter.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{length}));
                }
            }
        }
        
        // This branch is reached in mode 1, or in mode 0 when memory was skipped or failed. Any
        // other mode value leaves managed null, and that null goes into the container.
        if (managed == null && (fallbackMode == 1 || fallbackMode == 0)) {
            // createDiskStream is called outside the try, so its limit error propagates unwrapped
            // while there is still nothing to clean up.
            ImageSource disk = createDiskStream(length);
            Throwable diskFailure = null;
            try {
                managed = new ManagedStream(disk, StorageMode.ON_DISK);
                allocations.addItem(managed);
            }
            catch (Throwable ex2) {
                diskFailure = ex2;
                if (managed != null) {
                    managed.dispose();
                }
                // The temp file stream is closed even if the wrapper was never built, and the
                // original throwable is rethrown, with only checked ones wrapped.
                disk.dispose();
                
                if (diskFailure instanceof RuntimeException) {
                    throw (RuntimeException)diskFailure;
                }
                if (diskFailure instanceof Error) {
                    throw (Error)diskFailure;
                }
                throw new OutOfMemoryError(diskFailure.getMessage());
            }
        }
        
        return new StreamContainer2(managed, true);
    }
    
    private static ImageSource createDiskStream(long length) {
        ImageSource underlying = null;
        // The check adds the full requested length to the on-disk total, and a diskLimit of 0
        // means no cap.
        if (!(diskLimit != 0 && (getOnDiskUsed() + length > diskLimit))) {
            try {
                String tempFile;
                // Random GUID names are retried until one does not exist in the temp directory, so
                // an existing file is never opened.
                do {
                    tempFile = PathHelper.combine(tempDirectory, StringFormatter.concat(new String[] { Guid2.newGuid().toString(), ".tmp" }));
                } while(PathUtils2.exists(tempFile));
                
                underlying = PathUtils2.create(tempFile);
                // The file is sized to length at once. If a RuntimeException is thrown during
                // create or sizing, the partly made stream is disposed and the exception is
                // rethrown.
                underlying.setLength(length);
            }
            catch (RuntimeException ex) {
                if (underlying != null) {
                    underlying.dispose();
                }
                throw ex;
            }
        }
        else {
            throw new OutOfMemoryError(StringFormatter.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{length}));
        }
        
        return underlying;
    }
    
    private static void unregister(ManagedStream stream) {
        allocations.removeItem(stream);
    }
    
    private static void reserve(ManagedStream stream, long finalLength) {
        // Only growth beyond the tracked length is reserved. An equal or smaller length, or
        // swapEnabled false, passes with no checks.
        long deltaLength = finalLength - stream.getTrackedLength();
        if (swapEnabled && (deltaLength > 0)) {
            if (stream.getMode() == StorageMode.IN_MEMORY) {
                // For example, with memoryLimit 1000, an in-memory total of 900 including this
                // stream and a delta of 200, the total is 1100. In that case storage mode 2
                // throws, and any other mode moves the stream to disk. Below the limit, memory
                // grows with no further action.
                if (memoryLimit != 0 && getInMemoryUsed() + deltaLength > memoryLimit) {
                    if (storageMode == 2) {
                        throw new OutOfMemoryError(StringFormatter.format("Cannot perform reallocate for additional {0} bytes in-memory as upper limit has reached.", new Object[]{deltaLength}));
                    }
                    // The temp file starts at the stream's current length, and the pending write
                    // or setLength extends it afterwards. Its own disk-limit check can throw here.
                    ImageSource disk = createDiskStream(stream.getLength());
                    boolean success = false;
                    try {
                        // The position is saved and the stream rewound so the whole content is
                        // copied. The same position is then restored on the new backing so the
                        // caller's write lands in the right place.
                        long pos = stream.getPosition();
                        stream.seek(0, 0);
                        copyStream(stream, disk);
                        // When simulation is on, a failure is forced after the copy, so the
                        // finally block disposes the temp stream and the in-memory backing stays
                        // in use.
                        if (SimulationFlags.isEnabled()) {
                            throw new RuntimeException("Simulating reallocation failed situation.");
                        }
                        disk.setPosition(0);
                        // replaceBacking disposes the memory backing and switches the mode, so
                        // this stream's tracked length now counts toward the on-disk total.
                        stream.replaceBacking(disk, StorageMode.ON_DISK);
                        disk.setPosition(pos);
                        success = true;
                    }
                    finally {
                        if (!success) {
                            disk.dispose();
                        }
                    }
                }
            }
            else {
                // Disk-backed streams are never moved, so growth past diskLimit throws instead.
                if (!(diskLimit != 0 && (getOnDiskUsed() + deltaLength > diskLimit))) {
                    return;
                }
                throw new OutOfMemoryError(StringFormatter.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{deltaLength}));
            }
        }
    }
    
    private static void copyStream(ImageSource source, ImageSource destination) {
        copyStreamChunked(source, destination, 4096, source.getLength());
    }
    
    private static void copyStreamChunked(ImageSource source, ImageSource destination, int chunkSize, long length) {
        // The buffer is the smaller of the chunk size and the length, so a zero-length source
        // copies nothing. For example, 10000 bytes are copied as 4096, 4096 and 1808.
        byte[] buffer = new byte[(int)MathUtils.min(chunkSize, length)];
        int bytes = 0;
        while (length > 0) {
            bytes = source.read(buffer, 0, MathUtils.min(buffer.length, (int)length));
            // A read returning zero or less ends the copy, even if fewer bytes than length were
            // copied.
            if (bytes <= 0)
                break;
            destination.write(buffer, 0, bytes);
            length -= bytes;
        }
    }
    
    /**
     * Delegates reads, seeks and position to a replaceable backing, but sends every write and
     * resize through reserve first, which can swap the backing underneath the caller.
     */
    private static final class ManagedStream extends ImageSource {
        private ImageSource backing;
        /**
         * Length most recently reserved. It starts at the backing's length and is updated only
         * after the backing operation returns, so a failed write leaves the accounting unchanged.
         */
        private long _trackedLength;
        private int _mode;
        
        ManagedStream(ImageSource backing, int _mode) {
            this.backing = backing;
            this._mode = _mode;
            _trackedLength = this.backing.getLength();
        }
        
        int getMode() {
            return _mode;
        }
        
        long getTrackedLength() {
            return _trackedLength;
        }
        
        @Override
        public long getLength() {
            return backing.getLength();
        }
        
        @Override
        public boolean canRead() {
            return backing.canRead();
        }
        
        @Override
        public boolean canSeek() {
            return backing.canSeek();
        }
        
        @Override
        public boolean canWrite() {
            return backing.canWrite();
        }
        
        @Override
        public long getPosition() {
            return backing.getPosition();
        }
        
        @Override
        public void setPosition(long value) {
            backing.setPosition(value);
        }
        
        void replaceBacking(ImageSource tempStream, int _mode) {
            disposeBacking();
            backing = tempStream;
            this._mode = _mode;
        }
        
        @Override
        public void write(byte[] buffer, int offset, int count) {
            int reservedCount = 0;
            // Only well-formed arguments count toward the reservation. Otherwise 0 extra bytes are
            // reserved and the arguments are passed to backing.write unchanged.
            if (buffer != null && offset >= 0 && count >= 0 && (offset + count) <= buffer.length) {
                reservedCount = count;
            }
            // For example, position 100, count 50 and length 120 reserve 150, while a write that
            // fits inside the current length reserves that length, a delta of zero.
            long lengthToReserve = MathUtils.max(getPosition() + reservedCount, getLength());
            reserve(this, lengthToReserve);
            backing.write(buffer, offset, count);
            _trackedLength = lengthToReserve;
        }
        
        @Override
        public void writeByte(byte value) {
            // Follows the same rule as write with one byte: at position 120 of a 120-byte stream,
            // the reservation becomes 121.
            long lengthToReserve = MathUtils.max(getPosition() + 1, getLength());
            reserve(this, lengthToReserve);
            backing.writeByte(value);
            _trackedLength = lengthToReserve;
        }
        
        @Override
        public void flush() {
            backing.flush();
        }
        
        @Override
        public int read(byte[] buffer, int offset, int count) {
            return backing.read(buffer, offset, count);
        }
        
        @Override
        public long seek(long offset, int origin) {
            return backing.seek(offset, origin);
        }
        
        @Override
        public void setLength(long value) {
            // An unchanged length skips reserve entirely. A shrink still lowers the tracked
            // length, because reserve ignores non-positive deltas.
            if (value != backing.getLength()) {
                reserve(this, value);
                backing.setLength(value);
                _trackedLength = value;
            }
        }
        
        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                // The finally block unregisters the stream even if closing the backing throws, so
                // the usage totals stop counting it.
                try {
                    disposeBacking();
                }
                finally {
                    unregister(this);
                }
            }
            super.dispose(disposing);
        }
        
        private void disposeBacking() {
            backing.dispose();
        }
    }
    
    /**
     * Per-stream backing kinds, which the static initializer registers with EnumBase under the
     * names InMemory and OnDisk through the nested registrar.
     */
    private static final class StorageMode extends EnumBase {
        static final int IN_MEMORY = 0;
        static final int ON_DISK = 1;
        static {
            EnumBase.register(new StorageModeRegistrar());
        }

        private static final class StorageModeRegistrar extends ConstantEntry {

            private StorageModeRegistrar() {    super(StorageMode.class, Integer.class);
                addConstant("InMemory", StorageMode.IN_MEMORY);
                addConstant("OnDisk", StorageMode.ON_DISK);
            }
        }
    }
}
