/*
 * Forwards every stream operation to a FileStream2 created at the given path. close and both
 * dispose overloads do nothing, so closing this object leaves the file open and in place. Cleanup
 * is instead handed to an ObjectReleaser holding a TempFileCleaner, which closes the inner stream
 * and deletes the file.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stream;

import com.belvovio.viewer.internal.c.a.i.internal.disposal.ObjectReleaser;
import com.belvovio.viewer.internal.c.a.i.internal.disposal.ReleaseAction;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.File;

public class TempFileStream extends Stream2 {

    private final FileStream2 innerStream;
    private final ObjectReleaser tempFileHolder;

    public TempFileStream(String filePath) {
        this.innerStream = FileUtil.create(filePath);
        // The cleaner keeps its own reference to the inner stream, so the release action does not
        // depend on this wrapper.
        this.tempFileHolder = new ObjectReleaser(new TempFileCleaner(innerStream));
    }

    public String getFileName() {
        return innerStream.getName();
    }

    @Override
    public boolean canRead() {
        return innerStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return innerStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return innerStream.canWrite();
    }

    @Override
    public long getLength() {
        return innerStream.getLength();
    }

    @Override
    public long getPosition() {
        return innerStream.getPosition();
    }

    /**
     * The inner stream is set only when the position actually changes.
     */
    @Override
    public void setPosition(long pos) {
        if (innerStream.getPosition() != pos) {
            innerStream.setPosition(pos);
        }
    }

    @Override
    public void flush() {
        innerStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        return innerStream.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin) {
        return innerStream.seek(offset, origin);
    }

    @Override
    public void setLength(long value) {
        innerStream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        innerStream.write(buffer, offset, count);
    }

    @Override
    public void close() {
    }

    @Override
    protected void dispose(boolean disposing) {
    }

    @Override
    public void dispose() {
    }

    /**
     * The release action ObjectReleaser is given for the temporary file.
     */
    private static final class TempFileCleaner implements ReleaseAction {
        final FileStream2 stream;

        TempFileCleaner(FileStream2 stream) {
            this.stream = stream;
        }

        @Override
        public void deleteTempFile() {
            // Closes the stream before deleting, so the file is no longer held open by this
            // stream.
            stream.close();
            File file = new File(stream.getName());
            // If the file cannot be deleted now, File.deleteOnExit schedules its deletion for when
            // the JVM terminates normally.
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }
}
