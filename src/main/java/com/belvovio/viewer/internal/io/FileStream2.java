package com.belvovio.viewer.internal.io;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.IoException;
import com.belvovio.viewer.internal.exceptions.MissingFileException;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ActionBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.IValueSource;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.io.File;

/**
 * Stream implementation for reading from and writing to files
 *
 */
public class FileStream2 extends Stream2 {
    /**
     * Indicates is file stream closed
     */
    private boolean closed = false;

    /**
     * Indicates could this stream be readed/writed/got length/position or not
     */
    private boolean canRead, canWrite, canSeek;

    /**
     * File stream
     */
    private com.belvovio.viewer.internal.fileaccess.RandomAccessFile2 raf;

    /**
     * File path
     */
    private final String path;

    /**
     * Creates FileStream
     *
     * @param path the file path
     * @param mode file mode
     */
    public FileStream2(String path, int mode) {
        // Append mode (6) defaults to write-only access (2), any other mode to read-write access (3)
        this(path, mode, (mode == 6) ? 2 : 3);
    }

    /**
     * Creates FileStream
     *
     * @param bufferSize buffer size
     * @param path       the file path
     * @param mode       file mode
     * @param access     file access
     */
    private FileStream2(int bufferSize, String path, int mode, int access) {
        // A bufferSize of -2 means no explicit buffer and is what the public constructors without
        // a size pass. Any positive value enables buffering. Zero and every other negative value
        // are rejected.
        boolean useBuffer;
        // Analyze buffer parameter
        if (bufferSize == -2 || bufferSize > 0)
            useBuffer = bufferSize > 0;
        else
            throw new ArgumentOutOfRangeException2("bufferSize", "Positive number required.");

        // Get absolute path
        this.path = path == null
                ? null : new File(path).getAbsolutePath();

        // Analyze path parameter
        if (path == null)
            throw new ArgumentNullException2("path", "Path cannot be null.");

        // A path that is only whitespace counts as empty. The path field was already computed
        // above with a null guard, so a null path reaches the ArgumentNullException2 instead of
        // failing inside File.
        if (StringUtils.trim(path).length() == 0)
            throw new ArgumentException2("Empty path name is not legal.");

        // Analyze mode parameter
        if (mode < 1 || mode > 6)
            throw new ArgumentOutOfRangeException2("mode", "Enum value was out of legal range.");

        // Analyze access parameter
        if (access < 1 || access > 3)
            throw new ArgumentOutOfRangeException2("access", "Enum value was out of legal range.");

        // This is the open mode for RandomAccessFile2, which offers only "r" or "rw". Write-only
        // access therefore also opens "rw", and reads are refused by the canRead flag rather than
        // by the file handle.
        String fileAccess;
        if (access == 1) {
            // read-only
            canWrite = false;
            canRead = true;
            fileAccess = "r";
        } else if (access == 2) {
            // write-only
            canWrite = true;
            canRead = false;
            fileAccess = "rw";
        } else {
            // read-write
            canWrite = true;
            canRead = true;
            fileAccess = "rw";
        }

        // Create underfined file
        final File file = new File(path);

        // Handle append mode
        if (mode == 6) {
            // Append mode accepts only write-only access (2). Read-write is tested first so it
            // gets its own message.
            if (access == 3)
                throw new ArgumentException2("Append access can be requested only in write-only mode.");
            if (access == 1)
                throw new ArgumentException2(StringUtils.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
                        EnumBase.getName(FileMode.class, mode),
                        EnumBase.getName(FileAccess.class, access)));
        }

