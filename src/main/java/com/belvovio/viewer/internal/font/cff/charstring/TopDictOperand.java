/*
 * Decodes Top DICT tokens from a byte buffer in the same way as the private cursor, but maps
 * operator bytes to top-level names such as CharStrings and Private. It also adds encodeInt, which
 * writes integers back in the five-byte form. operandSize classifies the byte at position as
 * integer (1), real (2) or operator (0), and that choice selects readInteger, readReal or
 * readOperatorName. Each reader leaves position on the last byte it consumed.
 */
package com.belvovio.viewer.internal.font.cff.charstring;

import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.errors.ViewerException;
import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.TokenCursor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class TopDictOperand extends TokenCursor {

	public TopDictOperand(ByteBufferReader input) {
		super(input);
	}

	public final int operandSize() {
		byte b0 = input.byteAt(position);
		// Same split as for private dictionaries: 28, 29 and 32 to 254 give 1, 30 gives 2, and
		// every other byte, including 255, gives 0.
		if ((b0 & 0xFF) >= 28 && (b0 & 0xFF) <= 29 || (b0 & 0xFF) >= 32 && (b0 & 0xFF) <= 254) {
			return 1;
		} else if ((b0 & 0xFF) == 30) {
			return 2;
		}

		return 0;
	}

	public final int readInteger() {
		byte b0 = input.byteAt(position);
		if ((b0 & 0xFF) == 28) {
			if (position + 2 < input.currentLength()) {
				return (short) (((input.byteAt(++position) & 0xFF) << 8)
						| (input.byteAt(++position) & 0xFF));
			}
		} else if ((b0 & 0xFF) == 29) {
			// Prefix 29 reads four big-endian bytes, and the check requires all four to lie in the
			// buffer. So 29 00 00 01 00 yields 256.
			if (position + 4 < input.currentLength()) {
				return ((input.byteAt(++position) & 0xFF) << 24)
						| ((input.byteAt(++position) & 0xFF) << 16)
						| ((input.byteAt(++position) & 0xFF) << 8)
						| (input.byteAt(++position) & 0xFF);
			}
		} else if ((b0 & 0xFF) <= 246) {
			// Byte 246 yields 107, the top of the one-byte range.
			return (b0 & 0xFF) - 139;
		} else if ((b0 & 0xFF) <= 250) {
			if (position + 1 < input.currentLength()) {
				return (((b0 & 0xFF) - 247) * 256) + (input.byteAt(++position) & 0xFF) + 108;
			}
		} else if ((b0 & 0xFF) <= 254) {
			if (position + 1 < input.currentLength()) {
				// The two-byte negative form mirrors the positive one: 251 followed by 0 yields
				// -108, and 254 followed by 255 yields -1131.
				return -(((b0 & 0xFF) - 251) * 256) - (input.byteAt(++position) & 0xFF) - 108;
			}
		}

		// Also returned for a truncated multi-byte form, which cannot be told apart from an
		// encoded 0.
		return 0;
	}

	// Each byte holds two nibbles; nibble 0xF ends the number.
	public final double readReal() {
		// Position starts on prefix 30. The nibbles E, 1, 2 and F in bytes E1 2F produce "-12" and
		// return -12.0, leaving position on byte 2F.
		byte b = input.byteAt(++position);
		StringBuilderWrapper sb = new StringBuilderWrapper();
		boolean isFirstHalf = true;
		boolean isComplete = false;
		while (!isComplete) {
			byte b0;
			if (isFirstHalf)
				b0 = (byte) ((b & 0xFF) >> 4);
			else
				b0 = (byte) ((b & 0xFF) & 0xF);

			if ((b0 & 0xFF) >= 0 && (b0 & 0xFF) <= 9) {
				sb.appendByte(b0);
			} else {
				switch (b0) {
					case 10:
						sb.append(Binder.getDefault().getFormat().bitsPerPixel());
						break;
					case 11:
						sb.append("E");
						break;
					case 12:
						sb.append("E-");
						break;
					case 14:
						sb.append("-");
						break;
					case 15:
						isComplete = true;
						break;
				}
			}

			// Stops on the terminator nibble whether it sits in the high or the low half, so the
			// last byte read may also hold a digit before it.
			if (isComplete)
				break;

			isFirstHalf = !isFirstHalf;
			if (isFirstHalf)
				b = input.byteAt(++position);
		}
		return DoubleUtils.parseDouble(sb.toString(), Binder.getDefault());
	}

	public final String readOperatorName() {
		byte b = input.byteAt(position);
		// Byte values above 31 are operands, not operators, so reaching one here raises an
		// exception.
		if ((b & 0xFF) > 31) {
			throw new ViewerException("Unexpected PS object type in PS program.");
		}
		// Single-byte operators run from 0 to 5 and from 13 to 18. Other codes below 32, apart
		// from escape 12, yield "N/A".
		switch (b) {
			case 0:
				return "version";
			case 1:
				return "Notice";
			case 2:
				return "FullName";
			case 3:
				return "FamilyName";
			case 4:
				return "Weight";
			case 5:
				return "FontBBox";
			case 13:
				return "UniqueID";
			case 14:
				return "XUID";
			case 15:
				return "charset";
			case 16:
				return "Encoding";
			case 17:
				return "CharStrings";
			case 18:
				return "Private";
			case 12:
				// Escape 12 takes a second byte, so 12 30 gives ROS and 12 36 gives FDArray. A
				// missing or unlisted second byte yields "N/A".
				if (position + 1 < input.currentLength()) {
					b = input.byteAt(++position);
					switch (b & 0xFF) {
						case 0:
							return "Copyright";
						case 1:
							return "isFixedPitch";
						case 2:
							return "ItalicAngle";
						case 3:
							return "UnderlinePosition";
						case 4:
							return "UnderlineThickness";
						case 5:
							return "PaintType";
						case 6:
							return "CharstringType";
						case 7:
							return "FontMatrix";
						case 8:
							return "StrokeWidth";
						case 20:
							return "SyntheticBase";
						case 21:
							return "PostScript";
						case 22:
							return "BaseFontName";
						case 23:
							return "BaseFontBlend";
						case 30:
							return "ROS";
						case 31:
							return "CIDFontVersion";
						case 32:
							return "CIDFontRevision";
						case 33:
							return "CIDFontType";
						case 34:
							return "CIDCount";
						case 35:
							return "UIDBase";
						case 36:
							return "FDArray";
						case 37:
							return "FDSelect";
						case 38:
							return "FontName";
					}
				}
				return "N/A";
			default:
				return "N/A";
		}
	}

	// Encodes the value as a five-byte integer operand (prefix 29).
	public static byte[] encodeInt(int value) {
		// For example, 1000 becomes 1D 00 00 03 E8 and -1 becomes 1D FF FF FF FF. readInteger's
		// prefix-29 branch reads this layout back unchanged when all five bytes are in the buffer.
		byte[] res = new byte[5];
		res[0] = 0x1d;
		res[1] = (byte) (value >> 24);
		res[2] = (byte) (value >> 16);
		res[3] = (byte) (value >> 8);
		res[4] = (byte) value;
		return res;
	}
}
