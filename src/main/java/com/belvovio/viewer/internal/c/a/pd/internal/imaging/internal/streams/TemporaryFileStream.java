/*
 * A stream over a file opened by path, forwarding each stream call to that file stream. The
 * constructor also builds a release handler that closes the file and then deletes it, and keeps it
 * in deleteOnClose. Neither dispose overload nor close closes or deletes the file; that work
 * belongs to the FileDeleter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cleanup.Releasable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cleanup.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.File;

public class TemporaryFileStream extends Stream2 {
    private final com.belvovio.viewer.internal.c.a.pd.internal.io.FileStream2 stream;
    /**
     * Holds the FileDeleter that closes and removes the file when released.
     */
    private final ShapeStyle3 deleteOnClose;

    public TemporaryFileStream(String path) {
        this.stream = FileUtils.openStream(path);
        this.deleteOnClose = new ShapeStyle3(new FileDeleter(this.stream));
    }

    public String getFileName() {
        return this.stream.getPath();
    }

    /**
     * Does not close or delete the file.
     */
    @Override
    public void dispose() {
    }

    @Override
    protected void dispose(boolean disposing) {
    }

    @Override
    public boolean canRead() {
        return this.stream.canRead();
    }

    @Override
    public boolean canSeek() {
        return this.stream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return this.stream.canWrite();
    }

    @Override
    public long getLength() {
        return this.stream.getLength();
    }

    @Override
    public long getPosition() {
        return this.stream.getPosition();
    }

    @Override
    public void setPosition(long value) {
        this.stream.setPosition(value);
    }

    @Override
    public void flush() {
        this.stream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        return this.stream.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin) {
        return this.stream.seek(offset, origin);
    }

    @Override
    public void setLength(long value) {
        this.stream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        this.stream.write(buffer, offset, count);
    }

    /**
     * Leaves the file open and in place.
     */
    public void close() {
    }

    private static final class FileDeleter implements Releasable {
        final com.belvovio.viewer.internal.c.a.pd.internal.io.FileStream2 file;

        FileDeleter(com.belvovio.viewer.internal.c.a.pd.internal.io.FileStream2 file) {
            this.file = file;
        }

        @Override
        public void release() {
            // The file is closed before deleting, because an open file can block deletion on some
            // platforms.
            this.file.close();
            File localFile = new File(this.file.getPath());
            // When immediate deletion fails, the file is marked for deletion at normal JVM exit.
            if (!localFile.delete()) {
                localFile.deleteOnExit();
            }
        }
    }
}
