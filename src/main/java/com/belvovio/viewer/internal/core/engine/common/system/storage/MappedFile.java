/*
 * Owns one scratch file on disk and memory-maps it for page stores. The file is named by a fresh
 * unique id in a directory that is created if missing. The constructor does not open it; the first
 * createSimpleStore or createSerializedStore call opens it read-write and maps capacity bytes, and
 * setCapacity remaps after growth. Stores map sub-regions through mapRegion, which needs the file
 * open. handleError turns I/O and mapping failures into WrappedException, and
 * releaseManagedResources closes the file and deletes it, falling back to delete-on-exit.
 */
package com.belvovio.viewer.internal.core.engine.common.system.storage;

import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.components.common.shared.support.config.RenderContext2;
import com.belvovio.viewer.internal.components.common.shared.support.exceptions.WrappedException;
import com.belvovio.viewer.internal.c.a.cd.g.e.formatting.FormattedException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.PathNotOnDiskException;
import com.belvovio.viewer.internal.io2.Directory2;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.concurrent.atomic.AtomicReference;

public class MappedFile extends ResourceBase {

    public static int defaultPageSize = 64 * 1024;
    private final String path;
    /**
     * Holds the open file or null; open and release swap it with getAndSet, so null means no file
     * is open.
     */
    private AtomicReference<RandomAccessFile> file;
    private long capacity;
    /**
     * The whole-file READ_WRITE mapping, replaced by every openFile and setCapacity call and
     * dropped on release.
     */
    private ByteBuffer mapping;

    public MappedFile(String directory, long capacity) {
        this.file = new AtomicReference<RandomAccessFile>(null);
        String path = this.normalizePath(directory);
        validatePath(path);
        // The unique id as file name lets several instances share one directory without colliding.
        this.path = PathUtils2.combine(path, Disposables.newUniqueId().toString());
        // Only recorded here; no file exists until openFile runs.
        this.capacity = capacity;
    }

    public final long getCapacity() {
        return this.capacity;
    }

    public final PageStore createSimpleStore(Class type, int length) {
        // Opens lazily; once the file is open, later store creations reuse the same handle and
        // mapping.
        if (file.get() == null) {
            openFile();
        }
        return new SimplePageStore(type, this, length);
    }

    public final <T> PageStore createSerializedStore(Class type,
                                                     RenderContext2 options,
                                                     long pageSize) {
        if (file.get() == null) {
            this.openFile();
        }
        return new SerializedPageStore<T>(type, this, options, pageSize);
    }

    /**
     * The new capacity is stored even when no file is open, so a later openFile maps the new size.
     */
    public final void setCapacity(long value) {
        this.capacity = value;
        if (this.file.get() == null) {
            return;
        }
        // FileChannel.map in READ_WRITE mode extends the file when the region runs past its end,
        // so remapping is what grows the file on disk.
        this.mapping = mapWhole(this.file.get().getChannel(), value);
    }

    @Override
    protected void releaseManagedResources() {
        // getAndSet makes release idempotent: a second call sees null and skips the close.
        RandomAccessFile curFile = file.getAndSet(null);
        if (curFile != null) {
            mapping = null;
            try {
                curFile.close();
            } catch (IOException e) {
                // Ignore Exception
            }
            Thread.yield();
        }
        // The delete runs whether or not a file was open, since the path may exist from an earlier
        // open.
        if (FileOperations.fileExists(path)) {
            File fileInfo = new File(path);
            // If the immediate delete fails, deleteOnExit asks the JVM to remove the file at
            // shutdown.
            if (!fileInfo.delete()) {
                Thread.yield();
                fileInfo.deleteOnExit();
            }
        }
    }

    //region Utilities
    private void validatePath(final String path) {
        // A missing directory is created; PathNotOnDiskException becomes WrappedException code 1
        // naming the path, and any other Throwable is wrapped as is.
        if (!Directory2.exists(path)) {
            try {
                Directory2.createDirectory(path);
            } catch (PathNotOnDiskException e) {
                throw new WrappedException(
                        1,
                        Strings.format("The following path is invalid: \"{0}\"", new Object[]{path}),
                        e);
            } catch (Throwable e) {
                throw WrappedException.wrap(e);
            }
        }

    }

