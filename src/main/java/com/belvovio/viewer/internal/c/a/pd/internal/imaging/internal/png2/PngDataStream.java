/*
 * Reads and writes big-endian (most significant byte first) unsigned 16- and 32-bit integers on
 * top of the BinaryStream it extends, which is the byte order PNG fields use. Any read that
 * returns fewer bytes than the field needs throws InvalidDataException2; no retry is made.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.validation.InvalidDataException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class PngDataStream extends BinaryStream
{
	public PngDataStream(Stream2 stream)
	{
		super(stream);
	}

	PngDataStream(Stream2 stream, boolean leaveOpen)
	{
		super(stream, leaveOpen);
	}

	public int readUInt16()
	{
		final byte[] buffer = new byte[2];
		if (this.read(buffer, 0, buffer.length) < buffer.length)
		{
			throw new InvalidDataException2("Could not read data.");
		}

		// Masking each byte with 0xff stops sign extension, so the bytes 0x12 0x34 give 0x1234 =
		// 4660 and the result always lies in 0..65535.
		return (buffer[0] & 0xff) << 8 | buffer[1] & 0xff;
	}

	public int readUInt32()
	{
		final byte[] buffer = new byte[4];
		if (this.read(buffer, 0, buffer.length) < buffer.length)
		{
			throw new InvalidDataException2("Could not read data.");
		}

		// The four bytes are packed into an int with the first byte highest; the bytes 00 00 01 02
		// give 258.
		return (buffer[0] & 0xff) << 24 | (buffer[1] & 0xff) << 16 | (buffer[2] & 0xff) << 8 | buffer[3] & 0xff;
	}

	public void writeUInt16(int value)
	{
		final byte[] buffer = new byte[2];
		// Only the low 16 bits of value are written, high byte first; 258 gives 01 02.
		buffer[0] = (byte) (value >>> 8);
		buffer[1] = (byte) value;
		this.write(buffer, 0, buffer.length);
	}

	/**
	 * Only the low 32 bits of value are written, high byte first; 258 gives 00 00 01 02.
	 */
	public void writeUInt32(long value)
	{
		final byte[] buffer = new byte[4];
		buffer[0] = (byte) (value >>> 24);
		buffer[1] = (byte) (value >> 16);
		buffer[2] = (byte) (value >> 8);
		buffer[3] = (byte) value;
		this.write(buffer, 0, buffer.length);
	}
}
