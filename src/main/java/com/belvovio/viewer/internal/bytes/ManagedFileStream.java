package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.FileUtil;

/**
 * Managed file stream.
 */
public final class ManagedFileStream extends SubStream {

    /**
     * The name is captured at construction so that afterDispose can still delete the file once the
     * public getters start failing on a disposed stream.
     */
    private final String name;
    private final boolean explicit;

    private boolean temporary;

    private ManagedFileStream(FileStream2 baseStream, boolean explicit, boolean temporary, boolean exposeAsStream) {
        super(baseStream, exposeAsStream);
        this.explicit = explicit;
        this.temporary = temporary;
        this.name = baseStream.getName();
    }

    /**
     * Gets a value indicating whether the file needs to be deleted after disposing.
     */
    public boolean disposeOwned() {
        checkNotDisposed();
        return temporary;
    }

    /**
     * Internal method to set if the stream file should be deleted after disposing.
     *
     * @param value Whether the file is deleted after disposing.
     */
    public void disposeInternal(boolean value) {
        checkNotDisposed();
        // Only streams made by createExplicit may change the delete-on-dispose flag. Streams
        // opened on existing files throw IllegalStateException.
        checkExplicit();
        this.temporary = value;
    }

    /**
     * Gets a value indicating whether the stream was created explicitly.
     */
    public boolean getExplicit() {
        checkNotDisposed();
        return this.explicit;
    }

    /**
     * Gets the name of the file associated with this managed file stream.
     */
    public String getName() {
        checkNotDisposed();
        return name;
    }

    /**
     * Unwraps the managed file stream and returns the stream underneath.
     *
     * @param stream Managed file stream to be unwrapped.
     * @return Stream associated with {@paramref stream}
     */
    public static Stream2 unwrapStream(ManagedFileStream stream) {
        Stream2 output = null;
        if (stream != null) {
            output = stream.getBaseStream();
        }
        return output;
    }

    /**
     * Unwraps the managed file stream and returns the file stream underneath.
     *
     * @param stream Managed file stream to be unwrapped.
     * @return File stream associated with {@paramref stream}
     */
    public static FileStream2 unwrapFileStream(ManagedFileStream stream) {
        // A null stream yields null rather than throwing.
        FileStream2 output = null;
        if (stream != null) {
            output = (FileStream2) stream.getBaseStream();
        }
        return output;
    }

    /**
     * Opens a file and binds it to the created file stream.
     *
     * @param fileLocation A path to the file.
     * @return A created file stream.
     */
    static ManagedFileStream openExisting(String fileLocation) {
        if (StringHelper.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException("fileLocation");
        }
        FileStream2 stream = FileUtil.openStream(fileLocation, 3);
        // Files opened this way are neither explicit nor temporary, so disposing never deletes
        // them.
        return new ManagedFileStream(stream, false, false, true);
    }

    /**
     * Creates a file and binds it to the created file stream.
     *
     * @param fileLocation A path to a file.
     * @param markTemporal Indicates that the file has to be deleted after disposing stream.
     * @return A created explicit file stream.
     */
    static ManagedFileStream createExplicit(String fileLocation, boolean markTemporal) {
        if (StringHelper.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException("fileLocation");
        }
        FileStream2 stream = FileUtil.create(fileLocation);
        // markTemporal becomes the initial delete-on-dispose flag. disposeInternal can change it
        // until the stream is disposed.
        return new ManagedFileStream(stream, true, markTemporal, true);
    }

    @Override
    protected void afterDispose() {
        // The file is deleted before the base cleanup, and only for explicit temporary streams.
        // Clearing the flag keeps a repeated afterDispose from deleting it again.
        if (this.explicit && this.temporary) {
            FileUtil.deleteFile(name);
            this.temporary = false;
        }
        super.afterDispose();
    }

    @Override
    public void prepareCopy(Stream2 sourceStream) {
        FileStream2 fileStream = TypeHelper.tryCast(sourceStream, FileStream2.class);
        // Names are compared ignoring case. Copying from a file stream on the same file that this
        // stream wraps is refused before the base copy starts.
        if (fileStream != null && StringHelper.equalsIgnoreCase(StringHelper.toLowerInvariant(fileStream.getName()), StringHelper.toLowerInvariant(name))) {
            throw new ArgumentException("Saving to the same stream is not allowed.");
        }
        super.prepareCopy(sourceStream);
    }

    private void checkExplicit() {
        if (!this.explicit) {
            throw new IllegalStateException("The stream was not created explicitly and cannot be marked as temporal or persistent.");
        }
    }
}
