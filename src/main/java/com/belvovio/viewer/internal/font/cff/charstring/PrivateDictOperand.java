/*
 * Decodes Private DICT tokens from a byte buffer at the cursor's position. operandType classifies
 * the byte there, then readInteger, readReal or readKeyName decodes it and leaves position on the
 * last byte it consumed. Unknown keys come back as "N/A" rather than failing; readKeyName throws
 * only when the first byte is above 31.
 */
package com.belvovio.viewer.internal.font.cff.charstring;

import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.errors.ViewerException;
import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.TokenCursor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class PrivateDictOperand extends TokenCursor {

	public PrivateDictOperand(ByteBufferReader input) {
		super(input);
	}

	public final int operandType() {
		byte b0 = input.byteAt(position);
		// Bytes 28, 29 and 32 to 254 start integers and 30 starts a real. Bytes 0 to 27, 31 and
		// 255 fall through to 0, the key case.
		if ((b0 & 0xFF) >= 28 && (b0 & 0xFF) <= 29 || (b0 & 0xFF) >= 32 && (b0 & 0xFF) <= 254) {
			return 1;
		} else if ((b0 & 0xFF) == 30) {
			return 2;
		}

		return 0;
	}

	public final int readInteger() {
		byte b0 = input.byteAt(position);
		// Prefix 28 is a big-endian 16-bit value, cast to short to keep its sign: 28 FF FE yields
		// -2.
		if ((b0 & 0xFF) == 28) {
			if (position + 2 < input.currentLength()) {
				return (short) (((input.byteAt(++position) & 0xFF) << 8)
						| (input.byteAt(++position) & 0xFF));
			}
		} else if ((b0 & 0xFF) == 29) {
			if (position + 4 < input.currentLength()) {
				return ((input.byteAt(++position) & 0xFF) << 24)
						| ((input.byteAt(++position) & 0xFF) << 16)
						| ((input.byteAt(++position) & 0xFF) << 8)
						| (input.byteAt(++position) & 0xFF);
			}
		} else if ((b0 & 0xFF) <= 246) {
			// The one-byte form covers -107 to 107: byte 139 yields 0 and byte 32 yields -107.
			return (b0 & 0xFF) - 139;
		} else if ((b0 & 0xFF) <= 250) {
			if (position + 1 < input.currentLength()) {
				// Two-byte positive form: 247 followed by 0 yields 108, and 250 followed by 255
				// yields 1131.
				return (((b0 & 0xFF) - 247) * 256) + (input.byteAt(++position) & 0xFF) + 108;
			}
		} else if ((b0 & 0xFF) <= 254) {
			if (position + 1 < input.currentLength()) {
				return -(((b0 & 0xFF) - 251) * 256) - (input.byteAt(++position) & 0xFF) - 108;
			}
		}

		// Reached when a multi-byte form lacks its bytes in the buffer; the result is 0 and
		// position is left on the prefix byte.
		return 0;
	}

	// Each byte holds two nibbles; nibble 0xF ends the number.
	public final double readReal() {
		// Skips the prefix byte 30 before the first nibble pair. For example, 30 12 5F reads the
		// nibbles 1, 2, 5 and F, builds "125" and returns 125.0.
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
				// Nibble 13 matches no case and adds nothing to the text.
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

			if (isComplete)
				break;

			isFirstHalf = !isFirstHalf;
			if (isFirstHalf)
				b = input.byteAt(++position);
		}
		return DoubleUtils.parseDouble(sb.toString(), Binder.getDefault());
	}
	
	public final String readKeyName() {
		byte b = input.byteAt(position);
		// Of the bytes operandType reports as 0, only 255 is above 31, so it throws here.
		if ((b & 0xFF) > 31) {
			throw new ViewerException("Unexpected PS object type in PS program.");
		}
		switch (b) {
			case 6:
				return "BlueValues";
			case 7:
				return "OtherBlues";
			case 8:
				return "FamilyBlues";
			case 9:
				return "FamilyOtherBlues";
			case 10:
				return "StdHW";
			case 11:
				return "StdVW";
			case 19:
				return "Subrs";
			case 20:
				return "defaultWidthX";
			case 21:
				return "nominalWidthX";
			case 12:
				// Escape byte 12 takes its key from the next byte, so 12 9 gives BlueScale. If no
				// byte follows, "N/A" is returned and position is unchanged.
				if (position + 1 < input.currentLength()) {
					b = input.byteAt(++position);
					switch (b & 0xFF) {
						case 9:
							return "BlueScale";
						case 10:
							return "BlueShift";
						case 11:
							return "BlueFuzz";
						case 12:
							return "StemSnapH";
						case 13:
							return "StemSnapV";
						case 14:
							return "ForceBold";
						case 17:
							return "LanguageGroup";
						case 18:
							return "ExpansionFactor";
						case 19:
							return "initialRandomSeed";
					}
				}
				return "N/A";
			default:
				return "N/A";
		}
	}
}
