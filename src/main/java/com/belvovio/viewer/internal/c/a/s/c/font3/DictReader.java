/*
 * Decodes DICT-style operands and operator names from a ByteStack at the inherited cursor index.
 * getNumberLength tells whether the byte at index starts an integer, a nibble-coded real or an
 * operator, and readInt, readReal and getDictOperatorName decode the matching form. Each decoder
 * leaves index on the last byte it consumed, so the caller must advance past it.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.text.TextBuilder;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

class DictReader extends RecordCursor {
	public DictReader(ByteStack stream) {
		super(stream);
	}

	/**
	 * Returns 1 for integer leads 28, 29 and 32–254, 2 for the real lead 30, and 0 for anything
	 * else, including operator bytes.
	 */
	public final int getNumberLength() {
		byte value = stream.getByte(index);
		if (TypeUtil.toInt(value, 6) >= 28
			&& TypeUtil.toInt(value, 6) <= 29
			|| TypeUtil.toInt(value, 6) >= 32
				&& TypeUtil.toInt(value, 6) <= 254) {
			return 1;
		}

		if (TypeUtil.toInt(Byte.valueOf(value), 6) == 30) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * Uses the same one- and two-byte forms as charstring numbers: 139 → 0, 247 then 0 → 108, 251
	 * then 0 → −108. Lead 28 reads a signed 16-bit value and lead 29 a 32-bit value, so 29 00 00
	 * 01 00 gives 256. If too few bytes remain, it returns 0 with index unchanged.
	 */
	public final int readInt() {
		byte value = stream.getByte(index);
		if (TypeUtil.toInt(Byte.valueOf(value), 6) == 28) {
			if ((index + 2) < stream.getCurrentLength()) {
				return (short)((TypeUtil.toInt(stream.getByte(++index), 6) << 8) | TypeUtil.toInt(stream.getByte(++index), 6));
			}
		} else if (TypeUtil.toInt(Byte.valueOf(value), 6) == 29) {
			if ((index + 4) < stream.getCurrentLength()) {
				return (TypeUtil.toInt(stream.getByte(++index), 6) << 24) | (TypeUtil.toInt(stream.getByte(++index), 6) << 16) | (TypeUtil.toInt(stream.getByte(++index), 6) << 8) | TypeUtil
					.toInt(stream.getByte(++index), 6);
			}
		} else if (TypeUtil.toInt(value, 6) <= 246) {
			return TypeUtil.toInt(value, 6) - 139;
		} else if (TypeUtil.toInt(value, 6) <= 250) {
			if ((index + 1) < stream.getCurrentLength()) {
				int low = TypeUtil.toInt(stream.getByte(++index), 6);
				return ((TypeUtil.toInt(value, 6) - 247) * 256) + low + 108;
			}
		} else if (TypeUtil.toInt(value, 6) <= 254) {
			if ((index + 1) < stream.getCurrentLength()) {
				int low = TypeUtil.toInt(stream.getByte(++index), 6);
				return -((TypeUtil.toInt(value, 6) - 251) * 256) - low - 108;
			}
		}
		return 0;
	}
	
	/**
	 * Reads +ve and -ve real from a stream
	 *
	 * @return A real number
	 */
	public final double readReal() {
		// The pre-increment skips the 30 lead byte. The loop then takes the high nibble before the
		// low one and fetches a new byte only after both halves are used.
		byte current = stream.getByte(++index);
		TextBuilder text = new TextBuilder();
		boolean done = false;
		for (boolean higher = true; !done; ) {
			byte nibble;
			if (higher) {
				nibble = (byte) (TypeUtil.toInt(current, 6) >> 4);
			}
			else {
				nibble = (byte) (TypeUtil.toInt(current, 6) & 0x0f);
			}

			if (TypeUtil.toInt(nibble, 6) >= 0 && TypeUtil.toInt(nibble, 6) <= 9) {
				text.appendByte(nibble);
			} else {
				switch (nibble) {
					case 0x0a:
						// Uses the current culture's separator, so the parse below, done with the
						// same culture, reads it as a decimal point.
						text.appendString(CultureInfo2.getCulture().getNumberFormat().getDecimalSeparator());
						break;
					case 0x0b:
						text.appendString("E");
						break;
					case 0x0c:
						text.appendString("E-");
						break;
					case 0x0e:
						text.appendString("-");
						break;
					case 0x0f:
						done = true;
						break;
				}
			}

			if (done) {
				break;
			}
			higher = !higher;
			if (higher) {
				current = stream.getByte(++index);
			}
		}

		// Example: 1E 2A 5F builds 2, separator, 5 and returns 2.5. Index ends on the byte holding
		// the 0xF terminator.
		return DoubleHelper.parseWithProvider(text.toString(), CultureInfo2.getCulture());
	}

	/**
	 * Maps Private DICT operator codes to names, and unknown codes give "N/A". Escape 12 advances
	 * index to the second byte and maps that byte. Bytes above 31 throw PathSegment2.
	 */
	public final String getDictOperatorName() {
		byte value = stream.getByte(index);
		if (TypeUtil.toInt(value, 6) <= 31) {
			switch (value) {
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
				case 0x0c:
					if ((index + 1) < stream.getCurrentLength()) {
						index++;
						switch (TypeUtil.toInt(stream.getByte(index), 6)) {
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
					break;
				default:
					return "N/A";
			}
		} else {
			throw new PathSegment2("Unexpected PS object type in PS program.");
		}

		return "N/A";
	}
}
