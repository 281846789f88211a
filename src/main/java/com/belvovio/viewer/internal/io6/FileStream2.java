/*
 * Opens a file as a ByteStream from numeric mode and access codes and forwards reads, writes,
 * seeks and length changes to a FileHandle. The private constructor validates its arguments,
 * rejects invalid mode and access pairs, deletes or positions the file as the mode requires, opens
 * the handle and sets ready, which canSeek reports. Each data and position method checks the
 * closed flag first, and reads and writes then check the canRead or canWrite flag chosen from the
 * access code. release closes the handle and clears all three flags before marking the stream
 * closed.
 */
package com.belvovio.viewer.internal.io6;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.compat.dotnet.runtime.internal.files.FileHandle;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.exceptions.IO.IOException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ObjectDisposedException;

import java.io.File;

public class FileStream2 extends ByteStream
{

    private boolean closed = false;
    private boolean canRead;
    private boolean canWrite;
    private boolean ready;
    private FileHandle handle;
    private final String path;

    // mode: 1 createNew, 2 create, 3 open, 4 openOrCreate, 5 truncate, 6 append
    // access: 1 read, 2 write, 3 readWrite
    private FileStream2(int bufferSize, String path, int mode, int access)
	{
		// -2 is the value the public constructors pass for "no buffer size"; any other value must
		// be positive, so 0 or -1 throws.
		if (bufferSize != -2 && bufferSize <= 0) {
			throw new ArgumentOutOfRangeException("bufferSize",
					"Positive number required.");
		}
		boolean hasBufferSize = bufferSize > 0;

		this.path = path;
		if (path == null)
			throw new ArgumentNullException("path", "Path cannot be null.");
		if (StringUtils.trim(path).length() == 0)
			throw new ArgumentException("Empty path name is not legal.");

		if (mode < 1 || mode > 6) // from FileMode
			throw new ArgumentOutOfRangeException("mode",
					"Enum value was out of legal range.");

		if (access < 1 || access > 3) // from FileAccess
			throw new ArgumentOutOfRangeException("access",
					"Enum value was out of legal range.");

		String mode2;
		// Access picks the FileHandle open string: "r" for read-only, "rw" for write-only or
		// read-write.
		if (access == 1) {
			canWrite = false;
			canRead = true;
			mode2 = "r";
		} else if (access == 2) {
			canWrite = true;
			canRead = false;
			mode2 = "rw";
		} else {
			canWrite = true;
			canRead = true;
			mode2 = "rw";
		}

		File file = new File(path);

		// 1. Checking errors ///////////////////////////////////////////////////////
		if (mode == 6) {
			if (access == 3)
				throw new ArgumentException(
						"Append access can be requested only in write-only mode.");
			else if (access == 1)
				throw new ArgumentException(StringUtils.format(
						"Combining FileMode: {0} with FileAccess: {1} is invalid.",
						    new Object[]{EnumHelper.getName(GraphicsState.class, mode),
						    EnumHelper.getName(FileAccess.class, access)}));
		}

		// createNew (1), create (2) and truncate (5) all change the file, so read-only access is
		// rejected for them.
		if ((mode == 2 || mode == 1 || mode == 5)
				&& (access == 1)) {
			throw new ArgumentException(
					StringUtils
							.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
							    new Object[]{EnumHelper.getName(GraphicsState.class, mode),
							    EnumHelper.getName(FileAccess.class, access)}));
		}

		// 2. Looking to file if file exists or not ///////////////////////////////////////////////////////
		if (file.exists()) { // File with specified name is found ...
			// For an existing file, createNew fails, while create and truncate delete the old file
			// before the handle is opened.
			if (mode == 1) {
				throw new IOException("Can't create new file. File '" + path
						+ "' already exist.");
			} else if (mode == 2
					|| mode == 5) {
				// Try to recreate file
				file.delete();
			}

			if (hasBufferSize)
				handle = new FileHandle(file, mode2, bufferSize);
			else
				handle = new FileHandle(file, mode2);

			// Append starts at the current length so that writes extend the file.
			if (mode == 6) {
				// We're setting cursor to the end of the file ...
				handle.seek(handle.getLength());
			}

		} else { // file specified by path is not found
			// Open and truncate need an existing file; the other modes go on to open a handle for
			// the missing path.
			if (mode == 3 || mode == 5) {
				throw new FileNotFoundException("Can't find file: " + path
						+ ".", path);
			} else {
				// Read-only openOrCreate is the only way "r" reaches this branch: the handle is
				// opened "rw" so the missing file can be created, then marked read-only, and
				// canWrite stays false from the access code.
				if (hasBufferSize && mode2.equals("r") && mode == 4) {
					handle = new FileHandle(file, "rw", bufferSize);
					handle.setReadOnly(true);
				} else if (hasBufferSize)
					handle = new FileHandle(file, mode2,
							bufferSize);
				else {
					if (mode2.equals("r") && mode == 4) {
						// create the missing file, even for read-only access
						handle = new FileHandle(file, "rw");					
						handle.setReadOnly(true);
					} else {
						handle = new FileHandle(file, mode2);
					}
				}
			}
		}

