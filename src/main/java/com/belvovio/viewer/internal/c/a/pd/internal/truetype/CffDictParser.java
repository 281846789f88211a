/*
 * Decodes CFF DICT bytes into a map from operator key to the numbers that came before that
 * operator. parse calls parseOperand repeatedly, and readByte is the only method that moves the
 * shared position. Numbers collect in the pending operands list until an operator byte files that
 * list under its key and starts a new one. Real numbers are read by parseReal, which consumes
 * nibble-packed bytes until it reaches an end nibble.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class CffDictParser {

	private static final short NIBBLE_DOT = 10;
	private static final short NIBBLE_EXPONENT = 11;
	private static final short NIBBLE_NEGATIVE_EXPONENT = 12;
	private static final short NIBBLE_RESERVED = 13;
	private static final short NIBBLE_MINUS = 14;
	private static final short NIBBLE_END = 15;

	private final byte[] data;
	private final Dictionary2<Integer, IGenericList<Double>> dictionary;
	private int position;
	private GenericList<Double> operands = new GenericList<Double>();

	public CffDictParser(byte[] data) {
		this.data = data;
		this.dictionary = new Dictionary3<Integer, IGenericList<Double>>();
	}

	/**
	 * Loops until every byte is consumed, so operands after the last operator byte are never
	 * filed; a token cut off at the end makes readByte throw ArrayIndexOutOfBoundsException.
	 */
	public Dictionary2<Integer, IGenericList<Double>> parse() {
		while (position < data.length) {
			parseOperand();
		}
		return dictionary;
	}

	private void parseOperand() {
		byte[] b = new byte[5];
		b[0] = readByte();
		if ((b[0] & 0xFF) >= 0 && (b[0] & 0xFF) <= 21) {
			if ((b[0] & 0xFF) == 12) {
				// Two-byte escape operator: bytes 12 then 7 are filed under 1207, which keeps them
				// apart from the one-byte keys 0 to 21.
				dictionary.addItem(1200 + (readByte() & 0xFF), operands);
			} else {
				dictionary.addItem(b[0] & 0xFF, operands);
			}
			// The list just stored now belongs to the dictionary, so a fresh list is needed rather
			// than clearing this one.
			operands = new GenericList<Double>();
		} else if ((b[0] & 0xFF) == 30) {
			operands.addItem(parseReal());
		} else if ((b[0] & 0XFF) >= 32 && (b[0] & 0xFF) <= 246) {
			// One-byte integer offset by 139: 32 gives -107, 139 gives 0 and 246 gives 107.
			operands.addItem((double) ((b[0] & 0xFF) - 139));
		} else {
			b[1] = readByte();
			if ((b[0] & 0xFF) >= 247 && (b[0] & 0xFF) <= 250) {
				// Bytes 247,0 give 108, and bytes 250,255 give 3*256+255+108 = 1131.
				operands.addItem((double) (((b[0] & 0xFF) - 247) * 256 + (b[1] & 0xFF) + 108));
			} else if ((b[0] & 0xFF) >= 251 && (b[0] & 0xFF) <= 254) {
				// Mirrors the range above: bytes 251,0 give -108, and bytes 254,255 give -1131.
				operands.addItem((double) (-1 * ((b[0] & 0xFF) - 251) * 256 - (b[1] & 0xFF) - 108));
			} else {
				b[2] = readByte();
				if ((b[0] & 0xFF) == 28) {
					// The short cast sign-extends, so 0xFF 0xFF gives -1, not 65535.
					operands.addItem((double) ((short) (((b[1] & 0xFF) << 8) | (b[2] & 0xFF))));
				} else {
					b[3] = readByte();
					b[4] = readByte();
					if ((b[0] & 0xFF) == 29) {
						operands.addItem((double) (((b[1] & 0xFF) << 24) | ((b[2] & 0xFF) << 16) | ((b[3] & 0xFF) << 8) | (b[4] & 0xFF)));
					} else {
						// Lead bytes 22 to 27, 31 and 255 end up here, after four more bytes have
						// already been read.
						throw new ArgumentException3("DICT operand does not fall in either of acceptable values.");
					}
				}
			}
		}
	}

	//Nibbles are converted to ASCII text.
	//[0-9.Ee.-]

	private double parseReal() {
		// Example: bytes 0xE2 0xA2 0x5F split into the nibbles minus, 2, dot, 2, 5 and end, which
		// gives the text "-2.25".
		boolean finished = false;
		TextBuilder str = new TextBuilder();
		while (!finished) {
			int v = readByte() & 0xFF;
			//two nibbles per byte.
			int[] nibbles = new int[2];
			//first nibble.
			nibbles[0] = (v & 0xF0) >> 4;
			//second nibble.
			nibbles[1] = v & 0xF;
			for (int i = 0; i < 2; i++) {
				if (nibbles[i] >= 0 && nibbles[i] <= 9) {
					str.append(FormatUtils.intToInvariantString(nibbles[i]));
				} else {
					switch (nibbles[i]) {
					case NIBBLE_DOT: {
						str.append(".");
						break;
					}
					case NIBBLE_EXPONENT: {
						str.append("E");
						break;
					}
					case NIBBLE_NEGATIVE_EXPONENT: {
						str.append("E-");
						break;
					}
					case NIBBLE_MINUS: {
						str.append("-");
						break;
					}
					case NIBBLE_END: {
						finished = true;
						break;
					}
					case NIBBLE_RESERVED: {
						throw new ArgumentException3("Reserved nibble value.");
					}
					}
				}
			}
		}
		// An exponent nibble gives text such as "1E-3", which parses as 0.001.
		return FormatUtils.parseDouble(str.toString());
	}

	private byte readByte() {
		return data[position++];
	}

}
