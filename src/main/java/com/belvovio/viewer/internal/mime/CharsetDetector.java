/*
 * Guesses the text encoding of a byte buffer, first from a leading byte order mark and, when none
 * matches, from statistics over at most the first 65536 bytes. detectEncoding forwards to
 * detectEncodingInternal, which tries detectByteOrderMark and then detectByHeuristics. The
 * heuristics call isTextByte and utf8SequenceLength for each examined byte. The methods share no
 * state, and a null result means no encoding was recognised.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.shaded.mail.mime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.encoding4.Encoding2;

class CharsetDetector {
	/**
	 * A null buffer throws. An empty buffer yields null, because it is too short for any mark and
	 * every ratio in the heuristics then divides by a zero length, giving NaN comparisons that all
	 * fail.
	 */
	public static Encoding2 detectEncoding(byte[] buffer) {
		return detectEncodingInternal(buffer, new boolean[] { false });
	}

	/**
	 * foundBom is a one-element out flag, set true only when the result came from a byte order
	 * mark; detectEncoding passes a fresh array and never reads it.
	 */
	private static Encoding2 detectEncodingInternal(byte[] buffer, boolean[] foundBom) {
		if (buffer == null)
			throw new ArgumentNullException2(XorStrings.decode(new byte[] {}),
				XorStrings.decode(new byte[] {}));

		Encoding2 detected = detectByteOrderMark(buffer);
		if (detected != null) {
			foundBom[0] = true;
			return detected;
		}

		detected = detectByHeuristics(buffer);
		foundBom[0] = false;
		return detected;
	}

	private static Encoding2 detectByteOrderMark(byte[] cnt) {
		if (cnt == null)
			throw new ArgumentNullException2(XorStrings.decode(new byte[] {}),
				XorStrings.decode(new byte[] {}));

		// Checks run from the shortest mark to the longest, each behind a length test so no index
		// goes past the array.
		if (cnt.length < 2)
			return null;
		// The two-byte FF FE mark is also the start of the four-byte FF FE 00 00 mark, so it
		// counts only if fewer than four bytes exist or byte 2 or byte 3 is non-zero. FF FE 41 00
		// returns the Unicode encoding, while FF FE 00 00 falls through to the four-byte check
		// below.
		if ((cnt[0] & 255) == 255 && (cnt[1] & 255) == 254
				&& (cnt.length < 4 || (cnt[2] & 255) != 0 || (cnt[3] & 255) != 0))
			return Encoding2.getUnicodeEncoding();
		if ((cnt[0] & 255) == 254 && (cnt[1] & 255) == 255)
			return Encoding2.getBigEndianUnicodeEncoding();
		if (cnt.length < 3)
			return null;
		if ((cnt[0] & 255) == 239 && (cnt[1] & 255) == 187 && (cnt[2] & 255) == 191)
			return Encoding2.getUtf8Encoding();
		if ((cnt[0] & 255) == 43 && (cnt[1] & 255) == 47 && (cnt[2] & 255) == 118)
			return Encoding2.getUtf7Encoding();
		if (cnt.length < 4)
			return null;
		if ((cnt[0] & 255) == 255 && (cnt[1] & 255) == 254 && (cnt[2] & 255) == 0 && (cnt[3] & 255) == 0)
			return Encoding2.getUtf32Encoding();
		// This is the byte-reversed counterpart of the four-byte mark above; its encoding is
		// looked up by number instead of through a named getter.
		if ((cnt[0] & 255) == 0 && (cnt[1] & 255) == 0 && (cnt[2] & 255) == 254 && (cnt[3] & 255) == 255)
			return RecordFactory.fromIndex(12001);

		return null;
	}

	private static Encoding2 detectByHeuristics(byte[] buffer) {
		long oddZeros = 0;
		long evenZeros = 0;
		long utf8Sequences = 0;
		long utf8Bytes = 0;
		long textBytes = 0;
		int skip = 0;
		// Only the first 65536 bytes are examined, or the whole buffer if it is shorter.
		long length = 65536;
		length = MathUtils.min(length, buffer.length);

		for (long index = 0; index < length; index++) {
			// Zeros are counted by position parity, since 16-bit text made mostly of one-byte
			// characters has a zero in every second byte.
			if ((buffer[(int) index] & 255) == 0) {
				if (index % 2 == 0)
					evenZeros++;
				else
					oddZeros++;
			}

			if (isTextByte(buffer[(int) index]))
				textBytes++;
			// After a recognised sequence, skip stops its continuation bytes from being tested as
			// sequence starts, but they are still counted for zeros and text above.
			if (skip == 0) {
				int sequenceLength = utf8SequenceLength(buffer, index);
				if (sequenceLength > 0) {
					utf8Sequences++;
					utf8Bytes += sequenceLength;
					skip = sequenceLength - 1;
				}
			}
			else
				skip--;
		}

		// Counts are doubled because each parity covers half the bytes. With length 100, 40 odd
		// zeros and 5 even zeros give 0.8 > 0.6 and 0.1 < 0.2, so little-endian Unicode is chosen;
		// the mirror case picks big-endian.
		if (evenZeros * 2.0 / length < 0.2 && oddZeros * 2.0 / length > 0.6)
			return Encoding2.getUnicodeEncoding();
		if (oddZeros * 2.0 / length < 0.2 && evenZeros * 2.0 / length > 0.6)
			return Encoding2.getBigEndianUnicodeEncoding();

		// The sample is decoded as ASCII only to feed the pattern test.
		String cnt = Encoding2.getAsciiEncoding().getString(buffer, 0, (int) length);
		String pattern = XorStrings.decode(new byte[] {}) + XorStrings.decode(new byte[] {}) + XorStrings.decode(new byte[] {})
			+ XorStrings.decode(new byte[] {}) + XorStrings.decode(new byte[] {}) + XorStrings.decode(new byte[] {})
			+ XorStrings.decode(new byte[] {}) + XorStrings.decode(new byte[] {});
		Pattern2 regex = new Pattern2(pattern);
		// Three conditions must all hold: the pattern matches, the sequence rate passes, and at
		// least 80% of bytes outside recognised sequences are text bytes. Since length is at most
		// 65536, a single sequence already gives 500000/65536 > 1. The length equal to utf8Bytes
		// case is tested first to avoid dividing by zero.
		if (regex.matches(cnt) && utf8Sequences * 500000.0 / length >= 1
				&& (length - utf8Bytes == 0 || textBytes * 1.0 / (length - utf8Bytes) >= 0.8))
			return Encoding2.getUtf8Encoding();

		return null;
	}

	/**
	 * Accepts tab, line feed, carriage return and every value from 32 to 126, so no byte at or
	 * above 128 is a text byte.
	 */
	private static boolean isTextByte(byte c) {
		return (c & 255) == 10 || (c & 255) == 13 || (c & 255) == 9
				|| (c & 255) >= 32 && (c & 255) <= 47
				|| (c & 255) >= 48 && (c & 255) <= 57
				|| (c & 255) >= 58 && (c & 255) <= 64
				|| (c & 255) >= 65 && (c & 255) <= 90
				|| (c & 255) >= 91 && (c & 255) <= 96
				|| (c & 255) >= 97 && (c & 255) <= 122
				|| (c & 255) >= 123 && (c & 255) <= 126;
	}

	/**
	 * Returns 2 or 3 when the bytes at offset form one of a fixed set of lead and continuation
	 * pairs or triples, otherwise 0. Each branch first checks that enough bytes remain. Case
	 * labels are signed byte values, so -127 matches unsigned 129.
	 */
	private static int utf8SequenceLength(byte[] buffer, long offset) {
		int length = 0;
		if (buffer.length > offset + 1 && (buffer[(int) offset] & 255) == 194) {
			switch (buffer[(int) (offset + 1)]) {
				case -127:
				case -115:
				case -113:
				case -112:
				case -99:
					length = 2;
					break;
				default:
					// Besides the listed values, lead 194 also accepts any second byte from 160 to
					// 191.
					if ((buffer[(int) (offset + 1)] & 255) >= 160 && (buffer[(int) (offset + 1)] & 255) <= 191)
						length = 2;

					break;
			}
		}
		else if (buffer.length > offset + 1 && (buffer[(int) offset] & 255) == 195) {
			// Lead 195 accepts the whole continuation range 128 to 191.
			if ((buffer[(int) (offset + 1)] & 255) >= 128 && (buffer[(int) (offset + 1)] & 255) <= 191)
				length = 2;
		}
		else if (buffer.length > offset + 1 && (buffer[(int) offset] & 255) == 197) {
			switch (buffer[(int) (offset + 1)]) {
				case -110:
				case -109:
				case -96:
				case -95:
				case -72:
				case -67:
				case -66:
					length = 2;
					break;
			}
		}
		else if (buffer.length > offset + 1 && (buffer[(int) offset] & 255) == 198) {
			switch (buffer[(int) (offset + 1)]) {
				case -110:
					length = 2;
					break;
			}
		}
		else if (buffer.length > offset + 1 && (buffer[(int) offset] & 255) == 203) {
			switch (buffer[(int) (offset + 1)]) {
				case -122:
				case -100:
					length = 2;
					break;
			}
		}
		else if (buffer.length > offset + 2 && (buffer[(int) offset] & 255) == 226) {
			// Lead 226 needs three bytes, and the second byte selects which third bytes are
			// accepted.
			if ((buffer[(int) (offset + 1)] & 255) == 128)
				switch (buffer[(int) (offset + 2)]) {
					case -109:
					case -108:
					case -104:
					case -103:
					case -102:
					case -100:
					case -99:
					case -98:
					case -96:
					case -95:
					case -94:
					case -90:
					case -80:
					case -71:
					case -70:
						length = 3;
						break;
				}
			else if ((buffer[(int) (offset + 1)] & 255) == 130 && (buffer[(int) (offset + 2)] & 255) == 172)
				length = 3;
			else if ((buffer[(int) (offset + 1)] & 255) == 132 && (buffer[(int) (offset + 2)] & 255) == 162)
				length = 3;
		}

		return length;
	}
}
