package com.belvovio.viewer.internal.c.a.cd.g.file;

import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.ObjectDisposedException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.RandomAccessFile;

/**
 * Stream view over a RandomAccessFile. Positions are counted from the file pointer the file had
 * when this stream was created, not from the start of the file.
 */
public class RandomAccessFileStream extends OutputSink {
    private RandomAccessFile file;
    private long startOffset;
    private boolean disposed;

    /**
     * Initializes a new instance of the {@link RandomAccessFileStream} class.
     *
     * @param file A {@link RandomAccessFile} that the {@link RandomAccessFileStream} instance will use to read.
     */
    public RandomAccessFileStream(RandomAccessFile file) {
        this.file = file;
        try {
            // Captured once. getPosition, setPosition and origin-0 seeks are all measured from
            // here, so bytes before this point cannot be reached through position 0.
            this.startOffset = file.getFilePointer();
        }
        catch (java.io.IOException ex) {
            // The checked IOException is wrapped in the unchecked IoException, and every file call
            // below does the same.
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * Gets a value indicating whether the current stream supports reading.
     *
     * @return Always returns {@code true}.
     */
    @Override
    public boolean canRead() {
        return true;
    }

    /**
     * Gets a value indicating whether the current stream supports seeking.
     *
     * @return Always returns {@code true}.
     */
    @Override
    public boolean canSeek() {
        return true;
    }

    /**
     * Gets a value indicating whether the current stream supports writing.
     *
     * @return Always returns {@code true}.
     */
    @Override
    public boolean canWrite() {
        return true;
    }

    /**
     * Gets the length (in bytes) of stream.
     *
     * @return The length of stream (in bytes).
     */
    @Override
    public long getLength() {
        try {
            // This is the whole file's length, not reduced by startOffset. For example, a 100-byte
            // file opened at offset 40 reports 100 here, while positions run only from 0 to 60.
            return file.length();
        }
        catch (java.io.IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * Sets the length of stream.
     *
     * @param length The length (in bytes) of stream to set.
     */
    @Override
    public void setLength(long length) {
        try {
            file.setLength(length);
        }
        catch (java.io.IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * Gets or sets the position of stream.
     *
     * @return The current position of stream.
     */
    @Override
    public long getPosition() {
        try {
            // The file pointer is absolute, so startOffset is subtracted. A pointer of 55 with
            // startOffset 40 gives position 15.
            return file.getFilePointer() - startOffset;
        }
        catch (java.io.IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    @Override
    public void setPosition(long value) {
        if (startOffset < 0) {
            throw new ArgumentOutOfRangeException2("value", "Non-negative number required.");
        }
        if (disposed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        try {
            // The value is relative to startOffset: 10 with startOffset 40 seeks to absolute byte
            // 50.
            file.seek(startOffset + value);
        }
        catch (java.io.IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * Flushes stream.
     */
    @Override
    public void flush() {
    }

    /**
     * Reads bytes from stream to an array of bytes.
     *
     * @param buffer The buffer where the bytes to be read.
     * @param offset The offset.
     * @param count  The count of bytes to read.
     * @return The actual number of read bytes.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (disposed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        if (buffer == null) {
            throw new ArgumentNullException2("buffer", "Buffer cannot be null.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        }
        // Written as a subtraction, so offset + count cannot overflow int. Offset is already known
        // to be non-negative here.
        if ((buffer.length - offset) < count) {
            throw new ArgumentException2(
                    "Offset and length were out of bounds for the array or count is greater than the number of " +
                            "elements from index to the end of the source collection.");
        }
        try {
            int result = file.read(buffer, offset, count);
            // RandomAccessFile signals end of file with -1. Here it becomes 0, so callers treat 0
            // as end of stream.
            return (result == -1) ? 0 : result;
        }
        catch (java.io.IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * Sets the position of stream to a specified location.
     *
     * @param offset The offset.
     * @param origin Origin of offset.
     * @return The new position of stream.
     */
    @Override
    public long seek(long offset, int origin) {
        try {
            // The origin is checked before the disposed flag, so a bad origin on a closed stream
            // reports an argument error.
            if (origin < 0 || origin > 2) {
                throw new ArgumentException2("Invalid seek origin.");
            }
            if (disposed) {
                throw new ObjectDisposedException2("Cannot access a closed file.");
            }
            switch (origin) {
                case 0:
                    // Origin 0 is relative to startOffset.
                    file.seek(startOffset + offset);
                    break;
                case 1:
                    // The current pointer is already absolute, so the offset is added without
                    // startOffset.
                    file.seek(file.getFilePointer() + offset);
                    break;
                case 2:
                    // Origin 2 is relative to the end of the whole file. With startOffset 40 and
                    // length 100, seek(-10, 2) moves to byte 90 and returns 50.
                    file.seek(file.length() + offset);
                    break;
            }
            return file.getFilePointer() - startOffset;
        }
        catch (java.io.IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * Writes bytes from an array of bytes to stream.
     *
     * @param buffer The buffer that contains data to write to stream.
     * @param offset The offset of data.
     * @param count  The count of bytes to write.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (disposed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        if (buffer == null) {
            throw new ArgumentNullException2("buffer", "Buffer cannot be null.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        }
        if ((buffer.length - offset) < count) {
            throw new ArgumentException2(
                    "Offset and length were out of bounds for the array or count is greater " +
                            "than the number of elements from index to the end of the source collection.");
        }
        try {
            file.write(buffer, offset, count);
        }
        catch (java.io.IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * Releases all resources used by stream.
     *
     * @param disposing True to release both managed and unmanaged resources; false to release only unmanaged
     *                  resources.
     */
    @Override
    protected void dispose(boolean disposing) {
        try {
            // close runs at most once. A repeated dispose finds disposed set or file null and
            // skips it.
            if ((!disposed) && (file != null)) {
                file.close();
            }
        }
        catch (java.io.IOException ex) {
            // Errors on close are ignored.
        }
        finally {
            // This runs in finally, so the stream is marked disposed and the base class is
            // disposed even if close threw.
            this.file = null;
            super.dispose(disposing);
            disposed = true;
        }
    }

    {
        // Runs before the constructor body.
        disposed = false;
    }
}
