/*
 * Abstract random-access byte store that keeps a logical length inside a capacity and leaves
 * physical access to subclasses through the protected load and store hooks. Public reads are
 * limited to the current length and writes to the capacity, and each write raises the length to
 * the end of the written range. Copying to another store, writing to an output stream and filling
 * from an input stream all run in 8192-byte chunks through these same public read and write
 * methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blobs;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BoundsException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public abstract class ByteStorage
{
	/**
	 * Chunk size for the copy, stream-write and stream-read loops below.
	 */
	private static int CHUNK_SIZE = 8192;

	private int capacity;

	private int length;

	private boolean growable;

	protected ByteStorage(int length, int capacity, boolean isGrowable)
	{
		// Capacity must be set before setLength, because setLength clamps against it; in the other
		// order the length would be clamped to 0.
		this.capacity = capacity;
		setLength(length);
		this.growable = isGrowable;
	}

	protected ByteStorage(int length, int capacity)
	{
		this(length, capacity, false);
	}

	public int readByte(int offset)
	{
		// Out-of-range reads return -1 instead of throwing, which callers can tell apart from a
		// real byte, always 0 to 255.
		if (offset < 0 || offset >= length)
		{
			return -1;
		}

		return loadByte(offset) & 0xff;
	}

	public int readBytes(int offset, byte buffer[])
	{
		return readBytes(offset, buffer, 0, buffer.length);
	}

	public int readBytes(int offset, byte[] buffer, int bufferOffset, int count)
	{
		if (offset < 0 || offset >= length)
		{
			return 0;
		}

		// The count is cut to the bytes left; with length 10, offset 8 and count 5, only 2 bytes
		// are loaded.
		return loadBytes(offset, buffer, bufferOffset, (int) MathHelper.min(count, length - offset));
	}

	public int getLength()
	{
		return length;
	}

	public int getCapacity()
	{
		return capacity;
	}

	public boolean isGrowable()
	{
		return this.growable;
	}

	public int setLength(int value)
	{
		// With capacity 4, a request of 10 sets and returns 4.
		length = MathHelper.min(value, capacity);

		return length;
	}

	public void writeByte(int offset, byte value)
	{
		// Checked against capacity, not length, so writing just past the current end extends the
		// data.
		if (offset < 0 || offset >= getCapacity())
		{
			throw new BoundsException("Attempt to write outside the bounds of the data.");
		}

		storeByte(offset, value);
		length = MathHelper.max(length, offset + 1);
	}

	public int writeBytes(int offset, byte[] buffer, int bufferOffset, int count)
	{
		if (offset < 0 || offset >= getCapacity())
		{
			throw new BoundsException("Attempt to write outside the bounds of the data.");
		}

		// Writing 10 bytes at offset 95 with capacity 100 stores 5 and returns 5.
		count = MathHelper.min(count, getCapacity() - offset);
		int result = storeBytes(offset, buffer, bufferOffset, count);
		length = MathHelper.max(length, offset + result);
		return result;
	}

	public int writeBytes(int offset, byte[] buffer)
	{
		return writeBytes(offset, buffer, 0, buffer.length);
	}

	public int copyTo(ByteStorage stream)
	{
		return copyTo(stream, 0, getLength());
	}

	public int copyTo(ByteStorage stream, int offset, int count)
	{
		return copyTo(0, stream, offset, count);
	}

	public int copyTo(int bindOffset, ByteStorage dest, int offset, int count)
	{
		// offset is the read position in this store and bindOffset the write position in dest.
		byte[] buffer = new byte[CHUNK_SIZE];

		int index = 0; 
		// A count of 20000 is copied as 8192, 8192 and 3616; the loop ends when toCopy reaches 0
		// or readBytes returns 0 past this store's length.
		int toCopy = (int) MathHelper.min(buffer.length, count);

		// Copy in chunks until the requested count is exhausted or no more data can be read
		int read;
		while((read = readBytes(index + offset, buffer, 0, toCopy)) > 0)		
		{
			dest.writeBytes(index + bindOffset, buffer, 0, read);
			index += read;
			count -= read;
			toCopy = (int) MathHelper.min(buffer.length, count);
		}

		return index;
	}

	public int writeTo(StreamWriter2 stream)
	{
		return writeTo(stream, 0, getLength());
	}

	public int writeTo(StreamWriter2 stream, int offset, int count)
	{
		byte[] buffer = new byte[CHUNK_SIZE];

		int copied = 0;
		int toCopy = ( int ) MathHelper.min(buffer.length, count);

		int read;
		// Same chunking as copyTo, with each chunk sent to the wrapped output stream.
		while ((read = readBytes(copied + offset, buffer, 0, toCopy)) > 0)
		{
			stream.getStream().write(buffer, 0, read);
			copied += read;
			toCopy = ( int ) MathHelper.min(buffer.length, count - copied);
		}

		return copied;
	}

	public void readFrom(LineReader stream, int count)
	{
		byte[] buffer = new byte[CHUNK_SIZE];

		int copied = 0;
		int toCopy = ( int ) MathHelper.min(buffer.length, count);

		int read;
		while ((read = stream.getStream().read(buffer, 0, toCopy)) > 0)
		{
			// Data lands from offset 0; a short write, such as a full fixed-capacity store, ends
			// the read with an IOException3.
			if (writeBytes(copied, buffer, 0, read) != read)
			{
				throw new IOException3("Error writing bytes.");
			}

			copied += read;
			toCopy = ( int ) MathHelper.min(buffer.length, count - copied);
		}
	}

	public void readFrom(LineReader stream)
	{
		byte[] buffer = new byte[CHUNK_SIZE];

		int copied = 0;
		int toCopy = buffer.length;

		int read;
		// Reads until the stream returns 0 or less, placing each chunk after the previous one.
		while ((read = stream.getStream().read(buffer, 0, toCopy)) > 0)
		{
			if (writeBytes(copied, buffer, 0, read) != read)
			{
				throw new IOException3("Error writing bytes.");
			}

			copied += read;
		}
	}
	/**
	 * Within this class these hooks are called only after the public methods have checked the
	 * offset or clamped the count.
	 */
	abstract protected void storeByte(int offset, byte value);

	abstract protected int storeBytes(int offset, byte[] buffer, int binderOffset, int count);

	abstract protected int loadByte(int offset);

	abstract protected int loadBytes(int offset, byte[] buffer, int binderOffset, int count);

	abstract public void release();

	// Hex listing of the stored bytes, sixteen per line; a length of -1 means all bytes
	public String dump(int offset, int length)
	{
		if (length == -1)
		{
			length = getLength();
		}

		length = (int) MathHelper.min(length, getLength());

		TextBuilder sb = new TextBuilder();
		// The header shows the length and capacity fields, not the clamped length argument.
		sb.append(StringHelper.concat("[l=", IntParser.toString(this.length), ", s=", IntParser.toString(getCapacity()), "]"));
		if (length > 0)
		{
			sb.append("\n");
		}

		for (int i = 0; i < length; ++i)
		{
			int value = readByte(i + offset);

			// A leading zero keeps every byte two hex digits wide.
			if (value < 16)
			{
				sb.append("0");
			}
			
			sb.append(StringHelper.format("{0:x}", value));
			sb.append(" ");

			// Breaks the line after indexes 15, 31 and so on.
			if (i > 0 && (i + 1) % 16 == 0)
			{
				sb.append("\n");
			}
		}

		return sb.toString();
	}

	@Override
	public String toString()
	{
		// Length 0 prints only the header.
		return dump(0, 0);
	}
}
