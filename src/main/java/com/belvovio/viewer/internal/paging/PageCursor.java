/*
 * Defines an abstract byte cursor over a stream, with primitive reads and writes, a seek to its
 * stored position, length control and closing. Cursors derived from one another share a single
 * lock object, and forStream wraps a Stream2 in a StreamCursor.
 */
package com.belvovio.viewer.internal.paging;

import com.belvovio.viewer.internal.io.stream2.Stream2;

public abstract class PageCursor
{
	/**
	 * Shared by all cursors derived through the copy constructor; callers synchronize on it around
	 * seek and the following reads or writes.
	 */
	public final Object lock;
	/**
	 * Offset that seek moves the underlying stream to; reads and writes themselves start wherever
	 * the stream currently is.
	 */
	public long position;

	PageCursor()
	{
		lock = new Object();
	}

	PageCursor(PageCursor source, long position)
	{
		lock = source.lock;
		this.position = position;
	}

	public abstract Stream2 getStream();

	public abstract void seek();

	public abstract boolean readBoolean();

	public abstract byte readByte();

	public abstract void readBytes(byte[] b, int off, int len);

	public abstract char readChar();

	public abstract short readShort();

	public abstract int readInt();

	public abstract long readLong();

	public abstract float readFloat();

	public abstract double readDouble();

	public abstract void writeBoolean(boolean value);

	public abstract void writeByte(byte value);

	public abstract void writeBytes(byte[] bytes, int offset, int count);

	public abstract void writeChar(char value);

	public abstract void writeShort(short value);

	public abstract void writeInt(int value);

	public abstract void writeLong(long value);

	public abstract void writeFloat(float value);

	public abstract void writeDouble(double value);

	public abstract void setLength(long byteSize);

	public abstract void close2();

	public static PageCursor forStream(Stream2 stream)
	{
		return new StreamCursor(stream);
	}
}
