package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pagestorage;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.Win32Exception;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.SerializationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.StorageException;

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
 * The storage built on file system.
 *
 */
public class FileStorage extends DisposableObject2 {
    /**
     * Default size of buffer to copy data from one storage to another one.
     */
    public static final int BUFFER_SIZE = 64 * 1024;

    /**
     * The file name is a fresh GUID inside the resolved directory; nothing is created on disk
     * until open() runs.
     */
    private final String filePath;
    private final AtomicReference<RandomAccessFile> fileHandle = new AtomicReference<RandomAccessFile>(null);
    /**
     * Declared length; it is kept while the file is closed and applied when open() runs.
     */
    private long length;

    /**
     * Initialize new FileStorage.
     *
     * @param name        Directory in which the storage file is created; the temp directory if empty.
     * @param storageSize Declared storage size.
     */
    public FileStorage(String name, long storageSize) {
        String dir = resolvePath(name);
        ensureDirectory(dir);
        this.filePath = PathUtils2.combine(dir, Guid2.newGuid().toString());
        this.length = storageSize;
    }

    /**
     * Returns the length of this file storage.
     *
     * @return Length in bytes.
     */
    public final long getLength() {
        return this.length;
    }

    /**
     * Copies binary data from one {@link FileStorage} to another.
     *
     * @param sourceStorage   Source storage to read data.
     * @param sourcePosition  Source storage position to start read.
     * @param destStorage     Destination storage to write data.
     * @param destPosition    Destination storage position to start write.
     * @param length          Size of segment to copy.
     */
    public static void copy(FileStorage sourceStorage, long sourcePosition, FileStorage destStorage, long destPosition,
                            long length) {
        // Argument checks
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if (sourceStorage == null) {
            throw new ArgumentNullException("sourceStorage", "source storage is null.");
        }
        if (destStorage == null) {
            throw new ArgumentNullException("destStorage", "destination storage is null.");
        }
        // Positions must fall inside the storage, so even a zero-length copy at position ==
        // length, or from an empty storage, throws.
        if (sourcePosition < 0 || sourcePosition >= sourceStorage.length) {
            throw new ArgumentOutOfRangeException(
                "sourcePosition",
                "source position is outside the range of valid indexes for source storage.");
        }
        if (destPosition < 0 || destPosition >= destStorage.length) {
            throw new ArgumentOutOfRangeException(
                "destPosition",
                "destination position is outside the range of valid indexes for destination storage.");
        }
        if (sourcePosition + length > sourceStorage.length) {
            throw new ArgumentOutOfRangeException(
                "sourcePosition",
                "source position and length do not specify a valid section in source storage.");
        }
        if (destPosition + length > destStorage.length) {
            throw new ArgumentOutOfRangeException(
                "destPosition",
                "destination position and length do not specify a valid section in destination storage.");
        }

        // Nothing to do if length is zero or the source storage is closed.
        if ((length == 0) || sourceStorage.fileHandle.get() == null) {
            return;
        }

        // Open the destination storage if it's closed.
        if (destStorage.fileHandle.get() == null) {
            destStorage.open();
        }

        // Do copy
        byte[] buffer = new byte[BUFFER_SIZE];
        // Copies in chunks of at most BUFFER_SIZE, mapping each chunk separately; 150000 bytes go
        // as 65536, 65536 and 18928.
        while (length > 0) {
            int size = (int) MathUtils.min(length, BUFFER_SIZE);
            ByteBuffer sourceBuffer = sourceStorage.map2(FileChannel.MapMode.READ_ONLY, sourcePosition, size);
            ByteBuffer destBuffer = destStorage.map2(FileChannel.MapMode.READ_WRITE, destPosition, size);

            sourceBuffer.get(buffer, 0, size);
            destBuffer.put(buffer, 0, size);

            // Only the last chunk can be shorter than BUFFER_SIZE, so stepping by BUFFER_SIZE
            // matches size for every chunk that has another after it.
            sourcePosition += BUFFER_SIZE;
            destPosition += BUFFER_SIZE;
            length -= size;
        }
    }

    /**
     * Creates accessor to set or get values from file storage directly.
     *
     * @param elementType    Type of elements in pages.
     * @param elementsPerPage The number of elements per page.
     * @return New page accessor for this file storage.
     */
    public final PageAccessor createDirectAccessor(Class elementType, int elementsPerPage) {
        // Creating either accessor opens the file, which is when the declared length is applied.
        if (this.fileHandle.get() == null) {
            this.open();
        }

        return new DirectPageAccessor(elementType, this, elementsPerPage);
    }

    /**
     * Creates accessor to set or get values from file storage with using of specified serialization options.
     *
     * @param elementType         Type of elements in pages.
     * @param serializationContext Serialization options to use to serialize objects.
     * @param growthBytes         How many bytes should be added if resize is needed.
     * @param <T>                 Type of elements in pages.
     * @return New page accessor for this file storage.
     */
    public final <T> PageAccessor createSerializedAccessor(Class elementType, SerializationContext serializationContext,
                                                           long growthBytes) {
        if (this.fileHandle.get() == null) {
            this.open();
        }

        return new SerializedPageAccessor<T>(elementType, this, serializationContext, growthBytes);
    }

