/*
 * Adapts a RandomAccessFile to the Stream2 API, with every position relative to a start offset.
 * That offset is 0 when the file is opened by path, or the file pointer at construction when an
 * existing RandomAccessFile is passed in. Checked java.io exceptions are rethrown as the library's
 * IOException. A stream made by wrap does not own the file, so disposing it leaves the file open,
 * while the other constructors close it. After dispose the file reference is null and the read,
 * write, seek and setPosition calls throw ObjectDisposedException.
 */
package com.belvovio.viewer.internal.io3;

import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class FileStream2 extends Stream2 {

    private static final String NON_NEGATIVE_MESSAGE = "Non-negative number required.";
    private static final String CLOSED_MESSAGE = "Cannot access a closed file.";
    private RandomAccessFile file;
    protected String path = StringHelper.EMPTY;
    /**
     * File offset that maps to stream position 0; with a wrapped pointer of 100, file offset 150
     * reads back as position 50.
     */
    private final long startOffset;
    private boolean disposed = false;
    /**
     * When true, dispose closes the underlying file.
     */
    private boolean ownsFile = true;

    /**
     * The type string is the RandomAccessFile mode, such as "r" or "rw", and a missing file
     * surfaces as the library's IOException.
     */
    public FileStream2(String path, String type) {
        try {
            file = new RandomAccessFile(path, type);
            startOffset = 0;
            this.path = path;
        } catch (FileNotFoundException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Records the current pointer as the start offset; ownsFile stays true here, so disposing this
     * stream still closes the passed-in file.
     */
    public FileStream2(RandomAccessFile randomAccessFile) {
        file = randomAccessFile;
        try {
            startOffset = file.getFilePointer();
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Use this when the caller keeps ownership of the file and must go on using it after the
     * stream is disposed.
     */
    public static FileStream2 wrap(RandomAccessFile randomAccessFile) {
        FileStream2 fileStream = new FileStream2(randomAccessFile);
        fileStream.ownsFile = false;
        return fileStream;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() {
        try {
            // Reports the whole file length, not the length past startOffset; with offset 100 and
            // a 500-byte file this returns 500, although the end sits at position 400.
            return file.length();
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void setLength(long newLength) {
        if (newLength < 0) {
            throw new ArgumentOutOfRangeException("length", NON_NEGATIVE_MESSAGE);
        }
        // Long.MAX_VALUE is refused outright; any other non-negative length is applied as an
        // absolute file length, ignoring startOffset.
        if (newLength == Long.MAX_VALUE)
            throw new ArgumentOutOfRangeException("length", "file length too big");
        try {
            file.setLength(newLength);
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public long getPosition() {
        try {
            return file.getFilePointer() - startOffset;
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void setPosition(long value) {
        if (startOffset < 0) {
            throw new ArgumentOutOfRangeException("newLength", NON_NEGATIVE_MESSAGE);
        }
        if (disposed) {
            throw new ObjectDisposedException(CLOSED_MESSAGE);
        }
        try {
            // The value is relative; if startOffset plus value is negative, RandomAccessFile.seek
            // throws and the error is rethrown as IOException.
            file.seek(startOffset + value);
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (disposed) {
            throw new ObjectDisposedException(CLOSED_MESSAGE);
        }
        if (buffer == null) {
            throw new ArgumentNullException("buffer", "Buffer cannot be null.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", NON_NEGATIVE_MESSAGE);
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", NON_NEGATIVE_MESSAGE);
        }
        // Example: a 10-byte array with offset 8 leaves 2 bytes, so a count of 3 is rejected.
        if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is "
                    + "greater than the number of elements from index to the end of the source collection.");
        }
        try {
            int readResult = file.read(buffer, offset, count);
            // End of file (-1) is mapped to 0, so callers detect the end by a zero return.
            return readResult == -1 ? 0 : readResult;
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public long seek(long offset, int origin) {
        try {
            // Origin 0 is the start offset, 1 is the current pointer and 2 is the end of the file.
            if (origin < 0 || origin > 2) {
                throw new ArgumentException("Invalid seek origin.");
            }
            if (disposed) {
                throw new ObjectDisposedException(CLOSED_MESSAGE);
            }

            switch (origin) {
                case 0:
                    file.seek(startOffset + offset);
                    break;
                case 1:
                    file.seek(file.getFilePointer() + offset);
                    break;
                case 2:
                    // The end is the absolute file length, so the resulting position includes any
                    // bytes before startOffset.
                    file.seek(file.length() + offset);
                    break;
            }
            // Returns the new position relative to startOffset.
            return file.getFilePointer() - startOffset;
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (disposed) {
            throw new ObjectDisposedException(CLOSED_MESSAGE);
        }
        if (buffer == null) {
            throw new ArgumentNullException("buffer", "Buffer cannot be null.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", NON_NEGATIVE_MESSAGE);
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", NON_NEGATIVE_MESSAGE);
        }
        if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is "
                    + "greater than the number of elements from index to the end of the source collection.");
        }
        try {
            file.write(buffer, offset, count);
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        try {
            // The return still runs the finally block, so a repeated dispose calls super.dispose
            // again, but it does not close the file again.
            if (disposed || file == null) {
                return;
            }

            if (ownsFile) {
                file.close();
            }
        } catch (java.io.IOException e) {
            // A failed close is only logged; the stream is still marked disposed below.
            Debug2.writeException(e);
        } finally {
            file = null;
            super.dispose(disposing);
            disposed = true;
        }
    }
}
