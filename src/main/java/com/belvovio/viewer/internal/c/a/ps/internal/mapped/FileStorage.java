package com.belvovio.viewer.internal.c.a.ps.internal.mapped;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ComponentModel.Win32Exception;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.WrappedException;
import com.belvovio.viewer.internal.c.a.ps.internal.io.BasicAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.io.FileUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.io.PathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.options.SerializationSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.system.Guid;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Represents storage for array buffers.
 */
public class FileStorage extends DisposableResource {
    /**
     * The block size when copying a file storage. (64K): Default
     */
    public static final int BLOCK_SIZE = 1024 * 64;

    /**
     * The storage file handle
     */
    private final AtomicReference<RandomAccessFile> fileHandle = new AtomicReference<RandomAccessFile>(null);

    /**
     * The storage length in bytes
     */
    private long length;

    /**
     * The storage file path
     */
    protected final String filePath;

    /**
     * Initializes a new instance of the {@link FileStorage} class.
     *
     * @param dataStorePath
     *         Path to storage.
     * @param length
     *         Length of the storage.
     */
    public FileStorage(String dataStorePath, long length) {
        // A null or empty path falls back to a temporary directory, which is created if absent. No
        // file is opened here.
        dataStorePath = resolvePath(dataStorePath);
        ensureDirectory(dataStorePath);

        // A fresh GUID name gives every instance its own file, so several storages can share one
        // directory.
        String dataStoreFileName = Guid.newGuid().toString();
        filePath = PathUtils.combine(dataStorePath, dataStoreFileName);

        // The length is only recorded here. openFile applies it when the first accessor or copy
        // opens the file.
        this.length = length;
    }

    /**
     * Gets the storage length.
     */
    public final long getLength() {
        return length;
    }

    /**
     * Copies buffer file storage data to another one.
     *
     * @param sourceStorage
     *         The source storage.
     * @param sourcePosition
     *         The source position from where to copy.
     * @param destStorage
     *         The destination storage to where to copy.
     * @param destPosition
     *         The destination position from where to paste.
     * @param length
     *         The length to copy.
     */
    public static void copy(FileStorage sourceStorage, long sourcePosition, FileStorage destStorage, long destPosition, long length) {
        // These checks run before the zero-length shortcut, so even an empty copy needs both
        // positions inside their storages. A position equal to the length is rejected.
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }

        if (sourceStorage == null) {
            throw new ArgumentNullException("sourceStorage", "source storage is null.");
        }

        if (destStorage == null) {
            throw new ArgumentNullException("destStorage", "destination storage is null.");
        }

        if (sourcePosition < 0 || sourcePosition >= sourceStorage.length) {
            throw new ArgumentOutOfRangeException("sourcePosition", "source position is outside the range of valid indexes for source storage.");
        }

        if (destPosition < 0 || destPosition >= destStorage.length) {
            throw new ArgumentOutOfRangeException("destPosition", "destination position is outside the range of valid indexes for destination storage.");
        }

        if (sourcePosition + length > sourceStorage.length) {
            throw new ArgumentOutOfRangeException("sourcePosition", "source position and length do not specify a valid section in source storage.");
        }

        if (destPosition + length > destStorage.length) {
            throw new ArgumentOutOfRangeException("destPosition", "destination position and length do not specify a valid section in destination storage.");
        }

        if (length == 0) {
            return;
        }

        // Nothing is copied from a source whose file was never opened. The destination stays as it
        // was.
        if (sourceStorage.fileHandle.get() == null) {
            return;
        }

        // The destination is opened on demand and sized to its recorded length.
        if (destStorage.fileHandle.get() == null) {
            destStorage.openFile();
        }

