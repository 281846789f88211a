/*
 * Encodes text written as chars or strings and writes the bytes to an AsyncStream through two
 * buffers. Characters collect in charBuffer. flushChars first sends any pending bytes, then
 * encodes the characters into byteBuffer, and flushBytes writes those bytes, preceded once by the
 * encoding's preamble. ensureOpen runs both steps and flushes the stream, and it runs after every
 * write while autoFlush is on. releaseResources does a last flush, closes the stream and drops the
 * buffers.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams2;

import com.belvovio.viewer.internal.compat.net.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.net.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.compat.net.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.compat.net.system.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.encoding6.Encoding3;

@ReflectedAttribute
public class StreamWriter2 extends TextWriter {
	private Encoding3 encoding;
	private AsyncStream stream;
	private byte[] byteBuffer;
	private char[] charBuffer;
	private int byteCount, charCount;
	private boolean autoFlush;
	private boolean disposed;
	private boolean preambleWritten;
	/**
	 * A bufferSize of 1 is raised to 256 by init.
	 */
	public static StreamWriter2 defaultWriter = new StreamWriter2(AsyncStream.defaultStream, Encoding3.getDefault(), 1);

	public StreamWriter2(AsyncStream stream) {
		this(stream, Encoding3.getDefault(), 1024);
	}

	public StreamWriter2(AsyncStream stream, Encoding3 encoding) {
		this(stream, encoding, 1024);
	}

	/**
	 * Must run after stream is assigned, because it reads the stream's position.
	 */
	void init(Encoding3 encoding, int bufferSize) {
		this.encoding = encoding;
		byteCount = 0;
		charCount = 0;

		// the buffers hold at least 256 characters
		int bufferSize1 = Math.max(bufferSize, 256);

		charBuffer = new char[bufferSize1];
		// Sized by getMaxByteCount for the whole char buffer, so a full charBuffer encoded into an
		// emptied byteBuffer always fits.
		byteBuffer = new byte[encoding.getMaxByteCount(bufferSize1)];

		// a stream that is already past its start gets no preamble
		if (stream.canSeek()) {
			if (stream.getPosition() > 0) {
				preambleWritten = true;
			}
		}
	}

	public StreamWriter2(AsyncStream stream, Encoding3 encoding, int bufferSize) {
		if (null == stream) {
			throw new ArgumentNullException3("stream");
		}

		if (null == encoding) {
			throw new ArgumentNullException3("encoding");
		}

		if (bufferSize <= 0) {
			throw new ArgumentOutOfRangeException2("bufferSize");
		}

		if (!stream.canWrite()) {
			throw new ArgumentException2("Can not write to stream");
		}

		this.stream = stream;

		init(encoding, bufferSize);
	}

	/**
	 * Turning autoFlush on flushes pending text at once and throws if the writer is disposed;
	 * turning it off flushes nothing.
	 */
	public void setAutoFlush(boolean value) {
		autoFlush = value;
		if (autoFlush) {
			ensureOpen();
		}
	}

	public AsyncStream getStream() {
		return stream;
	}

	@Override
	public Encoding3 getEncoding() {
		return encoding;
	}

	@Override
	protected void releaseResources(boolean disposing) {
		// The first failure, from the final flush or from closing the stream, is kept and rethrown
		// only after the fields are cleared.
		RuntimeException exception = null;

		if (!disposed) {
			if (disposing && stream != null) {
				try {
					ensureOpen();
				} catch (RuntimeException e) {
					exception = e;
				}

				// Marked disposed before closing, so a close that throws still leaves the writer
				// disposed.
				disposed = true;

				try {
					stream.close();
				} catch (RuntimeException e) {
					if (exception == null)
						exception = e;
				}
			}
		}

		// Cleared whether or not this call disposed anything, so a repeated call only clears them
		// again.
		stream = null;
		byteBuffer = null;
		encoding = null;
		charBuffer = null;

		if (exception != null) {
			throw exception;
		}
	}

	@Override
	public void ensureOpen() {
		// Throws if disposed, then encodes pending chars; only when that leaves bytes are they
		// written and stream.flush called.
		checkDisposed();

		flushChars();

		if (byteCount > 0) {
			flushBytes();
			stream.flush();
		}
	}

	private void flushBytes() {

		// The preamble precedes the first data bytes, and the flag is set even for an empty
		// preamble, so it is written at most once and never after init saw a nonzero position.
		if (!preambleWritten && byteCount > 0) {
			byte[] preamble = encoding.getPreamble();
			if (preamble.length > 0) {
				stream.write(preamble, 0, preamble.length);
			}
			preambleWritten = true;
		}
		stream.write(byteBuffer, 0, byteCount);
		byteCount = 0;
	}

	private void flushChars() {
		// Pending bytes go out first, so encoding starts at byteCount 0 with the whole byteBuffer
		// free; the new bytes stay buffered until the next flushChars or ensureOpen.
		if (byteCount > 0) {
			flushBytes();
		}
		if (charCount > 0) {
			int count = encoding.getBytes(charBuffer, 0, charCount, byteBuffer, byteCount);
			byteCount += count;
			charCount = 0;
		}
	}

	@Override
	public void writeRange(char[] buffer, int index, int count) {
		if (buffer == null) {
			throw new ArgumentNullException3("buffer");
		}

		if (index < 0) {
			throw new ArgumentOutOfRangeException2("index", "< 0");
		}

		if (count < 0) {
			throw new ArgumentOutOfRangeException2("count", "< 0");
		}

		// Comparing against buffer.length - count avoids overflowing index + count; for example,
		// length 10, index 8 and count 3 give 8 > 7 and throw.
		if (index > buffer.length - count) {
			throw new ArgumentException2("index + count > buffer.Length");
		}

		checkDisposed();

		writeCharRange(buffer, index, count);
		if (autoFlush) {
			ensureOpen();
		}
	}

	/**
	 * Copies as much as fits and encodes the buffer when it is full; for example, with 256 slots
	 * and 250 used, 20 chars go in as 6, then a flush, then 14.
	 */
	private void writeCharRange(char[] value, int index, int count) {
		while (count > 0) {
			int left = charBuffer.length - charCount;
			if (left == 0) {
				flushChars();
				left = charBuffer.length;
			}
			if (left > count) {
				left = count;
			}
			// offsets and length are given in bytes, two per char
			ArrayCopier.blockCopy(value, index * 2, charBuffer, charCount * 2, (left * 2));
			count -= left;
			index += left;
			charCount += left;
		}
	}

	/**
	 * Same chunking as writeCharRange, but copies the string's chars one at a time.
	 */
	private void appendString(String value) {
		int count = value.length();
		int index = 0;

		while (count > 0) {
			int left = charBuffer.length - charCount;
			if (left == 0) {
				flushChars();
				left = charBuffer.length;
			}

			if (left > count) {
				left = count;
			}

			for (int i = 0; i < left; i++) {
				charBuffer[i + charCount] = value.charAt(i + index);
			}

			count -= left;
			index += left;
			charCount += left;
		}
	}

	@Override
	public void writeChar(char value) {
		checkDisposed();
		// A full buffer is encoded before the char is stored, so charCount never exceeds the
		// buffer length.
		if (charCount >= charBuffer.length) {
			flushChars();
		}
		charBuffer[charCount++] = value;

		if (autoFlush) {
			ensureOpen();
		}
	}

	@Override
	public void writeChars(char[] value) {
		checkDisposed();

		// A null array writes nothing, but autoFlush still flushes.
		if (value != null) {
			writeCharRange(value, 0, value.length);
		}

		if (autoFlush) {
			ensureOpen();
		}
	}

	@Override
	public void writeString(String value) {
		checkDisposed();

		// A null string writes nothing, but autoFlush still flushes.
		if (value != null) {
			appendString(value);
		}

		if (autoFlush) {
			ensureOpen();
		}
	}

	@Override
	public void close() {
		releaseResources(true);
	}

	private void checkDisposed() {
		if (disposed) {
			throw new ObjectDisposedException("StreamWriter");
		}
	}
}