    /**
     * Sets the length of the file in bytes. If the file is open, its length is changed too.
     *
     * @param length The length to set
     */
    public final void setLength(long length) {
        // Stored first, so a later open() applies it if the file is closed now.
        this.length = length;

        RandomAccessFile randomAccessFile = this.fileHandle.get();
        if (randomAccessFile == null) {
            return;
        }

        try {
            randomAccessFile.setLength(length);
        } catch (IOException ex) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Releases resources of this object. Also closes and deletes the storage file.
     */
    @Override
    protected void releaseManagedResources() {
        // getAndSet(null) hands the handle to one caller only, so a repeated release closes the
        // file once.
        RandomAccessFile handle = this.fileHandle.getAndSet(null);
        if (handle != null) {
            try {
                handle.close();
            } catch (IOException ignore) {
            }
            Thread.yield();
        }

        // Only temporary files are deleted; if the delete fails, the file is scheduled for
        // deletion at JVM exit.
        if (FileUtils.isTemporaryFile(filePath)) {
            File file = new File(filePath);
            if (!file.delete()) {
                Thread.yield();
                file.deleteOnExit();
            }
        }
    }

    private static void ensureDirectory(String dir) {
        // A DirectoryNotFoundException becomes StorageException code 1 naming the path; any other
        // failure is wrapped.
        if (!DirectoryUtils.exists(dir)) {
            try {
                DirectoryUtils.createDirectory(dir);
            } catch (DirectoryNotFoundException ex) {
                // Handle directory not found.
                throw new StorageException(
                    1,
                    StringUtils.format("The following path is invalid: \"{0}\"", new Object[]{dir}),
                    ex);
            } catch (Throwable ex) {
                throw StorageException.wrap(ex);
            }
        }
    }

    private static String resolvePath(String dir) {
        if (StringUtils.isNullOrEmpty(dir)) {
            // Uses temp directory
            String tempPath = PathUtils2.getTempPath();
            if (StringUtils.isNullOrEmpty(tempPath)) {
                tempPath = System.getenv("temp");
            }
            if (StringUtils.isNullOrEmpty(tempPath)) {
                // The parent of "<cwd>/." is the working directory itself, e.g. /work/. resolves
                // to /work.
                return new File(".").getAbsoluteFile().getParent();
            }
            return new File(tempPath).getAbsolutePath();
        }
        // Rooted paths are returned unchanged; relative ones are resolved against the working
        // directory.
        if (PathUtils2.isPathRooted(dir)) {
            return dir;
        }
        // Resolve the relative path against the working directory
        return new File(dir).getAbsolutePath();
    }

    private void open() {
        RandomAccessFile fileStream;
        boolean stored;
        try {
            // Create with open or create opened
            fileStream = new RandomAccessFile(this.filePath, "rw");
            stored = false;
        } catch (FileNotFoundException ex) {
            // handle specific file not found exception.
            handleError(ex);
            // handleError always throws; this return only keeps fileStream definitely assigned.
            return;
        }
        try {
            // Apply length
            fileStream.setLength(length);

            // Any handle from an earlier open is replaced and closed, so only one RandomAccessFile
            // stays live.
            RandomAccessFile previous = fileHandle.getAndSet(fileStream);
            if (previous != null) {
                try {
                    previous.close();
                } catch (IOException ignore) {
                }
            }
            stored = true;
        } catch (IOException ex) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        } finally {
            // If setLength or the swap fails, the new stream is closed and the handle cleared,
            // leaving the storage closed.
            if (!stored) {
                try {
                    fileStream.close();
                } catch (IOException ignore) {
                }
                fileHandle.set(null);
            }
        }
    }

    ByteBuffer map2(FileChannel.MapMode mapMode, long position, long size) {
        MappedByteBuffer buffer = null;
        try {
            // The size is masked to its low 32 bits. On a closed storage get() is null; that
            // NullPointerException is caught below and rethrown as a StorageException.
            buffer = fileHandle.get().getChannel().map(mapMode, position, size & 0xffffffffL);
        } catch (IOException ex) {
            handleError(ex);
        } catch (RuntimeException ex) {
            handleError(ex);
        }
        // handleError always throws, so the returned buffer is never null.
        return buffer;
    }

    private void handleError(Throwable ex) {
        int err = -1;

        // Channel-mode and file-not-found failures map to code 5 and an access-denied
        // StorageException (code 4) naming the directory; anything else is wrapped with code -1.
        if (ex instanceof NonReadableChannelException
            || ex instanceof NonWritableChannelException
            || ex instanceof FileNotFoundException) {
            err = 5;
        }

        Win32Exception win32Exception = new Win32Exception(err);

        if (err == 5) {
            throw new StorageException(
                4,
                StringUtils.format("Access denied to directory \"{0}\"", new Object[]{PathUtils2.getDirectoryName(this.filePath)}),
                win32Exception);
        }

        throw StorageException.wrap(win32Exception);
    }
}
