// Stand-in for an absent class of the bundled engine: the runtime's FileStream, on the JDK's
// RandomAccessFile.
package com.belvovio.viewer.internal.c.a.ms.System.IO;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/**
 * A stream over a file on disk.
 */
public class FileStream extends Stream {
    private final RandomAccessFile file;
    private final String name;

    /**
     * Opens the file; mode "rw" creates it when missing, "r" opens it for reading.
     */
    FileStream(final String path, final String mode, final boolean truncate) {
        try {
            this.file = new RandomAccessFile(path, mode);
            if (truncate) {
                this.file.setLength(0);
            }
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.name = path;
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int count) {
        try {
            int n = this.file.read(buffer, offset, count);
            return n < 0 ? 0 : n;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void write(final byte[] buffer, final int offset, final int count) {
        try {
            this.file.write(buffer, offset, count);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public long getPosition() {
        try {
            return this.file.getFilePointer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void setPosition(final long position) {
        try {
            this.file.seek(position);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public long getLength() {
        try {
            return this.file.length();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void close() {
        try {
            this.file.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
