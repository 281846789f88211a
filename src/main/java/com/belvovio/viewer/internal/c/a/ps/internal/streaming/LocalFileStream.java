package com.belvovio.viewer.internal.c.a.ps.internal.streaming;

import com.belvovio.viewer.internal.c.a.ps.internal.files.PathUtils;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.system.io.ManagedFileStream;

import java.io.File;

/**
 * Stream over a file opened by path, which is closed and deleted only when this object is
 * finalized.
 */
public class LocalFileStream extends ImageSource {
    private final ManagedFileStream file;

    public LocalFileStream(String fileName) {
        file = PathUtils.openFile(fileName);
    }

    public String getFileName() {
        return file.getName();
    }

    @Override
    public boolean canRead() {
        return file.canRead();
    }

    @Override
    public boolean canSeek() {
        return file.canSeek();
    }

    @Override
    public boolean canWrite() {
        return file.canWrite();
    }

    @Override
    public long getLength() {
        return file.getLength();
    }

    @Override
    public long getPosition() {
        return file.getPosition();
    }

    @Override
    public void setPosition(long position) {
        file.setPosition(position);
    }

    @Override
    public void flush() {
        file.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        return file.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin) {
        return file.seek(offset, origin);
    }

    @Override
    public void setLength(long value) {
        file.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        file.write(buffer, offset, count);
    }

    /**
     * dispose and close deliberately do nothing, so the file stays open and in place until
     * finalization.
     */
    @Override
    public void dispose() {

    }

    @Override
    protected void dispose(boolean disposing) {

    }

    @Override
    public void close() {

    }

    @Override
    protected void finalize() throws Throwable {
        // make sure that the file is deleted
        deleteFile();
        super.finalize();
    }

    /**
     * The file is closed first so deletion can succeed. If delete still fails, removal is deferred
     * until the JVM exits.
     */
    private void deleteFile() {
        // close the file and at the end delete it
        file.close();
        File tmp = new File(this.file.getName());
        if (!tmp.delete())
            tmp.deleteOnExit();
    }
}