        int blockSize = BLOCK_SIZE;
        byte[] buffer = new byte[blockSize];
        // Copies in 64K blocks through fresh mappings of both files. For a length of 150,000 the
        // blocks are 65,536, 65,536 and 18,928. The counter then drops to -46,608 and the loop
        // ends, so the full-block advance after the last block is never used.
        while (length > 0) {
            // copy bytes from source storage to dest one
            int bytesToCopy = (int) MathUtils.min(length, blockSize);

            ByteBuffer sourceBuffer = sourceStorage.mapBuffer(FileChannel.MapMode.READ_ONLY, sourcePosition, bytesToCopy);
            ByteBuffer destBuffer = destStorage.mapBuffer(FileChannel.MapMode.READ_WRITE, destPosition, bytesToCopy);

            sourceBuffer.get(buffer, 0, bytesToCopy);
            destBuffer.put(buffer, 0, bytesToCopy);

            sourcePosition += BLOCK_SIZE;
            destPosition += BLOCK_SIZE;
            length -= blockSize;
        }
    }

    /**
     * Creates simple array storage accessor.
     *
     * @param elementType
     *         Type of the array element.
     * @param count
     *         The length of array.
     * @return Array storage accessor.
     */
    public StorageAccessor createAccessor(Class elementType, int count) {
        if (fileHandle.get() == null) {
            openFile();
        }

        return new MappedStorage(elementType, this, count);
    }

    /**
     * Creates serialized array storage accessor.
     *
     * @param elementType
     *         Type of the array element.
     * @param serializationSettings
     *         The serialization settings.
     * @param growthBytes
     *         The growth length when requiring data are larger than storage size.
     * @param <T>
     *         Type of array element.
     * @return Serialized storage accessor.
     */
    public final <T> StorageAccessor createSerializedAccessor(Class elementType, SerializationSettings serializationSettings, long growthBytes) {
        if (fileHandle.get() == null) {
            openFile();
        }

        return new SerializedPageAccessor<T>(elementType, this, serializationSettings, growthBytes);
    }

    /**
     * Sets the length of the storage.
     *
     * @param newLength
     *         The new storage length. If it is smaller then old length, then the storage will be truncated. Otherwise, the storage will be enlarged.
     */
    public final void setLength(long newLength) {
        // The field changes even with no file open, so a later openFile sizes the file to it.
        this.length = newLength;

        RandomAccessFile fs = fileHandle.get();

        if (fs == null) {
            return;
        }

        try {
            fs.setLength(newLength);
        } catch (IOException ex) {
            // The IO failure is rethrown as the library's IOException with the cause kept.
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // getAndSet makes sure the handle is closed at most once, even if release runs twice.
        RandomAccessFile fs = fileHandle.getAndSet(null);

        if (fs != null) {
            try {
                fs.close();
            } catch (IOException ignored) {
            }

            Thread.yield();
        }

        if (FileUtils.exists(filePath)) {
            File file = new File(filePath);

            // If the file cannot be deleted now, it is left for deletion when the JVM exits.
            if (!file.delete()) {
                Thread.yield();
                file.deleteOnExit();
            }
        }
    }

    /**
     * A DirectoryNotFoundException becomes error code 1 with a message naming the path. Any other
     * failure is wrapped as it is.
     */
    private static void ensureDirectory(String dataStorePath) {
        if (!BasicAllocator.exists(dataStorePath)) {
            try {
                BasicAllocator.createDirectory(dataStorePath);
            } catch (DirectoryNotFoundException ex) {
                throw new WrappedException(
                        1,
                        StringFormatter.format("The following path is invalid: \"{0}\"", new Object[]{dataStorePath}),
                        ex);
            } catch (Throwable e) {
                throw WrappedException.wrap(e);
            }
        }
    }

    private static String resolvePath(String dataStorePath) {
        // The fallback order is the temp path, then the "temp" environment variable, then the
        // working directory. Relative paths resolve against the working directory, and rooted ones
        // are returned unchanged.
        if (StringFormatter.isNullOrEmpty(dataStorePath)) {
            //if dataStorePath parameter is not set, use temporary directory
            dataStorePath = PathUtils.getTempPath();

            if (StringFormatter.isNullOrEmpty(dataStorePath)) {
                dataStorePath = System.getenv("temp");
            }

            if (StringFormatter.isNullOrEmpty(dataStorePath)) {
                // The parent of "<working dir>/." is the working directory itself.
                return new File(".").getAbsoluteFile().getParent();
            } else {
                return new File(dataStorePath).getAbsolutePath();
            }
        } else {
            if (PathUtils.isPathRooted(dataStorePath)) {
                return dataStorePath;
            } else {
                return new File(dataStorePath).getAbsolutePath();
            }
        }
    }

    private void openFile() {
        // This stays true until the new handle is installed, so a failed setLength closes that
        // handle and leaves no handle behind.
        boolean fileNameToClose = true;

        RandomAccessFile fs;

        try {
            fs = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException ex) {
            // handleError always throws; the return only lets the compiler see that fs is
            // assigned.
            handleError(ex);
            return;
        }

        try {
            // "rw" creates the file if it is missing. Sizing it here makes the recorded length
            // real before any mapping.
            fs.setLength(length);

            // A handle that was opened meanwhile is replaced and closed, so only one stays open.
            RandomAccessFile old = fileHandle.getAndSet(fs);

            if (old != null) {
                try {
                    old.close();
                } catch (IOException ignored) {
                }
            }

            fileNameToClose = false;
        } catch (IOException ex) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        } finally {
            if (fileNameToClose) {
                try {
                    fs.close();
                } catch (IOException ignored) {
                }

                fileHandle.set(null);
            }
        }
    }

    /**
     * Maps the buffer from the storage.
     *
     * @param mapMode
     *         The map mode.
     * @param position
     *         The position in storage, to map from.
     * @param length
     *         The length of the region to map.
     * @return Mapped buffer.
     */
    ByteBuffer mapBuffer(FileChannel.MapMode mapMode, long position, long length) {
        MappedByteBuffer result = null;

        try {
            // This needs an open handle. A null one raises a NullPointerException, which
            // handleError reports with code -1. Only the low 32 bits of length are passed.
            result = fileHandle.get().getChannel().map(mapMode, position, length & 0xFFFFFFFFL);
        } catch (IOException e) {
            handleError(e);
        } catch (RuntimeException e) {
            handleError(e);
        }

        return result;
    }

    /**
     * Always throws. Non-readable or non-writable channels and FileNotFoundException map to code 5
     * with an access-denied message naming the directory. Everything else maps to code -1.
     */
    private void handleError(Throwable error) {
        int errorCode = -1;

        if (error instanceof NonReadableChannelException || error instanceof NonWritableChannelException || error instanceof FileNotFoundException) {
            errorCode = 5;
        }

        Win32Exception ex = new Win32Exception(errorCode);

        if (errorCode == 5) { // Access denied
            throw new WrappedException(
                    4, StringFormatter.format("Access denied to directory \"{0}\"", new Object[]{PathUtils.getDirectoryName(filePath)}), ex);
        } else {
            throw WrappedException.wrap(ex);
        }
    }
}
