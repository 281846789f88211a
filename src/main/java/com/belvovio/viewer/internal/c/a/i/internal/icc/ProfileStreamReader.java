/*
 * Wraps a Stream2 in a BinaryReader and turns its values into unsigned numbers, plus arrays scaled
 * to floats. IccProfile reads the header and tag table through one instance and moves it with the
 * position methods when loading tags.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * This reader reads values as Big-endian by swapping
 * the bytes of the values read by the underlying reader.
 */
public class ProfileStreamReader
{
	private final BinaryReader stream;

	public ProfileStreamReader(Stream2 stream)
	{
		// Because the stream is rewound here, every new reader starts at the profile's first byte,
		// whatever the stream's earlier position.
		stream.setPosition(0);
		this.stream = new BinaryReader(stream);
	}

	public byte readByte()
	{
		return stream.readByte();
	}

	public int readUInt16()
	{
		return swapInt16(stream.readInt16());
	}

	public long readUInt32()
	{
		return swapInt32(stream.readInt32());
	}

	public long readUInt64()
	{
		return swapInt64(stream.readInt64());
	}

	public byte[] readBytes(int count)
	{
		return stream.readBytes(count);
	}

	public float[] readNormalizedBytes(int count)
	{
		float[] result = new float[count];
		for (int i = 0; i < count; ++i)
			result[i] = (readByte() & 0xFF) / 255f;
		return result;
	}

	public float[] readNormalizedUInt16s(int count)
	{
		float[] result = new float[count];
		for (int i = 0; i < count; ++i)
			result[i] = (readUInt16() & 0xFFFF) / 65535f;
		return result;
	}

	/**
	 * Each word is cast to int first, so values read as signed 16.16 fixed point: 0x00018000 gives
	 * 1.5 and 0xFFFF0000 gives -1.0.
	 */
	public float[] readFixed16s(int count)
	{
		float[] result = new float[count];
		for (int i = 0; i < count; ++i)
		{
			int x = (int)readUInt32();
			result[i] = x / 65536f;
		}
		return result;
	}

	public long[] readUInt32s(int count)
	{
		long[] result = new long[count];
		for (int i = 0;  i < count; ++i)
			result[i] = readUInt32();
		return result;
	}

	public void align()
	{
		stream.align();
	}

	private static int swapInt16(int value)
	{
		// Masking after the shift strips sign extension, so the result lies in 0 to 65535; for
		// example, 0x1234 becomes 0x3412.
		return ((value & 0xFF) << 8) | ((value >> 8) & 0xFF);
	}

	private static long swapInt32(long value)
	{
		// The int is sign-extended to long, but each term is masked, giving a result from 0 to
		// 0xFFFFFFFF; for example, 0x04030201 becomes 0x01020304.
		return ((value >> 24) & 0xFF) | ((value >> 8) & 0xFF00) | ((value << 8) & 0xFF0000) | ((value & 0xFF) << 24);
	}

	private static long swapInt64(long value)
	{
		// The last term can set bit 63, so the result is negative when the swapped top byte is
		// 0x80 or more.
		return ((value >> 56) & 0xFF)
			| ((value >> 40) & 0xFF00)
			| ((value >> 24) & 0xFF0000)
			| ((value >> 8) & 0xFF000000L)
			| ((value << 8) & 0xFF00000000L)
			| ((value << 24) & 0xFF0000000000L)
			| ((value << 40) & 0xFF000000000000L)
			| ((value & 0xFF) << 56);
	}

	public long getPosition10()
	{
		return stream.getBaseStream().getPosition();
	}

	public void setPosition10(long value)
	{
		stream.getBaseStream().setPosition(value);
	}
}
