/*
 * Gives a Stream2 over one file by wrapping a PathGroup handle, and checks state and arguments
 * before each call reaches that handle. The constructors turn a FileMode plus an access code (1
 * read, 2 write, 3 both) into an "r" or "rw" open, deleting or positioning the file as the mode
 * demands; the boolean constructor does the same with fewer rules. The readable, writable and
 * seekable flags set during construction decide whether later reads, writes and seeks are allowed.
 * Dispose drops the handle and clears those flags; after that, the length, position, flush, seek,
 * read and write methods throw ObjectDisposedException, and the can* checks return false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.io.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

import java.io.File;

public class FileStream2 extends Stream2 {
    /**
     * Set only at the very end of dispose; the I/O methods test it before they test any capability
     * flag.
     */
    private boolean closed = false;
    /**
     * Capability flags fixed by the constructor; access 2 gives writable without readable, even
     * though the handle is opened "rw".
     */
    private boolean readable;
    private boolean writable;
    /**
     * True once a constructor has opened the handle; false only after dispose.
     */
    private boolean seekable;
    /**
     * The open file; set to null by dispose, so a second dispose skips closing it.
     */
    private PathGroup handle;
    /**
     * Stored exactly as passed, without normalizing, and returned unchanged by getPath.
     */
    private final String path;

    /**
     * Mode-free form: writable plus truncate deletes any existing file first, and read-only
     * without truncate requires the file to exist. The two mixed cases open the file straight
     * away. Readable and seekable are set true in every case.
     */
    public FileStream2(String filePath, boolean writable, boolean truncate) {
        this.path = filePath;
        if (writable && truncate) {
            File file = new File(filePath);
            if (file.exists())
                file.delete();
        } else if (!writable && !truncate) {
            File file = new File(filePath);
            if (!file.exists()) {
                throw new FileNotFoundException("Can't find read-only file: " + filePath);
            }
        }

        this.handle = new PathGroup(filePath, writable ? "rw" : "r");
        this.writable = writable;
        this.readable = true;
        this.seekable = true;
    }

    /**
     * Append gets write-only access because the private constructor rejects Append combined with
     * read or read/write access.
     */
    public FileStream2(String path, int mode) {
        // access: 2 = write (for append), 3 = read/write
        this(path, mode, mode == FileMode.Append ? 2 : 3);
    }

    /**
     * Validation runs in a fixed order (buffer size, null path, blank path, mode range, access
     * range, mode/access combination, file existence), so the first failing check decides the
     * exception. For example, bufferSize 0 with a null path reports "bufferSize", not "path".
     */
    private FileStream2(int bufferSize, String filePath, int mode, int access) {
        String javaMode;
        // -2 means "no explicit buffer size"
        if (bufferSize == -2 || bufferSize > 0) {
            // A positive size is passed to PathGroup; the -2 sentinel chooses the PathGroup
            // constructors that take no size.
            boolean hasBufferSize = bufferSize > 0;

            this.path = filePath;
            if (filePath == null) {
                throw new ArgumentNullException("path", "Path cannot be null.");
            } else if (StringUtils.trim(filePath).length() == 0) {
                throw new ArgumentException("Empty path name is not legal.");
            } else if (mode >= FileMode.CreateNew && mode <= FileMode.Append) {
                // access: 1 = read, 2 = write, 3 = read/write
                if (access >= 1 && access <= 3) {
                    // Access 2 and 3 both open the file "rw", but access 2 leaves readable false.
                    // Only access 1 opens "r".
                    if (access == 1) {
                        this.writable = false;
                        this.readable = true;
                        javaMode = "r";
                    } else if (access == 2) {
                        this.writable = true;
                        this.readable = false;
                        javaMode = "rw";
                    } else {
                        this.writable = true;
                        this.readable = true;
                        javaMode = "rw";
                    }

                    File file = new File(filePath);
                    // Append needs write-only access: access 3 fails with its own message and
                    // access 1 fails as an invalid combination, so only access 2 gets past.
                    if (mode == FileMode.Append) {
                        if (access == 3) {
                            throw new ArgumentException("Append access can be requested only in write-only mode.");
                        }

                        if (access == 1) {
                            throw new ArgumentException(StringUtils.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumBase.getName(FileMode.class, mode), EnumBase.getName(filestruct.class, access)}));
                        }
                    }

                    // Modes that create or empty the file cannot be combined with read-only
                    // access.
                    if ((mode == FileMode.Create || mode == FileMode.CreateNew || mode == FileMode.Truncate) && access == 1) {
                        throw new ArgumentException(StringUtils.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumBase.getName(FileMode.class, mode), EnumBase.getName(filestruct.class, access)}));
                    } else {
                        if (file.exists()) {
                            // CreateNew refuses to open a file that already exists.
                            if (mode == FileMode.CreateNew) {
                                throw new IOException("Can't create new file. File '" + filePath + "' already exist.");
                            }

                            // Create and Truncate delete the existing file before opening, so the
                            // handle starts on an empty file.
                            if (mode == FileMode.Create || mode == FileMode.Truncate) {
                                file.delete();
                            }

                            if (hasBufferSize) {
                                this.handle = new PathGroup(file, javaMode, bufferSize);
                            } else {
                                this.handle = new PathGroup(file, javaMode);
                            }

                            // Append starts at the current end so that writes extend the file; for
                            // example, a 500-byte file opens at position 500.
                            if (mode == FileMode.Append) {
                                this.handle.setPosition(this.handle.getLength());
                            }
                        } else {
                            // Open and Truncate require an existing file; CreateNew, Create,
                            // OpenOrCreate and Append go on to open a missing one.
                            if (mode == FileMode.Open || mode == FileMode.Truncate) {
                                throw new FileNotFoundException("Can't find file: " + filePath + ".", filePath);
                            }

                            // For OpenOrCreate with read access on a missing file, the handle is
                            // opened "rw" instead of "r" and marked create-on-open. Writable stays
                            // false, so writes through this stream are still refused.
                            if (hasBufferSize && javaMode.equals("r") && mode == FileMode.OpenOrCreate) {
                                this.handle = new PathGroup(file, "rw", bufferSize);
                                this.handle.setCreateOnOpen(true);
                            } else if (hasBufferSize) {
                                this.handle = new PathGroup(file, javaMode, bufferSize);
                            } else {
                                // Same OpenOrCreate read-only case as above, for the path that has
                                // no buffer size.
                                if (!javaMode.equals("r") || mode != FileMode.OpenOrCreate) {
                                    this.handle = new PathGroup(file, javaMode);
                                } else {
                                    this.handle = new PathGroup(file, "rw");
                                    this.handle.setCreateOnOpen(true);
                                }
                            }
                        }

                        // Reached only after a handle has been opened without an exception.
                        this.seekable = true;
                    }
                } else {
                    throw new ArgumentOutOfRangeException("access", "Enum value was out of legal range.");
                }
            } else {
                throw new ArgumentOutOfRangeException("mode", "Enum value was out of legal range.");
            }
        } else {
            throw new ArgumentOutOfRangeException("bufferSize", "Positive number required.");
        }
    }

    /**
     * Passes the -2 sentinel, so no buffer size reaches PathGroup.
     */
    public FileStream2(String path, int mode, int access) {
        this(-2, path, mode, access);
    }

    public FileStream2(String path, int mode, int access, int share) {
        this(path, mode, access);
    }

    /**
     * The argument order differs from the private constructor, which takes bufferSize first;
     * there, any non-positive size other than -2 is rejected.
     */
    public FileStream2(String path, int mode, int access, int share, int bufferSize) {
        this(bufferSize, path, mode, access);
    }

    @Override
    public boolean canRead() {
        return this.readable;
    }

    @Override
    public boolean canSeek() {
        return this.seekable;
    }

    @Override
    public boolean canWrite() {
        return this.writable;
    }

    @Override
    public long getLength() {
        // The closed state is reported before lack of seeking, here and in getPosition,
        // setPosition and seek.
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!this.canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        } else {
            return this.handle.getLength();
        }
    }

    @Override
    public long getPosition() {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!this.canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        } else {
            return this.handle.getPosition();
        }
    }

    @Override
    public void setPosition(long position) {
        // A negative position is rejected before the closed check, so a negative value on a closed
        // stream gives ArgumentOutOfRangeException.
        if (position < 0L) {
            throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
        } else if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!this.canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        } else {
            this.handle.setPosition(position);
        }
    }

    @Override
    public void flush() {
        // Flush checks only the closed state, not any capability flag.
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else {
            this.handle.flush();
        }
    }

    @Override
    public long seek(long offset, int origin) {
        // origin: 0 = begin, 1 = current, 2 = end
        if (origin >= 0 && origin <= 2) {
            if (this.closed) {
                throw new ObjectDisposedException("Cannot access a closed file.");
            } else if (!this.canSeek()) {
                throw new NotSupportedException("Stream does not support seeking.");
            } else {
                // Example: with length 100 and position 40, seek(-10, 2) moves to 90 and seek(5,
                // 1) moves to 45. The new position is then read back from the handle and returned.
                // The computed target is not checked for being negative here, as setPosition does.
                switch (origin) {
                    case 0:
                        this.handle.setPosition(offset);
                        break;
                    case 1:
                        this.handle.setPosition(this.handle.getPosition() + offset);
                        break;
                    case 2:
                        this.handle.setPosition(this.handle.getLength() + offset);
                    default:
                        break;
                }

                return this.handle.getPosition();
            }
        } else {
            // An invalid origin is reported before a closed stream is.
            throw new ArgumentException("Invalid seek origin.");
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        // Closing happens inside try, so the finally block still drops the handle, clears all
        // three flags, runs the base dispose and marks the stream closed even if close throws.
        try {
            if (this.handle != null && !this.handle.isClosed()) {
                this.handle.close();
            }
        } finally {
            this.handle = null;
            this.readable = false;
            this.writable = false;
            this.seekable = false;
            super.dispose(disposing);
            this.closed = true;
        }

    }

    @Override
    public void setLength(long length) {
        // Checks run in this order: negative length, then Long.MAX_VALUE, then closed, then
        // seeking support, then writing support. Only after all of them is the handle resized.
        if (length < 0L) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        } else if (length == 9223372036854775807L) {
            throw new ArgumentOutOfRangeException("length", "file length too big");
        } else if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!this.canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        } else if (!this.writable) {
            throw new NotSupportedException("Stream does not support writing.");
        } else {
            this.handle.setLength(length);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        } else if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        } else if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        } else if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (this.readable) {
            int n = this.handle.read(buffer, offset, count);
            // The handle's -1 end-of-file result becomes 0, so a caller that asked for a positive
            // count detects the end by a zero result.
            return n == -1 ? 0 : n;
        } else {
            throw new NotSupportedException("Stream does not support reading.");
        }
    }

    @Override
    public int readByte() {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (this.readable) {
            // The handle's value is returned as is, with no end-of-file conversion like the one
            // read applies.
            return this.handle.readByte();
        } else {
            throw new NotSupportedException("Stream does not support reading.");
        }
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        } else if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        } else if (array.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        } else if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (this.writable) {
            this.handle.write(array, offset, count);
        } else {
            throw new NotSupportedException("Stream does not support writing.");
        }
    }

    @Override
    public void writeByte(byte value) {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (this.writable) {
            this.handle.write(value);
        } else {
            throw new NotSupportedException("Stream does not support writing.");
        }
    }

    /**
     * Returns the path as passed to the constructor.
     */
    public String getPath() {
        return this.path;
    }

    @Override
    public IAsyncResult beginRead(byte[] buffer, int offset, int count, AsyncCallback callback, Object state) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        } else if (count < 0) {
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");
        } else if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        } else if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else {
            // After the argument and closed checks, the work is done by the base Stream2
            // implementation.
            return super.beginRead(buffer, offset, count, callback, state);
        }
    }

    @Override
    public int endRead(IAsyncResult asyncResult) {
        // Only null is rejected; a closed stream is not checked here.
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        } else {
            return super.endRead(asyncResult);
        }
    }

    @Override
    public IAsyncResult beginWrite(byte[] array, int offset, int numBytes, AsyncCallback userCallback, Object stateObject) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        } else if (numBytes < 0) {
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");
        } else if (array.length - offset < numBytes) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        } else if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else {
            return super.beginWrite(array, offset, numBytes, userCallback, stateObject);
        }
    }

    @Override
    public void endWrite(IAsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        } else {
            super.endWrite(asyncResult);
        }
    }
}
