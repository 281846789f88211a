/*
 * Compresses bytes written to it with a lazily created ZlibDeflater and passes the output to the
 * wrapped stream; reading, seeking and positions are not supported. Each write deflates the
 * caller's bytes through a reusable output buffer until the input is used up. close runs the
 * finishing passes, ends the deflater and closes the wrapped stream unless leaveOpen is set. For
 * gzip output a Crc32 tracks the raw input, so finishStream can append the checksum and the byte
 * count as two 4-byte values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.c.a.i.exceptions.DisposableIterator;
import com.belvovio.viewer.internal.c.a.i.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.threading.CancellationToken;
import com.belvovio.viewer.internal.c.a.i.threading.CancellationTokens;

/**
 * Represents the data compression stream compatible with GZIP algorithm.
 */
public class GzipOutputStream extends Stream2 {
	/**
	 * Read only when the output buffer is first allocated; later changes do not resize it.
	 */
	protected int bufferSize = 8192;
	protected byte[] outputBuffer;
	protected Stream2 innerStream;

	private Crc32 crc;
	private final boolean leaveOpen;
	private final int compressionLevel;
	private final boolean gzipFormat;

	private boolean disposed;
	private ZlibDeflater deflater;

	public GzipOutputStream(Stream2 stream, int level, boolean gzipFormat, boolean leaveOpen) {
		innerStream = stream;
		this.leaveOpen = leaveOpen;
		compressionLevel = level;
		this.gzipFormat = gzipFormat;

		if (this.gzipFormat) {
			crc = new Crc32();
		}
	}

	@Override
	public boolean canRead() {
		return innerStream.canRead();
	}

	@Override
	public boolean canSeek() {
		return false;
	}

	@Override
	public boolean canWrite() {
		return innerStream.canWrite();
	}

	@Override
	public long getLength() {
		return innerStream.getLength();
	}

	@Override
	public long getPosition() {
		throw new NotImplementedException();
	}

	@Override
	public void setPosition(long value) {
		throw new NotImplementedException();
	}

	private ZlibDeflater getDeflater() {
		if (deflater == null) {
			deflater = new ZlibDeflater();
			deflater.lastFlush = 0;
			deflater.initWithLevelAndHeader(compressionLevel, gzipFormat);
		}
		return deflater;
	}

	private byte[] getOutputBuffer() {
		if (outputBuffer == null)
			outputBuffer = new byte[bufferSize];
		return outputBuffer;
	}

	@Override
	public void close() {
		// innerStream becomes null after closing, so a second close does nothing.
		if (innerStream == null) {
			return;
		}

		try {
			finishStream();
		}
		finally {
			// This sits in finally so the deflater is ended and the stream closed even if
			// finishing throws.
			if (deflater != null) {
				deflater.end();
				deflater = null;
			}

			if (!leaveOpen) {
				innerStream.close();
			}

			innerStream = null;
		}
	}

	@Override
	public void flush() {
		innerStream.flush();
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {
		throw new NotImplementedException();
	}

	@Override
	public long seek(long offset, int origin) {
		throw new NotImplementedException();
	}

	@Override
	public void setLength(long value) {
		innerStream.setLength(value);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {
		if (crc != null) {
			crc.update(buffer, offset, count);
		}

		if (count == 0) {
			return;
		}

		CancellationToken defaultToken = CancellationTokens.getDefault();

		getDeflater().inputBuffer = buffer;
		deflater.inputOffset = offset;
		deflater.inputAvailable = count;

		int counter = 0;

		do {
			// The token is polled every 102 passes: counter reaches 101 on the 102nd pass, the
			// check runs and counter restarts at 0.
			if (counter++ > 100) {
				if (defaultToken.isInterruptionRequested()) {
					throw new OperationInterruptedException("The operation has been interrupted.");
				}
				counter = 0;
			}
			deflater.outBuffer = getOutputBuffer();
			deflater.outOffset = 0;
			deflater.outRemaining = outputBuffer.length;

			// Codes 0 and 1 count as success. The loop stops once the input is used up and the
			// buffer was not filled, since a full buffer may leave output pending.
			int code = deflater.deflate(false);

			if (code == 0 || code == 1) {
				innerStream.write(outputBuffer, 0, outputBuffer.length - deflater.outRemaining);
			} else {
				throw new DisposableIterator("deflating error ");
			}
		}
		while (!(deflater.inputAvailable == 0 && deflater.outRemaining != 0));
	}

	@Override
	protected void dispose(boolean disposing) {
		if (!disposed) {
			// close runs only for an explicit dispose while the stream is still open; the flag
			// makes later calls no-ops.
			if (disposing && innerStream != null) {
				close();
			}

			disposed = true;
		}
	}

	private void finishStream() {
		if (deflater == null) {
			return;
		}

		do {
			deflater.outBuffer = getOutputBuffer();
			deflater.outOffset = 0;
			deflater.outRemaining = outputBuffer.length;

			int code = deflater.deflate(true);

			if (code == 1 || code == 0) {
				if (outputBuffer.length - deflater.outRemaining > 0) {
					innerStream.write(outputBuffer, 0, outputBuffer.length - deflater.outRemaining);
				}
			} else {
				throw new DisposableIterator(StringHelper.format("deflating error.", new Object[0]));
			}
		}
		while (!(deflater.inputAvailable == 0 && deflater.outRemaining != 0));

		flush();

		if (gzipFormat) {
			int value = crc.getValue();
			innerStream.write(ByteConverter2.getBytesInt32(value), 0, 4);
			// Only the low 32 bits of the count are kept: 4,294,967,301 bytes are recorded as 5.
			value = (int) (0xffffffffL & crc.getByteCount());
			innerStream.write(ByteConverter2.getBytesInt32(value), 0, 4);
		}
	}
}