        // Analyze unsupported modes: modes 1, 2 and 5 cannot be combined with read-only access
        if ((mode == 2 || mode == 1 || mode == 5)
                && access == 1)
            throw new ArgumentException2(StringUtils.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
                    EnumBase.getName(FileMode.class, mode),
                    EnumBase.getName(FileAccess.class, access)));

        // The existence check must come before opening, because opening with "rw" can bring the
        // file into being. Modes 1, 2 and 5 never get here with read-only access, so the reopen
        // after delete always uses "rw".
        if (file.exists()) {
            // Handle create new mode
            if (mode == 1)
                throw new IoException("Can't create new file. File '" + path + "' already exist.");

            // Modes 2 and 5 start from an empty file
            if (mode == 2 || mode == 5)
                //noinspection ResultOfMethodCallIgnored
                file.delete();

            // Create FileStream
            if (useBuffer)
                raf = new com.belvovio.viewer.internal.fileaccess.RandomAccessFile2(file, fileAccess, bufferSize);
            else
                raf = new com.belvovio.viewer.internal.fileaccess.RandomAccessFile2(file, fileAccess);

            // Handle append mode
            if (mode == 6)
                raf.seek(raf.length());

        } else { // File not exist
            // Modes 3 and 5 require an existing file
            if (mode == 3 || mode == 5)
                throw new MissingFileException("Can't find file: " + path + ".", path);

            // Create FileStream
            if (useBuffer && fileAccess.equals("r") && mode == 4) {
                raf = new com.belvovio.viewer.internal.fileaccess.RandomAccessFile2(file, "rw", bufferSize);
                raf.setReadOnly(true);
            } else if (useBuffer)
                raf = new com.belvovio.viewer.internal.fileaccess.RandomAccessFile2(file, fileAccess, bufferSize);
            else if (fileAccess.equals("r") && mode == 4) {
                // This branch handles mode 4 with read-only access on a missing file when no
                // buffer size was given. The file is opened "rw" and then flagged read-only.
                // canWrite stays false, so write calls are still refused. The buffered branch
                // above does the same with the buffer size.
                raf = new com.belvovio.viewer.internal.fileaccess.RandomAccessFile2(file, "rw");
                raf.setReadOnly(true);
            } else
                raf = new com.belvovio.viewer.internal.fileaccess.RandomAccessFile2(file, fileAccess);
        }
        // Every successfully opened stream is seekable. Only dispose turns this back to false.
        canSeek = true;
    }

    public FileStream2(String path, int mode, int access) {
        // -2 selects the unbuffered RandomAccessFile2 constructor.
        this(-2, path, mode, access);
    }

    public FileStream2(String path, int mode, int access, int share) {
        // share parameter is ignored
        this(path, mode, access);
    }

    /**
     * bufferSize must be positive. The share value is not used.
     */
    public FileStream2(String path, int mode, int access, int share, int bufferSize) {
        this(bufferSize, path, mode, access);
    }

    /**
     * Indicates could file be readed
     *
     * @return indicates could stream be readed
     */
    @Override
    public boolean canRead() {
        return canRead;
    }

    /**
     * Indicates could be file seek
     *
     * @return indicates could stream seek
     */
    @Override
    public boolean canSeek() {
        return canSeek;
    }

    /**
     * Indicates could file be written
     *
     * @return indicates could stream be written
     */
    @Override
    public boolean canWrite() {
        return canWrite;
    }

    /**
     * Gets the file length in bytes
     *
     * @return length of steam
     */
    @Override
    public long length2() {
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        // canSeek is false only after dispose, so this check is a fallback behind the closed
        // check.
        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");

        return raf.length();
    }

    /**
     * Gets the current file position
     *
     * @return value of position
     */
    @Override
    public long position() {
        // Check
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");

        return raf.getFilePointer();
    }

    /**
     * Moves the file pointer to the given position
     *
     * @param value the position in bytes
     */
    @Override
    public void setLength(long value) {
        // Check parameters
        if (value < 0)
            throw new ArgumentOutOfRangeException2("value", "Non-negative number required.");

        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");

        // This only moves the file pointer and leaves the file size unchanged. Resizing is done by
        // setPosition.
        raf.seek(value);
    }

    /**
     * Flushes the file buffer
     */
    @Override
    public void flush() {
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        raf.flush();
    }

    /**
     * Sets stream position
     *
     * @param offset offset relative to the origin
     * @param origin 0 - file start, 1 - current position, 2 - file end
     * @return new position
     */
    @Override
    public long seek(long offset, int origin) {
        // Check parameters
        if (origin < 0 || origin > 2)
            throw new ArgumentException2("Invalid seek origin.");

        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");

        switch (origin) {
            case 0:
                raf.seek(offset);
                break;
            case 1:
                // The offset is relative to the current pointer. For example, pointer 40 with
                // offset -10 moves to 30.
                raf.seek(raf.getFilePointer() + offset);
                break;
            case 2:
                // The offset is relative to the file end. For example, length 100 with offset -10
                // moves to 90. A negative result is passed on to raf unchecked.
                raf.seek(raf.length() + offset);
                break;
        }

        // The result is read back from raf, so the caller sees the pointer raf actually holds.
        return raf.getFilePointer();
    }

    /*
     * Closes stream
     */
    @Override
    protected void dispose(boolean disposing) {
        // The finally block resets all state even if close throws. After a first dispose raf is
        // null, so a repeated dispose skips the close.
        try {
            if (raf != null && !raf.isClosed()) {
                raf.close();
            }
        } finally {
            raf = null;
            canRead = false;
            canWrite = false;
            canSeek = false;
            super.dispose(disposing);
            // closed is set last, after the base class dispose.
            closed = true;
        }
    }

    /**
     * Sets the length of file
     *
     * @param value the length in bytes
     */
    @Override
    public void setPosition(long value) {
        // Check
        if (value < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        // This changes the file length through raf.setLength, despite the method name.
        // Long.MAX_VALUE is rejected, and the stream must be writable.
        if (value == Long.MAX_VALUE)
            throw new ArgumentOutOfRangeException2("length", "file length too big");

        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");

        if (!canWrite)
            throw new NotSupportedException2("Stream does not support writing.");

        raf.setLength(value);
    }

    /**
     * Reads block of bytes
     *
     * @param buffer buffer for data
     * @param offset offset in buffer
     * @param count  reading count
     * @return readed count
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        // Check parameters
        if (buffer == null)
            throw new ArgumentNullException2("array", "Buffer cannot be null.");

        if (offset < 0)
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");

        // The subtraction form avoids int overflow of offset + count. For example, length 10,
        // offset 4, count 7 gives 6 < 7, which is rejected.
        if (buffer.length - offset < count)
            throw new ArgumentException2(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (canRead) {
            final int ret = raf.read(buffer, offset, count);
            // The end of file (-1) is reported as 0, so callers cannot tell it apart from a
            // zero-count read.
            return (ret == -1) ? 0 : ret;
        } else
            throw new NotSupportedException2("Stream does not support reading.");
    }

    /**
     * Reads byte
     *
     * @return readed byte
     */
    @Override
    public int readByte() {
        // Check
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (canRead)
            return raf.read();
        else
            throw new NotSupportedException2("Stream does not support reading.");
    }

    /**
     * Writes block of bytes
     *
     * @param buffer bytes buffer
     * @param offset offset in buffer
     * @param count  writing count
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Check parameters
        if (buffer == null)
            throw new ArgumentNullException2("array", "Buffer cannot be null.");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");

        if (offset < 0)
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");

        if (buffer.length - offset < count)
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (canWrite)
            raf.write(buffer, offset, count);
        else
            throw new NotSupportedException2("Stream does not support writing.");
    }

    /**
     * Writes byte
     *
     * @param value byte to write
     */
    @Override
    public void writeByte(byte value) {
        // Check
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (canWrite)
            raf.write(value);
        else
            throw new NotSupportedException2("Stream does not support writing.");
    }

    /**
     * Gets the absolute file path
     */
    public String getPath() {
        // The path was made absolute at construction. Later changes to the working directory do
        // not affect it.
        return path;
    }

    @Override
    public IValueSource beginRead(byte[] buffer, int offset, int numBytes, ActionBase callback, Object state) {
        if (buffer == null)
            throw new ArgumentNullException2("buffer");

        if (offset < 0)
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");

        if (numBytes < 0)
            throw new ArgumentOutOfRangeException2("numBytes", "Non-negative number required.");

        if (buffer.length - offset < numBytes)
            throw new ArgumentException2(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        // The same argument checks as read() run here before delegating to the base class.
        return super.beginRead(buffer, offset, numBytes, callback, state);
    }

    @Override
    public int endRead(IValueSource asyncResult) {
        if (asyncResult == null)
            throw new ArgumentNullException2("asyncResult");

        return super.endRead(asyncResult);
    }

    @Override
    public IValueSource beginWrite(byte[] array, int offset, int numBytes, ActionBase callback, Object state) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (offset < 0)
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");

        if (numBytes < 0)
            throw new ArgumentOutOfRangeException2("numBytes", "Non-negative number required.");

        if (array.length - offset < numBytes)
            throw new ArgumentException2(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        // The same argument checks as write() run here before delegating to the base class.
        return super.beginWrite(array, offset, numBytes, callback, state);
    }

    @Override
    public void endWrite(IValueSource asyncResult) {
        if (asyncResult == null)
            throw new ArgumentNullException2("asyncResult");

        super.endWrite(asyncResult);
    }
}
