/*
 * Wraps a seekable stream, rewound to position 0, in a BinaryReader and decodes big-endian ICC
 * fields. Each integer read has its bytes reordered by the decode helpers, and the array readers
 * turn raw integers into floats. Tag parsers share one reader and move it with getPosition and
 * setPosition, so every offset counts from the start of the stream.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.lib.common.imaging.engine.conversion.TypeHelper;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.lib.common.imaging.system.ByteConverter;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.lib.common.imaging.system.io.SeekableStream;

import java.util.Arrays;

public class IccDataReader {

	// Arrays whose length comes from the profile grow as data is read,
	// starting from at most this many elements.
	private static final int INITIAL_ARRAY_CAPACITY = 4096;

	private BinaryReader stream;

	public IccDataReader(SeekableStream inputStream) {
		inputStream.setPosition(0);
		stream = new BinaryReader(inputStream);
	}

	public byte readUInt8() {
		return stream.readByte();
	}

	public int readUInt16() {
		return decodeUInt16(stream.readUInt16());
	}

	public long readUInt32() {
		return decodeUInt32(stream.readUInt32());
	}

	public long readUInt64() {
		return decodeUInt64(stream.readUInt64());
	}

	public byte[] readBytes(int count) {
		return stream.readBytes(count);
	}

	public float[] readFloat8Array(int count) {
		float[] ret = new float[count];

		for (int i = 0; i < count; ++i)
			ret[i] = TypeHelper.toSingle(readUInt8(), 6) / 0xFF;

		return ret;
	}

	public float[] readFloat16Array(int count) {
		// Example: a count of 10000 starts at 4096 entries, grows to 8192 and is then capped at
		// 10000, so a large declared count costs memory only as samples are read.
		float[] ret = new float[Math.min(count, INITIAL_ARRAY_CAPACITY)];

		for (int i = 0; i < count; ++i) {
			if (i == ret.length)
				ret = Arrays.copyOf(ret, (int) Math.min((long) count, 2L * ret.length));
			ret[i] = TypeHelper.toSingle(readUInt16(), 8) / 0xFFFF;
		}

		return ret;
	}

	public float[] readFixed16Array(int count) {
		float[] ret = new float[count];

		// Values are 16.16 fixed point: 0x00010000 reads as 1.0 and 0x00018000 as 1.5.
		for (int i = 0; i < count; ++i)
			ret[i] = (float) TypeHelper.toInt32(Long.valueOf(readUInt32()), 10) / 0x10000;

		return ret;
	}

	public long[] readUInt32Array(int count) {
		long[] ret = new long[count];

		for (int i = 0; i < count; ++i)
			ret[i] = readUInt32();

		return ret;
	}

	// The profile data is big-endian
	private static int decodeUInt16(int value) {
		// Splits the value into bytes and rebuilds it with ret[0] as the high byte; the 32- and
		// 64-bit helpers instead reverse the byte array and reassemble it.
		byte[] ret = ByteConverter.getBytesUInt16(value);
		return TypeHelper.toUInt16(Integer.valueOf(TypeHelper.toInt32(Byte.valueOf(ret[0]), 6) << 8 | TypeHelper.toInt32(Byte.valueOf(ret[1]), 6)), 9);
	}

	private static long decodeUInt32(long value) {
		byte[] ret;
		ret = ByteConverter.getBytesUInt32(value);
		SystemArray.reverse(SystemArray.wrap(ret));
		return ByteConverter.toUInt32(ret, 0);
	}

	private static long decodeUInt64(long value) {
		byte[] ret;
		ret = ByteConverter.getBytesUInt64(value);
		SystemArray.reverse(SystemArray.wrap(ret));
		return ByteConverter.toUInt64(ret, 0);
	}

	public long getPosition() {
		return stream.getStream().getPosition();
	}

	public void setPosition(long value) {
		stream.getStream().setPosition(value);
	}
}
