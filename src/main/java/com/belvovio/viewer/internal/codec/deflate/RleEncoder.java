package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.imaging.shared.core.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.imaging.shared.core.errors.execution.DecoderException;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

/**
 * Encodes rows into blocks: a literal header holds count - 1 (0 to 127) followed by the bytes, and
 * a run header holds 1 - count followed by the repeated byte. Blocks never cross a row boundary,
 * and each row's encoded size goes to the RLE table.
 */
public class RleEncoder
{
	private final byte[] dataCache;
	private final byte[] rleTable;
	private final int rleTableSize;
	private final int flushRows;
	private final ByteSink rleBufferProcessor;
	private final ByteSink dataBufferProcessor;
	private final int rowWidth;
	private int dataIndex; // Write position in dataCache
	private int lastRunIndex = -1; // Index of the last block header in dataCache, -1 if there is none
	private byte lastByte;
	private int sameByteCount;
	private boolean hasLastByte; // Whether lastByte holds a byte of the current row
	private boolean runStarted;
	private int runState;
	private int rowPos;
	private int rowCount;
	private int runStart;
	private int rowSize; // Encoded size of the current row.
	private int rleOffset;
	private int rowsRemaining;
	private int entrySize;
	private final boolean useIntRle;

	/**
	 * Creates new instance of RLE encoder.
	 * @param dataCacheSize Size of the working buffer which holds the encoded data.
	 * @param rowWidth Width of the row in data buffer. Must be greater than 0.
	 * @param flushRows Number of encoded rows, after which the data is flushed from the working buffer into the dataBufferProcessor.
	 * @param rowsRemaining Total number of rows to encode.
	 * @param dataBufferProcessor Receives the encoded data.
	 * @param rleBufferProcessor Receives the table of encoded row sizes.
	 * @param useIntRLE Whether the encoded row sizes are written as int values instead of short values.
	 */
	public RleEncoder(long dataCacheSize, int rowWidth, int flushRows, int rowsRemaining, ByteSink dataBufferProcessor, ByteSink rleBufferProcessor, boolean useIntRLE)
	{
		if (dataCacheSize <= 0)
		{
			throw new ArgumentOutOfRangeException2("dataCacheSize", "Incorrect data cache size specified. Expected positive number.");
		}
		if (rowWidth <= 0)
		{
			throw new ArgumentOutOfRangeException2("rowWidth", "Incorrect row width specified. Expected positive number.");
		}
		if (dataBufferProcessor == null)
		{
			throw new ArgumentNullException2("dataBufferProcessor");
		}
		if (rleBufferProcessor == null)
		{
			throw new ArgumentNullException2("rleBufferProcessor");
		}

		useIntRle = useIntRLE;
		if (useIntRLE)
		{
			this.entrySize = 4;
		}
		else
		{
			this.entrySize = 2;
		}

		this.flushRows = flushRows;
		this.dataBufferProcessor = dataBufferProcessor;
		this.rleBufferProcessor = rleBufferProcessor;
		this.rowWidth = rowWidth;
		this.rowsRemaining = rowsRemaining;

		this.dataCache = ((byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, dataCacheSize));
		// The cache must be able to hold at least one literal block.
		int min = MathOps.min(128, rowWidth + 1);
		if (dataCache.length < min)
		{
			throw new DecoderException("Cannot continue execution. The buffer allocated for data cache is too small to continue.");
		}

		// There is one entry per row: 100 rows with short entries give 200 bytes.
		this.rleTable = ((byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, rowsRemaining * entrySize));
		this.rleTableSize = (rleTable.length / 2) * 2;
		// This is zero when rowsRemaining is 0, so an encoder for no rows cannot be built.
		if (rleTableSize == 0)
		{
			throw new DecoderException("Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
		}
	}

	public ByteSink getDataBufferProcessor()
	{
		return dataBufferProcessor;
	}

	public ByteSink getRleBufferProcessor()
	{
		return rleBufferProcessor;
	}

	/**
	 * For example, 10 rows of 100 bytes give 2000; large products overflow int.
	 */
	public static int calcBufferSize(int rowCount, int rowSize)
	{
		return 2 * rowCount * rowSize;
	}

	/**
	 * Runs the data encoding. Both offset and dataEnd are absolute addresses for data buffer, not for row only.
	 * @param data Data to encode.
	 * @param offset Starting offset of the data, from where the encoding is started.
	 * @param dataEnd End of the data to encode (exclusive).
	 */
	public void encode(byte[] data, int offset, int dataEnd)
	{
		if (data == null)
		{
			throw new ArgumentNullException2("data");
		}
		if (dataEnd - offset <= 0)
		{
			throw new ArgumentOutOfRangeException2("data", "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
		}
		if (offset >= data.length || offset < 0)
		{
			throw new ArgumentOutOfRangeException2("offset", "Expected offset inside the data.");
		}
		if (dataEnd > data.length)
		{
			throw new ArgumentOutOfRangeException2("dataEnd", "Data end is the last non-inclusive ending byte. " +
					"Expected maximal value equal to data.Length.");
		}

		// State machine conditions
		final int STATE_NONE = 0;
		final int STATE_PROCESSING = 1;
		final int STATE_RUN = 2;

		// Cancellation is checked once per pass of the outer loop, that is per row segment, not
		// per byte.
		CancellationToken cancellationToken = ThreadCancellationToken.getCurrent();
		byte currentByte;

		// Counts the bytes of this call not yet written as blocks; when it is already 0 at the end
		// of the data, no block is pending.
		int remaining = dataEnd - offset;

		while (dataEnd - offset > 0)
		{
			if (cancellationToken != null && cancellationToken.isCancellationRequested())
			{
				throw new OperationInterruptedException("The operation has been interrupted");
			}

			// runStart is an index into this call's data array, while rowPos, lastByte and
			// hasLastByte carry over between calls, so a row may be fed in pieces.
			if (!runStarted)
			{
				runStart = offset;
				runStarted = true;
			}

			// The first byte of a row has no predecessor to compare with
			if (!hasLastByte)
			{
				lastByte = data[offset++];
				hasLastByte = true;

				++rowPos;
			}

			// Process no further than the end of the data or the end of the current row
			int bufferEnd = MathOps.min(dataEnd - offset, rowWidth - rowPos);

			for (int i = 0; i < bufferEnd; ++i)
			{
				currentByte = data[offset++];

				if (lastByte == currentByte)
				{
					++sameByteCount;
					// Three equal bytes in a row start a run
					if (sameByteCount >= 2)
					{
						if (runState == STATE_PROCESSING)
						{
							// Write out the literal preceding the run
							int writtenBytes = writeLiteral(data, runStart, offset - 3);
							rowSize += writtenBytes;

							// The literal took the bytes up to offset - 3, so the run starts at
							// the two equal bytes before the current one.
							remaining -= (offset - runStart - 2);
							runStart = offset - 2;
						}
						runState = STATE_RUN;
					}
				}
				else
				{
					sameByteCount = 0;
					if (runState == STATE_RUN)
					{
						// The run is broken, write it out
						int writtenBytes = writeRun(data[offset - 2], offset - runStart - 1);
						rowSize += writtenBytes;

						// The differing current byte at offset - 1 stays unwritten and begins the
						// next block.
						remaining -= (offset - runStart - 1);
						runStart = offset - 1;
						runState = STATE_NONE;
					}
					else
					{
						runState = STATE_PROCESSING;
					}
				}

				lastByte = currentByte;
			}
			rowPos += bufferEnd;

			// Write out the pending block at the end of a row or at the end of the data
			if (rowPos == rowWidth || (offset == dataEnd && remaining > 0))
			{
				// offset - 1 is the last byte consumed, so the final block ends there inclusively.
				int writtenBytes;
				if (runState == STATE_NONE || runState == STATE_PROCESSING)
				{
					writtenBytes = writeLiteral(data, runStart, offset - 1);
				}
				else // Assumed STATE_RUN
				{
					writtenBytes = writeRun(data[offset - 1], offset - runStart);
				}
				runState = STATE_NONE;

				remaining -= (offset - runStart);
				rowSize += writtenBytes;
				runStarted = false;

				// Only a completed row resets per-row state; at the end of the data alone, the row
				// continues on the next call.
				if (rowPos == rowWidth)
				{
					sameByteCount = 0;
					// Forgetting the last header keeps writeRun and writeLiteral from extending a
					// block of the previous row.
					lastRunIndex = -1;
					hasLastByte = false;
					rowPos = 0;

					// Store the encoded size of the finished row in the RLE table
					if (useIntRle)
					{
						ByteConverter2.putBytes(rowSize, rleTable, rleOffset);
					}
					else 
					{ 
						// A short entry only holds sizes up to 32767; useIntRle gives 4-byte
						// entries instead.
						ByteConverter2.putBytes((short) rowSize, rleTable, rleOffset);
					}

					rleOffset += entrySize;
					--rowsRemaining;
					
					rowSize = 0;
					
					// Flush the RLE table when it is full or the last row is encoded
					if ((rleOffset == rleTableSize) || (rowsRemaining == 0))
					{
						// Only rleOffset bytes are written, so a partial table after the last row
						// is not padded.
						rleBufferProcessor.writeBytes(rleTable, rleOffset);
						rleOffset = 0;
					}

					++rowCount;
					// The cache is also flushed after the last row. With flushRows of 0 or less
					// only that matches, and encoded rows otherwise leave the cache when it fills.
					if (rowCount == flushRows || rowsRemaining == 0)
					{
						rowCount = 0;
						dataBufferProcessor.writeBytes(dataCache, dataIndex);
						dataIndex = 0;
					}
				}
			}
		}
	}

	/**
	 * Encodes a series of repeating bytes.
	 * @param source The repeated byte.
	 * @param runLength Number of repetitions.
	 * @return Number of bytes written to the data cache.
	 */
	private int writeRun(byte source, int runLength)
	{
		int rleSize = 0;
		// Check whether the run can be a continuation of the previous run
		if (lastRunIndex >= 0 && dataCache[lastRunIndex + 1] == source)
		{
			// A run header stores 1 - count, so its complement gives count - 2, and storing
			// ~newLength keeps that meaning.
			int prevLength = ~(dataCache[lastRunIndex] & 0xff) & 0xff;
			if (prevLength < 126)
			{
				// Extend the previous record to represent the new state, up to 128 repeats
				int newLength = MathOps.min(prevLength + runLength, 126);
				runLength -= (newLength - prevLength);
				dataCache[lastRunIndex] = (byte) (~newLength);
			}
		}

		// For example, a run of 300 needs three headers (128, 128, 44), which is 6 bytes.
		int maxRunRequired = 2 * ((runLength + 127) / 128); // 2 bytes for each run of up to 128 bytes
		// Writes no more pairs than fit in the free part of the cache; the rest is written after a
		// flush.
		int maxBuffer = MathOps.min(dataCache.length - dataIndex, maxRunRequired);
		int tempRunCount;
		// Start new runs for the rest
		while (runLength > 0)
		{
			tempRunCount = maxBuffer / 2;
			for (int i = 0; i < tempRunCount; ++i)
			{
				int runCount = MathOps.min(128, runLength);
				lastRunIndex = dataIndex;
				dataCache[dataIndex++] = (byte) (-(runCount - 1)); // A run header holds 1 - count
				dataCache[dataIndex++] = source;
				runLength -= runCount;
			}

			maxRunRequired -= (2 * tempRunCount);
			rleSize += (2 * tempRunCount);

			// If there's still data left, flush the buffer
			if (runLength > 0)
			{
				// After a flush the cache starts empty, so the next run cannot be merged into an
				// earlier header.
				dataBufferProcessor.writeBytes(dataCache, dataIndex);
				dataIndex = 0;
				lastRunIndex = -1;
				maxBuffer = MathOps.min(dataCache.length, maxRunRequired);
			}
		}

		return rleSize;
	}

	/**
	 * Encodes series of heterogeneous bytes
	 * @param data Data to encode
	 * @param start Start of the raw bytes
	 * @param end End of the raw bytes (inclusive)
	 * @return Number of bytes written to the data cache.
	 */
	private int writeLiteral(byte[] data, int start, int end)
	{
		int count;
		int rleSize = 0;
		int c = end - start + 1;

		// Append to the previous literal block if it is not full yet
		if (lastRunIndex >= 0 && (dataCache[lastRunIndex] & 0xff) < 127)
		{
			// A literal header stores count - 1, so 127 means the block already holds 128 bytes.
			int countByte = ((int) dataCache[lastRunIndex] & 0xff);

			int freeSpaceCount = dataCache.length - dataIndex;
			int totalCount = MathOps.min(countByte + c, MathOps.min(127, dataCache.length - 2));
			int needed = totalCount - countByte;

			// If there's not enough space, flush everything before the block and move the block to the start
			if (freeSpaceCount < needed)
			{
				// Bytes before the block are written out, but the block itself stays in the cache
				// so its header can still be updated.
				dataBufferProcessor.writeBytes(dataCache, lastRunIndex);

				int tempIndex;
				for (tempIndex = 0; tempIndex <= countByte + 1; ++tempIndex)
				{
					dataCache[tempIndex] = dataCache[lastRunIndex + tempIndex];
				}
				// The block takes a header byte and countByte + 1 data bytes
				dataIndex = countByte + 2;
				lastRunIndex = 0;
			}

			for (int i = 0; i < needed; ++i)
			{
				dataCache[dataIndex++] = data[start++];
			}
			rleSize += needed;
			dataCache[lastRunIndex] = (byte) totalCount;

			count = MathOps.min(128, c - needed);
			c -= needed;
		}
		else
		{
			count = MathOps.min(128, c);
		}

		while (c > 0)
		{
			count = MathOps.min(count, dataCache.length - 1); // the block and its header must fit the cache
			// Len + 1 <= bytesLeft
			if (count + 1 <= dataCache.length - dataIndex)
			{
				lastRunIndex = dataIndex;
				dataCache[dataIndex++] = (byte) (count - 1); // Count - 1 is the counter of the incoming bytes.
				for (int i = 0; i < count; ++i)
				{
					dataCache[dataIndex++] = data[start++];
				}
				c -= count;
				rleSize += (count + 1);
			}
			else
			{
				// Not enough space for the block, flush the buffer
				dataBufferProcessor.writeBytes(dataCache, dataIndex);
				dataIndex = 0;
				lastRunIndex = -1;
			}
			count = MathOps.min(128, c);
		}
		return rleSize;
	}
}
