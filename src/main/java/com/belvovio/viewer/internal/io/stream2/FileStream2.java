/*
 * Provides a Stream2 backed by a file on disk, with a FileHandle opened on the path using "r" or
 * "rw" permission. The constructors either take a simple write/truncate pair or check a FileMode
 * and FileAccess pair in the private constructor, then set the readable, writable and seekable
 * flags. Read, write, length and position calls check the closed flag and these capability flags
 * before they reach the handle. dispose closes the handle, clears every flag and sets closed, so
 * later guarded calls throw ObjectDisposedException. The begin/end async methods only check their
 * arguments and then hand off to the Stream2 base class.
 */
package com.belvovio.viewer.internal.io.stream2;

import com.belvovio.viewer.internal.drawing3.common.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.common.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.common.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing3.common.core.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.drawing3.common.core.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.drawing3.common.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing3.common.core.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing3.common.core.internal.streams.FileHandle;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.TaskHandle;

import java.io.File;

public class FileStream2 extends Stream2 {

    /**
     * Set to true only by dispose; the guarded members check it before they use the handle.
     */
    private boolean closed = false;
    private boolean readable;
    private boolean writable;
    private boolean seekable;
    /**
     * Becomes null after dispose, so a repeated dispose skips the close.
     */
    private FileHandle handle;
    private final String path;

