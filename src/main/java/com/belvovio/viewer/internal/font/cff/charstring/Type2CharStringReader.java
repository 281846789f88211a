/*
 * Decodes Type 2 charstring bytes at the current position of the shared input. readOperandType
 * classifies the byte, and then readInt, readFixed or readOperatorName decodes it. The decoding
 * methods move position across any extra bytes they consume, leaving it on the token's last byte.
 * When those bytes would run past currentLength, readInt and readFixed return 0 without advancing.
 */
package com.belvovio.viewer.internal.font.cff.charstring;

import com.belvovio.viewer.internal.c.a.cd.g.errors.ViewerException;
import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.TokenCursor;
import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;

public class Type2CharStringReader extends TokenCursor {
	private int charStringType;

	public Type2CharStringReader(ByteBufferReader input, int charStringType) {
		super(input);
		this.charStringType = charStringType;
	}

	public final int readOperandType()
	{
		byte opcode = input.byteAt(this.position);
		// Bytes 28 and 32 to 254 start integers (1). Byte 255 starts a number whose kind depends
		// on charStringType. Bytes 0 to 27 and 29 to 31 are operators (0).
		if ((opcode & 0xff) == 28 || (opcode & 0xff) >= 32 && (opcode & 0xff) < 255)
		{
			return 1;
		}
		else if ((opcode & 0xff) == 255)
		{
			// Only charStringType 2 reads 255 as 16.16 fixed point (2); other types treat it as a
			// 32-bit integer (1).
			if (charStringType == 2) return 2;
			return 1;
		}
		else
			return 0;
	}

	public final int readByte() {
		// Returns -1 instead of throwing when position is outside the input, which callers use as
		// an end marker.
		if (position < 0 || position >= input.currentLength())
			return -1;
		return (input.byteAt(position) & 0xff);
	}

	public final int readInt() {
		byte opcode = input.byteAt(this.position);
		// Byte 28 is followed by a signed 16-bit big-endian value: 28 01 00 gives 256, and 28 FF
		// FF gives -1.
		if ((opcode & 0xff) == 28)
		{
			if (this.position + 2 < input.currentLength())
				return (short)((input.byteAt(++this.position) & 0xff) << 8 | input.byteAt(++this.position) & 0xff);
		}
		else if ((opcode & 0xff) <= 246)
		{
			// One-byte form: 139 gives 0, 32 gives -107 and 246 gives 107.
			return (opcode & 0xff) - 139;
		}
		else if ((opcode & 0xff) <= 250)
		{
			// Two-byte positive form: 247 00 gives 108, and 250 FF gives 3*256+255+108 = 1131.
			if (this.position + 1 < input.currentLength())
				return ((opcode & 0xff) - 247) * 256 + (input.byteAt(++this.position) & 0xff) + 108;
		}
		else if ((opcode & 0xff) <= 254)
		{
			// Two-byte negative form: 251 00 gives -108, and 254 FF gives -1131.
			if (this.position + 1 < input.currentLength())
				return -(((opcode & 0xff) - 251) * 256) - (input.byteAt(++this.position) & 0xff) - 108;
		}
		else if ((opcode & 0xff) == 255)
		{
			// The four bytes after 255 form a big-endian 32-bit integer.
			if (this.position + 4 < input.currentLength())
				return (input.byteAt(++this.position) & 0xff) << 24 | (input.byteAt(++this.position) & 0xff) << 16 | (input.byteAt(++this.position) & 0xff) << 8 | input.byteAt(++this.position) & 0xff;
		}
		return 0;
	}

	public final double readFixed() {
		// 16.16 fixed point: the first two bytes are the signed integer part and the next two are
		// the fraction over 65536. FF 00 01 80 00 gives 1 + 32768/65536 = 1.5.
		if ((input.byteAt(position) & 0xff) == 255)
		{
			if (position + 4 < input.currentLength())
				return (short)((input.byteAt(++position) & 0xff) << 8 | input.byteAt(++position) & 0xff) + ((input.byteAt(++position) & 0xff) << 8 | input.byteAt(++position) & 0xff) / 65536d;
		}
		return 0d;
	}

	public final String readOperatorName() {
		byte opcode = input.byteAt(this.position);
		// Any byte above 31, including those that are negative as a signed byte, is rejected with
		// a ViewerException.
		if ((opcode & 0xff) > 31)
		{
			throw new ViewerException("Unexpected PS object type in PS program.");
		}
		else
		{
			switch (opcode)
			{
				case 1:
					return "hstem";
				case 3:
					return "vstem";
				case 4:
					return "vmoveto";
				case 5:
					return "rlineto";
				case 6:
					return "hlineto";
				case 7:
					return "vlineto";
				case 8:
					return "rrcurveto";
				case 10:
					return "callsubr";
				case 11:
					return "return";
				case 12:
					// Byte 12 escapes to a second byte, and position moves onto it so both bytes
					// count as consumed. An unlisted second byte, or a 12 at the very end of
					// input, yields N/A.
					if (this.position + 1 < input.currentLength())
					{
						this.position++;
						switch (input.byteAt(this.position) & 0xff)
						{
							case 3:
								return "and";
							case 4:
								return "or";
							case 5:
								return "not";
							case 9:
								return "abs";
							case 10:
								return "add";
							case 11:
								return "sub";
							case 12:
								return "div";
							case 14:
								return "neg";
							case 15:
								return "eq";
							case 18:
								return "drop";
							case 20:
								return "put";
							case 21:
								return "get";
							case 22:
								return "ifelse";
							case 23:
								return "random";
							case 24:
								return "mul";
							case 26:
								return "sqrt";
							case 27:
								return "dup";
							case 28:
								return "exch";
							case 29:
								return "index";
							case 30:
								return "roll";
							case 34:
								return "hflex";
							case 35:
								return "flex";
							case 36:
								return "hflex1";
							case 37:
								return "flex1";
							default:
								return "N/A";
						}
					}
					return "N/A";
				case 14:
					return "endchar";
				case 18:
					return "hstemhm";
				case 19:
					return "hintmask";
				case 20:
					return "cntrmask";
				case 21:
					return "rmoveto";
				case 22:
					return "hmoveto";
				case 23:
					return "vstemhm";
				case 24:
					return "rcurveline";
				case 25:
					return "rlinecurve";
				case 26:
					return "vvcurveto";
				case 27:
					return "hhcurveto";
				case 29:
					return "callgsubr";
				case 30:
					return "vhcurveto";
				case 31:
					return "hvcurveto";
				// Unlisted one-byte operators, such as 2 or 9, yield N/A rather than null.
				default:
					return "N/A";
			}
		}
	}
}
