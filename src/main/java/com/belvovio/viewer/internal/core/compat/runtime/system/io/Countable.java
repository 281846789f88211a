/*
 * Opens a file on disk as a Stream2 whose reads, writes and seeks all go through one FileHandle,
 * after checking integer mode and access codes against each other. Every public constructor ends
 * in the private one. It validates the arguments, sets canRead and canWrite from the access code,
 * decides whether a missing file may be created or an existing one must be deleted or refused, and
 * opens the handle. Later operations check the closed flag and the matching capability flag before
 * they touch the handle. dispose closes the handle and clears the flags, so later calls that check
 * the closed flag throw ObjectDisposedException.
 */
package com.belvovio.viewer.internal.core.compat.runtime.system.io;

import com.belvovio.viewer.internal.core.compat.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.compat.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.compat.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.compat.runtime.exceptions.BigNumber;
import com.belvovio.viewer.internal.core.compat.runtime.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.compat.runtime.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.core.compat.runtime.exceptions.ParseException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DeferredTask;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Holder2;
import com.belvovio.viewer.internal.core.compat.runtime.system.arrays.Strings;
import com.belvovio.viewer.internal.core.compat.runtime.system.filesystem.FileHandle;

import java.io.File;

public class Countable extends Stream2 {
    /**
     * The three capability flags are set once in the constructor, and dispose resets all of them
     * to false; canSeek is true for any file that was opened successfully.
     */
    private boolean canRead;
    private boolean canWrite;
    private boolean canSeek;
    private final String filePath;
    /**
     * Owned by this stream: the constructor opens it, and dispose closes it and sets it to null.
     */
    private FileHandle handle;
    /**
     * Set only at the end of dispose and checked before any handle access, so calls after disposal
     * fail with ObjectDisposedException instead of reaching the null handle.
     */
    private boolean closed = false;

    /**
     * With no access code, mode 6 defaults to access 2 (write only) and every other mode to access
     * 3 (read and write), so mode 6 never reaches the check that rejects it with access 3.
     */
    public Countable(String filename, int fileMode) {
        this(filename, fileMode, (fileMode == 6 ? 2 : 3));
    }

    public Countable(String filename, int fileMode, int accessMode) {
        // Passes the -2 sentinel, so the handle is opened without an explicit buffer size.
        this(-2, filename, fileMode, accessMode);
    }