    /**
     * Write mode with truncate deletes any existing file first, so the stream starts on an empty
     * file. Read mode without truncate requires the file to exist. The other two combinations skip
     * both steps. readable is set to true in every case.
     */
    public FileStream2(String path, boolean writeMode, boolean truncate) {
        this.path = path;
        if (writeMode && truncate) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } else if ((!writeMode) && (!truncate)) {
            if (!new File(path).exists()) {
                throw new FileNotFoundException("Can't find read-only file: " + path);
            }
        }
        handle = new FileHandle(path, writeMode ? "rw" : "r");
        writable = writeMode;
        readable = true;
        seekable = true;
    }

    public FileStream2(String path, int mode) {
        // Append gets Write access because the private constructor rejects Append with ReadWrite.
        // Every other mode gets ReadWrite.
        this(path, mode, (mode == FileMode.Append ? FileAccess.Write : FileAccess.ReadWrite));
    }

    // A bufferSize of -2 means "no explicit buffer size"
    private FileStream2(int bufferSize, String path, int mode, int access) {
        // Checks run in this order: buffer size, then path, then the mode and access ranges, then
        // the mode/access combination, and only then does the file system get touched.
        String permission = null;

        // The -2 sentinel skips this check, but any other value must be positive. For example, 0
        // or -1 throws, while 4096 leads to a buffered handle.
        if (bufferSize != -2) {
            if (bufferSize <= 0) {
                throw new ArgumentOutOfRangeException("bufferSize", "Positive number required.");
            }
        }
        // After the check above, this is false only for the -2 sentinel.
        boolean useBuffer = bufferSize > 0;

        this.path = path;
        if (path == null) {
            throw new ArgumentNullException("path", "Path cannot be null.");
        }
        // A path made only of whitespace, such as "   ", trims to length 0 and is rejected.
        if ((StringHelper.trim(path).length() == 0)) {
            throw new ArgumentException("Empty path name is not legal.");
        }

        // Only mode values from FileMode.CreateNew to FileMode.Append inclusive are accepted.
        // Anything else falls through to the throw at the end of the constructor.
        if (mode >= FileMode.CreateNew && mode <= FileMode.Append) {
            if (access >= FileAccess.Read && access <= FileAccess.ReadWrite) {
                if (access == FileAccess.Read) {
                    writable = false;
                    readable = true;
                    permission = "r";
                } else if (access == FileAccess.Write) {
                    writable = true;
                    readable = false;
                    permission = "rw";
                } else {
                    writable = true;
                    readable = true;
                    permission = "rw";
                }

                File file = new File(path);
                // Append is valid only with Write access, and each other access value gets its own
                // message.
                if (mode == FileMode.Append) {
                    if (access == FileAccess.ReadWrite) {
                        throw new ArgumentException("Append access can be requested only in write-only mode.");
                    } else if (access == FileAccess.Read) {
                        throw new ArgumentException(StringHelper.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumBase.getName(FileMode.class, mode), EnumBase.getName(FileAccess.class, access)}));
                    }
                }

                // Modes that create or empty a file cannot be paired with Read access.
                if ((mode == FileMode.CreateNew || mode == FileMode.Create || mode == FileMode.Truncate) && access == FileAccess.Read) {
                    throw new ArgumentException(StringHelper.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumBase.getName(FileMode.class, mode), EnumBase.getName(FileAccess.class, access)}));
                }

                // For an existing file, CreateNew fails. Create and Truncate delete the file
                // before it is reopened. Open, OpenOrCreate and Append keep the existing contents.
                if (file.exists()) {
                    if (mode == FileMode.CreateNew) {
                        throw new IOException("Can't create new file. File '" + path + "' already exist.");
                    }

                    if (mode == FileMode.Create || mode == FileMode.Truncate) {
                        file.delete();
                    }

                    if (useBuffer) {
                        this.handle = new FileHandle(file, permission, bufferSize);
                    } else {
                        this.handle = new FileHandle(file, permission);
                    }

                    // Append starts writing at the current end of the file. For example, a
                    // 100-byte file is positioned at 100.
                    if (mode == FileMode.Append) {
                        this.handle.seek(this.handle.getLength());
                    }
                } else {
                    // For a missing file, Open and Truncate fail. CreateNew, Create, OpenOrCreate
                    // and Append go on to open a handle on the new path.
                    if ((mode == FileMode.Open || mode == FileMode.Truncate)) {
                        throw new FileNotFoundException("Can't find file: " + path + ".", path);
                    }

                    // Read-only OpenOrCreate on a missing file opens the handle with "rw" instead
                    // of "r", then marks it read-only with setReadOnly(true). Branch 126 does the
                    // same when there is no explicit buffer.
                    if (useBuffer && permission.equals("r") && mode == FileMode.OpenOrCreate) {
                        this.handle = new FileHandle(file, "rw", bufferSize);
                        this.handle.setReadOnly(true);
                    } else if (useBuffer) {
                        this.handle = new FileHandle(file, permission, bufferSize);
                    } else if (permission.equals("r") && mode == FileMode.OpenOrCreate) {
                        this.handle = new FileHandle(file, "rw");
                        this.handle.setReadOnly(true);
                    } else {
                        this.handle = new FileHandle(file, permission);
                    }

                }
                // Any constructor that returns normally leaves the stream seekable.
                seekable = true;
            } else {
                throw new ArgumentOutOfRangeException("access", "Enum value was out of legal range.");
            }
        } else {
            throw new ArgumentOutOfRangeException("mode", "Enum value was out of legal range.");
        }
    }

    public FileStream2(String path, int mode, int access) {
        // -2 selects an unbuffered handle and skips the buffer size check.
        this(-2, path, mode, access);
    }

    public FileStream2(String path, int mode, int access, int share) {
        this(path, mode, access);
    }

    public FileStream2(String path, int mode, int access, int share, int bufferSize) {
        // The bufferSize passed here goes through the positivity check in the private constructor.
        this(bufferSize, path, mode, access);
    }

    /**
     * The three capability getters return the constructor's flags. After dispose they all return
     * false, and they never throw.
     */
    @Override
    public boolean canRead() {
        return readable;
    }

    @Override
    public boolean canSeek() {
        return seekable;
    }

    @Override
    public boolean canWrite() {
        return writable;
    }

    @Override
    public long getLength() {
        // The closed check comes before the seek check, so a disposed stream reports
        // ObjectDisposedException rather than NotSupportedException.
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        return handle.getLength();
    }

    @Override
    public long getPosition() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        return handle.getPosition();
    }

    @Override
    public void setPosition(long position) {
        // The range check runs before the closed check, so -1 on a closed stream throws
        // ArgumentOutOfRangeException.
        if (position < 0L) {
            throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        handle.seek(position);
    }

    @Override
    public void flush() {
        // Only closed is checked here; a flush is allowed even on a stream opened for reading
        // only.
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        handle.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        // The origin is validated before the closed check.
        if ((origin < 0) || (origin > SeekOrigin.End)) {
            throw new ArgumentException("Invalid seek origin.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }

        // Each case turns the offset into an absolute position. For example, at position 10 with
        // Current and offset -4 the result is seek(6); with length 100, End and offset -10 the
        // result is seek(90). The return value is read back from the handle after the seek.
        switch (origin) {
            case SeekOrigin.Begin:
                handle.seek(offset);
                break;
            case SeekOrigin.Current:
                handle.seek(handle.getPosition() + offset);
                break;
            case SeekOrigin.End:
                handle.seek(handle.getLength() + offset);
                break;
            default:
                break;
        }
        return handle.getPosition();
    }

    @Override
    protected void dispose(boolean disposing) {
        // The finally block clears the flags and sets closed even if close() throws. super.dispose
        // runs before closed is set.
        try {
            if (handle != null) {
                if (!handle.isClosed()) {
                    handle.close();
                }
            }
        } finally {
            // Dropping the handle lets a second dispose skip the close step.
            handle = null;
            readable = false;
            writable = false;
            seekable = false;
            super.dispose(disposing);
            closed = true;
        }
    }

    @Override
    public void setLength(long length) {
        if (length < 0L) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        // Long.MAX_VALUE is rejected separately, even though it is non-negative.
        if (length == Long.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("length", "file length too big");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        // Besides seeking, setLength needs write access, so a stream opened with Read access
        // throws here.
        if (!writable) {
            throw new NotSupportedException("Stream does not support writing.");
        }
        handle.setLength(length);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        }
        // The bounds check is written as a subtraction so that offset plus count cannot overflow.
        // For example, with a 10-byte buffer, offset 8 and count 3, the check compares 2 with 3
        // and throws.
        if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!readable) {
            throw new NotSupportedException("Stream does not support reading.");
        }
        int b1 = handle.read(buffer, offset, count);
        // A -1 end-of-file result from the handle becomes 0, so callers see 0 bytes read at the
        // end of the file.
        return b1 == -1 ? 0 : b1;

    }

    @Override
    public int readByte() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!readable) {
            throw new NotSupportedException("Stream does not support reading.");
        }
        // The handle's result is returned as is; unlike read, no -1 is mapped here.
        return handle.readByte();
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        }
        // Count is checked before offset here, the reverse of the order used in read.
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }
        // The same subtraction-based bounds check as in read.
        if (array.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        // Streams opened with Read access, or from the boolean constructor with writeMode false,
        // throw here.
        if (!writable) {
            throw new NotSupportedException("Stream does not support writing.");
        }
        handle.write(array, offset, count);
    }

    @Override
    public void writeByte(byte value) {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!writable) {
            throw new NotSupportedException("Stream does not support writing.");
        }
        handle.write(value);
    }

    /**
     * Returns the path exactly as passed to the constructor, even after the stream is closed.
     */
    public java.lang.String getName() {
        return path;
    }

    @Override
    public TaskHandle beginRead(final byte[] buffer, final int offset, final int count, AsyncCallback callback, Object state) {
        // The arguments are checked as in read, but the readable flag is not checked here; the
        // rest of the work is done by Stream2.beginRead.
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");
        }

        if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        return super.beginRead(buffer, offset, count, callback, state);
    }


    @Override
    public int endRead(TaskHandle asyncResult) {
        // Only the handle is checked for null before it is passed to the base class.
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }

        return super.endRead(asyncResult);
    }


    @Override
    public TaskHandle beginWrite(byte[] array, int offset, int numBytes, AsyncCallback userCallback, Object stateObject) {
        // The checks mirror beginRead; the writable flag is not checked before Stream2.beginWrite.
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }

        if (numBytes < 0) {
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");
        }

        if (array.length - offset < numBytes) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        return super.beginWrite(array, offset, numBytes, userCallback, stateObject);
    }


    @Override
    public void endWrite(TaskHandle asyncResult) {
        // Only the handle is checked for null; completion is left to the base class.
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }

        super.endWrite(asyncResult);
    }

}
