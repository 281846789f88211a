package com.belvovio.viewer.internal.crypto.internal;

final class RunLengthEncodeStream extends EncodingStream
{

	RunLengthEncodeStream(Document3 source)
	{
		super(source);
	}

	/**
	 * Run-length encodes the given bytes and writes them to the underlying output.
	 */
	@Override
	public final void write(byte[] inputBuf, int offset, int length) throws Exception
	{
		// States
		// The initial state skips one byte.
		// The data state decides between a literal run and a repeat run.
		// The literal state collects literal bytes.
		// The repeat state counts repeated bytes.
		final int stateInitial = 0, stateData = 1, stateLiteral = 2, stateRepeat = 3;

		// The maximum byte count for a repeat run or a literal run.
		final int chunkSizeLimit = 128;

		// Holds one pending literal run; it is flushed on reaching 128 bytes, so writes stay
		// inside it.
		byte[] tmpBuffer = new byte[chunkSizeLimit];
		int tmpBufferCount = 0;

		int state = stateInitial;
		int currentByte = 0, previousByte = 0;

		for (int i = 0; i < length; i++)
		{
			int byteIndex = offset + i;

			// Nothing is compared in the initial state; afterwards each byte is
			// compared with the one before it.
			if (state != stateInitial)
			{
				currentByte = inputBuf[byteIndex] & 0xff;
				previousByte = inputBuf[byteIndex - 1] & 0xff;
			}

			switch (state)
			{
			case stateInitial:
				currentByte = inputBuf[byteIndex] & 0xff;
				state = stateData;
				tmpBufferCount = 0;
				break;

			case stateData:
				if (currentByte == previousByte) // Switch to repeat run.
				{
					state = stateRepeat;
					// The previous and current byte together open the run, so the count starts at
					// 2.
					tmpBufferCount = 2;
				}
				else // Start a literal run with the previous byte.
				{
					state = stateLiteral;
					tmpBuffer[0] = (byte) previousByte;
					tmpBufferCount = 1;
				}

				break;

			case stateLiteral:
				if (currentByte == previousByte) // End of literal run, switch to repeat run.
				{
					// The previous byte is not added to the literal; it opens the repeat run
					// instead.
					writeLiteralRun(tmpBuffer, tmpBufferCount);
					state = stateRepeat;
					tmpBufferCount = 2;
				}
				else
				{
					// The previous byte joins the literal; the current one is kept for the next
					// comparison.
					tmpBuffer[tmpBufferCount] = (byte) previousByte;
					if (++tmpBufferCount == chunkSizeLimit) // Write maximum literal run, and reset the state.
					{
						writeLiteralRun(tmpBuffer, tmpBufferCount);
						state = stateData;
						tmpBufferCount = 0;
					}
				}
				break;

			case stateRepeat:
				if (currentByte != previousByte) // End of repeat run.
				{
					// The differing current byte becomes the previous byte of the next data step.
					writeRepeatRun(previousByte, tmpBufferCount);
					state = stateData;
					tmpBufferCount = 0;
				}
				else if (++tmpBufferCount == chunkSizeLimit) // Write maximum repeat count, and reset the state.
				{
					writeRepeatRun(currentByte, tmpBufferCount);
					// The initial state skips one comparison, so the next byte opens the following
					// run as its previous byte.
					state = stateInitial;
				}
				break;

			default:
				throw new IllegalStateException("Unknown RLE state.");
			}
		}

		switch (state)
		{
		case stateInitial:
			// Nothing is pending.
			break;
		case stateData:
		case stateLiteral:
			// The loop only ever adds the previous byte, so the last byte is appended here before
			// flushing.
			tmpBuffer[tmpBufferCount] = (byte) currentByte;
			tmpBufferCount++;

			writeLiteralRun(tmpBuffer, tmpBufferCount);
			break;
		case stateRepeat:
			writeRepeatRun(currentByte, tmpBufferCount);
			break;

		default:
			throw new IllegalStateException("Unknown RLE state.");
		}

		// Terminating marker byte.
		super.output().writeByte((byte) -128);
	}

	private void writeLiteralRun(byte[] src, int count) throws Exception
	{
		// A literal header holds count minus one: 1 to 128 bytes give 0 to 127, followed by the
		// bytes.
		int byteCount = (int) (count - 1);
		super.output().writeByte((byte) (byteCount));
		super.output().write(src, 0, count);
	}

	private void writeRepeatRun(int byteValue, int repeatCount) throws Exception
	{
		// A repeat header is 257 minus the count: 2 repeats give 255, 128 give 129; the byte
		// follows once.
		super.output().writeByte((byte) (257 - repeatCount));
		super.output().writeByte((byte) byteValue);
	}

}
