package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;

/**
 * Decompresses data from a stream.
 */
public class StreamDecompressor extends LzwDecoder {
	private final int headerSize;
	private final OffsetStream streamContainer;
	private byte[] buffer;
	private int bitBuffer;
	private int bitCount;
	private int bufferPos;
	private int blockEnd;
	/**
	 * Position of the next block in the shared stream. It is restored before every block read
	 * because other users may move the container.
	 */
	private long streamPos;

	/**
	 * Initializes a new instance of the {@link StreamDecompressor} class.
	 *
	 * @param streamContainer
	 *            The stream to read data from.
	 * @param tableBitsSize
	 *            Size of the decoding table in bits.
	 */
	public StreamDecompressor(OffsetStream streamContainer, int tableBitsSize) {
		this(streamContainer, tableBitsSize, 0, 1);
	}

	/**
	 * Initializes a new instance of the {@link StreamDecompressor} class.
	 *
	 * @param streamContainer
	 *            The stream to read data from.
	 * @param tableBitsSize
	 *            Size of the decoding table in bits.
	 * @param minLimit
	 *            The value for the {@link LzwCodeTable#getBufferLimit()} property.
	 * @param reservedSize
	 *            The size of reserved space at the begining of the buffer, if any, otherwise should be 0.
	 */
	protected StreamDecompressor(OffsetStream streamContainer, int tableBitsSize, int minLimit, int reservedSize) {
		super(tableBitsSize, minLimit);
		if (streamContainer == null)
			throw new ArgumentNullException("streamContainer");

		// The starting position is captured under the container's sync root, the same lock
		// readBlock uses.
		synchronized (streamContainer.getSyncRoot()) {
			this.streamContainer = streamContainer;
			streamPos = this.streamContainer.getPosition();
		}

		headerSize = reservedSize;
		// Room for the reserved header plus 255 data bytes, the most that one length byte can
		// announce.
		buffer = new byte[255 + headerSize];
		blockEnd = headerSize;
		bufferPos = headerSize;
	}

	protected byte[] getBuffer() {
		return buffer;
	}

	protected void setBuffer(byte[] value) {
		buffer = value;
	}

	protected OffsetStream getStream() {
		return streamContainer;
	}

	@Override
	protected CacheKey readCode() {
		CacheKey result = new CacheKey();
		result.setEnabled(true);
		int code = getEndCode();
		// Bits are packed least significant first: each new byte lands above the bits already
		// held.
		while (bitCount < getCurrentBits()) {
			if (bufferPos < blockEnd) {
				bitBuffer = ((buffer[bufferPos++] & 0xff) << bitCount) | bitBuffer;
				bitCount += 8;
			} else {
				CacheKey record = readBlock();
				if (!record.isEnabled())
					return record;

				blockEnd = record.getCount();
				// A zero-length block ends the data, and the end code is returned.
				if (blockEnd <= 0)
					break;

				// Data bytes start after the reserved header, so both indexes are shifted by
				// headerSize.
				blockEnd += headerSize;
				bufferPos = headerSize;
			}
		}
		if (blockEnd > 0) {
			code = bitBuffer & getMask();
			bitBuffer >>= getCurrentBits();
			bitCount -= getCurrentBits();
		}

		result.setCount(code);
		return result;
	}

	protected CacheKey readBlock() {
		// This reads a block from the stream. Every block begins
		// with a byte (blockLen) telling how many bytes follow.

		CacheKey result = new CacheKey();
		result.setEnabled(false);

		synchronized (streamContainer.getSyncRoot()) {
			try {
				streamContainer.setPosition(streamPos);
				// A short read is reported as a disabled result carrying a message, not as an
				// exception.
				if (streamContainer.read(buffer, 0, 1) != 1) {
					result.setLabel("Unexpected end of stream. Cannot decompress data.");
					return result;
				}
				int blockLength = buffer[0] & 0xff;
				if (streamContainer.read(buffer, 1, blockLength) != blockLength) {
					result.setLabel("Unexpected end of stream. Cannot decompress data.");
					return result;
				}
				result.setEnabled(true);
				result.setCount(blockLength);
				return result;
			} finally {
				// The position is saved even after a short read, so the next block starts where
				// reading stopped.
				streamPos = streamContainer.getPosition();
			}
		}
	}
}
