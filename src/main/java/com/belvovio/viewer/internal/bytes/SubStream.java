/*
 * Presents a Stream2 as though it began at the base stream's position at construction time.
 * Positions, lengths and origin-0 seeks are translated by that start offset, while reads and
 * writes go straight to the base stream at its current position. On top of this it offers range
 * reads, in-place shifting of trailing data, and copying to streams, files and other sub-streams
 * in 4096-byte chunks.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.FileUtil;

public class SubStream extends DisposableObject2 {
	public static final int DEFAULT_BUFFER_SIZE = 4096;
	private final Stream2 baseStream;
	private final boolean leaveOpen;
	/**
	 * Base stream position captured by the constructor; every relative position and length is
	 * offset by this value.
	 */
	private final long startOffset;

	public SubStream(Stream2 stream) {
		this(stream, false);
	}

	public SubStream(Stream2 stream, boolean leaveOpen) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		this.baseStream = stream;
		this.leaveOpen = leaveOpen;
		this.startOffset = this.baseStream.getPosition();
	}

	public long getPosition() {
		checkNotDisposed();
		return this.baseStream.getPosition() - this.startOffset;
	}

	public void setPosition(long position) {
		checkNotDisposed();
		this.baseStream.setPosition(position + this.startOffset);
	}

	public Stream2 getBaseStream() {
		checkNotDisposed();
		return this.baseStream;
	}

	public boolean isLeaveOpen() {
		checkNotDisposed();
		return this.leaveOpen;
	}

	public long getLength() {
		checkNotDisposed();
		return this.baseStream.getLength() - this.startOffset;
	}

	public void setLength(long length) {
		checkNotDisposed();
		this.baseStream.setLength(length + this.startOffset);
	}

	public boolean isReadable() {
		checkNotDisposed();
		return this.baseStream.canRead();
	}

	public boolean isSeekable() {
		checkNotDisposed();
		return this.baseStream.canSeek();
	}

	public boolean isWritable() {
		checkNotDisposed();
		return this.baseStream.canWrite();
	}

	/**
	 * Returns the wrapped stream without a disposal check, and null for a null argument.
	 */
	public static Stream2 unwrap(SubStream subStream) {
		Stream2 result = null;
		if (subStream != null) {
			result = subStream.baseStream;
		}

		return result;
	}

	public void flushStream() {
		checkNotDisposed();
		this.baseStream.flush();
	}

	public void writeBytes(byte[] buffer) {
		checkNotDisposed();
		if (buffer == null) {
			throw new ArgumentNullException("bytes");
		}
		this.baseStream.write(buffer, 0, buffer.length);
	}

	public void writeByte(byte value) {
		checkNotDisposed();
		baseStream.writeByte(value);
	}

	public int readInto(byte[] buffer) {
		checkNotDisposed();
		if (buffer == null) {
			throw new ArgumentNullException("bytes");
		}

		return this.baseStream.read(buffer, 0, buffer.length);
	}

	public byte[] readAll() {
		checkNotDisposed();
		return readRange(0, this.getLength());
	}

	/**
	 * Moves the bytes from the current position to the end by shift bytes: forward when positive,
	 * backward when negative. A positive shift grows the length first, then copies 4096-byte
	 * blocks from the end backwards, so no block is overwritten before it is read. A negative
	 * shift copies forwards from the position and truncates afterwards. Example: length 10000,
	 * position 0, shift 100 copies blocks starting at 5904, 1808 and 0 to 6004, 1908 and 100, and
	 * the length becomes 10100.
	 */
	public void shiftData(long shift) {
		// The position must lie inside the data, so an empty sub-stream cannot be shifted.
		if (this.getPosition() >= this.getLength() || this.getPosition() < 0L) {
			throw new IllegalStateException(
					"FrameworkException: Cannot perform shift as position is out of stream bounds.");
		}

		if (shift == 0L) {
			return;
		}
		long length = this.getLength();
		if (shift > 0L) {
			this.setLength(length + shift);
		}

		// A backward shift must not move data before the sub-stream start; position 50 with shift
		// -60 throws before any byte moves.
		if ((this.getPosition() + shift) < 0L) {
			throw new ArgumentOutOfRangeException("shift",
					"The backward shift causes data to pass stream beginning. Cannot proceed.");
		}

		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		long start = this.getPosition();
		int readBytes = (int) MathHelper.Min(buffer.length, length - start);
		long current;
		if (shift > 0L) {
			current = length - readBytes;
		} else {
			current = start;
		}

		while (readBytes > 0) {
			this.setPosition(current);
			if (this.baseStream.read(buffer, 0, readBytes) != readBytes) {
				throw new IllegalStateException(
						"FrameworkException: Shift error occured. Cannot proceed. The data may be corrupted.");
			}
			this.setPosition(current + shift);

			this.baseStream.write(buffer, 0, readBytes);

			if (shift < 0L) {
				current = current + readBytes;
				readBytes = (int) MathHelper.Min(buffer.length, length - current);
			} else {
				readBytes = (int) MathHelper.Min(buffer.length, current - start);
				current = current - readBytes;
			}
		}
		// Example: length 5000, position 1000, shift -200 moves bytes 1000 to 4999 to 800 in one
		// 4000-byte block, then trims the length to 4800.
		if (shift < 0L) {
			this.setLength(this.getLength() + shift);
		}
	}

	/**
	 * Reads bytesCount bytes from the relative position into a new array, in 4096-byte chunks. The
	 * start must lie inside the data and the range must not run past the length: with length 100,
	 * position 90 and count 20, the third check throws. A non-seekable base stream is accepted
	 * only if it already sits at that position. A short read throws rather than returning fewer
	 * bytes.
	 */
	public byte[] readRange(long position, long bytesCount) {
		this.checkNotDisposed();
		if (position >= this.getLength() || position < 0L) {
			throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
		}

		if (bytesCount > this.getLength()) {
			throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
		}

		if ((bytesCount + position) > this.getLength() && bytesCount > 0L) {
			throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
		}

		if (this.baseStream.canSeek()) {
			this.setPosition(position);
		} else if (this.getPosition() != position) {
			throw new IllegalStateException(
					"Cannot seek to the desired position. The stream does not support seeking.");
		}

		long written = 0;
		byte[] result = new byte[(int) bytesCount];
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

		while (bytesCount > 0L) {
			int readBytes = (int) MathHelper.Min(buffer.length, bytesCount);
			if (this.baseStream.read(buffer, 0, readBytes) != readBytes) {
				throw new IllegalStateException(StringHelper.concat(
						new String[] { "Copy operation cannot complete. Cannot read ", IntFormatter.format(readBytes),
								" bytes." }));

			}

			System.arraycopy(buffer, 0, result, (int) written, readBytes);

			written = written + readBytes;
			bytesCount = bytesCount - readBytes;
		}

		return result;
	}

	public int readSegment(byte[] buffer, int offset, int length) {
		this.checkNotDisposed();
		return this.baseStream.read(buffer, offset, length);
	}

	public int readByte() {
		this.checkNotDisposed();
		return this.baseStream.readByte();
	}

	/**
	 * Other origins are passed to the base stream unchanged. The return value is the resulting
	 * position relative to the start offset.
	 */
	public long seek(long offset, int origin) {
		this.checkNotDisposed();
		// Origin 0 is relative to the start of the sub-stream.
		if (origin == 0) {
			this.baseStream.seek(offset + this.startOffset, origin);
		} else {
			this.baseStream.seek(offset, origin);
		}
		return this.getPosition();
	}

	public void rewind() {
		this.checkNotDisposed();
		this.baseStream.seek(this.startOffset, 0);
	}

	public void writeSegment(byte[] buffer, int offset, int count) {
		this.checkNotDisposed();
		this.baseStream.write(buffer, offset, count);
	}

	public void copyTo(Stream2 destinationStream) {
		this.copyTo(destinationStream, DEFAULT_BUFFER_SIZE, this.getLength());
	}

	void copyTo(Stream2 destinationStream, int bufferSize) {
		this.copyTo(destinationStream, bufferSize, this.getLength());
	}

	/**
	 * Copies up to length bytes from the base stream's current position, not from the sub-stream
	 * start, and stops early when a read returns 0 or less. The prepareCopy hook runs after the
	 * argument checks and before any data moves. The buffer is never larger than length, so
	 * copying 100 bytes with a 4096 buffer size allocates only 100.
	 */
	public void copyTo(Stream2 destinationStream, int bufferSize, long length) {

		this.checkNotDisposed();
		if (destinationStream == null) {
			throw new ArgumentNullException("destinationStream");
		}

		if (destinationStream == this.baseStream) {
			throw new IllegalStateException("Saving to the same stream is not allowed.");
		}

		if (bufferSize <= 0) {
			throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");
		}

		this.prepareCopy(destinationStream);

		int bufferLength = (int) MathHelper.Min(bufferSize, length);
		byte[] buffer = new byte[bufferLength];
		while (true) {
			if (length <= 0L) {
				break;
			}

			int read = this.baseStream.read(buffer, 0, (int) MathHelper.Min(buffer.length, length));
			if (read <= 0) {
				break;
			}

			destinationStream.write(buffer, 0, read);
			length = length - read;
		}
	}

	/**
	 * Empty hook that subclasses can override to prepare the destination before copyTo writes to
	 * it.
	 */
	public void prepareCopy(Stream2 destinationStream) {
	}

	public void saveTo(String fileName) {
		this.saveTo(fileName, DEFAULT_BUFFER_SIZE, this.getLength());
	}

	public void saveTo(String fileName, int bufferSize) {
		this.saveTo(fileName, bufferSize, this.getLength());
	}

	/**
	 * Writes length bytes of this sub-stream into a newly created file; the file stream is
	 * disposed even if the copy throws.
	 */
	public void saveTo(String fileName, int bufferSize, long length) {

		this.checkNotDisposed();
		if (fileName == null) {
			throw new ArgumentNullException("filePath");
		}

		// Moves the base stream to the start of the sub-stream.
		this.baseStream.setPosition(this.startOffset);
		FileStream2 stream = FileUtil.create(fileName);

		try {
			this.copyTo(stream, bufferSize, length);
		} finally {
			if (stream != null) {
				stream.dispose();
			}

		}
	}

	/**
	 * Copies everything from the current relative position to the end, reading it all into memory
	 * through readRange first.
	 */
	public void copyTo(SubStream destination) {
		long count = this.getLength() - this.getPosition();
		if (count > 0L) {
			destination.writeBytes(this.readRange(this.getPosition(), count));
		}
	}

	/**
	 * Buffers the whole sub-stream from its start via readAll, then writes its first count bytes
	 * to destination. It throws ImagingException when fewer than the requested bytes can be read
	 * from that in-memory copy.
	 */
	public void copyTo(SubStream destination, long count) {
		MemoryStream2 result = new MemoryStream2(this.readAll());
		try {
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			while (count > 0L) {
				int readBytes = (int) MathHelper.Min(buffer.length, count);
				if (result.read(buffer, 0, readBytes) != readBytes) {
					throw new ImagingException(
							StringHelper.concat(
									new String[] { "Copy operation cannot complete. Cannot read ",
											IntFormatter.format(readBytes), " bytes." }
					                   )
					);

				}
				count = count - readBytes;
				destination.writeSegment(buffer, 0, readBytes);
			}

		} finally {
			if (result != null) {
				result.dispose();
			}

		}
	}

	protected void beforeDispose() {
	}

	/**
	 * super.releaseManaged runs even when disposing the owned base stream throws.
	 */
	@Override
	protected void releaseManaged() {
		try {
			this.disposeOwned();
		} finally {
			super.releaseManaged();
		}
	}

	/**
	 * beforeDispose runs before the base stream is disposed, and afterDispose runs even if that
	 * disposal throws.
	 */
	private void disposeOwned() {
		// The base stream is disposed only when the flag is set.
		if (this.leaveOpen) {
			this.beforeDispose();

			try {
				this.baseStream.dispose();
			} finally {
				this.afterDispose();
			}
		}
	}

	protected void afterDispose() {
	}
}
