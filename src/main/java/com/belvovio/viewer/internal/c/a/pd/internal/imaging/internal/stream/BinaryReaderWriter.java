/*
 * Reads and writes primitive values on an OffsetStream, converting between values and bytes with
 * an EndianCodec, which is the default codec unless one is passed in. A scalar read fills the
 * shared 8-byte scratch array through fillBuffer and decodes from offset 0. A scalar write encodes
 * into scratch and writes its leading bytes. Because every call shares scratch, one instance
 * cannot serve concurrent calls. Array reads stop early once hasMoreData reports that the position
 * has reached the length, while array writes always write count values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.BitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

import java.util.Arrays;

public class BinaryReaderWriter
{

	/**
	 * Eight bytes holds the widest value (long or double); each call overwrites only its leading
	 * bytes.
	 */
	private final byte[] scratch = new byte[8];
	
	private final BitConverter.EndianCodec converter;
	
	private final OffsetStream stream;

	public BinaryReaderWriter(final OffsetStream stream)
	{
		this.stream = stream;
		this.converter = BitConverter.getDefaultCodec();
	}

	public BinaryReaderWriter(final OffsetStream stream, final BitConverter.EndianCodec converter)
	{
		this.stream = stream;
		this.converter = converter;
	}

	public byte readByte()
	{
		return (byte)stream.readByte();
	}

	public short readInt16()
	{
		fillBuffer(2);
		// Only the first two bytes are refreshed by this call; the codec reads from offset 0, so
		// bytes 2 to 7 keep stale data that is not used.
		return converter.getInt16(scratch, 0);
	}

	public int readUInt16()
	{
		fillBuffer(2);
		return converter.getUInt16(scratch, 0);
	}

	public char readChar()
	{
		fillBuffer(2);
		return converter.getChar(scratch, 0);
	}

	public int readInt32()
	{
		fillBuffer(4);
		return converter.getInt32(scratch, 0);
	}

	public long readUInt32()
	{
		fillBuffer(4);
		return converter.getUInt32(scratch, 0);
	}

	public long readInt64()
	{
		fillBuffer(8);
		return converter.getInt64(scratch, 0);
	}

	public long readUInt64()
	{
		fillBuffer(8);
		return converter.getUInt64(scratch, 0);
	}

	public float readSingle()
	{
		fillBuffer(4);
		return converter.getSingle(scratch, 0);
	}

	public double readDouble()
	{
		fillBuffer(8);
		return converter.getDouble(scratch, 0);
	}

	public void readBytes(final byte[] buffer, final int index, final int count)
	{
		// If the stream is already at its end, the requested range is zeroed and the call returns
		// normally; a partial read throws instead.
		fillBuffer(buffer, index, count);
	}

	public void readInt16s(final short[] buffer, final int index, final int count)
	{
		int c = 0;
		int i = index;
		// hasMoreData is checked before each element, so with count 4 and exactly 4 bytes left
		// only buffer[index] and buffer[index+1] are filled and the rest are left untouched; the
		// method does not report how many elements it read.
		while (c < count && hasMoreData())
		{
			fillBuffer(2);
			buffer[i] = converter.getInt16(scratch, 0);
			c++;
			i++;
		}
	}

	public void readUInt16s(final int[] buffer, final int index, final int count)
	{
		int c = 0;
		int i = index;
		while (c < count && hasMoreData())
		{
			fillBuffer(2);
			buffer[i] = converter.getUInt16(scratch, 0);
			c++;
			i++;
		}
	}

	public void readInt32s(final int[] buffer, final int index, final int count)
	{
		int c = 0;
		int i = index;
		while (c < count && hasMoreData())
		{
			fillBuffer(4);
			buffer[i] = converter.getInt32(scratch, 0);
			c++;
			i++;
		}
	}

	public void readChars(final char[] buffer, final int index, final int count)
	{
		int c = 0;
		int i = index;
		while (c < count && hasMoreData())
		{
			fillBuffer(2);
			buffer[i] = converter.getChar(scratch, 0);
			c++;
			i++;
		}
	}

	public void readUInt32s(final long[] buffer, final int index, final int count)
	{
		int c = 0;
		int i = index;
		while (c < count && hasMoreData())
		{
			fillBuffer(4);
			buffer[i] = converter.getUInt32(scratch, 0);
			c++;
			i++;
		}
	}

	public void readInt64s(final long[] buffer, final int index, final int count)
	{
		int c = 0;
		int i = index;
		while (c < count && hasMoreData())
		{
			fillBuffer(8);
			buffer[i] = converter.getInt64(scratch, 0);
			c++;
			i++;
		}
	}

	public void readUInt64s(final long[] buffer, final int index, final int count)
	{
		int c = 0;
		int i = index;
		while (c < count && hasMoreData())
		{
			fillBuffer(8);
			buffer[i] = converter.getUInt64(scratch, 0);
			c++;
			i++;
		}
	}

	public void readSingles(final float[] buffer, final int index, final int count)
	{
		int c = 0;
		int i = index;
		while (c < count && hasMoreData())
		{
			fillBuffer(4);
			buffer[i] = converter.getSingle(scratch, 0);
			c++;
			i++;
		}
	}

	public void readDoubles(final double[] buffer, final int index, final int count)
	{
		int c = 0;
		int i = index;
		while (c < count && hasMoreData())
		{
			fillBuffer(8);
			buffer[i] = converter.getDouble(scratch, 0);
			c++;
			i++;
		}
	}

	public boolean hasMoreData()
	{
		// True even when fewer bytes remain than one whole value needs, so the next fillBuffer
		// call may hit the partial-read case.
		return (stream.getPosition() < stream.getLength());
	}

	public void writeByte(final byte value)
	{
		// A single byte goes through scratch so it can use the same array-based stream write as
		// the wider values.
		scratch[0] = value;
		stream.write(scratch, 0, 1);
	}

	public void writeInt16(final short value)
	{
		converter.putInt16(value, scratch, 0);
		stream.write(scratch, 0, 2);
	}

	public void writeUInt16(final int value)
	{
		converter.putUInt16(value, scratch, 0);
		stream.write(scratch, 0, 2);
	}

	public void writeInt32(final int value)
	{
		converter.putInt32(value, scratch, 0);
		stream.write(scratch, 0, 4);
	}

	public void writeChar(final char value)
	{
		converter.putChar(value, scratch, 0);
		stream.write(scratch, 0, 2);
	}

	public void writeUInt32(final long value)
	{
		converter.putUInt32(value, scratch, 0);
		stream.write(scratch, 0, 4);
	}

	public void writeInt64(final long value)
	{
		converter.putInt64(value, scratch, 0);
		stream.write(scratch, 0, 8);
	}

	public void writeUInt64(final long value)
	{
		converter.putUInt64(value, scratch, 0);
		stream.write(scratch, 0, 8);
	}

	public void writeSingle(final float value)
	{
		converter.putSingle(value, scratch, 0);
		stream.write(scratch, 0, 4);
	}

	public void writeDouble(final double value)
	{
		converter.putDouble(value, scratch, 0);
		stream.write(scratch, 0, 8);
	}

	public void writeBytes(final byte[] buffer, final int index, final int count)
	{
		// Writes straight from the caller's array without copying into scratch.
		stream.write(buffer, index, count);
	}

	public void writeInt16s(final short[] buffer, final int index, final int count)
	{
		for (int i = 0; i < count; i++)
		{
			// Each element is encoded and written at once, so there is one stream write per
			// element and no batching.
			converter.putInt16(buffer[index + i], scratch, 0);
			stream.write(scratch, 0, 2);
		}
	}

	public void writeUInt16s(final int[] buffer, final int index, final int count)
	{
		for (int i = 0; i < count; i++)
		{
			converter.putUInt16(buffer[index + i], scratch, 0);
			stream.write(scratch, 0, 2);
		}
	}

	public void writeInt32s(final int[] buffer, final int index, final int count)
	{
		for (int i = 0; i < count; i++)
		{
			converter.putInt32(buffer[index + i], scratch, 0);
			stream.write(scratch, 0, 4);
		}
	}

	public void writeChars(final char[] buffer, final int index, final int count)
	{
		for (int i = 0; i < count; i++)
		{
			converter.putChar(buffer[index + i], scratch, 0);
			stream.write(scratch, 0, 2);
		}
	}

	public void writeUInt32s(final long[] buffer, final int index, final int count)
	{
		for (int i = 0; i < count; i++)
		{
			converter.putUInt32(buffer[index + i], scratch, 0);
			stream.write(scratch, 0, 4);
		}
	}

	public void writeInt64s(final long[] buffer, final int index, final int count)
	{
		for (int i = 0; i < count; i++)
		{
			converter.putInt64(buffer[index + i], scratch, 0);
			stream.write(scratch, 0, 8);
		}
	}

	public void writeUInt64s(final long[] buffer, final int index, final int count)
	{
		for (int i = 0; i < count; i++)
		{
			converter.putUInt64(buffer[index + i], scratch, 0);
			stream.write(scratch, 0, 8);
		}
	}

	public void writeSingles(final float[] buffer, final int index, final int count)
	{
		for (int i = 0; i < count; i++)
		{
			converter.putSingle(buffer[index + i], scratch, 0);
			stream.write(scratch, 0, 4);
		}
	}

	public void writeDoubles(final double[] buffer, final int index, final int count)
	{
		for (int i = 0; i < count; i++)
		{
			converter.putDouble(buffer[index + i], scratch, 0);
			stream.write(scratch, 0, 8);
		}
	}

	// Reads the requested number of bytes into the scratch buffer; at end of stream the buffer is zero-filled.
	private void fillBuffer(final int bytesToRead)
	{
		int readRound = bytesToRead;
		int totalBytesRead = 0;
		do
		{
			// Reading at totalBytesRead lets a short read continue where the previous one stopped.
			int bytesRead = stream.read(scratch, totalBytesRead, readRound);
			if (bytesRead == -1)
			{
				// End of stream before any byte is a clean end: the value then decodes from
				// all-zero bytes and no exception is raised.
				if (totalBytesRead == 0)
				{
					Arrays.fill(scratch, (byte)0);
				}
				else
				{
					// Example: 4 bytes requested and 3 received before end of stream:
					// scratch[3..7] are zeroed and then IOException is thrown.
					Arrays.fill(scratch, totalBytesRead, scratch.length, (byte)0);
					throw new IOException("Unexpected end of stream!");
				}
				return;
			}
			readRound -= bytesRead;
			totalBytesRead += bytesRead;
		} while (readRound > 0);
	}

	private void fillBuffer(final byte[] buffer, final int index, final int bytesToRead)
	{
		int readRound = bytesToRead;
		int totalBytesRead = 0;

		do
		{
			// The offset index + totalBytesRead keeps successive short reads contiguous inside the
			// caller's range.
			int bytesRead = stream.read(buffer, index + totalBytesRead, readRound);
			if (bytesRead == -1)
			{
				if (totalBytesRead == 0)
				{
					// With nothing read, only the requested range of the caller array is cleared.
					Arrays.fill(buffer, index, index + bytesToRead, (byte)0);
				}
				else
				{
					// Example: index 10 and count 6 with 4 bytes received: buffer[14] and
					// buffer[15] are zeroed before the exception, and bytes outside 10..15 are
					// never touched.
					Arrays.fill(buffer, index + totalBytesRead, index + bytesToRead, (byte)0);
					throw new IOException("Unexpected end of stream!");
				}
				return;
			}
			readRound -= bytesRead;
			totalBytesRead += bytesRead;
		} 
		while (readRound > 0);
	}
}
