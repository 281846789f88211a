/*
 * Implements PageCursor over a Stream2 or a RandomAccessFile, buffering the stream unless it is
 * already a MemoryStream2. Single bytes and byte arrays go straight to the stream, while
 * multi-byte primitives go through an EndianStream built on the same stream. Cursors made with the
 * copy constructor share the stream, the EndianStream, the source and the lock, and differ only in
 * position, so each must seek before use.
 */
package com.belvovio.viewer.internal.paging;

import com.belvovio.viewer.internal.c.a.i.internal.binary2.EndianStream;
import com.belvovio.viewer.internal.io3.FileStream2;
import com.belvovio.viewer.internal.core.shared.runtime.internal.io.BufferedStream;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.IOException;
import java.io.RandomAccessFile;

class StreamCursor extends PageCursor
{
	/**
	 * Kept separately from stream so close2 can close the object that was passed in rather than
	 * the buffered wrapper.
	 */
	private final Object source;
	private final Stream2 stream;
	private final EndianStream primitives;

	public StreamCursor(Stream2 source)
	{
		this.source = source;
		Stream2 stream = source;
		if (!(stream instanceof MemoryStream2))
		{
			// A MemoryStream2 is used directly; any other stream gets an 8192-byte BufferedStream,
			// so writes may stay buffered until close2 flushes them.
			stream = new BufferedStream(stream, 8192);
		}

		this.stream = stream;
		primitives = new EndianStream(this.stream);
	}

	public StreamCursor(RandomAccessFile source2D)
	{
		source = source2D;
		stream = new BufferedStream(FileStream2.wrap(source2D));
		primitives = new EndianStream(stream);
	}

	public StreamCursor(StreamCursor source, long position)
	{
		super(source, position);
		// Sharing the stream means the stream position is shared too, which is why seek and the
		// lock matter when several cursors are in use.
		stream = source.stream;
		primitives = source.primitives;
		this.source = source.source;
	}

	@Override
	public void setLength(long byteSize)
	{
		stream.setLength(byteSize);
	}

	@Override
	public void close2()
	{
		try
		{
			// close2 flushes the buffered wrapper, then closes the original source rather than the
			// wrapper. A java.io.IOException is rethrown as the library's own IOException.
			stream.flush();
			if (source instanceof RandomAccessFile)
			{
				((RandomAccessFile) source).close();
			}
			else if (source instanceof Stream2)
			{
				((Stream2) source).close();
			}
		}
		catch (IOException e)
		{
			throw new com.belvovio.viewer.internal.core.shared.runtime.internal.Exceptions.IO.IOException(e.getMessage(), e);
		}
	}

	@Override
	public Stream2 getStream()
	{
		return stream;
	}

	@Override
	public void seek()
	{
		// The position is set only when it differs, so back-to-back operations at the current
		// offset skip the call.
		if (stream.getPosition() != position)
		{
			stream.setPosition(position);
		}
	}

	@Override
	public boolean readBoolean()
	{
		// Any non-zero byte reads as true, while writeBoolean writes only 1 or 0.
		return stream.readByte() != 0;
	}

	@Override
	public byte readByte()
	{
		// The int returned by the stream is narrowed to its low 8 bits.
		return (byte) stream.readByte();
	}

	@Override
	public void readBytes(final byte[] b, final int off, final int len)
	{
		// The count actually read is not returned, so callers cannot see a short read.
		stream.read(b, off, len);
	}

	@Override
	public char readChar()
	{
		return primitives.readChar();
	}

	@Override
	public short readShort()
	{
		return primitives.readShort();
	}

	@Override
	public int readInt()
	{
		return primitives.readInt();
	}

	@Override
	public long readLong()
	{
		return primitives.readLong();
	}

	@Override
	public float readFloat()
	{
		return primitives.readFloat();
	}

	@Override
	public double readDouble()
	{
		return primitives.readDouble();
	}

	@Override
	public void writeBoolean(boolean value)
	{
		primitives.writeByte(value ? (byte) 0x01 : (byte) 0x00);
	}

	@Override
	public void writeByte(byte value)
	{
		stream.writeByte(value);
	}

	@Override
	public void writeBytes(byte[] bytes, int offset, int count)
	{
		stream.write(bytes, offset, count);
	}

	@Override
	public void writeChar(char value)
	{
		primitives.writeChar(value);
	}

	@Override
	public void writeShort(short value)
	{
		primitives.writeShort(value);
	}

	@Override
	public void writeInt(int value)
	{
		primitives.writeInt(value);
	}

	@Override
	public void writeLong(long value)
	{
		primitives.writeLong(value);
	}

	@Override
	public void writeFloat(float value)
	{
		primitives.writeFloat(value);
	}

	@Override
	public void writeDouble(double d)
	{
		primitives.writeDouble(d);
	}
}
