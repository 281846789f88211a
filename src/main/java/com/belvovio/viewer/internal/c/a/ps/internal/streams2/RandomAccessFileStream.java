/*
 * Adapts a RandomAccessFile to the ImageSource stream contract, treating the file pointer at
 * construction as position zero. Position reads, position writes, seek and the read and write
 * calls all convert between this relative position and the absolute file pointer by adding or
 * subtracting basePosition. getLength and setLength work on the absolute file length. Checked
 * IOExceptions from the file are rethrown as the package's own IOException, which these methods
 * don't declare. After dispose the file is closed and released, and setPosition, read, seek and
 * write throw ObjectDisposedException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.streams2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stream over a {@link RandomAccessFile}; positions are relative to the file pointer at construction.
 */
public class RandomAccessFileStream extends ImageSource {

    /**
     * Holds the wrapped file until dispose sets it to null.
     */
    private RandomAccessFile file;
    /**
     * Absolute file pointer read once at construction; it is subtracted from every position
     * reported and added to every position requested.
     */
    private long basePosition;
    private boolean disposed = false;

    public RandomAccessFileStream(RandomAccessFile file) {
        this.file = file;
        try {
            this.basePosition = file.getFilePointer();
        } catch (IOException ex) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        }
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
            // Length of the whole file, not of the part after basePosition: with basePosition 100
            // and a 500-byte file this returns 500, although the last reachable relative position
            // is 400.
            return file.length();
        } catch (IOException ex) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    @Override
    public void setLength(long value) {
        try {
            file.setLength(value);
        } catch (IOException ex) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    @Override
    public long getPosition() {
        try {
            // Example: basePosition 100 and a file pointer of 130 give a position of 30.
            return file.getFilePointer() - basePosition;
        } catch (IOException ex) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    @Override
    public void setPosition(long value) {
        if (this.basePosition < 0) {
            throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
        }
        if (this.disposed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        try {
            // With basePosition 100, a requested position of 20 moves the file pointer to 120.
            file.seek(this.basePosition + value);
        } catch (IOException ex) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Writes go straight through RandomAccessFile and this class adds no buffer, so there is
     * nothing to flush.
     */
    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (this.disposed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (buffer == null) {
            throw new ArgumentNullException("buffer", "Buffer cannot be null.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        }
        // Written as a subtraction so that offset + count can't overflow; a buffer length of 10,
        // offset 8 and count 3 leave room for 2 bytes, not 3, so this throws.
        if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        try {
            int read = file.read(buffer, offset, count);
            // RandomAccessFile signals end of file with -1; this stream reports it as 0 bytes read
            // instead.
            return read == -1 ? 0 : read;
        } catch (IOException ex) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    @Override
    public long seek(long offset, int origin) {
        try {
            // Origin 0 seeks from basePosition, 1 from the current pointer and 2 from the file's
            // end. This range check runs before the disposed check, so a bad origin on a closed
            // stream reports the origin error.
            if (origin < 0 || origin > 2) {
                throw new ArgumentException("Invalid seek origin.");
            }
            if (this.disposed) {
                throw new ObjectDisposedException("Cannot access a closed file.");
            }
            switch (origin) {
                case 0:
                    file.seek(basePosition + offset);
                    break;
                case 1:
                    file.seek(file.getFilePointer() + offset);
                    break;
                case 2:
                    // End-relative seeks use the absolute file length: with basePosition 100, a
                    // 500-byte file and offset -10, the pointer moves to 490 and the method
                    // returns 390.
                    file.seek(file.length() + offset);
                    break;
            }
            // Whichever origin was used, the new position is returned in relative terms.
            return file.getFilePointer() - basePosition;
        } catch (IOException ex) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (this.disposed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (buffer == null) {
            throw new ArgumentNullException("buffer", "Buffer cannot be null.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }
        if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        try {
            file.write(buffer, offset, count);
        } catch (IOException ex) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        try {
            if (!this.disposed && file != null) {
                // Closes only once; a second dispose skips the close because disposed is already
                // true.
                file.close();
            }
        } catch (IOException ex) {
            // A failing close is reported rather than thrown, so the finally block still releases
            // the file and marks the stream disposed.
            Assert.report(ex);
        } finally {
            file = null;
            super.dispose(disposing);
            // Set last, inside finally, so it holds even when the close failed.
            this.disposed = true;
        }
    }
}
