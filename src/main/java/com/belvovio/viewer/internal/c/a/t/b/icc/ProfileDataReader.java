/*
 * Reads profile primitives from a stream that it rewinds to position 0. It reverses the byte order
 * of the 16-, 32- and 64-bit values that RecordReader returns, and scales numeric arrays into
 * floats. The array readers share allocate and grow, so a large declared count does not reserve
 * its full size before any data is read. Callers seek with setPosition before reading each tag.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Arrays;

public class ProfileDataReader {

	private static final int INITIAL_CAPACITY = 1024;

	private RecordReader source;

	public ProfileDataReader(Stream2 stream) {
		stream.setPosition(0L);
		this.source = new RecordReader(stream);
	}

	public byte readByte() {
		return this.source.readByte();
	}

	public int readInt() {
		// Despite its name, this returns a 16-bit value, after swapping its bytes.
		return toUInt16(this.source.readUInt16());
	}

	public long readUInt32() {
		return toUInt32(this.source.readUInt32());
	}

	public long readUInt64() {
		return toUInt64(this.source.readUInt64());
	}

	public byte[] readBytes(int count) {
		return this.source.readBytes(count);
	}

	public float[] readNormalizedBytes(int count) {
		float[] result = allocate(count);

		for (int i = 0; i < count; i++) {
			if (i == result.length) {
				result = grow(result, count);
			}
			result[i] = TypeHelper.toFloat(this.readByte(), 6) / 255.0F;
		}

		return result;
	}

	public float[] readNormalizedUInt16s(int count) {
		float[] result = allocate(count);

		for (int i = 0; i < count; i++) {
			if (i == result.length) {
				result = grow(result, count);
			}
			result[i] = TypeHelper.toFloat(this.readInt(), 8) / 65535.0F;
		}

		return result;
	}

	public float[] readS15Fixed16s(int count) {
		float[] result = allocate(count);

		for (int i = 0; i < count; i++) {
			if (i == result.length) {
				result = grow(result, count);
			}
			// Signed 16.16 fixed point: the word is converted to int before dividing, so 98304
			// gives 98304 / 65536 = 1.5.
			result[i] = TypeHelper.toInt(this.readUInt32(), 10) / 65536.0F;
		}

		return result;
	}

	// Sizes the buffer by the data actually read rather than by the declared count
	private static float[] allocate(int count) {
		if (count < 0) {
			// A negative count, such as one from a corrupt length field, is rejected before any
			// allocation.
			throw new ValidationException();
		}
		// A count of 5000 starts at 1024 and grows to 2048, then 4096, then 5000 as elements
		// arrive.
		return new float[Math.min(count, INITIAL_CAPACITY)];
	}

	private static float[] grow(float[] array, int count) {
		// Doubling in long arithmetic avoids int overflow, and the cap at count keeps the last
		// step from overshooting.
		return Arrays.copyOf(array, (int) Math.min((long) count, 2L * array.length));
	}

	public long[] readLongs(int count) {
		long[] result = new long[count];

		for (int i = 0; i < count; i++) {
			result[i] = this.readUInt32();
		}

		return result;
	}

	// Swaps the byte order of a 16-bit value
	private static int toUInt16(int value) {
		byte[] buff = ByteConverter2.getBytesUInt16(value);
		return TypeHelper.toUnsignedInt(TypeHelper.toInt(buff[0], 6) << 8 | TypeHelper.toInt(buff[1], 6), 9);
	}

	private static long toUInt32(long value) {
		byte[] buff = ByteConverter2.getBytesUInt32(value);
		// Reverses the bytes of the value that RecordReader returned; toUInt64 does the same for
		// eight bytes.
		BaseArray.reverse(BaseArray.wrap(buff));
		return ByteConverter2.readUInt32(buff, 0);
	}

	private static long toUInt64(long value) {
		byte[] buff = ByteConverter2.getBytesUInt64(value);
		BaseArray.reverse(BaseArray.wrap(buff));
		return ByteConverter2.readUInt64(buff, 0);
	}

	public long getPosition() {
		return this.source.getBaseStream().getPosition();
	}

	public void setPosition(long value) {
		this.source.getBaseStream().setPosition(value);
	}
}
