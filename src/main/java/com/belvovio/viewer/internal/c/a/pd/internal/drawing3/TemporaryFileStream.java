package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.File;

/**
 A file stream that can be marked as temporal, in which case the file it created is deleted when disposed.
 */
public final class TemporaryFileStream extends OffsetStream {

    /**
     * created is fixed at construction, while temporal may change later. filePath is taken from
     * the stream while it is still open, so the delete step after disposal still has the path.
     */
    private final boolean created;
    private final String filePath;
    private boolean temporal;

    /**
     @param stream the wrapped file stream
     @param created whether the file was created by this stream
     @param temporal whether the file is deleted on dispose
     @param readable boolean
     @param seekable boolean
     */
    private TemporaryFileStream(FileStream2 stream, boolean created, boolean temporal,
                                boolean readable, boolean seekable) {
        super(stream, readable, seekable);
        this.created = created;
        this.temporal = temporal;
        // The path is read once here. afterStreamDisposed and beforeSaveInternal rely on it.
        this.filePath = stream.getPath();
    }

    public boolean isTemporal() {
        verifyNotDisposed();
        return this.temporal;
    }

    /**
     * Mark the file as a temporal one.
     * Only a stream that created its file can be switched; a temporal file is deleted on dispose.
     *
     * @param value if set to {@code true} the file will be deleted on dispose.
     */
    public void setTemporal(boolean value) {
        verifyNotDisposed();
        // Only a stream that created its file may change this flag. This keeps streams from the
        // open* factories from ever deleting a file they did not create.
        verifyCreated();
        this.temporal = value;
    }

    public boolean isCreated() {
        verifyNotDisposed();
        return this.created;
    }

    public String getFilePath() {
        verifyNotDisposed();
        return this.filePath;
    }

    /**
     wraps TemporaryFileStream to Stream
     @param fileStream the cast Stream
     @return Stream
     */
    public static Stream2 to_Stream(TemporaryFileStream fileStream) {
        // A null argument gives null. The result is the wrapped stream, not this wrapper.
        Stream2 retValue = null;
        if (fileStream != null) {
            retValue = fileStream.getInnerStream();
        }
        return retValue;
    }

    /**
     wraps TemporaryFileStream to FileStream
     @param fileStream the cast FileStream
     @return FileStream
     */
    public static FileStream2 to_FileStream(TemporaryFileStream fileStream) {
        // A null argument gives null. The wrapped stream is cast to FileStream2.
        FileStream2 retValue = null;
        if (fileStream != null) {
            retValue = (FileStream2) fileStream.getInnerStream();
        }
        return retValue;
    }

    /**
     * Creates the new file stream.
     * The stream is opened on the specified path with the given temporal flag.
     *
     * @param fileLocation The file location.
     * @param temporal if set to {@code true} the file will be deleted on dispose.
     * @return generated file stream.
     */
    public static TemporaryFileStream createFileStream(String fileLocation, boolean temporal) {
        // Streams from this public factory are never seekable.
        return createFileStreamInternal(fileLocation, temporal, false);
    }

    static TemporaryFileStream createFileStreamInternal(String fileLocation, boolean temporal,
                                                        boolean seekable) {
        // An empty path is refused with ArgumentNullException, the same as null.
        if (StringUtils.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException("fileLocation");
        }
        // created is true here, which is the only way a stream may later delete its file.
        return new TemporaryFileStream(
            FileUtils.open(fileLocation, 2, 3, 3), true, temporal, true, seekable);
    }

    /**
     * Open the specified file designated for permanent storage. The file will not be deleted on dispose.
     *
     * @param fileLocation The file location.
     * @return generated file stream.
     */
    public static TemporaryFileStream openFileStream(String fileLocation) {
        return openFileStreamInternal(fileLocation, false);
    }

    /**
     * created and temporal are both false, so the file is never deleted on dispose and setTemporal
     * throws.
     */
    static TemporaryFileStream openFileStreamInternal(String fileLocation, boolean seekable) {
        if (StringUtils.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException("fileLocation");
        }
        return new TemporaryFileStream(
            FileUtils.open(fileLocation, 3, 3, 3), false, false, true, seekable);
    }

    /**
     * Open the specified file designated for permanent storage.
     *
     * @param fileLocation The file location.
     * @param seekable the stream is seekable.
     * @return generated file stream.
     */
    public static TemporaryFileStream openFileStreamChecked(String fileLocation,
                                                            boolean seekable) {
        // This builds the same stream as openFileStreamInternal, including the caller's seekable
        // choice.
        if (StringUtils.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException("fileLocation");
        }
        return new TemporaryFileStream(
            FileUtils.open(fileLocation, 3, 3, 3), false, false, true, seekable);
    }

    /**
     Invoked when stream disposed.
     Deletes the file if it was created by this stream and is marked as temporal.
     */
    @Override
    protected void afterStreamDisposed() {
        // The file is deleted only when this stream created it and it is still marked temporal.
        if (this.created && this.temporal) {
            File file = new File(this.filePath);
            // Directories and paths that no longer exist are skipped without error.
            if (file.isFile()) {
                if (file.exists()) {
                    // If delete fails, deleteOnExit is used instead, so the file is removed when
                    // the JVM exits.
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
            // The flag is cleared so that a second dispose does not try to delete again.
            this.temporal = false;
        }
        // The file is handled before the base hook runs.
        super.afterStreamDisposed();
    }

    @Override
    void beforeSaveInternal(Stream2 stream) {
        // Only file streams are compared. Other stream types go straight to the base check.
        FileStream2 fileStream = TypeHelper.tryCast(stream, FileStream2.class);
        if (fileStream != null) {
            // Both paths are normalized first, so two spellings of the same path are caught.
            // Saving onto the file this stream reads from is refused.
            if (StringUtils.equals(StringUtils.normalize(fileStream.getPath()),
                StringUtils.normalize(this.filePath))) {
                throw new NotInitializedException("Saving to the same stream is not allowed.");
            }
        }
        super.beforeSaveInternal(stream);
    }

    /**
     * This is called only by setTemporal. It throws NotInitializedException for streams opened on
     * existing files.
     */
    private void verifyCreated() {
        if (!this.created) {
            throw new NotInitializedException("The stream was not created explicitly and cannot be marked as temporal or persistent.");
        }
    }
}