		// Set only after the handle is open; canSeek returns this flag, so seeking works from here
		// until release clears it.
		ready = true;
	}
 
	public FileStream2(String path, int fileMode, int access) {
		// -2 tells the private constructor to open the handle without a buffer size.
		this(-2, path, fileMode, access);
	}

	public FileStream2(String path, int fileMode, int access, int options) {
		// options is not used
		this(path, fileMode, access);
	}

	/**
	 * bufferSize must be positive here, since -2 is the only non-positive value the private
	 * constructor accepts.
	 */
	public FileStream2(String path, int fileMode, int access, int share,
			int bufferSize) {
		// share is not used
		this(bufferSize, path, fileMode, access);
	}

	@Override
	public boolean canRead() {
		return canRead;
	}

	@Override
	public boolean canSeek() {
		return ready;
	}

	@Override
	public boolean canWrite() {
		return canWrite;
	}

	@Override
	public long getLength() {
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
	public void setPosition(long value) {
		if (value < 0)
			throw new ArgumentOutOfRangeException("value",
					"Non-negative number required.");
		if (closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}

		if (!canSeek()) {
			throw new NotSupportedException("Stream does not support seeking.");
		}

		handle.seek(value);
	}

	@Override
	public void flush() {
		if (closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}

		// Flushing does not check canWrite, so it is allowed on a read-only stream.
		handle.flushBuffers();
	}

	@Override
	public long seek(long offset, int origin) {
		// Origin 0 counts from the start, 1 from the current position, 2 from the end: in a
		// 100-byte file at position 40, seek(5, 1) moves to 45 and seek(-10, 2) to 90. The
		// handle's new position is returned.
		if (origin < 0 || origin > 2)
			throw new ArgumentException("Invalid seek origin.");
		if (closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}

		if (!canSeek()) {
			throw new NotSupportedException("Stream does not support seeking.");
		}

		switch (origin) {
			case 0 :
				handle.seek(offset);
				break;
				
			case 1 :
				handle.seek(handle.getPosition() + offset);
				break;
				
			case 2 :
				handle.seek(handle.getLength() + offset);
				break;
			default:
		    	break;
		}

		return handle.getPosition();
	}

	@Override
	protected void release(boolean disposing) {
		// The finally block clears the flags and marks the stream closed even when closing the
		// handle throws, so later calls fail with ObjectDisposedException.
		try {
			if (handle != null) {
				// Close only if the handle is still open.
				if (!handle.isClosed()) {
					handle.closeHandle();
				}
			}
		} finally {
			canRead = false;
			canWrite = false;
			ready = false;

			super.release(disposing);
			closed = true;
		}
	}

	@Override
	public void setLength(long value) {
		if (value < 0L)
			throw new ArgumentOutOfRangeException("length",
					"Non-negative number required.");
		if (value == Long.MAX_VALUE)
			throw new ArgumentOutOfRangeException("length",
					"file length too big");
		if (closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}

		if (!canSeek()) {
			throw new NotSupportedException("Stream does not support seeking.");
		}

		// Truncating or extending needs write access, so read-only streams throw even though they
		// can seek.
		if (!canWrite) {
			throw new NotSupportedException("Stream does not support writing.");
		}

		handle.setLength(value);
	}

	@Override
	public int read(byte[] array, int offset, int count) {
		// 1. Checking for errors ///////////////////////////////////////////////
		if (array == null) {
			throw new ArgumentNullException("array", "Buffer cannot be null.");
		}

		if (offset < 0) {
			throw new ArgumentOutOfRangeException("offset",
					"Non-negative number required.");
		}

		if (count < 0) {
			throw new ArgumentOutOfRangeException("count",
					"Non-negative number required.");
		}

		// Written as a subtraction so a large offset plus count cannot overflow: with a 10-byte
		// array, offset 8 and count 3 throws because 10 - 8 = 2 is less than 3.
		if (array.length - offset < count) {
			throw new ArgumentException(
					"Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
		}

		if (closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		// ////////////////////////////////////////////////////////////////////

		if (this.canRead) {
			final int result = handle.readBytes(array, offset, count);
			// An end-of-file result of -1 from the handle is reported as 0 bytes read.
			return result == -1 ? 0 : result;
		} else {
			throw new NotSupportedException("Stream does not support reading.");
		}
	}
	
	@Override
	public int readByte() {
		if (closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}

		if (canRead) {
			return handle.readByte();
		}

		throw new NotSupportedException("Stream does not support reading.");
	}

	@Override
	public void write(byte[] array, int offset, int count) {
		if (array == null)
			throw new ArgumentNullException("array", "Buffer cannot be null.");
		if (count < 0)
			throw new ArgumentOutOfRangeException("count",
					"Non-negative number required.");

		if (offset < 0)
			throw new ArgumentOutOfRangeException("offset",
					"Non-negative number required.");

		// The same bounds rule as read: offset plus count must not pass the array's end.
		if (array.length - offset < count) {
			throw new ArgumentException(
					"Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
		}

		if (closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		if (canWrite) {
			handle.write(array, offset, count);
		} else {
			throw new NotSupportedException("Stream does not support writing.");
		}
	}

	@Override
	public void writeByte(byte value) {
		if (closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}

		if (canWrite) {
			handle.write(value);
		} else {
			throw new NotSupportedException("Stream does not support writing.");
		}
	}
}
