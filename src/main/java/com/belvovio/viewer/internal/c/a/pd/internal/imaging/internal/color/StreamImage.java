/*
 * Base for images backed by a BinaryStream that can be saved back to that stream, to another
 * stream or to a file path. Every save path checks for disposal and funnels into write. write lets
 * a subclass resynchronise a non-seekable source stream before writeToStream produces the output.
 * Path-based saves compare full paths case-insensitively to detect the image's own source file,
 * and then write through the existing stream instead of reopening the file. Disposal releases the
 * stream held here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileInfoReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public abstract class StreamImage extends DisposableObject2 {
    private BinaryStream stream;

    public BinaryStream getStream() {
        return this.stream;
    }

    /**
     * Rejects null; onStreamChanged sees the new stream while the old one is still current, and
     * the finally block stores the new stream even if the hook throws.
     */
    public void setStream(final BinaryStream value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        try {
            this.onStreamChanged(value);
        } finally {
            this.stream = value;
        }
    }

    public abstract boolean isStreamSeekable();

    public abstract void flushStream();

    /**
     * Saves the image to its underlying stream.
     */
    public void save() {
        this.checkNotDisposed();

        if (this.stream == null) {
            throw new IllegalStateException("Cannot perform save operation when underlying stream is not defined.");
        }

        // Flushes pending data in the wrapper before the image is written to the underlying
        // stream.
        this.stream.flush();

        this.write(this.stream.getBaseStream());
    }

    /**
     * Saves the image to specified stream.
     *
     * @param stream Stream to save to.
     */
    public void write(final Stream2 stream) {
        this.checkNotDisposed();

        // When writing onto the image's own non-seekable source, flushStream runs first and the
        // target's position is restored afterwards, so the write starts where the caller left it.
        if ((this.stream != null) && (stream == this.stream.getBaseStream())) {
            if (!this.isStreamSeekable()) {
                final long pos = stream.getPosition();
                this.flushStream();
                stream.setPosition(pos);
            }
        }

        this.writeToStream(stream);
    }

    protected abstract void writeToStream(final Stream2 stream);

    /**
     * Saves the image to the specified path.
     *
     * @param path The full path to image location.
     */
    public void saveToFile(final String path) {
        this.checkNotDisposed();

        // isSameFile returns true only for a FileStreamSource stream, so the stream is non-null on
        // this branch.
        if (this.isSameFile(path)) {
            this.write(this.stream.getBaseStream());
        } else {
            final FileStream2 file = FileUtils.openFile(path);
            try {
                this.write(file);
            } finally {
                if (file != null) file.dispose();
            }
        }
    }

    /**
     * Saves the image to the specified path.
     *
     * @param path The full path to image location.
     */
    public void saveToFileSafe(final String path, final boolean alternativeOption) {
        this.checkNotDisposed();

        // Same file: the alternative option flushes the stream; otherwise the stream is positioned
        // with seek(0, 2) before writing.
        if (this.isSameFile(path)) {
            if (alternativeOption) {
                this.stream.flush();
            } else {
                this.stream.seek(0L, 2);
            }

            this.write(this.stream.getBaseStream());
        } else {
            // Different file: a remote path is opened through openRemoteFile unless the
            // alternative option is set, and either stream is disposed after the write.
            if (alternativeOption || !FileUtils.isRemotePath(path)) {
                final FileStream2 file = FileUtils.openFile(path);
                try {
                    this.write(file);
                } finally {
                    if (file != null) file.dispose();
                }
            } else {
                final FileStream2 file = FileUtils.openRemoteFile(path);
                try {
                    this.write(file);
                } finally {
                    if (file != null) file.dispose();
                }
            }
        }
    }

    @Override
    protected void releaseResources() {
        // The field is cleared after disposal, so getStream returns null afterwards.
        if (this.stream != null) {
            this.stream.dispose();
            this.stream = null;
        }

        super.releaseResources();
    }

    protected void onStreamChanged(final BinaryStream value) { /* Not Implemented */ }

    private boolean isSameFile(String path) {
        boolean result = false;

        if (this.stream instanceof FileStreamSource) {
            FileStreamSource sourceStream = TypeHelper.cast(this.stream, FileStreamSource.class);
            FileInfoReader srcInfo = new FileInfoReader(sourceStream.getFilePath());
            FileInfoReader dstInfo = new FileInfoReader(path);

            result = StringUtils.equalsIgnoreCase(srcInfo.getFullPath(), dstInfo.getFullPath());
        }

        return result;
    }
}
