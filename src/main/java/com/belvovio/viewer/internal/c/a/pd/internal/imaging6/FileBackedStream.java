/*
 * Wraps a FileStream2 that was opened or created from a path, so that a temporary file can be
 * deleted when the wrapper is disposed. The two factories set the flags: createTemporary marks the
 * stream temporary and takes a delete flag from the caller, while openFile marks it persistent
 * with no delete pending. Both factories pass leaveOpen true. Only a temporary stream can have its
 * pending-delete flag changed later, and onDisposed acts on that flag. onStreamChanged refuses a
 * target that names this same file.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.utilities.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public final class FileBackedStream extends OffsetStream {
    private final String filePath;
    private final boolean temporary;
    private boolean pendingDelete;

    /**
     * The path is read once from the stream's name. onDisposed deletes by this path and
     * onStreamChanged compares against it.
     */
    private FileBackedStream(FileStream2 stream, boolean temporary, boolean pendingDelete, boolean leaveOpen) {
        super(stream, leaveOpen);

        this.temporary = temporary;
        this.pendingDelete = pendingDelete;
        this.filePath = stream.getName();
    }

    /**
     * Reports the pending-delete flag that onDisposed checks.
     */
    public boolean disposeStream() {
        checkNotDisposed();
        return pendingDelete;
    }

    /**
     * Sets whether disposal deletes the file. checkTemporary throws IllegalStateException for a
     * stream from openFile, so a persistent file can never be marked for deletion.
     */
    public void disposeInternal(boolean disposing) {
        checkNotDisposed();
        checkTemporary();
        pendingDelete = disposing;
    }

    public boolean getTemporary() {
        checkNotDisposed();
        return temporary;
    }

    public String getFilePath() {
        checkNotDisposed();
        return filePath;
    }

    public static Stream unwrapStream(FileBackedStream stream) {
        Stream result = null;

        if (stream != null)
            result = stream.getBaseStream();

        return result;
    }

    public static FileStream2 unwrapFileStream(FileBackedStream stream) {
        FileStream2 result = null;

        if (stream != null)
            result = (FileStream2) stream.getBaseStream();

        return result;
    }

    static FileBackedStream createTemporary(String fileLocation, boolean pendingDelete) {
        if (StringHelper.isNullOrEmpty(fileLocation))
            throw new ArgumentNullException2("fileLocation");

        return new FileBackedStream(File2.createTemp(fileLocation), true, pendingDelete, true);
    }

    static FileBackedStream openFile(String fileLocation) {
        if (StringHelper.isNullOrEmpty(fileLocation))
            throw new ArgumentNullException2("fileLocation");

        return new FileBackedStream(File2.open(fileLocation, 3), false, false, true);
    }

    @Override
    protected void onDisposed() {
        // The file is deleted only when both flags are set. The flag is then cleared, so a second
        // onDisposed call does not delete again.
        if (temporary && pendingDelete) {
            File2.delete(filePath);
            pendingDelete = false;
        }

        super.onDisposed();
    }

    @Override
    public void onStreamChanged(Stream newStream) {
        FileStream2 stream = TypeHelper.tryCast(newStream, FileStream2.class);

        // A target that is not a file (tryCast gives null) goes straight to the base. A file
        // target is rejected when its normalized name equals this wrapper's normalized path, which
        // stops a save from writing into its own source file.
        if (stream != null && StringHelper.equals(StringHelper.normalize(stream.getName()), StringHelper.normalize(filePath)))
            throw new ArgumentException3("Saving to the same stream is not allowed.");

        super.onStreamChanged(newStream);
    }

    private void checkTemporary() {
        if (!temporary)
            throw new IllegalStateException("The stream was not created explicitly and cannot be marked as temporal or persistent.");
    }
}