    /**
     * Maps a null or empty directory to the temp path, then the "temp" environment variable, then
     * the working directory; a relative path is made absolute against the working directory.
     */
    private String normalizePath(String directory) {
        if (Strings.isNullOrEmpty(directory)) {
            String torrentFolder = PathUtils2.getTempPath();
            if (Strings.isNullOrEmpty(torrentFolder)) {
                torrentFolder = System.getenv("temp");
            }
            if (Strings.isNullOrEmpty(torrentFolder)) {
                // The absolute file of "." is the working directory plus "/.", so its parent is
                // the working directory itself, for example "/work/." gives "/work".
                return new File(".").getAbsoluteFile().getParent();
            } else {
                return new File(torrentFolder).getAbsolutePath();
            }
        }
        // Absolute paths are returned unchanged, without normalization.
        if (PathUtils2.isAbsolute(directory)) {
            return directory;
        }
        return new File(directory).getAbsolutePath();
    }

    /**
     * Opens the file read-write, maps capacity bytes, and installs the handle; handleError always
     * throws, so a failure leaves by exception.
     */
    private void openFile() {
        RandomAccessFile stream = null;
        // needClose is true only between opening the stream and a successful map and swap, so the
        // finally block closes a stream that never got installed.
        boolean needClose = false;
        try {
            stream = new RandomAccessFile(this.path, "rw");
            needClose = true;
        } catch (FileNotFoundException ex) {
            handleError(ex);
            return;
        }
        try {
            this.mapping = mapWhole(stream.getChannel(), this.capacity);
            // Any handle already installed is swapped out and closed, so only the new stream stays
            // referenced.
            RandomAccessFile currentStream = this.file.getAndSet(stream);
            if (currentStream != null) {
                try {
                    currentStream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            // Cleared only after mapping and installation both succeed.
            needClose = false;
        } finally {
            // Reached when mapWhole threw through handleError; the new stream is closed and the
            // reference cleared, so the next store creation retries the open.
            if (needClose) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignore
                }
                this.file.set(null);
            }
        }
    }

    private ByteBuffer mapWhole(FileChannel channel, long capacity) {
        ByteBuffer buffer = null;
        try {
            // Only the low 32 bits of capacity are kept: 5,000,000,000 becomes 5,000,000,000 -
            // 4,294,967,296 = 705,032,704.
            buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0L, capacity & 0xFFFFFFFFL);
        } catch (IOException ex) {
            handleError(ex);
        } catch (RuntimeException e) {
            handleError(e);
        }
        return buffer;
    }

    /**
     * Maps a region of the open file for page stores; if no file is open, file.get() is null and
     * the resulting NullPointerException is caught as a RuntimeException and passed to
     * handleError.
     */
    ByteBuffer mapRegion(FileChannel.MapMode mode, long loadOffset, long capacity) {
        @SuppressWarnings("UnusedAssignment")
        ByteBuffer buffer = null;
        try {
            // The region size gets the same low-32-bit masking as mapWhole.
            buffer = file.get().getChannel().map(mode, loadOffset, capacity & 0xFFFFFFFFL);
        } catch (IOException ex) {
            handleError(ex);
        } catch (RuntimeException e) {
            handleError(e);
        }
        return buffer;
    }

    /**
     * Never returns normally: every switch branch throws.
     */
    private void handleError(Throwable e) {
        int errorCode = -1;
        // Channel read/write-mode errors and FileNotFoundException get code 5, reported as
        // WrappedException code 4 naming the file's directory; everything else stays -1 and is
        // wrapped generically.
        if (e instanceof NonReadableChannelException ||
                e instanceof NonWritableChannelException ||
                e instanceof FileNotFoundException) {
            errorCode = 5;
        }
        FormattedException winEx = new FormattedException(errorCode);
        switch (errorCode) {
            case 5:
                throw new WrappedException(
                        4,
                        Strings.format("Access denied to directory \"{0}\"", new Object[]{PathUtils2.getDirectoryName(this.path)}),
                        winEx);
            case 112:
                String driveName = PathUtils2.getPathRoot(this.path);
                throw new WrappedException(
                        3,
                        Strings.format("Not enough disk space on disk \"{0}\". {1} is required, but only {2} is available.",
                                new Object[]{
                                        driveName,
                                        StorageUtils.formatSize(this.capacity),
                                        StorageUtils.formatSize(StorageUtils.getFreeSpace(driveName)),
                                }),
                        winEx);
            default:
                throw WrappedException.wrap(winEx);
        }
    }
    //endregion

}
