/*
 * Static helpers that fill primitive arrays from a BinaryReader with one read per element in
 * order. Another helper skips the stream forward to an alignment boundary. The rest turn two-byte
 * unit data into strings through Encoding3.getUnicode.
 */
package com.belvovio.viewer.internal.c.a.s.c.o;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PrimitiveArrayReaders {
	public static short[] readInt16Array(int count, BinaryReader reader) {
		short[] rawData = new short[count];
		for (int i = 0; i < rawData.length; i++) {
			rawData[i] = reader.readInt16();
		}
		return rawData;
	}

	public static int[] readUInt16Array(int count, BinaryReader reader) {
		int[] rawData = new int[count];
		for (int i = 0; i < rawData.length; i++) {
			rawData[i] = reader.readUInt16();
		}
		return rawData;
	}

	public static long[] readUInt32Array(long count, BinaryReader reader) {
		// The count is cast to int, so values above Integer.MAX_VALUE wrap around before the array
		// is sized.
		long[] rawData = new long[(int) (count)];
		for (int i = 0; i < rawData.length; i++) {
			rawData[i] = reader.readUInt32();
		}
		return rawData;
	}

	public static void alignPosition(AsyncStream reader, int RecordValue) {
		// Example: at position 13 with RecordValue 4, padding is 1, so the seek moves 3 bytes to
		// reach 16. An already aligned position seeks nothing, and a RecordValue of 0 throws
		// ArithmeticException.
		int padding = (int) (reader.getPosition() % RecordValue);
		if (padding > 0) {
			// origin 1: relative to the current position
			reader.seek(RecordValue - padding, 1);
		}
	}

	public static float[] readFloatArray(int count, BinaryReader reader) {
		float[] rawData = new float[count];
		for (int i = 0; i < rawData.length; i++) {
			rawData[i] = reader.readFloat();
		}
		return rawData;
	}

	public static float[] readFloatArrayLong(long count, BinaryReader reader) {
		return readFloatArray((int) (count), reader);
	}

	public static String readUtf16String(int count, BinaryReader reader) {
		// count is in two-byte units, so 5 reads 10 bytes.
		int byteCount = count << 1;
		byte[] nameData = reader.readBytes(byteCount);
		return Encoding3.getUnicode().getString(nameData);
	}

	public static String readUtf16StringLong(long count, BinaryReader reader) {
		return readUtf16String((int) (count), reader);
	}

	public static String decodeUtf16Terminated(byte[] rawData) {
		int nameDataLength = rawData.length;
		// Only even offsets are checked, so the zero pair in 41 00 00 42 (offsets 1 and 2) does
		// not count. For 41 00 00 00 the length becomes 2, and when no pair is found the whole
		// array is decoded.
		for (int i = 0; i < rawData.length - 1; i += 2) {
			int lower = rawData[i] & 0xff;
			int upper = rawData[i + 1] & 0xff;
			if (lower == 0 && upper == 0) {
				nameDataLength = i;
				break;
			}
		}
		return Encoding3.getUnicode().getString(rawData, 0, nameDataLength);
	}

	public static String shortsToString(short[] data) {
		byte[] rawData = new byte[data.length << 1];
		for (int i = 0; i < data.length; i++) {
			// Each short is written as its low byte and then its high byte, giving one two-byte
			// unit in that order.
			rawData[i << 1] = (byte) data[i];
			rawData[(i << 1) + 1] = (byte) (data[i] >> 8);
		}
		return Encoding3.getUnicode().getString(rawData);
	}
}
