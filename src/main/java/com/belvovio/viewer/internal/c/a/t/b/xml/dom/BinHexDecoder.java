/*
 * Decodes hexadecimal text into bytes, two digits per byte, and skips characters flagged as
 * whitespace. The static decode sizes an output array, runs decodeChars once, rejects a leftover
 * half byte unless that is allowed, and trims the result. The instance read uses the caller's char
 * range as input and writes bytes into the data field between position and limit. The pending flag
 * and byte fields carry an unpaired digit from one call to the next. Both paths share decodeChars,
 * which reports its counts through one-element arrays.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.compat.dotnet.framework.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.framework.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.compat.dotnet.framework.exceptions.XmlFormatException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.compat.dotnet.framework.system.runtime.StringFactory;

public class BinHexDecoder extends TextDecoder {
	private byte[] data;
	private int position;
	private int limit;
	private boolean[] pendingFlags;
	private byte[] pendingBytes;

	@Override
	public boolean atEnd() {
		// True once decoding has filled data up to limit, because read advances position only by
		// the bytes it wrote.
		return position == limit;
	}

	@Override
	public int read(char[] buffer, int index, int count) {
		if (buffer == null) {
			throw new ArgumentNullException("chars");
		}
		if (count < 0) {
			throw new ArgumentOutOfRangeException("len");
		}
		if (index < 0) {
			throw new ArgumentOutOfRangeException("startPos");
		}
		if (buffer.length - index < count) {
			throw new ArgumentOutOfRangeException("len");
		}
		if (count == 0) {
			return 0;
		}
		// These one-element arrays are out-parameters that decodeChars fills with the bytes
		// written and the chars consumed.
		int[] byteCount = {0};
		int[] start = {0};
		decodeChars(buffer, index, index + count, data, position, limit, pendingFlags, pendingBytes, start, byteCount);
		position += byteCount[0];
		// The return value counts chars consumed, not bytes, and can be less than count when data
		// fills before the input runs out.
		return start[0];
	}

	public static byte[] decode(char[] chars, boolean allowIncompleteByteSequences) {
		if (chars == null) {
			throw new ArgumentNullException("chars");
		}
		int length = chars.length;
		if (length == 0) {
			return new byte[0];
		}
		// Two digits make one byte, so (length + 1) / 2 is an upper bound: 5 chars give 3 slots.
		byte[] destination = new byte[(length + 1) / 2];
		int[] byteCount = {0};
		int[] start = {0};
		boolean[] pendingFlags = {false};
		byte[] pendingBytes = {0};
		decodeChars(chars, 0, length, destination, 0, destination.length, pendingFlags, pendingBytes, start, byteCount);
		// An odd number of digits leaves one digit pending: "ABC" writes 0xAB and leaves C
		// unpaired.
		if (pendingFlags[0] && !allowIncompleteByteSequences) {
			throw new XmlFormatException("'{0}' is not a valid BinHex text sequence. The sequence must contain an even number of characters.", StringFactory.fromChars(chars));
		}
		// Skipped whitespace or an unpaired digit leaves unused slots, so the array is copied down
		// to the bytes actually written.
		if (byteCount[0] < destination.length) {
			byte[] temp = new byte[byteCount[0]];
			BaseArray.copyBytes(BaseArray.wrap(destination), 0, BaseArray.wrap(temp), 0, byteCount[0]);
			destination = temp;
		}
		return destination;
	}

	/**
	 * The loop stops when either the input chars or the output slots run out, so callers must
	 * check the two counts it returns.
	 */
	private static void decodeChars(char[] chars, int charsIndex, int charsEnd, byte[] buffer, int index, int endIndex, boolean[] pendingFlags, byte[] pendingBytes, int[] charCount, int[] byteCount) {
		char currentChar;
		byte value;
		int counter = charsIndex;
		int constant = index;
		// The snapshot is taken once per call, and its properties table is looked up by char code.
		ConnectionFilter filter = ConnectionFilter.getInstance().snapshot();
		while (counter < charsEnd && constant < endIndex) {
			currentChar = chars[counter++];
			if (currentChar >= 'a' && currentChar <= 'f') {
				// 'a' to 'f' and 'A' to 'F' map to 10 to 15.
				value = (byte) (currentChar - 'a' + 10);
			} else if (currentChar >= 'A' && currentChar <= 'F') {
				value = (byte) (currentChar - 'A' + 10);
			} else if (currentChar >= '0' && currentChar <= '9') {
				value = (byte) (currentChar - '0');
			} else {
				// whitespace characters are skipped
				if ((filter.properties[currentChar] & 0xFF & 0x01) != 0) {
					continue;
				}
				// Any other character stops decoding with this exception, and bytes already
				// written stay in buffer.
				throw new XmlFormatException("'{0}' is not a valid BinHex text sequence.", StringFactory.fromCharRange(chars, 0, charsEnd - charsIndex));
			}
			if (pendingFlags[0]) {
				// The pending digit becomes the high nibble: '4' then '1' gives (4 << 4) + 1 =
				// 0x41.
				buffer[constant++] = (byte) (((pendingBytes[0] & 0xFF) << 0x04) + (value & 0xFF));
				pendingFlags[0] = false;
			} else {
				pendingBytes[0] = (byte)value;
				pendingFlags[0] = true;
			}
		}
		// Both counts are relative to the starting offsets, not absolute positions.
		byteCount[0] = constant - index;
		charCount[0] = counter - charsIndex;
	}
	
}
