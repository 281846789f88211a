package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Represents writer for the array of bytes. 
 */
class ByteWriter
{
	/**
	 * A buffer to write into
	 */
	private byte[] buffer;
	
	/**
	 * Gets the position in the buffer
	 *
	 * @return A position in the buffer from which we'll write
	 */
	public final int getPosition()
	{
		return position;
	}
	
	/**
	 * Sets position in the buffer
	 *
	 * @param value Position of the buffer
	 */
	public final void setPosition(int value)
	{
		if (value < 0)
		{
			throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException("Position cannot be less than zero");
		}

		// Position may equal the buffer length, meaning every byte is written.
		if (value > buffer.length)
		{
			throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException("Position is out of output bounds");
		}

		position = value;
	}
	private int position;

	/**
	 * Creates an instance of ByteWriter class.
	 *
	 * @param buffer An output buffer where we should write.
	 */
	public ByteWriter(byte[] buffer)
	{
		this.buffer = buffer;
	}

	/**
	 * Writes an int value into the buffer at current position
	 *
	 * @param value An int value to write
	 */
	public final void writeInt(int value)
	{
		buffer[position] = (byte) ((value >> 24) & 0xff);
		buffer[position + 1] = (byte) ((value >> 16) & 0xff);
		buffer[position + 2] = (byte) ((value >> 8) & 0xff);
		buffer[position + 3] = (byte) (value & 0xff);
		position += 4;
	}

	/**
	 * Writes a long value into the buffer at current position
	 *
	 * @param value A long value to write
	 */
	public final void writeLong(long value)
	{
		buffer[position] = TypeUtil
				.toByte(TypeUtil.toLong(TypeUtil.toLong(TypeUtil.toLong(value, 10) >> 24, 10) & 0xffL,
						10), 10);
		buffer[position + 1] = TypeUtil
				.toByte(TypeUtil.toLong(TypeUtil.toLong(TypeUtil.toLong(value, 10) >> 16, 10) & 0xffL,
						10), 10);
		buffer[position + 2] = TypeUtil
				.toByte(TypeUtil.toLong(TypeUtil.toLong(TypeUtil.toLong(value, 10) >> 8, 10) & 0xffL,
						10), 10);
		buffer[position + 3] = TypeUtil
				.toByte(TypeUtil.toLong(TypeUtil.toLong(value, 10) & 0xffL, 10), 10);
		position += 4;
	}

	/**
	 * Writes a short value into the buffer at current position
	 *
	 * @param value A short value to write
	 */
	public final void writeShort(short value)
	{
		buffer[position] = (byte) ((value >> 8) & 0xff);
		buffer[position + 1] = (byte) (value & 0xff);
		position += 2;
	}

	/**
	 * Writes an unsigned short value into the buffer at current position
	 *
	 * @param value A ushort value to write
	 */
	public final void writeUnsignedShort(int value)
	{
		buffer[position] = (byte) ((TypeUtil.castToInt(value, 8) >> 8) & 0xff);
		buffer[position + 1] = (byte) (TypeUtil.toInt(value, 8) & 0xff);
		position += 2;
	}

	/**
	 * Writes a byte value into the buffer at current position
	 *
	 * @param value A byte value to write
	 */
	public final void writeByte(byte value)
	{
		buffer[position] = value;
		++position;
	}
}