    // A buffer size of -2 means that no explicit buffer size was requested.
    private Countable(int bufferSize, String filename, int fileMode, int accessMode) {
        // -2 is the only non-positive size allowed; 0 or -1, for example, are rejected here.
        if (bufferSize != -2 && bufferSize <= 0) {
            throw new ArgumentOutOfRangeException2("bufferSize", "Positive number required.");
        }
        boolean useBuffering = bufferSize > 0;

        // filePath is final, so it is resolved to an absolute path from the raw name before
        // validation; a null name yields null and is rejected just below.
        this.filePath = (filename == null) ? null : new File(filename).getAbsolutePath();

        if (filename == null) {
            throw new ArgumentNullException3("path", "Path cannot be null.");
        }
        // A name made only of whitespace counts as empty.
        if (Strings.trim(filename).length() == 0) {
            throw new ArgumentException2("Empty path name is not legal.");
        }
        if (fileMode < 1 || fileMode > 6) {
            throw new ArgumentOutOfRangeException2("mode", "Enum value was out of legal range.");
        }
        if (accessMode < 1 || accessMode > 3) {
            throw new ArgumentOutOfRangeException2("access", "Enum value was out of legal range.");
        }

        // Access 1 maps to handle mode "r", while access 2 and 3 both map to "rw", so the flags,
        // not the handle mode, stop a write-only stream from reading.
        String fileMode2;
        if (accessMode == 1) {
            canRead = true;
            canWrite = false;
            fileMode2 = "r";
        } else if (accessMode == 2) {
            canRead = false;
            canWrite = true;
            fileMode2 = "rw";
        } else {
            canRead = true;
            canWrite = true;
            fileMode2 = "rw";
        }
        File file = new File(filename);
        // Mode 6 later moves to the end of the file, and it is accepted only with access 2.
        if (fileMode == 6) {
            if (accessMode == 3) {
                throw new ArgumentException2("Append access can be requested only in write-only mode.");
            }
            if (accessMode == 1) {
                throw new ArgumentException2(Strings.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
                                                            new Object[]{EnumBase.getName(FileMode.class, fileMode),
                                                            EnumBase.getName(FileAccess.class, accessMode)}));
            }
        }
        // Modes 1, 2 and 5 either require the file to be absent or delete it, so read-only access
        // is refused for them too; for example, mode 5 with access 1 throws here before the file
        // system is touched.
        if (((fileMode == 2) || (fileMode == 1) || (fileMode == 5)) && (accessMode == 1)) {
            throw new ArgumentException2(Strings.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
                                                        new Object[]{EnumBase.getName(FileMode.class, fileMode),
                                                        EnumBase.getName(FileAccess.class, accessMode)}));
        }
        // For a missing file, modes 3 and 5 fail, and the other modes let the handle open the
        // path, passing the buffer size only when one was given.
        if (!file.exists()) {
            if ((fileMode == 3) || (fileMode == 5)) {
                throw new ParseException2("Can't find file: " + filename + ".", filename);
            }
            if (!useBuffering) {
                // A read-only open-or-create still has to create the missing file.
                if (fileMode2.equals("r") && (fileMode == 4)) {
                    handle = new FileHandle(file, "rw");
                    handle.setNewFile(true);
                } else {
                    handle = new FileHandle(file, fileMode2);
                }
            } else if (fileMode2.equals("r") && (fileMode == 4)) {
                handle = new FileHandle(file, "rw", bufferSize);
                handle.setNewFile(true);
            } else {
                handle = new FileHandle(file, fileMode2, bufferSize);
            }
        } else {
            // For an existing file, mode 1 refuses it, modes 2 and 5 delete it first, and the
            // others open it as it is.
            if (fileMode == 1) {
                throw new BigNumber("Can't create new file. File '" + filename + "' already exist.");
            }
            if ((fileMode == 2) || (fileMode == 5)) {
                // Removes the existing file before the handle below opens the same path.
                file.delete();
            }
            if (!useBuffering) {
                handle = new FileHandle(file, fileMode2);
            } else {
                handle = new FileHandle(file, fileMode2, bufferSize);
            }
            // Mode 6 starts at the current end; for example, a 100-byte file opens with position
            // 100, so the first write appends.
            if (fileMode == 6) {
                handle.setPosition(handle.getLength());
            }
        }
        // Reached only after a handle was opened, so every constructed stream reports itself
        // seekable until it is disposed.
        canSeek = true;
    }

    public Countable(String path, int mode, int access, int share) {
        // share is accepted but never used, so this behaves like the three-argument constructor.
        this(path, mode, access);
    }

    public Countable(String path, int mode, int access, int share, int bufferSize) {
        // bufferSize follows the private constructor's rule: positive sizes go to the handle, -2
        // means none, and any other value throws; share is ignored.
        this(bufferSize, path, mode, access);
    }

    @Override
    public boolean canRead() {
        return canRead;
    }

    @Override
    public boolean canSeek() {
        return canSeek;
    }

    @Override
    public boolean canWrite() {
        return canWrite;
    }

    @Override
    public long getPosition() {
        // The closed flag is checked before seekability, so a disposed stream, whose canSeek is
        // also false, reports ObjectDisposedException rather than NotSupportedException2.
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        return handle.getPosition();
    }

    @Override
    public long getLength() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        return handle.getLength();
    }

    @Override
    public void setPosition(long value) {
        // The range is checked before the closed flag, so a negative value on a disposed stream
        // still raises the range error.
        if (value < 0) {
            throw new ArgumentOutOfRangeException2("value", "Non-negative number required.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        handle.setPosition(value);
    }

    @Override
    public void flush() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        handle.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        // The origin is validated before the closed check.
        if ((origin < 0) || (origin > 2)) {
            throw new ArgumentException2("Invalid seek origin.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        // Origin 0 is absolute, 1 is relative to the current position and 2 is relative to the
        // length; for example, with length 100, seek(-10, 2) moves to 90, and the result is read
        // back from the handle.
        switch (origin) {
            case 0:
                handle.setPosition(offset);
                break;
            case 1:
                handle.setPosition(handle.getPosition() + offset);
                break;
            case 2:
                handle.setPosition(handle.getLength() + offset);
        }
        return handle.getPosition();
    }

    @Override
    protected void dispose(boolean disposing) {
        // The finally block clears the handle and the flags and marks the stream closed even if
        // closing the handle throws; super.dispose runs before closed is set.
        try {
            // Skips a handle that is already null or closed, so a second dispose does not close it
            // again.
            if ((handle != null) && (!handle.isClosed())) {
                handle.close();
            }
        } finally {
            handle = null;
            canRead = false;
            canWrite = false;
            canSeek = false;
            super.dispose(disposing);
            closed = true;
        }
    }

    @Override
    public void setLength(long length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        // Long.MAX_VALUE is rejected as too big; any other non-negative length goes to the handle
        // if the stream is open, seekable and writable.
        if (length == 9223372036854775807L) {
            throw new ArgumentOutOfRangeException2("length", "file length too big");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        if (!canWrite) {
            throw new NotSupportedException2("Stream does not support writing.");
        }
        handle.setLength(length);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException3("array", "Buffer cannot be null.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        }
        // Written as a subtraction so that offset plus count cannot overflow; for example, length
        // 10 and offset 4 leave 6, so count 7 throws and count 6 passes.
        if (buffer.length - offset < count) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (canRead) {
            int bytesRead = handle.read(buffer, offset, count);
            // A -1 from the handle is turned into 0, so callers of this method never see -1.
            if (bytesRead == -1) {
                bytesRead = 0;
            }
            return bytesRead;
        }
        throw new NotSupportedException2("Stream does not support reading.");
    }

    @Override
    public int readByte() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (canRead) {
            // Unlike read, this returns the handle's value unchanged, so a -1 passes through.
            return handle.readByte();
        }
        throw new NotSupportedException2("Stream does not support reading.");
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException3("array", "Buffer cannot be null.");
        }
        // Count is checked before offset here, the reverse of read, so when both are negative the
        // exception names count.
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        }
        if (buffer.length - offset < count) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (canWrite) {
            handle.write(buffer, offset, count);
        } else {
            throw new NotSupportedException2("Stream does not support writing.");
        }
    }

    @Override
    public void writeByte(byte value) {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (canWrite) {
            // canWrite is false for access 1, so read-only streams reject single-byte writes too.
            handle.write(value);
        } else {
            throw new NotSupportedException2("Stream does not support writing.");
        }
    }

    public String getFilePath() {
        return this.filePath;
    }

    @Override
    public Holder2 beginRead(byte[] array, int offset, int numBytes, DeferredTask userCallback, Object stateObject) {
        // Repeats the argument and closed checks of read but not the canRead check, then leaves
        // the operation to Stream2.
        if (array == null) {
            throw new ArgumentNullException3("buffer");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        }

        if (numBytes < 0) {
            throw new ArgumentOutOfRangeException2("numBytes", "Non-negative number required.");
        }

        if ((array.length - offset) < numBytes) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        return super.beginRead(array, offset, numBytes, userCallback, stateObject);
    }

    @Override
    public int endRead(Holder2 asyncResult) {
        // Only null is checked here; everything else about the result is left to Stream2.
        if (asyncResult == null) {
            throw new ArgumentNullException3("asyncResult");
        }

        return super.endRead(asyncResult);
    }

    @Override
    public Holder2 beginWrite(byte[] array, int offset, int numBytes, DeferredTask userCallback, Object stateObject) {
        // The same checks as write except canWrite, which is not tested before the call goes to
        // Stream2.
        if (array == null) {
            throw new ArgumentNullException3("array");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        }

        if (numBytes < 0) {
            throw new ArgumentOutOfRangeException2("numBytes", "Non-negative number required.");
        }

        if ((array.length - offset) < numBytes) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        return super.beginWrite(array, offset, numBytes, userCallback, stateObject);
    }

    @Override
    public void endWrite(Holder2 asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException3("asyncResult");
        }

        super.endWrite(asyncResult);
    }
}
