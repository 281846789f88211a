/*
 * Holds an optional SubStream and routes every save through one abstract writeStream hook that
 * subclasses implement. Saving to the held stream, or to a path naming the file it already has
 * open, repositions that stream and writes into its base stream. Other targets get a FileStream2
 * that is disposed after writing. Each save checks the disposed flag first, and disposal releases
 * the held stream.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.io5.FileInfo2;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public abstract class SaveableStreamHolder extends DisposableObject2 {
    private SubStream stream;

    public SubStream getStream() {
        return this.stream;
    }

    /**
     * Null is rejected before anything changes. onStreamChanged sees the new stream while
     * getStream still returns the old one, and the field is assigned even if that hook throws.
     */
    public void setStream(SubStream value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        try {
            onStreamChanged(value);
        } finally {
            this.stream = value;
        }
    }

    public abstract boolean canWriteInPlace();

    public abstract void flush();

    public void save() {
        checkNotDisposed();
        if (this.stream == null) {
            throw new IllegalStateException("Cannot perform save operation when underlying stream is not defined.");
        }
        this.stream.rewind();
        saveToStream(this.stream.getBaseStream());
    }

    public void saveToStream(Stream2 output) {
        checkNotDisposed();
        // Writing into our own stream: flush pending data first, keeping the caller's position.
        if (this.stream != null && output == this.stream.getBaseStream() && !canWriteInPlace()) {
            long position = output.getPosition();
            flush();
            output.setPosition(position);
        }
        writeStream(output);
    }

    protected abstract void writeStream(Stream2 output);

    public void saveToFile(String filename) {
        checkNotDisposed();
        // isSameFile is true only when the held stream is a ManagedFileStream, so the stream is
        // non-null here. This branch rewinds the held stream and writes from its beginning.
        if (isSameFile(filename)) {
            this.stream.rewind();
            saveToStream(this.stream.getBaseStream());
        } else {
            FileStream2 file = FileUtil.create(filename);
            try {
                saveToStream(file);
            } finally {
                if (file != null) {
                    file.dispose();
                }
            }
        }
    }

    /**
     * There are three cases. For the held file, the stream is rewound when overwriting and
     * otherwise moved with seek(0L, 2) before writing into it. Another existing file without
     * overwrite is opened with openOrCreate and given the same seek. Any other path is created
     * anew with FileUtil.create.
     */
    public void saveToPath(String path, boolean overwriteFile) {
        checkNotDisposed();
        if (isSameFile(path)) {
            if (overwriteFile) {
                this.stream.rewind();
            } else {
                this.stream.seek(0L, 2);
            }
            saveToStream(this.stream.getBaseStream());
        } else if (!overwriteFile && FileUtil.fileExists(path)) {
            FileStream2 fs = FileUtil.openOrCreate(path);
            try {
                fs.seek(0L, 2);
                saveToStream(fs);
            } finally {
                if (fs != null) {
                    fs.dispose();
                }
            }
        } else {
            FileStream2 fs2 = FileUtil.create(path);
            try {
                saveToStream(fs2);
            } finally {
                if (fs2 != null) {
                    fs2.dispose();
                }
            }
        }
    }

    @Override
    protected void releaseManaged() {
        // Nulling the field after disposing it makes getStream return null afterwards instead of
        // the disposed stream.
        if (this.stream != null) {
            this.stream.dispose();
            this.stream = null;
        }
        super.releaseManaged();
    }

    protected void onStreamChanged(SubStream newStream) {
    }

    /**
     * Only a ManagedFileStream has a name to compare, so any other stream type, or no stream at
     * all, counts as a different file. Otherwise the getFullPath values of both FileInfo2 objects
     * are compared with StringHelper.areEqual.
     */
    private boolean isSameFile(String otherFilePath) {
        boolean result = false;
        if (this.stream instanceof ManagedFileStream) {
            ManagedFileStream fileStream = TypeHelper.cast(this.stream, ManagedFileStream.class);
            FileInfo2 currentFile = new FileInfo2(fileStream.getName());
            FileInfo2 nextFile = new FileInfo2(otherFilePath);
            result = StringHelper.areEqual(currentFile.getFullPath(), nextFile.getFullPath());
        }
        return result;
    }
}
