/*
 * Opens a file by path as a seekable byte stream, checking a FileMode value (1 to 6) and a
 * FileAccess value (1 to 3) against each other and against whether the file already exists, then
 * wrapping a FileStream that every later call uses. The public constructors fill in a default
 * access or buffer size and all lead into one private constructor. Reads, writes, seeks and length
 * changes first reject bad arguments, then a closed stream, then a missing capability flag, before
 * touching the wrapped stream. dispose closes that stream, clears the flags and sets closed, after
 * which the calls that check closed throw ObjectDisposedException2.
 */
package com.belvovio.viewer.internal.io.file;

import com.belvovio.viewer.internal.c.a.cd.g.e.io.FileLoadException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.shared.system.runtime.streams.FileStream;
import com.belvovio.viewer.internal.delegates.AsyncResult;
import com.belvovio.viewer.internal.delegates.DelegateAction;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions2.ObjectDisposedException2;

import java.io.File;

/**
 * File-backed stream that follows FileMode and FileAccess semantics.
 */
public class FileStream2 extends OutputSink {
    /**
     * Kept exactly as given, untrimmed, and returned by getName.
     */
    private final String path;
    /**
     * Capability flags set from the access value in the constructor and cleared by dispose; the
     * read and write methods consult readable and writable directly.
     */
    private boolean readable;
    private boolean writable;
    private boolean seekable;
    /**
     * Wrapped stream that does the actual I/O; set to null by dispose.
     */
    private FileStream stream;
    /**
     * Set at the end of dispose and checked before each access to the wrapped stream.
     */
    private boolean closed = false;

    public FileStream2(String path, int mode) {
        // Append defaults to Write (2) because the private constructor rejects Append with any
        // other access; every other mode defaults to ReadWrite (3).
        this(path, mode, mode == 6 ? 2 : 3);
    }

    public FileStream2(String path, int mode, int access) {
        // -2 means no buffer size was given, so the wrapped stream is opened without one.
        this(-2, path, mode, access);
    }

    public FileStream2(String path, int mode, int access, int share) {
        this(path, mode, access);
    }

    public FileStream2(String path, int mode, int access, int share, int bufferSize) {
        // A caller passing -2 here takes the same unbuffered path as the shorter constructors;
        // zero and any other negative value are rejected.
        this(bufferSize, path, mode, access);
    }

