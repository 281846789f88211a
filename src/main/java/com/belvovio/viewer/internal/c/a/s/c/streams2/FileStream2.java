/*
 * Opens a file through FileHandle according to an integer mode and access code, and exposes it as
 * a seekable AsyncStream. Every public constructor funnels into the private one. That constructor
 * validates the arguments and derives the readable and writable flags and the "r" or "rw" open
 * string from the access code. It then creates, empties, appends to or refuses the file, depending
 * on the mode and on whether the file exists. The read, write, length and position methods check
 * the disposed flag and the capability flags before delegating to the shared innerFile handle.
 * Disposal closes that handle and clears every flag, after which those methods throw
 * ObjectDisposedException.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams2;

import com.belvovio.viewer.internal.compat.net.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.net.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.compat.net.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.compat.net.system.exceptions.FileExistsException;
import com.belvovio.viewer.internal.compat.net.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.compat.net.system.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.compat.net.system.exceptions.ResourceNotFoundException;
import com.belvovio.viewer.internal.arrays2.AsyncInvoker;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.ValueSource;
import com.belvovio.viewer.internal.compat.net.system.types.fileio.FileHandle;

public class FileStream2 extends AsyncStream {
	/**
	 * Set only at the very end of dispose; checked before each use of innerFile.
	 */
	private boolean disposed = false;
	private boolean readable;
	private boolean writable;
	private boolean seekable;
	/**
	 * Assigned on every constructor path that does not throw; all I/O goes through this handle.
	 */
	private FileHandle innerFile;
	private final String path;

	public FileStream2(String path, int mode) {
		// append mode (6) opens write-only, every other mode read-write
		this(path, mode, mode == 6 ? 2 : 3);
	}

	/**
	 * The order of the checks decides which exception a caller sees when several arguments are
	 * bad; for example, a bufferSize of 0 with a null path reports bufferSize.
	 */
	private FileStream2(int bufferSize, String path, int mode, int access) {
		// a bufferSize of -2 opens the file without an explicit buffer size
		if (bufferSize != -2 && bufferSize <= 0) {
			throw new ArgumentOutOfRangeException2("bufferSize", "Positive number required.");
		}
		// Only a positive size selects the FileHandle constructor that takes a buffer size; -2
		// selects the one without.
		boolean bufferedStream = bufferSize > 0;
		this.path = path;
		if (path == null) {
			throw new ArgumentNullException3("path", "Path cannot be null.");
		}

		// A path that StringUtil.trim reduces to length 0 is rejected as well as a truly empty
		// one.
		if (StringUtil.trim(path).length() == 0) {
			throw new ArgumentException2("Empty path name is not legal.");
		}

		// Modes 1 to 6 and access codes 1 to 3 pass here; invalid pairings are rejected further
		// down.
		if (mode < 1 || mode > 6) {
			throw new ArgumentOutOfRangeException2("mode", "Enum value was out of legal range.");
		}

		if (access < 1 || access > 3) {
			throw new ArgumentOutOfRangeException2("access", "Enum value was out of legal range.");
		}
		String fileMode;

		// Access 1 is read-only and opens "r"; access 2 and 3 both open "rw", and only the
		// readable flag tells them apart, so a write-only stream refuses reads in read().
		if (access == 1) {
			writable = false;
			readable = true;
			fileMode = "r";
		} else if (access == 2) {
			writable = true;
			readable = false;
			fileMode = "rw";
		} else {
			writable = true;
			readable = true;
			fileMode = "rw";
		}

		java.io.File javaIniFile = new java.io.File(path);

		// Mode 6 moves to the end of the file and is accepted only with access 2; access 3 and
		// access 1 each get their own message.
		if (mode == 6) {
			if (access == 3) {
				throw new ArgumentException2("Append access can be requested only in write-only mode.");
			} else if (access == 1) {
				throw new ArgumentException2(StringUtil.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
						new Object[]{EnumHelper.getName(FileMode.class, mode), EnumHelper.getName(BasicAllocator.class, access)}));
			}
		}

		// Modes 1, 2 and 5 all produce a new or emptied file, so read-only access 1 is refused for
		// them.
		if ((mode == 1 || mode == 2 || mode == 5)
				&& access == 1) {
			throw new ArgumentException2(StringUtil.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
					new Object[]{EnumHelper.getName(FileMode.class, mode), EnumHelper.getName(BasicAllocator.class, access)}));
		}
		// With the file present, mode 1 fails, modes 2 and 5 delete it before opening so its old
		// content is discarded, and modes 3, 4 and 6 open the existing content.
		if (javaIniFile.exists()) {
			if (mode == 1) {
				throw new FileExistsException("Can't create new file. File '" + path + "' already exist.");
			}

			if (mode == 2 || mode == 5)
				javaIniFile.delete();

			if (bufferedStream)
				innerFile = new FileHandle(javaIniFile, fileMode, bufferSize);
			else
				innerFile = new FileHandle(javaIniFile, fileMode);
			// Starting at the current length makes the first write land after the existing bytes;
			// for example, a 100-byte file starts at position 100.
			if (mode == 6)
				innerFile.seek(innerFile.getLength());

		} else {
			// With the file missing, modes 3 and 5 need an existing file and fail; modes 1, 2, 4
			// and 6 go on to open it.
			if (mode == 3 || mode == 5) {
				throw new ResourceNotFoundException("Can't find file: " + path + ".", path);
			}
			if (bufferedStream) {
				// Buffered counterpart of the read-only mode 4 case in the unbuffered branch
				// below.
				if (fileMode.equals("r") && mode == 4) {
					innerFile = new FileHandle(javaIniFile, "rw", bufferSize);
					innerFile.setReadOnly(true);
				} else {
					innerFile = new FileHandle(javaIniFile, fileMode, bufferSize);
				}
			} else {
				// Mode 4 with read-only access must still create a missing file. The handle is
				// opened "rw" and then marked read-only, with or without an explicit buffer
				// size.
				if (fileMode.equals("r") && mode == 4) {
					// a missing file cannot be created in "r" mode
					innerFile = new FileHandle(javaIniFile, "rw");
					innerFile.setReadOnly(true);
				} else {
					innerFile = new FileHandle(javaIniFile, fileMode);
				}
			}
		}
		// Reached only after a handle was opened, so every constructed stream is seekable until
		// disposed.
		seekable = true;
	}

	/**
	 * -2 opens the file without an explicit buffer size.
	 */
	public FileStream2(String path, int mode, int access) {
		this(-2, path, mode, access);
	}

	public FileStream2(String path, int mode, int access, int share) {
		this(path, mode, access);
	}

	/**
	 * Any positive bufferSize is used as given; -2 also passes the check and means no explicit
	 * size.
	 */
	public FileStream2(String path, int mode, int access, int share, int bufferSize)
	{
		this(bufferSize, path, mode, access);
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
		// Disposed is checked before seekability, so a closed stream reports
		// ObjectDisposedException even though dispose also clears seekable.
		if (this.disposed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		if (!this.canSeek()) {
			throw new FontFormatException2("Stream does not support seeking.");
		}
		return innerFile.getLength();
	}

	@Override
	public long getPosition() {
		if (this.disposed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		if (!this.canSeek()) {
			throw new FontFormatException2("Stream does not support seeking.");
		}
		return innerFile.getPosition();
	}

	@Override
	public void setPosition(long position) {
		// The negative check runs before the disposed check, so a negative position on a closed
		// stream reports the argument error.
		if (position < 0) {
			throw new ArgumentOutOfRangeException2("value", "Non-negative number required.");
		}
		if (this.disposed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		if (!this.canSeek()) {
			throw new FontFormatException2("Stream does not support seeking.");
		}
		innerFile.seek(position);
	}

	@Override
	public void flush() {
		// Only the disposed state is checked, so a read-only stream can be flushed too.
		if (disposed)
			throw new ObjectDisposedException("Cannot access a closed file.");

		innerFile.flush();
	}

	@Override
	public long seek(long offset, int origin) {
		if (origin < 0 || origin > 2) {
			throw new ArgumentException2("Invalid seek origin.");
		}
		if (this.disposed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		if (!this.canSeek()) {
			throw new FontFormatException2("Stream does not support seeking.");
		}
		// Origin 0 is absolute, 1 adds offset to the current position and 2 adds it to the length;
		// for example, seek(-10, 2) on a 100-byte file moves to 90.
		switch (origin) {
		case 0:
			innerFile.seek(offset);
			break;
		case 1:
			innerFile.seek(innerFile.getPosition() + offset);
			break;
		case 2:
			innerFile.seek(innerFile.getLength() + offset);
			break;
		}
		// The new position is read back from the handle rather than computed here.
		return innerFile.getPosition();
	}

	@Override
	protected void dispose(boolean disposing) {
		// The finally block runs even if close throws, so the flags, the base class and disposed
		// are all updated in every case, while the exception from close still propagates.
		try {
			// Skipping an already closed handle lets dispose run more than once.
			if (this.innerFile != null && !this.innerFile.isClosed()) {
				this.innerFile.close();
			}
		} finally {
			readable = false;
			writable = false;
			seekable = false;
			super.dispose(disposing);
			this.disposed = true;
		}
	}

	@Override
	public void setLength(long value) {
		if (value < 0) {
			throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
		}
		if (value == Long.MAX_VALUE) {
			throw new ArgumentOutOfRangeException2("length", "file length too big");
		}
		if (this.disposed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		if (!this.canSeek()) {
			throw new FontFormatException2("Stream does not support seeking.");
		}
		// Changing the length also requires write access, unlike the seek and position methods.
		if (!this.writable) {
			throw new FontFormatException2("Stream does not support writing.");
		}

		innerFile.setLength(value);
	}

	@Override
	public int read(byte[] array, int offset, int count) {
		if (array == null) {
			throw new ArgumentNullException3("array", "Buffer cannot be null.");
		}
		if (offset < 0) {
			throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
		}
		if (count < 0) {
			throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
		}
		// Written as a subtraction so that offset + count cannot overflow int; for example, length
		// 10, offset 8 and count 3 give 2 < 3 and throw.
		if (array.length - offset < count) {
			throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
		}
		if (this.disposed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		if (this.readable) {
			int result = innerFile.read(array, offset, count);
			// A -1 from the handle is returned as 0, so callers never get a negative count from
			// read.
			if (result == -1)
				return 0;
			return result;
		} else {
			throw new FontFormatException2("Stream does not support reading.");
		}
	}

	@Override
	public int readByte() {
		if (this.disposed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		if (this.readable) {
			// Unlike read, the value from the handle is returned unchanged.
			return innerFile.readByte();
		} else {
			throw new FontFormatException2("Stream does not support reading.");
		}
	}

	@Override
	public void write(byte[] array, int offset, int count) {
		if (array == null) {
			throw new ArgumentNullException3("array", "Buffer cannot be null.");
		}
		// Count is checked before offset here, the reverse of read, which changes the exception
		// raised when both are bad.
		if (count < 0) {
			throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
		}
		if (offset < 0) {
			throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
		}
		if (array.length - offset < count) {
			throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
		}
		if (this.disposed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		if (this.writable) {
			innerFile.write(array, offset, count);
		} else {
			throw new FontFormatException2("Stream does not support writing.");
		}
	}

	@Override
	public void writeByte(byte value) {
		if (this.disposed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		if (this.writable) {
			innerFile.write(value);
		} else {
			throw new FontFormatException2("Stream does not support writing.");
		}
	}

	/**
	 * Returns the path exactly as passed, without trimming.
	 */
	public String getPath() {
		return this.path;
	}

	@Override
	public ValueSource beginRead(byte[] buffer, int offset, int count, AsyncInvoker callback, Object state) {
		// Arguments and the disposed state are checked here; readable is not checked before the
		// request goes to AsyncStream.beginRead.
		if (buffer == null) {
			throw new ArgumentNullException3("buffer");
		}
		if (offset < 0) {
			throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
		}
		if (count < 0) {
			throw new ArgumentOutOfRangeException2("numBytes", "Non-negative number required.");
		}
		if (buffer.length - offset < count) {
			throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
		}
		if (this.disposed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		return super.beginRead(buffer, offset, count, callback, state);
	}

	@Override
	public int endRead(ValueSource asyncResult) {
		// Only a null result is rejected here; everything else is left to AsyncStream.endRead.
		if (asyncResult == null) {
			throw new ArgumentNullException3("asyncResult");
		}
		return super.endRead(asyncResult);
	}

	@Override
	public ValueSource beginWrite(byte[] buffer, int offset, int count, AsyncInvoker callback, Object state) {
		// As in beginRead, writable is not checked before the request goes to
		// AsyncStream.beginWrite.
		if (buffer == null) {
			throw new ArgumentNullException3("array");
		}
		if (offset < 0) {
			throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
		}
		if (count < 0) {
			throw new ArgumentOutOfRangeException2("numBytes", "Non-negative number required.");
		}

		if (buffer.length - offset < count) {
			throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
		}
		if (this.disposed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		return super.beginWrite(buffer, offset, count, callback, state);
	}

	@Override
	public void endWrite(ValueSource asyncResult) {
		if (asyncResult == null) {
			throw new ArgumentNullException3("asyncResult");
		}
		super.endWrite(asyncResult);
	}
}