    private FileStream2(int bufferSize, String path, int mode, int access) {
        // Checked before the path, so a bad buffer size is reported even when the path is also
        // null.
        if (bufferSize != -2 && bufferSize <= 0)
            throw new ArgumentOutOfRangeException2("bufferSize", "Positive number required.");

        boolean buffered = bufferSize > 0;

        this.path = path;
        if (path == null)
            throw new ArgumentNullException2("path", "Path cannot be null.");
        // A path of only whitespace counts as empty once trimmed.
        if (Strings.trim(path).length() == 0)
            throw new ArgumentException2("Empty path name is not legal.");

        if (mode < 1 || mode > 6)
            throw new ArgumentOutOfRangeException2("mode", "Enum value was out of legal range.");
        if (access < 1 || access > 3)
            throw new ArgumentOutOfRangeException2("access", "Enum value was out of legal range.");

        // Read maps to "r"; Write and ReadWrite both map to "rw" and differ only in the readable
        // flag.
        String arg0;
        if (access == 1) {
            writable = false;
            readable = true;
            arg0 = "r";
        }
        else if (access == 2) {
            writable = true;
            readable = false;
            arg0 = "rw";
        }
        else {
            writable = true;
            readable = true;
            arg0 = "rw";
        }

        File file = new File(path);
        // Append is allowed only with Write; ReadWrite and Read each get their own message.
        if (mode == 6) {
            if (access == 3)
                throw new ArgumentException2(("Append access can be requested only in write-only mode."));
            else if (access == 1)
                throw new ArgumentException2(Strings.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[] { EnumBase.getName(FileMode.class,
                        mode), EnumBase.getName(FileAccess.class, access) }));
        }
        // CreateNew, Create and Truncate are refused with Read access; OpenOrCreate with Read is
        // allowed and handled below.
        if ((mode == 2 || mode == 1 || mode == 5) && access == 1)
            throw new ArgumentException2(Strings.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[] { EnumBase.getName(FileMode.class, mode),
                    EnumBase.getName(FileAccess.class, access) }));
        if (file.exists()) {
            // CreateNew fails on an existing file, while Create and Truncate delete it before the
            // same path is opened again.
            if (mode == 1)
                throw new IoException("Can't create new file. File '" + path + "' already exist.");
            else if (mode == 2 || mode == 5)
                file.delete();
            if (buffered)
                stream = new FileStream(file, arg0, bufferSize);
            else
                stream = new FileStream(file, arg0);
            // Append positions at the current end, e.g. a 120-byte file starts at position 120; a
            // missing file under Append takes the other branch, where no seek is done.
            if (mode == 6) {
                long streamSize = stream.length();
                stream.seek(streamSize);
            }
        }
        else {
            // Open and Truncate need an existing file; CreateNew, Create, OpenOrCreate and Append
            // fall through and open the path.
            if (mode == 3 || mode == 5)
                throw new FileLoadException("Can't find file: " + path + ".", path);

            // A missing file under OpenOrCreate with Read access is opened with "rw" and then
            // flagged read-only; this is the only case where the mode string passed differs from
            // the one derived from access.
            if (buffered && arg0.equals("r") && mode == 4) {
                stream = new FileStream(file, "rw", bufferSize);
                stream.setReadOnly(true);
            }
            else if (buffered)
                stream = new FileStream(file, arg0, bufferSize);
            else if (arg0.equals("r") && mode == 4) {
                stream = new FileStream(file, "rw");
                stream.setReadOnly(true);
            }
            else
                stream = new FileStream(file, arg0);
        }
        // Set for every file that opens successfully; only dispose clears it.
        seekable = true;
    }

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
        // Closed is checked before seekability, the same order getPosition, setPosition and seek
        // use.
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");

        return stream.length();
    }

    @Override
    public long getPosition() {
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");

        return stream.position();
    }

    @Override
    public void setPosition(long value) {
        // The negative check comes first, so a negative value on a closed stream reports the
        // argument error.
        if (value < 0)
            throw new ArgumentOutOfRangeException2("value", "Non-negative number required.");
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");

        stream.seek(value);
    }

    @Override
    public void flush() {
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        stream.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        // Origin 0 is the start, 1 the current position and 2 the end; any other value fails
        // before the closed check.
        if (origin < 0 || origin > 2)
            throw new ArgumentException2("Invalid seek origin.");
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");

        switch (origin) {
            case 0:
                stream.seek(offset);
                break;
            case 1:
                // E.g. at position 10, seek(5, 1) moves to 15.
                stream.seek(stream.position() + offset);
                break;
            case 2:
                // E.g. with length 100, seek(-4, 2) moves to 96.
                stream.seek(stream.length() + offset);
                break;
        }

        // The result is read back from the wrapped stream rather than computed from offset and
        // origin.
        return stream.position();
    }

    @Override
    protected void dispose(boolean disposing) {
        // The finally block clears the reference and the flags even if close throws.
        try {
            // The null check makes a second dispose skip the close, since the first one set stream
            // to null.
            if (stream != null && !stream.isClosed()) {
                stream.close();
            }
        }
        finally {
            stream = null;
            readable = false;
            writable = false;
            seekable = false;

            super.dispose(disposing);

            // Mark stream as closed
            closed = true;
        }
    }

    @Override
    public void setLength(long length) {
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        // Long.MAX_VALUE is refused as too big; lengths from 0 up to Long.MAX_VALUE - 1 reach the
        // wrapped stream.
        if (length == Long.MAX_VALUE)
            throw new ArgumentOutOfRangeException2("length", "file length too big");
        if (this.closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (!this.canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");

        // Checked last, so a read-only stream that is closed reports the closed error rather than
        // the writing one.
        if (!this.writable)
            throw new NotSupportedException2("Stream does not support writing.");

        stream.setLength(length);
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (b == null)
            throw new ArgumentNullException2("array", "Buffer cannot be null.");
        if (off < 0)
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        if (len < 0)
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        // Written as a subtraction so that off + len cannot overflow int; e.g. an 8-byte array
        // with off 6 and len 3 gives 2 < 3 and throws.
        if (b.length - off < len)
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (readable) {
            int result = stream.read(b, off, len);
            // End of file (-1 from the wrapped stream) becomes 0, so callers see 0 both at end of
            // file and for a zero-length request.
            if (result == -1)
                return 0;
            return result;
        }
        else
            throw new NotSupportedException2("Stream does not support reading.");
    }

    @Override
    public int readByte() {
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        // The wrapped stream's value is returned unmapped, unlike read, which converts -1 to 0.
        if (readable)
            return stream.readByte();
        else
            throw new NotSupportedException2("Stream does not support reading.");
    }

    @Override
    public void write(byte[] b, int off, int len) {
        if (b == null)
            throw new ArgumentNullException2("array", "Buffer cannot be null.");
        // Count is checked before offset, the reverse of read, so when both are negative this
        // reports the count error.
        if (len < 0)
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        if (off < 0)
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        if (b.length - off < len)
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (writable) {
            stream.write(b, off, len);
        }
        else
            throw new NotSupportedException2("Stream does not support writing.");
    }

    @Override
    public void writeByte(byte b) {
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");

        if (writable)
            stream.write(b);
        else
            throw new NotSupportedException2("Stream does not support writing.");
    }

    /**
     * Returns the path exactly as passed to the constructor.
     */
    public String getName() {
        return path;
    }

    @Override
    public AsyncResult beginRead(byte[] buffer, int offset, int numBytes, DelegateAction userCallback, Object stateObject) {
        // Only the arguments and the closed state are checked here; the asynchronous read itself
        // is left to the base class.
        if (buffer == null)
            throw new ArgumentNullException2("buffer");
        if (offset < 0)
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        if (numBytes < 0)
            throw new ArgumentOutOfRangeException2("numBytes", "Non-negative number required.");
        if (buffer.length - offset < numBytes)
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");
        else {
            return super.beginRead(buffer, offset, numBytes, userCallback, stateObject);
        }
    }

    @Override
    public int endRead(AsyncResult asyncResult) {
        // Only null is rejected; any other result object is handed to the base class, with no
        // closed check.
        if (asyncResult == null)
            throw new ArgumentNullException2("asyncResult");
        else {
            return super.endRead(asyncResult);
        }
    }

    @Override
    public AsyncResult beginWrite(byte[] array, int offset, int numBytes, DelegateAction callback, Object state) {
        // Same checks as beginRead, but the null error names the argument array.
        if (array == null)
            throw new ArgumentNullException2("array");
        if (offset < 0)
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        if (numBytes < 0)
            throw new ArgumentOutOfRangeException2("numBytes", "Non-negative number required.");
        if (array.length - offset < numBytes)
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (closed)
            throw new ObjectDisposedException2("Cannot access a closed file.");
        else {
            return super.beginWrite(array, offset, numBytes, callback, state);
        }
    }

    @Override
    public void endWrite(AsyncResult asyncResult) {
        if (asyncResult == null)
            throw new ArgumentNullException2("asyncResult");
        else {
            super.endWrite(asyncResult);
        }
    }
}
